/*
 * Shows a patient's readings for a seven-day window as three line charts: temperature, fasting and
 * post-meal glucose, and blood pressure split into three series. setTime fixes the window and its
 * seven day labels. getDataFromServer then requests the records in that window, using ids read
 * through ShareUtils. revertData sorts each record into a per-series list by its item text, keeps
 * the first record per day, and pads each list to the seven labels so point i sits on label i. The
 * arrow buttons move the window and fetch again; the empty layout covers the charts when a fetch
 * fails or returns no data.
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

import androidx.fragment.app.Fragment;

import com.example.yahu.R;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.entity.HealthStatusBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current window and six per-series lists as shared state; each fetch replaces the lists
 * and each draw reads them.
 */
public class StateValueFragment extends Fragment {

    private static final String TAG = "yahuPatientStateValueFragment";

    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView chartTime;
    /**
     * Shown instead of data when the fetch fails or returns nothing, and hidden again when data
     * arrives.
     */
    private RelativeLayout emptyLay;

    private LineChart lineChart1;
    private LineChart lineChart2;
    private LineChart lineChart3;

    /**
     * Seven month-day labels for the window, rebuilt by setTime; the x-axis labels and the slots
     * that updateValue fills both come from this list, so they stay in step.
     */
    List<String> oneWeekStrings;

    /**
     * Window bounds as date strings, taken from begin and end before those are snapped to the
     * start and end of their days.
     */
    private String beginTime;
    private String endTime;
    /**
     * Window bounds in epoch milliseconds; after setTime, begin is 00:00:00 of the first day and
     * end is 23:59:59 of the last.
     */
    private Long begin;
    private Long end;
    /**
     * Records from the latest successful response, read by revertData.
     */
    private List<HealthBean> healthBeanList;

    /**
     * Each series list first holds at most one bean per day key, then is replaced by updateValue
     * with exactly seven beans, one per label.
     */
    private List<HealthStatusBean> tempBeanList;  //体温
    private List<HealthStatusBean> bg1BeanList;   //空腹血糖
    private List<HealthStatusBean> bg2BeanList;   //餐后血糖

    private List<HealthStatusBean> bp1BeanList;   //收缩压
    private List<HealthStatusBean> bp2BeanList;   //舒张压
    private List<HealthStatusBean> bp3BeanList;   //心率
    /**
     * Activity taken in onCreate, which runs before onCreateView, and passed to RetrofitHttp on
     * each fetch.
     */
    private Context mContext;

