/*
 * Shows one patient's health readings for a seven-day window as four line charts and one pie
 * chart, and lets the user step the window back or forward with two arrow buttons. setTime
 * computes the window bounds (begin, end) and the day labels in oneWeekStrings. getDataFromServer
 * sends those bounds with the stored hospital and patient ids, and on a successful response
 * revertData fits each series onto the seven labels and feeds the charts. Every fetch must follow
 * a setTime call, because both the request bounds and the labels the response is matched against
 * come from it. All charts start hidden, and each one is shown only once data for it is drawn.
 */
package com.example.yahu.ui.home.healthstate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yahu.R;
import com.example.yahu.entity.HealthStatusBean;
import com.example.yahu.entity.HealthYoyBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class StateYoyFragment extends Fragment {
    private static final String TAG = "yahuPatientStateYoyFragment";
    /**
     * Host activity captured in onCreate; handed to RetrofitHttp for every request made from
     * onCreateView and the button handlers.
     */
    private Context mContext;

    private LineChart lineChart1,lineChart2,lineChart3,lineChart4;
    private PieChart pieChart;
    private RelativeLayout emptyLay;

    private ImageButton leftBtn,rightBtn;
    private TextView chartTime;

    /**
     * Month-day labels of the current window, rebuilt by setTime; index i is both the x value of
     * every line entry and the label the x axis shows for it.
     */
    List<String> oneWeekStrings;
    /**
     * Last successful response; revertData rewrites its date keys in place.
     */
    private HealthYoyBean healthYoyBean;
    /**
     * Window bounds in epoch milliseconds after setTime finishes: begin is the first day's
     * 00:00:00, end the last day's 23:59:59.
     */
    private Long begin,end;
    /**
     * Day strings from DateTool.getYMDString for the first and last day, used to rebuild the
     * bounds and the header text.
     */
    private String beginTime,endTime;

    public StateYoyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stateyoy,null);
        emptyLay = view.findViewById(R.id.empty_lay);
        lineChart1 = view.findViewById(R.id.chart1);
        lineChart2 = view.findViewById(R.id.chart2);
        lineChart3 = view.findViewById(R.id.chart3);
        lineChart4 = view.findViewById(R.id.chart4);
        pieChart = view.findViewById(R.id.piechart);
        leftBtn = view.findViewById(R.id.time_left);
        rightBtn = view.findViewById(R.id.time_right);
        chartTime = view.findViewById(R.id.chart_time);
        // Steps the window six days back, swaps the arrow images and refetches; setTime must run
        // first since both the request and the label matching read its results.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBtn.setImageResource(R.mipmap.health_icon_leftlan);
                rightBtn.setImageResource(R.mipmap.health_icon_righthui);
                setTime(-1);
                getDataFromServer();
            }
        });

        // Steps six days forward; setTime caps the result so the window never ends after today.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBtn.setImageResource(R.mipmap.health_icon_lefthui);
                rightBtn.setImageResource(R.mipmap.health_icon_rightllan);
                setTime(1);
                getDataFromServer();
            }
        });
        // Order matters: charts are configured and hidden first, setTime needs chartTime bound to
        // write the header, and the fetch needs begin and end.
        initChart();
        setTime(0);
        getDataFromServer();
        return view;
    }


    private void initChart() {
        lineChart1.setVisibility(View.GONE);
        lineChart2.setVisibility(View.GONE);
        lineChart3.setVisibility(View.GONE);
        lineChart4.setVisibility(View.GONE);
        pieChart.setVisibility(View.GONE);
        lineChart1.setDescription(null);
        lineChart2.setDescription(null);
        lineChart3.setDescription(null);
        lineChart4.setDescription(null);
        initChart(lineChart1);
        initChart(lineChart2);
        initChart(lineChart3);
        initChart(lineChart4);
        initPieChart();
    }

    /**
     * get health data and update charts
     */
    private void getDataFromServer() {
        // Both ids are read fresh on every fetch, so a changed stored value applies from the next
        // window step.
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        // The window bounds are formatted by DateTool and sent with the ids; the first consumer
        // handles a response, the second any error.
        RetrofitHttp.getInstance(mContext).getYoyValues(hospitalId,patientId,DateTool.format(begin),DateTool.format(end)).subscribe(new Consumer<HttpResult<HealthYoyBean>>() {
            @Override
            public void accept(HttpResult<HealthYoyBean> healthYoyBeanHttpResult) throws Exception {
                Log.d(TAG, "getYoyValues result" + healthYoyBeanHttpResult);
                // Only the exact state "success" counts. Any other state, or success with no data,
                // shows the empty layout; data hides it again.
                if (healthYoyBeanHttpResult.getState().equals("success")) {
                    if (healthYoyBeanHttpResult.getData()!=null) {
                        emptyLay.setVisibility(View.GONE);
                        healthYoyBean = healthYoyBeanHttpResult.getData();
                        // Charts are redrawn only on this branch; the other branches leave
                        // whatever the charts last showed.
                        revertData();
                    }else {
                        Log.d(TAG, "getYoyValues null");
                        emptyLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    emptyLay.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On any error the empty layout is shown and the charts keep their previous data.
                Log.e(TAG, "getYoyValues throwable: " + throwable);
                emptyLay.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Runs the same three steps for each of the four line series: convert every key with
     * DateTool.ymdTomd, the conversion setTime also applies to the labels so keys and labels
     * compare equal; fit the series onto the window with updateValue; draw it. The pie is drawn
     * last.
     */
    private void revertData() {
        DecimalFormat df = new DecimalFormat("0");
        ArrayList<Float> valuesList = new ArrayList<>();

        //Line 1 ---- TIWEN
        for (HealthStatusBean healthStatusBean : healthYoyBean.getTiwen()) {
            try {
                // A key that fails to parse stays unchanged, so it matches no label and
                // updateValue drops its reading.
                healthStatusBean.setKey(DateTool.ymdTomd(healthStatusBean.getKey()));
                healthStatusBean.setValue(healthStatusBean.getValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The returned list always has one entry per label in oneWeekStrings, days without a
        // reading holding "0".
        List<HealthStatusBean> beanList = updateValue(healthYoyBean.getTiwen());
        updateChart1Data(beanList,"体温");
        Log.d(TAG, "11beanList SIZE IS :" + beanList.size());


        //Line 2 ---- XUEYA
        for (HealthStatusBean healthStatusBean : healthYoyBean.getXueya()) {
            try {
                healthStatusBean.setKey(DateTool.ymdTomd(healthStatusBean.getKey()));
                healthStatusBean.setValue(healthStatusBean.getValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<HealthStatusBean> beanList2 = updateValue(healthYoyBean.getXueya());
        // Same steps as the first series, drawn into the second chart.
        updateChart2Data(beanList2,"血压");
        Log.d(TAG, "22beanList SIZE IS :" + beanList2.size());


        //Line 3 ---- KONGFU
        for (HealthStatusBean healthStatusBean : healthYoyBean.getKongfu()) {
            try {
                healthStatusBean.setKey(DateTool.ymdTomd(healthStatusBean.getKey()));
                healthStatusBean.setValue(healthStatusBean.getValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<HealthStatusBean> beanList3 = updateValue(healthYoyBean.getKongfu());
        // Same steps again for the third chart.
        updateChart3Data(beanList3,"空腹血糖");
        Log.d(TAG, "33beanList SIZE IS :" + beanList3.size());


        //Line 4 ---- CANHOU
        for (HealthStatusBean healthStatusBean : healthYoyBean.getCanhou()) {
            try {
                healthStatusBean.setKey(DateTool.ymdTomd(healthStatusBean.getKey()));
                healthStatusBean.setValue(healthStatusBean.getValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<HealthStatusBean> beanList4 = updateValue(healthYoyBean.getCanhou());
        // Same steps again for the fourth chart.
        updateChart4Data(beanList4,"餐后血糖");
        Log.d(TAG, "44beanList SIZE IS :" + beanList4.size());


        //Pie ---- BINGTU
        for (HealthStatusBean healthStatusBean : healthYoyBean.getBingtu()) {
            // setPieData rebuilds the pie from the whole list on each pass, so repeated passes
            // give the same chart as one; an empty list skips it and leaves the pie as it was.
            setPieData(healthYoyBean.getBingtu());
        }
    }

    /**
     * Fits a sparse series onto the window: one entry per label in oneWeekStrings, with the value
     * of the first bean whose key equals that label, otherwise "0". For labels [a, b, c] and beans
     * {b: 5, b: 7, z: 9}, the result is [a: 0, b: 5, c: 0]; later duplicates and keys outside the
     * window are ignored.
     */
    private List<HealthStatusBean> updateValue(List<HealthStatusBean> beanList) {
        List<HealthStatusBean> newBeanList = new ArrayList<>();
        for (int i = 0; i < oneWeekStrings.size(); i++) {
            HealthStatusBean healthStatusBean = new HealthStatusBean();
            healthStatusBean.setKey(oneWeekStrings.get(i));
            healthStatusBean.setValue("0");
            newBeanList.add(healthStatusBean);
            for (HealthStatusBean bean : beanList) {
                if (bean.getKey().equals(newBeanList.get(i).getKey())) {
                    newBeanList.get(i).setValue(bean.getValue());
                    break;
                }
            }
        }
        return newBeanList;
    }

    /**
     * set pie chart data
     *
     * @param pieData pie data
     */
    private void setPieData(List<HealthStatusBean> pieData) {

        pieChart.setVisibility(View.VISIBLE);
        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < pieData.size(); i++) {
            Log.d(TAG, "pie value::::"+pieData.get(i).getValue());
            String title;
            // Only the exact key "exception" gets the first title; every other key, including
            // unknown ones, gets the second.
            if (pieData.get(i).getKey().equals("exception")) {
                title = "异常天数";
            } else {
                title = "正常天数";
            }
            // Values must be integer strings; anything else throws NumberFormatException and ends
            // revertData here.
            yValues.add(new PieEntry(Integer.parseInt(pieData.get(i).getValue()), title));
        }

        PieDataSet dataSet = new PieDataSet(yValues, "");

        // Colors are applied by entry order, so the first entry from the server gets the first
        // color and the second entry the second, whatever their keys.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#F2655B"));
        colors.add(Color.parseColor("#4BC9B1"));
        dataSet.setColors(colors);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1Length(1.6f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(10f);
        dataSet.setValueLineColor(Color.BLACK);
        PieData data = new PieData(dataSet);

        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.getLegend().setEnabled(true);

        pieChart.setData(data);
        // Clears any highlight left from a tap on earlier data before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Builds one data set whose x is the list index, matching the IndexAxisValueFormatter labels;
     * each value is parsed as a float, so a non-numeric string throws NumberFormatException.
     * Values are not drawn as text beside the points.
     */
    private LineData setChartData(List<HealthStatusBean> beanList,String name) {
        List<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            Log.d(TAG, "STATUS VALUE: " + beanList.get(i).getValue());
            yVals.add(new Entry(i, Float.parseFloat(beanList.get(i).getValue())));
        }
        LineDataSet lineDataSet = new LineDataSet(yVals, name);
        lineDataSet.setColor(Color.parseColor("#357AF1"));
        lineDataSet.setCircleColor(Color.parseColor("#357AF1"));
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);
        return lineData;
    }


    private void updateChart4Data(List<HealthStatusBean> beanList,String name) {
        lineChart4.setVisibility(View.VISIBLE);
        // Each update installs a formatter built from the current oneWeekStrings, because setTime
        // replaces that list on every step.
        lineChart4.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        LineData data = setChartData(beanList,name);
        lineChart4.setData(data);
        lineChart4.invalidate();

    }

    private void updateChart3Data(List<HealthStatusBean> beanList,String name) {
        // Same steps as updateChart4Data, for the third chart.
        lineChart3.setVisibility(View.VISIBLE);
        lineChart3.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        LineData data = setChartData(beanList,name);
        lineChart3.setData(data);
        lineChart3.invalidate();

    }

    private void updateChart2Data(List<HealthStatusBean> beanList,String name) {
        // Same steps as updateChart4Data, for the second chart.
        lineChart2.setVisibility(View.VISIBLE);
        lineChart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        LineData data = setChartData(beanList,name);
        lineChart2.setData(data);
        lineChart2.invalidate();
    }

    private void updateChart1Data(List<HealthStatusBean> beanList,String name) {
        // Same steps as updateChart4Data, for the first chart.
        lineChart1.setVisibility(View.VISIBLE);
        lineChart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        LineData data = setChartData(beanList,name);
        lineChart1.setData(data);
        lineChart1.invalidate();
    }


    /**
     * init date data
     */
    private void setTime(int step) {
        // A new list on each call, so a formatter built from an earlier week keeps its own labels.
        oneWeekStrings = new ArrayList<>();
        if (step == 0) {
            end = System.currentTimeMillis();
        } else {
            // Moves by six days, not seven: from a window ending on day 7, a step of 1 gives an
            // end on day 13 and a begin on day 7, so neighbouring windows share one day; a step of
            // -1 gives days -5 to 1.
            end = end + step * 86400000L * 6;
            // Capping at now keeps the forward button from moving past today; the window then ends
            // today and starts six days earlier.
            if (end > System.currentTimeMillis()) {
                end = System.currentTimeMillis();
            }
        }
        begin = end - 86400000L * 6;
        endTime = DateTool.getYMDString(end);
        beginTime = DateTool.getYMDString(begin);
        // Snapping to whole days makes the window span seven calendar days, from the first day's
        // midnight to the last day's 23:59:59.
        end = DateTool.getMillSecond(endTime + " 23:59:59");
        begin = DateTool.getMillSecond(beginTime + " 00:00:00");
        try {
            // If either date fails to parse, the header keeps its previous text.
            String time = DateTool.ymdTomd(beginTime) + "-" + DateTool.ymdTomd(endTime);
            chartTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Labels step from begin in 24-hour increments; a parse failure skips that day and leaves
        // fewer than seven labels, which also shortens every series built by updateValue.
        for (int i = 0; i < 7; i++) {
            String day = DateTool.getYMDString(begin + (i * 86400000L));
            try {
                oneWeekStrings.add(DateTool.ymdTomd(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化图表
     */
    private void initChart(LineChart lineChart) {

        // All touch input is off, so the line charts are display-only.
        lineChart.setClickable(false);
        lineChart.setActivated(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setClickable(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is drawn.
        rightAxis.setEnabled(false);

        YAxis yAxis = lineChart.getAxisLeft();
        // The range is fixed at 0 to 2 regardless of the data; with granularity 1 the labels sit
        // at 0, 1 and 2.
        yAxis.setAxisMaximum(2f);
        yAxis.setAxisMinimum(0f);
        yAxis.setSpaceTop(0);
        yAxis.setSpaceBottom(0);
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setGranularity(1f);

        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float product is concatenated directly, so 1 prints as "100.0%" and 0 as
                // "0.0%".
                return value * 100 + "%";
            }
        });

        // The legend shows the name passed to setChartData, bold and centred above the chart.
        Legend legend = lineChart.getLegend();
        legend.setDrawInside(false);
        legend.setTextSize(15);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setFormSize(10f);
        legend.setTextColor(Color.parseColor("#171818"));
        legend.setFormToTextSpace(20f);

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setYOffset(20f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }

    private void initPieChart() {
        // Slices show the raw day counts, not percentages.
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // A hole radius of 2 and no transparent ring leave a nearly solid pie.
        pieChart.setHoleRadius(2f);
        pieChart.setTransparentCircleRadius(0f);

        pieChart.setDrawCenterText(false);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The legend lists the slice titles vertically at the top right, outside the pie.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
    }
}
