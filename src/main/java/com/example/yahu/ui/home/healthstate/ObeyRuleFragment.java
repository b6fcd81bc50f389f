/*
 * Shows a patient's health-status values as a line chart over a seven-day window, with left and
 * right buttons that move the window. Each press, and the first view creation, runs setTime, which
 * resets begin and end, and then getDataFromServer. getDataFromServer requests values for the
 * stored patient id between those bounds. On a "success" reply it keeps the list and calls
 * setData, which replaces the chart's data and x labels. setTime must run before each request,
 * because begin and end start as null and are passed straight to DateTool.format.
 */
package com.example.yahu.ui.home.healthstate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.yahu.R;
import com.example.yahu.entity.HealthStatusBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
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

public class ObeyRuleFragment extends Fragment {
    private static final String TAG = "yahuPatientObeyRuleFragment";
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView chartTime;
    private LineChart lineChart;

    /**
     * Window bounds in epoch milliseconds; they stay null until setTime(0) runs in onCreateView.
     */
    private Long begin, end;
    private String beginTime, endTime;
    private Context mContext;
    private List<HealthStatusBean> statusBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stateobey, null);
        lineChart = (LineChart)view.findViewById(R.id.chart);
        //设置按钮监听事件
        leftBtn = (ImageButton)view.findViewById(R.id.time_left);
        rightBtn = (ImageButton)view.findViewById(R.id.time_right);
        chartTime = (TextView)view.findViewById(R.id.chart_time);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBtn.setImageResource(R.mipmap.health_icon_leftlan);
                rightBtn.setImageResource(R.mipmap.health_icon_righthui);
                // Moves the window six days earlier; the arrow images are swapped to mark which
                // direction was last used.
                setTime(-1);
                getDataFromServer();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBtn.setImageResource(R.mipmap.health_icon_lefthui);
                rightBtn.setImageResource(R.mipmap.health_icon_rightllan);
                // Moves the window six days later; setTime caps it at the current time, so the
                // window cannot reach past today.
                setTime(1);
                getDataFromServer();
            }
        });
        initChart();
        setTime(0);
        // The initial load uses the window ending now.
        getDataFromServer();
        return view;
    }

    //进行折线图的初始化设置
    private void initChart(){
        Log.d(TAG, "initChart");
        lineChart.setClickable(false);
        lineChart.setActivated(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);

        // no description text
        lineChart.setDescription(null);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.getAxisRight().setEnabled(false);

        YAxis yAxis = lineChart.getAxisLeft();
        // Values are plotted on a y axis capped at 12, with labels spaced at least 5 apart.
        yAxis.setAxisMaximum(12f);
        yAxis.setSpaceTop(10f);
        yAxis.setSpaceBottom(0f);
        yAxis.setDrawTopYLabelEntry(true);

        yAxis.setGranularity(5f);
    }

    //从服务器获取患者的依从情况
    private void getDataFromServer(){
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(mContext).getHealthStatus(patientId, DateTool.format(begin), DateTool.format(end))
                .subscribe(new Consumer<HttpResult<List<HealthStatusBean>>>() {
                    @Override
                    public void accept(HttpResult<List<HealthStatusBean>> result) throws Exception {
                        Log.d(TAG, "getHealthStatus result" + result);
                        // Any other state only logs, so the chart keeps whatever it last showed.
                        if(result.getState().equals("success")){
                            // The list is replaced wholesale, and setData reads it right after.
                            statusBeanList = result.getData();
                            setData();
                        }else{
                            Log.d(TAG, "getMedicineRemind fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getHealthStatus throwable: " + throwable);
                    }
                });
    }


    private void setData() {
        List<Entry> values = new ArrayList<>();

        for(int i = 0; i < statusBeanList.size(); i++){
            Log.d(TAG, "STATUS VALUE: " + Integer.parseInt(statusBeanList.get(i).getValue()));
            // The x value is the list position, not a date, so points are evenly spaced even if
            // days are missing; a value "3" at index 2 becomes Entry(2, 3).
            values.add(new Entry(i, Integer.parseInt(statusBeanList.get(i).getValue())));
        }
        LineDataSet set1;
        set1 = new LineDataSet(values, "");
        set1.setColor(Color.parseColor("#357AF1"));
        set1.setCircleColor(Color.parseColor("#357AF1"));
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(10f);

        LineData data = new LineData(set1);

        //获取x轴值
        List<String> timeList = new ArrayList<>();
        for(int i=0;i<statusBeanList.size();i++){
            try {
                // Labels are matched to points by index through IndexAxisValueFormatter, so label
                // i names the key of entry i.
                timeList.add(DateTool.ymdTomd(statusBeanList.get(i).getKey()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The formatter and the data are both replaced on every load, then invalidate redraws the
        // chart.
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(timeList));
        lineChart.setData(data);
        lineChart.invalidate();
    }

    private void setTime(int number){
        if(number==0){
            end = System.currentTimeMillis();
        }else {
            // This steps from the normalized end of the previous window. If end was 23:59:59 on
            // day D, pressing left gives a time on D−6, so the new window is D−12 to D−6 and
            // shares day D−6 with the old one.
            end = end + number * 86400000L * 6;
            // Example: on today's window, pressing right gives today 23:59:59 plus six days, which
            // is later than now, so end resets to now and the window stays put.
            if (end > System.currentTimeMillis()) {
                end = System.currentTimeMillis();
            }
        }
        // Six days before end, once widened to whole days below, spans seven calendar days: end on
        // the 10th gives the 4th to the 10th.
        begin = end - 86400000L * 6;
        endTime = DateTool.getYMDString(end);
        beginTime = DateTool.getYMDString(begin);
        // Bounds are widened to the start of the first day and the end of the last, so the request
        // covers full days.
        end = DateTool.getMillSecond(endTime + " 23:59:59");
        begin = DateTool.getMillSecond(beginTime + " 00:00:00");

        try {
            // The caption shows the two ends of the window; if either date fails to parse, the
            // caption is left unchanged.
            String times = DateTool.ymdTomd(beginTime) + "-" + DateTool.ymdTomd(endTime);
            chartTime.setText(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