    public StateValueFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statevalue, null);
        emptyLay = (RelativeLayout) view.findViewById(R.id.empty_lay);
        lineChart1 = (LineChart) view.findViewById(R.id.chart1);
        lineChart2 = (LineChart) view.findViewById(R.id.chart2);
        lineChart3 = (LineChart) view.findViewById(R.id.chart3);

        leftBtn = (ImageButton) view.findViewById(R.id.time_left);
        rightBtn = (ImageButton) view.findViewById(R.id.time_right);
        chartTime = (TextView) view.findViewById(R.id.chart_time);

        // Left moves the window back six days, swaps both arrow icons to mark which arrow was
        // pressed last, and fetches the new window.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBtn.setImageResource(R.mipmap.health_icon_leftlan);
                rightBtn.setImageResource(R.mipmap.health_icon_righthui);
                setTime(-1);
                getDataFromServer();
            }
        });

        // Right moves forward; setTime clamps to the present, so pressing it on the current week
        // fetches the same window again.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBtn.setImageResource(R.mipmap.health_icon_lefthui);
                rightBtn.setImageResource(R.mipmap.health_icon_rightllan);
                setTime(1);
                getDataFromServer();
            }
        });

        // Order matters: the charts are styled and hidden first, then setTime builds begin, end
        // and oneWeekStrings, which both the request and updateValue need.
        initChart();
        setTime(0);
        getDataFromServer();
        return view;
    }


    /**
     * Hides all three charts until data arrives, since each setChartNData shows its own chart.
     * Description, clicks, touch and drag are turned off so the charts are view-only.
     */
    private void initChart() {
        lineChart1.setVisibility(View.GONE);
        lineChart2.setVisibility(View.GONE);
        lineChart3.setVisibility(View.GONE);

        lineChart1.setDescription(null);
        lineChart2.setDescription(null);
        lineChart3.setDescription(null);

        lineChart1.setClickable(false);
        lineChart2.setClickable(false);
        lineChart3.setClickable(false);
        //1
        lineChart1.setActivated(false);
        lineChart1.setTouchEnabled(false);
        lineChart1.setDragEnabled(false);
        //2
        lineChart2.setActivated(false);
        lineChart2.setTouchEnabled(false);
        lineChart2.setDragEnabled(false);
        //3
        lineChart3.setActivated(false);
        lineChart3.setTouchEnabled(false);
        lineChart3.setDragEnabled(false);
        initChart1();
        initChart2();
        initChart3();
    }

    /**
     * New lists are made before the request, so readings from an earlier window never mix into
     * this one; the success callback then fills them.
     */
    private void getDataFromServer() {
        tempBeanList = new ArrayList<>();
        bg1BeanList = new ArrayList<>();
        bg2BeanList = new ArrayList<>();
        bp1BeanList = new ArrayList<>();
        bp2BeanList = new ArrayList<>();
        bp3BeanList = new ArrayList<>();


        String hospitalID = ShareUtils.getInstance().getString("hospital_id");
        String patientID = ShareUtils.getInstance().getString("patient_id");
        Log.d(TAG, "DateTool.format(begin) result" + DateTool.format(begin));
        Log.d(TAG, "DateTool.format(end) result" + DateTool.format(end));
        // The request is sent for begin and end as rendered by DateTool.format; errors it raises
        // go to the second consumer.
        RetrofitHttp.getInstance(mContext).getItemsPatient(hospitalID, patientID,
                DateTool.format(begin), DateTool.format(end)).subscribe(
                new Consumer<HttpResult<List<HealthBean>>>() {
                    @Override
                    public void accept(HttpResult<List<HealthBean>> result) throws Exception {
                        Log.d(TAG, "getItemsPatient result" + result);
                        // A non-success state or null data only shows the empty layout, which
                        // covers whatever the charts last drew; data hides it again.
                        if (result.getState().equals("success")) {
                            if (result.getData() != null) {
                                emptyLay.setVisibility(View.GONE);
                                healthBeanList = result.getData();
                                Log.d(TAG, "healthBeanList SIZE IS :" + healthBeanList.size());
                                revertData();
                            } else {
                                emptyLay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.d(TAG, "getItemsPatient fail");
                            emptyLay.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getItemsPatient throwable: " + throwable);
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Tests each record's item text in this order: temperature, fasting glucose, post-meal
     * glucose, blood pressure. A record lands only in the first series that matches, and a record
     * matching none is dropped. A repeated day key keeps the first record seen, so the server's
     * order decides which reading a day shows.
     */
    private void revertData() {
        for (HealthBean healthBean : healthBeanList) {
            // createTime is read as epoch milliseconds here and again in getTargetValue and
            // getBPValue; text that is not a long throws NumberFormatException.
            Log.d(TAG, "22 original：value==" + healthBean.getTestItems() + ",key==" +
                    DateTool.format(Long.parseLong(healthBean.getCreateTime())));
            if (healthBean.getTestItems().contains("体温")) {
                HealthStatusBean healthStatusBean = getTargetValue(healthBean);
                if (!findIfExist(tempBeanList, healthStatusBean)) {
                    tempBeanList.add(healthStatusBean);
                }
            } else if (healthBean.getTestItems().contains("空腹血糖")) {
                HealthStatusBean healthStatusBean = getTargetValue(healthBean);
                if (!findIfExist(bg1BeanList, healthStatusBean)) {
                    bg1BeanList.add(healthStatusBean);
                }
            } else if (healthBean.getTestItems().contains("餐后血糖")) {
                HealthStatusBean healthStatusBean = getTargetValue(healthBean);
                if (!findIfExist(bg2BeanList, healthStatusBean)) {
                    bg2BeanList.add(healthStatusBean);
                }
            } else if (healthBean.getTestItems().contains("血压")) {
                // One blood pressure record yields three beans with the same day key, one for each
                // of the three bp lists.
                HealthStatusBean[] bpBeanList = getBPValue(healthBean);
                // All three beans share a key, so testing the first one against each list gives
                // the same answer as testing its own bean.
                if (!findIfExist(bp1BeanList, bpBeanList[0])) {
                    bp1BeanList.add(bpBeanList[0]);
                }
                if (!findIfExist(bp2BeanList, bpBeanList[0])) {
                    bp2BeanList.add(bpBeanList[1]);
                }
                if (!findIfExist(bp3BeanList, bpBeanList[0])) {
                    bp3BeanList.add(bpBeanList[2]);
                }
            }
        }
        for (HealthStatusBean healthBean : tempBeanList) {
            Log.d(TAG, "血压：value==" + healthBean.getValue() + ",key==" + healthBean.getKey());
        }

        Log.d(TAG, "tempBeanList SIZE IS :" + tempBeanList.size());
        Log.d(TAG, "bg1BeanList SIZE IS :" + bg1BeanList.size());
        Log.d(TAG, "bg2BeanList SIZE IS :" + bg2BeanList.size());
        Log.d(TAG, "bp1BeanList SIZE IS :" + bp1BeanList.size());
        Log.d(TAG, "bp2BeanList SIZE IS :" + bp2BeanList.size());
        Log.d(TAG, "bp3BeanList SIZE IS :" + bp3BeanList.size());

        // Each list becomes seven entries aligned with oneWeekStrings, with "0" for days that have
        // no reading; the chart methods rely on this to put point i on label i.
        tempBeanList = updateValue(tempBeanList);
        bg1BeanList = updateValue(bg1BeanList);
        bg2BeanList = updateValue(bg2BeanList);
        bp1BeanList = updateValue(bp1BeanList);
        bp2BeanList = updateValue(bp2BeanList);
        bp3BeanList = updateValue(bp3BeanList);

        // The charts are drawn only after every list has been aligned.
        setChart1Data();
        setChart2Data();
        setChart3Data();
    }


    /**
     * The value is the last comma-separated token of the item text, so "a,b,36.5" gives "36.5";
     * text with no comma is taken whole. The key is the record's day in the month-day form that
     * oneWeekStrings uses. If ymdTomd throws, the key is not set.
     */
    private HealthStatusBean getTargetValue(HealthBean healthBean) {
        HealthStatusBean healthStatusBean = new HealthStatusBean();
        String[] item = healthBean.getTestItems().split(",");
        healthStatusBean.setValue(item[item.length - 1]);
        String creationTime = DateTool.getYMDString(Long.parseLong(healthBean.getCreateTime()));
        try {
            healthStatusBean.setKey(DateTool.ymdTomd(creationTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return healthStatusBean;
    }

    /**
     * Needs at least three '#'-separated parts, or the array access throws
     * ArrayIndexOutOfBoundsException. Each slot's value is the last comma token of its part:
     * "x,120#y,80#z,72" gives 120, 80 and 72 in slots 0, 1 and 2, which become the first, second
     * and third series of chart three.
     */
    private HealthStatusBean[] getBPValue(HealthBean healthBean) {
        HealthStatusBean[] healthStatusBean = new HealthStatusBean[3];
        healthStatusBean[0] = new HealthStatusBean();
        healthStatusBean[1] = new HealthStatusBean();
        healthStatusBean[2] = new HealthStatusBean();
        String[] item = healthBean.getTestItems().split("#");
        String[] item1 = item[0].split(",");//收缩压
        healthStatusBean[0].setValue(item1[item1.length - 1]);

        String[] item2 = item[1].split(",");//舒张压
        healthStatusBean[1].setValue(item2[item2.length - 1]);

        String[] item3 = item[2].split(",");//心率
        healthStatusBean[2].setValue(item3[item3.length - 1]);

        // All three beans get the same day key, taken from a single createTime.
        String creationTime = DateTool.getYMDString(Long.parseLong(healthBean.getCreateTime()));
        try {
            healthStatusBean[0].setKey(DateTool.ymdTomd(creationTime));
            healthStatusBean[1].setKey(DateTool.ymdTomd(creationTime));
            healthStatusBean[2].setKey(DateTool.ymdTomd(creationTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return healthStatusBean;
    }

    /**
     * Builds a new list with one bean per label. For each label it scans the input and copies the
     * value of the first bean with a matching key, otherwise it keeps "0". With one input bean
     * keyed like the third label with value "120", the result holds "0", "0", "120", "0", "0",
     * "0", "0".
     */
    private List<HealthStatusBean> updateValue(List<HealthStatusBean> healthStatusBeans) {
        List<HealthStatusBean> healthStatusBeanList = new ArrayList<>();
        for (int i = 0; i < oneWeekStrings.size(); i++) {
            HealthStatusBean bean = new HealthStatusBean();
            bean.setKey(oneWeekStrings.get(i));
            bean.setValue("0");
            healthStatusBeanList.add(bean);
            for (HealthStatusBean bean1 : healthStatusBeans) {
                if (bean1.getKey().equals(healthStatusBeanList.get(i).getKey())) {
                    healthStatusBeanList.get(i).setValue(bean1.getValue());
                    break;
                }
            }
        }
        return healthStatusBeanList;
    }


    /**
     * True when any bean in the list already has the same day key, which keeps each series at one
     * reading per day.
     */
    private boolean findIfExist(List<HealthStatusBean> list, HealthStatusBean bean) {
        for (HealthStatusBean bean1 : list) {
            if (bean1.getKey().equals(bean.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blood pressure values are parsed as integers, so they must be whole-number text; the padding
     * "0" plots at 0. The x value is the index into the seven labels, which
     * IndexAxisValueFormatter turns back into label text.
     */
    private void setChart3Data() {
        lineChart3.setVisibility(View.VISIBLE);
        List<Entry> entries1 = new ArrayList<Entry>();
        List<Entry> entries2 = new ArrayList<Entry>();
        List<Entry> entries3 = new ArrayList<Entry>();
        for (int i = 0; i < bp1BeanList.size(); i++) {
            Entry entry = new Entry(i, Integer.parseInt(bp1BeanList.get(i).getValue()));
            entries1.add(entry);
        }
        for (int i = 0; i < bp2BeanList.size(); i++) {
            Entry entry = new Entry(i, Integer.parseInt(bp2BeanList.get(i).getValue()));
            entries2.add(entry);
        }
        for (int i = 0; i < bp3BeanList.size(); i++) {
            Entry entry = new Entry(i, Integer.parseInt(bp3BeanList.get(i).getValue()));
            entries3.add(entry);
        }

        LineDataSet set1 = new LineDataSet(entries1, "收缩压");
        LineDataSet set2 = new LineDataSet(entries2, "舒张压");
        LineDataSet set3 = new LineDataSet(entries3, "心率");

        set1.setColor(Color.parseColor("#F2655B"));
        set1.setCircleColor(Color.parseColor("#F2655B"));
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(10f);

        set2.setColor(Color.parseColor("#4BC9B1"));
        set2.setCircleColor(Color.parseColor("#4BC9B1"));
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(10f);

        set3.setColor(Color.parseColor("#357AF1"));
        set3.setCircleColor(Color.parseColor("#357AF1"));
        set3.setDrawCircleHole(false);
        set3.setValueTextSize(10f);

        // All three sets share one x-axis labelled with oneWeekStrings.
        LineData data = new LineData(set1, set2, set3);
        lineChart3.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        lineChart3.setData(data);
        lineChart3.invalidate();
    }


    /**
     * Glucose values are parsed as floats, so decimal text is accepted; both series share the
     * seven-label x-axis.
     */
    private void setChart2Data() {
        lineChart2.setVisibility(View.VISIBLE);
        List<Entry> entries1 = new ArrayList<Entry>();
        for (int i = 0; i < bg1BeanList.size(); i++) {
            Entry entry = new Entry(i, Float.parseFloat(bg1BeanList.get(i).getValue()));
            entries1.add(entry);
        }
        List<Entry> entries2 = new ArrayList<Entry>();
        for (int i = 0; i < bg2BeanList.size(); i++) {
            Entry entry = new Entry(i, Float.parseFloat(bg2BeanList.get(i).getValue()));
            entries2.add(entry);
        }
        LineDataSet set1 = new LineDataSet(entries1, "空腹血糖");
        set1.setDrawCircleHole(false);
        set1.setColor(Color.parseColor("#F2655B"));
        set1.setCircleColor(Color.parseColor("#F2655B"));
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(10f);

        LineDataSet set2 = new LineDataSet(entries2, "餐后血糖");
        set2.setColor(Color.parseColor("#357AF1"));
        set2.setCircleColor(Color.parseColor("#357AF1"));
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(10f);

        LineData data = new LineData(set1, set2);
        lineChart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        lineChart2.setData(data);
        lineChart2.invalidate();
    }

    /**
     * Temperature is a single float series over the seven labels; days without a reading plot at
     * 0.
     */
    private void setChart1Data() {
        lineChart1.setVisibility(View.VISIBLE);
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < tempBeanList.size(); i++) {
            Entry entry = new Entry(i, Float.parseFloat(tempBeanList.get(i).getValue()));
            entries.add(entry);
        }
        LineDataSet set1 = new LineDataSet(entries, "体温");
        set1.setColor(Color.parseColor("#357AF1"));
        set1.setCircleColor(Color.parseColor("#357AF1"));
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(10f);
        LineData data = new LineData(set1);
        lineChart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter(oneWeekStrings));
        lineChart1.setData(data);
        lineChart1.invalidate();
    }

    /**
     * Step 0 ends the window today, while -1 or 1 moves the current end back or forward six days,
     * clamped to the present. The window then spans seven calendar days, with its bounds snapped
     * to the start and end of the first and last day.
     */
    private void setTime(int step) {
        oneWeekStrings = new ArrayList<>();
        if (step == 0) {
            end = System.currentTimeMillis();
        } else {
            // Moves the window by six days per step, so the old first day becomes the new last
            // day. With step = -1 and end = 10 Jun, end becomes 4 Jun and the window is 29 May–4 Jun.
            end += (long) 24 * 60 * 60 * 1000 * step * 6;
            // end was already 23:59:59 of the last day, so moving forward from the current week
            // lands after now. It is cut back to now, and the snapping below returns the same
            // window.
            if(end > System.currentTimeMillis()){
                end=System.currentTimeMillis();
            }
        }
        // Six days back from end gives seven calendar days, counting both ends.
        begin = end - ((long) 24 * 60 * 60 * 1000 * 6);
        endTime = DateTool.getYMDString(end);
        beginTime = DateTool.getYMDString(begin);
        // Converting through the date strings drops the time of day, so begin and end cover whole
        // days whatever the clock said.
        end = DateTool.getMillSecond(endTime + " 23:59:59");
        begin = DateTool.getMillSecond(beginTime + " 00:00:00");

        try {
            // The header reads first-last in month-day form; on ParseException it keeps its old
            // text.
            String time = DateTool.ymdTomd(beginTime) + "-" + DateTool.ymdTomd(endTime);
            chartTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // One label per day starting from begin at midnight, each 24 hours landing on the next
        // calendar day; a day whose conversion throws is skipped, leaving fewer labels.
        for (int j = 0; j < 7; j++) {
            String day = DateTool.getYMDString(begin + (long) j * 24 * 60 * 60 * 1000);
            try {
                oneWeekStrings.add(DateTool.ymdTomd(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chart one: x labels at the bottom, no grid lines, right axis off, left axis capped at 50 in
     * steps of 5, legend centred above the chart.
     */
    private void initChart1() {
        Log.d(TAG, "initChart1");
        XAxis xAxis = lineChart1.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisRight = lineChart1.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = lineChart1.getAxisLeft();
        axisLeft.setAxisMaximum(50f);
        axisLeft.setSpaceTop(10);
        axisLeft.setSpaceBottom(0);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setGranularity(5f);

        Legend legend = lineChart1.getLegend();
        legend.setDrawInside(false);
        legend.setTextSize(15f);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setFormSize(10f);
        legend.setTextColor(Color.parseColor("#171818"));
        legend.setFormToTextSpace(20f);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setYOffset(20f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }


    /**
     * Same layout as chart one, but the left axis is capped at 40 in steps of 1.
     */
    private void initChart2() {
        Log.d(TAG, "initChart2");
        XAxis xAxis = lineChart2.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisRight = lineChart2.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = lineChart2.getAxisLeft();
        axisLeft.setAxisMaximum(40f);
        axisLeft.setSpaceTop(10);
        axisLeft.setSpaceBottom(0);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setGranularity(1f);

        Legend legend = lineChart2.getLegend();
        legend.setDrawInside(false);
        legend.setTextSize(15f);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setFormSize(10f);
        legend.setTextColor(Color.parseColor("#171818"));
        legend.setFormToTextSpace(20f);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setYOffset(20f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }

    /**
     * Same layout again, with the left axis capped at 300 in steps of 10 for the three blood
     * pressure series.
     */
    private void initChart3() {
        Log.d(TAG, "initChart3");
        XAxis xAxis = lineChart3.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisRight = lineChart3.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = lineChart3.getAxisLeft();
        axisLeft.setAxisMaximum(300f);
        axisLeft.setSpaceTop(10);
        axisLeft.setSpaceBottom(0);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setGranularity(10f);

        Legend legend = lineChart3.getLegend();
        legend.setDrawInside(false);
        legend.setTextSize(15f);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setFormSize(10f);
        legend.setTextColor(Color.parseColor("#171818"));
        legend.setFormToTextSpace(20f);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setYOffset(20f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }

}
