/*
 * Shows the patient's measurement reminders as a list and highlights a reminder slot while the
 * current time is within half an hour of it. onCreateView calls getMeasureRemindData. On success
 * that method turns the server's MeasureBean list into MeasureShowBean rows
 * (revertMeasureDataToShow), then builds the adapter and marks the slots already in their window
 * (updateMeasureUI). Highlights are kept as (row, slot) pairs in twinkleList and handed to the
 * adapter. EventBus events add or clear them later, and tapping a row clears that row's highlights
 * and opens HealthInputActivity.
 */
package com.example.yahu.ui.home.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MeasureBean;
import com.example.yahu.entity.MeasureShowBean;
import com.example.yahu.entity.TimeSpotBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.ui.adapter.MeasrueRemindAdapter;
import com.example.yahu.ui.home.HealthInputActivity;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeasureRemindFragment extends Fragment{
    private final static String TAG = "yahuPatientMeasureRemindFrag";
    private MeasrueRemindAdapter measureRemindAdapter;
    private RecyclerView measureRecyclerView;
    private Context mContext;
    private String patientId;
    private String score;
    private List<MeasureBean> measureBeanList = new ArrayList<>();
    private List<MeasureShowBean> measureShowBeanList = new ArrayList<>();
    private RelativeLayout emptyLay;
    /**
     * Highlight marks shared with the adapter: each TimeSpotBean here reuses start as the row
     * index and end as the slot index within that row. end is set to -1 when the row's highlight
     * is cleared, and this class only appends entries or changes their end field.
     */
    List<TimeSpotBean> twinkleList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for the HTTP client, layout managers and adapter;
        // patientId is read once here and sent with the reminder request.
        mContext = getActivity();
        patientId = ShareUtils.getInstance().getString("patient_id");
        // Registered here and unregistered in onDestroy, so events can arrive before any data has
        // loaded; until then measureShowBeanList is empty and onEvent matches nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measureremind, null);
        measureRecyclerView = view.findViewById(R.id.measure_list);
        emptyLay = view.findViewById(R.id.empty_lay);
        measureRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The request is made on every view creation, and its callbacks write into the views found
        // just above.
        getMeasureRemindData();
        return view;
    }

    private void getMeasureRemindData() {
        // Both lists are cleared first so that a recreated view does not append a second copy of
        // every row.
        measureBeanList.clear();
        measureShowBeanList.clear();
        RetrofitHttp.getInstance(mContext).getMeasureRemind(patientId).subscribe(new Consumer<HttpResult<List<MeasureBean>>>() {
            @Override
            public void accept(HttpResult<List<MeasureBean>> result) throws Exception {
                Log.d(TAG, "getMeasureRemind result" + result);
                // Only a "success" state with at least one item fills the list; a failed state, an
                // empty list or a thrown error all show emptyLay and hide the RecyclerView.
                if(result.getState().equals("success")) {
                    measureBeanList = result.getData();
                    Log.d(TAG, "measureBeanList.size()" + measureBeanList.size());
                    if(measureShowBeanList != null && measureBeanList.size() > 0) {
                        revertMeasureDataToShow();
                        updateMeasureUI();
                        emptyLay.setVisibility(View.INVISIBLE);
                    } else {
                        emptyLay.setVisibility(View.VISIBLE);
                        measureRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "getMedicineRemind fail");
                    emptyLay.setVisibility(View.VISIBLE);
                    measureRecyclerView.setVisibility(View.GONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emptyLay.setVisibility(View.VISIBLE);
                measureRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void revertMeasureDataToShow() {
        // Builds one display row per server item, in server order, so row positions match
        // measureBeanList indexes.
        for(MeasureBean measureBean : measureBeanList) {
            MeasureShowBean measureShowBean = new MeasureShowBean();
            measureShowBean.setMeasureName(measureBean.getMeasureProject());
            measureShowBean.setDaySecond(measureBean.getMaYfpc());
            measureShowBean.setPrId(measureBean.getPrId());
            measureShowBean.setRmId(measureBean.getRmId());
            // Inclusive day count from integer division of the millisecond span: start and end on
            // the same instant give 1天, and an end 6 days 3 hours after the start gives 6 + 1 =
            // 7天.
            int curperiod = (int) ((measureBean.getEndTime() - measureBean.getStartTime()) / 86400000 + 1);
            String period = curperiod + "天";
            measureShowBean.setPeriod(period);
            String adviceTimeString = measureBean.getAdviceInfo();
            // adviceInfo is split on commas into time spots. Each piece becomes a displayed time,
            // a title numbered from 1 (第1次, 第2次…) and a highlight window. The three lists
            // therefore keep the same length and order, which updateMeasureUI relies on when it
            // indexes twinkleTimeList by slot.
            String[] params = adviceTimeString.split(",");
            int index = 0;
            List<String> measureTimeS = new ArrayList<>();
            List<String> measureTitleS = new ArrayList<>();
            List<TimeSpotBean> twinkleTimeList = new ArrayList<>();
            for(String s : params) {
                measureTimeS.add(s);
                index++;
                String measureTitle = "第" + index + "次";
                measureTitleS.add(measureTitle);
                TimeSpotBean timeSpotBean = setAlarmTime(s);

                twinkleTimeList.add(timeSpotBean);
            }
            measureShowBean.setMeasureTimeS(measureTimeS);
            measureShowBean.setMeasureTitleS(measureTitleS);
            measureShowBean.setTwinkleTimeList(twinkleTimeList);
            String startTime = DateTool.getYMDString(measureBean.getStartTime());
            String endTime = DateTool.getYMDString(measureBean.getEndTime());
            measureShowBean.setStartTime(startTime);
            measureShowBean.setEndTime(endTime);
            measureShowBeanList.add(measureShowBean);
        }
    }

    private void updateMeasureUI() {
        measureRemindAdapter = new MeasrueRemindAdapter(measureShowBeanList, mContext);
        measureRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        measureRecyclerView.setAdapter(measureRemindAdapter);
        // A tap first clears every highlight of the tapped row, then opens HealthInputActivity
        // with the row's measure name as measure_type.
        measureRemindAdapter.setOnItemClickListener(new MeasrueRemindAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Log.d(TAG, "measrueRemindAdapter ON CLICK" + pos);
                resetTwinkle(pos, -1);
                MeasureShowBean listBean = measureShowBeanList.get(pos);
                //跳转到HealthInputActivity
                Intent intent = new Intent(mContext, HealthInputActivity.class);
                intent.putExtra("measure_type", listBean.getMeasureName());
                startActivity(intent);
            }
        });

        // Marks each slot whose window contains the current time, with the start inclusive and the
        // end exclusive. The window bounds are stored as formatted strings and parsed back here
        // with DateTool.getMillSecond, and setTwinkle refreshes the adapter once per matching
        // slot.
        for(int i = 0; i < measureShowBeanList.size(); i++ ) {
            MeasureShowBean measureShowBean = measureShowBeanList.get(i);
            Log.d(TAG, "cur time is----" + DateTool.format(System.currentTimeMillis()));
            //这个时间段内，就高亮提示
            for(int j = 0; j < measureShowBean.getTwinkleTimeList().size(); j++) {
                TimeSpotBean timeSpotBean = measureShowBean.getTwinkleTimeList().get(j);
                if (System.currentTimeMillis() < DateTool.getMillSecond(timeSpotBean.endTime) &&
                        System.currentTimeMillis() >= DateTool.getMillSecond(timeSpotBean.startTime) ) {
                    setTwinkle(i, j);
                    continue;
                }
            }
        }
    }

    /**
     * Builds a one-hour window centred on the begin time from CommonUtils.getBeginTime. A spot
     * whose begin time is 08:00 gives startTime 07:30 and endTime 08:30, both stored as
     * DateTool.format strings.
     */
    private TimeSpotBean setAlarmTime(String timeSpot) {
        TimeSpotBean timeSpotBean = new TimeSpotBean();
        //从可以测量的时间前半小时就进行提示
        Long timeSpotLong = CommonUtils.getBeginTime(timeSpot);
        String beginTime = DateTool.format(timeSpotLong - 30*60*1000L);
        Log.d(TAG, "twinkle beginTime: " + beginTime);
        String endTime = DateTool.format(timeSpotLong + 30*60*1000L);
        timeSpotBean.startTime = beginTime;
        timeSpotBean.endTime = endTime;
        return timeSpotBean;
    }

    /**
     * Appends a (row, slot) mark and hands the whole list to the adapter before a full refresh;
     * calling it again with the same pair appends another entry.
     */
    public void setTwinkle(int pos, int index) {
        TimeSpotBean timeSpotBean = new TimeSpotBean();
        timeSpotBean.start = pos;
        timeSpotBean.end = index;
        twinkleList.add(timeSpotBean);
        for(int i = 0; i < twinkleList.size(); i++) {
            Log.d(TAG, "twinkle position is : " + twinkleList.get(i).start + "," +twinkleList.get(i).end);
        }
        measureRemindAdapter.setCurAnimationPosList(twinkleList);
        measureRemindAdapter.notifyDataSetChanged();
    }

    /**
     * Clears a whole row rather than one slot. The index argument is not read: the adapter's
     * animation position for the row is set to -1, and every mark whose start equals pos gets end
     * -1.
     */
    private void resetTwinkle(int pos, int index) {
        measureRemindAdapter.setAnimationPos(pos, -1);
        for(TimeSpotBean twinkle : twinkleList) {
            if (twinkle.start == pos) {
                twinkle.end = -1;
            }
        }
        measureRemindAdapter.setCurAnimationPosList(twinkleList);
        measureRemindAdapter.notifyDataSetChanged();;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy!");
        //反注册EvenBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Matching is by string equality: the event's Long timestamp is formatted with DateTool.format
     * and compared with each stored window start or end. Only a timestamp that formats to exactly
     * the same text has any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData event) {
        switch (event.getStatus()) {
            case EventData.MEASURE_RECEIVE_START:
                for(int i = 0; i < measureShowBeanList.size(); i++) {
                    MeasureShowBean measureShowBean = measureShowBeanList.get(i);
                    for(int j = 0; j < measureShowBean.getTwinkleTimeList().size(); j++) {
                        String time = DateTool.format((Long) event.getObject());
                        if (measureShowBean.getTwinkleTimeList().get(j).startTime.equals(time)) {
                            setTwinkle(i, j);
                        }
                    }
                }
                break;
            // A stop match clears the whole row through resetTwinkle, including any other slots of
            // that row that are still marked.
            case EventData.MEASURE_RECEIVE_STOP:
                for(int i = 0; i < measureShowBeanList.size(); i++) {
                    MeasureShowBean measureShowBean = measureShowBeanList.get(i);
                    for(int j = 0; j < measureShowBean.getTwinkleTimeList().size(); j++) {
                        String time = DateTool.format((Long) event.getObject());
                        if (measureShowBean.getTwinkleTimeList().get(j).endTime.equals(time)) {
                            resetTwinkle(i, j);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
