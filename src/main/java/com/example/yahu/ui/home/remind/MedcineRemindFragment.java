/*
 * Shows the patient's medication reminders and records a dose when the user taps a row. A dose is
 * highlighted while it is still 未执行 and the current time is within half an hour of its eat time.
 * onCreateView calls getMedicineRemindData, which on success turns each MedicineBean into a
 * MedicineShowBean and then builds the adapter and marks doses already in their window. A tap goes
 * to saveMedicineExecute, which picks the dose slot nearest now with getWhichTime, scores the
 * delay with calculateScoreForMedicine and sends the record. On success it clears the row's
 * highlight and posts MEDCINE_EXCUTE.
 */
package com.example.yahu.ui.home.remind;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MedicineBean;
import com.example.yahu.entity.MedicineItemBean;
import com.example.yahu.entity.MedicineShowBean;
import com.example.yahu.entity.TimeSpotBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.ui.adapter.MedicineRemindAdapter;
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

public class MedcineRemindFragment extends Fragment {
    private final static String TAG = "yahuPatientMedcineRemindFrag";
    private MedicineRemindAdapter medicineAdapter;
    private RecyclerView recyclerView;
    private String patientId;
    private Context mContext;
    private String score;
    private List<MedicineBean> medicineBeanList = new ArrayList<>();
    private List<MedicineShowBean> medicineShowBeanList = new ArrayList<>();
    private RelativeLayout emptyLay;
    /**
     * Highlight marks shared with the adapter, as (row, slot) pairs stored in TimeSpotBean start
     * and end; end becomes -1 when a row is cleared.
     */
    List<TimeSpotBean> twinkleList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        patientId = ShareUtils.getInstance().getString("patient_id");
        // Registered here and unregistered in onDestroy; events arriving before data loads find an
        // empty medicineShowBeanList and match nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medremind, null);
        recyclerView = view.findViewById(R.id.medicine_list);
        emptyLay = view.findViewById(R.id.empty_lay);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        Log.d(TAG, "ON onCreateView");
        getMedicineRemindData();
        return view;
    }

    private void getMedicineRemindData() {
        medicineBeanList.clear();
        medicineShowBeanList.clear();
        // Only a "success" state with a non-null, non-empty list fills the RecyclerView; every
        // other outcome, including a thrown error, hides it and shows emptyLay.
        RetrofitHttp.getInstance(mContext).getMedicineRemind(patientId).subscribe(new Consumer<HttpResult<List<MedicineBean>>>() {
            @Override
            public void accept(HttpResult<List<MedicineBean>> result) throws Exception {
                Log.e(TAG, "getMedicineRemind result" + result);
                if(result.getState().equals("success")) {
                    medicineBeanList = result.getData();
                    if(medicineBeanList != null && medicineBeanList.size() > 0) {
                        Log.e(TAG, "size: " + medicineBeanList.size());
                        revertMedicineDataToShow();
                        updateMedicineUI();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d(TAG, "getMedicineRemind fail");
                    recyclerView.setVisibility(View.GONE);
                    emptyLay.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                recyclerView.setVisibility(View.GONE);
                emptyLay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void revertMedicineDataToShow() {
        //bean转化成可供UI显示的类型
        for(MedicineBean medicineBean : medicineBeanList) {
            MedicineShowBean medicineShowBean = new MedicineShowBean();
            medicineShowBean.setDrugsId(medicineBean.getDrugsId());
            medicineShowBean.setDrugsName(medicineBean.getDrugsName());
            medicineShowBean.setPrId(medicineBean.getPrId());
            medicineShowBean.setRmId(medicineBean.getRmId());
            // Turns the per-day count into display text such as 3次/日; drugsUnit is always set to
            // an empty string.
            String daySecond = medicineBean.getDaySecond() + "次/日";
            medicineShowBean.setDaySecond(daySecond);
            medicineShowBean.setSecondSlice(medicineBean.getSecondSlice());
            medicineShowBean.setDrugsUnit("");
            medicineShowBean.setRemarks(medicineBean.getRemarks());
            String startTime = DateTool.getYMDString(medicineBean.getStartTime());
            String endTime = DateTool.getYMDString(medicineBean.getEndTime());
            Log.d(TAG, "getMedicineRemind begin : " + startTime);
            Log.d(TAG, "getMedicineRemind end: " + endTime);
            medicineShowBean.setStartTime(startTime);
            medicineShowBean.setEndTime(endTime);
            // Inclusive day count by integer division: a span of 13 days 23 hours gives 13 + 1 =
            // 14天.
            int curperiod = (int) ((medicineBean.getEndTime() - medicineBean.getStartTime()) / 86400000 + 1);
            String period = curperiod + "天";
            medicineShowBean.setPeriod(period);
            // drugsDates is passed through as is. The loop below walks it by index, so titleS,
            // timeS and twinkleTimeList line up with it slot for slot, and updateMedicineUI and
            // saveMedicineExecute use one slot number across all of them.
            medicineShowBean.setDrugsDates(medicineBean.getDrugsDates());
            List<String> timeS = new ArrayList<>();
            List<String> titleS = new ArrayList<>();
            List<TimeSpotBean> twinkleTimeList = new ArrayList<>();
            for(int j = 0; j < medicineShowBean.getDrugsDates().size(); j++) {
                MedicineItemBean medicineItemBean = medicineShowBean.getDrugsDates().get(j);
                String title = "第" + (j+1) + "次";
                titleS.add(title);
                Log.e(TAG, "eat time----" + DateTool.getHMValue(medicineItemBean.getEatTime()));
                TimeSpotBean timeSpotBean = setAlarmTime(medicineItemBean.getEatTime());
                // The highlight window comes from the raw eatTime in milliseconds. timeS keeps
                // only the getHMValue text, which getWhichTime and calculateScoreForMedicine turn
                // back into milliseconds with CommonUtils.getBeginTime.
                timeS.add(DateTool.getHMValue(medicineItemBean.getEatTime()));
                twinkleTimeList.add(timeSpotBean);
            }
            medicineShowBean.setTitleS(titleS);
            medicineShowBean.setTimeS(timeS);
            medicineShowBean.setTwinkleTimeList(twinkleTimeList);
            medicineShowBeanList.add(medicineShowBean);
        }
    }

    private void updateMedicineUI() {
        medicineAdapter = new MedicineRemindAdapter(medicineShowBeanList, mContext);
        recyclerView.setAdapter(medicineAdapter);
        // A tap opens no screen; it tries to record the dose for the slot nearest the current
        // time.
        medicineAdapter.setOnItemClickListener(new MedicineRemindAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                MedicineShowBean listBean = medicineShowBeanList.get(pos);
                saveMedicineExecute(listBean, pos);
            }
        });

        for(int i = 0; i < medicineShowBeanList.size(); i++ ) {
            MedicineShowBean medicineShowBean = medicineShowBeanList.get(i);

            Log.d(TAG, "cur time is----" + DateTool.format(System.currentTimeMillis()));
            //这个时间段内，就高亮提示
            for(int j = 0; j < medicineShowBean.getTwinkleTimeList().size(); j++) {
                // Only doses whose executeState is 未执行 are highlighted; j indexes drugsDates and
                // twinkleTimeList together, which holds because both were filled in the same loop.
                if(medicineShowBean.getDrugsDates().get(j).getExecuteState().equals("未执行")) {
                    TimeSpotBean timeSpotBean = medicineShowBean.getTwinkleTimeList().get(j);
                    if (System.currentTimeMillis() < DateTool.getMillSecond(timeSpotBean.endTime) &&
                            System.currentTimeMillis() >= DateTool.getMillSecond(timeSpotBean.startTime)) {
                        setTwinkle(i, j);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * 用户对于服药提醒的交互
     */
    private void saveMedicineExecute(MedicineShowBean listBean, int pos) {
        // visitTime is taken once here and sent with the record; getWhichTime and the score each
        // read the clock again.
        Long currentTime = System.currentTimeMillis();
        String visitTime = DateTool.format(currentTime);
        int whichTime = getWhichTime(listBean.getTimeS(), listBean.getStartTime(), listBean.getEndTime());
        // 0 from getWhichTime means today is outside the prescription's date range, so nothing is
        // sent.
        if(whichTime < 1) {
            Toast.makeText(mContext, "当前时间不在医嘱执行范围内", Toast.LENGTH_LONG).show();
            return;
        }
        // getWhichTime is 1-based; the 0-based index is what timeS, drugsDates and the score use.
        int whichTimeIndex = whichTime - 1;
        //算分跟采集时间差距相关
        int calScore = calculateScoreForMedicine(whichTimeIndex, listBean);

        // The id sent is that of the dose at the time slot chosen by whichTime. resultId stays null
        // when that dose has already been executed.
        String resultId = null;
        for(int i = 0; i < listBean.getDrugsDates().size(); i++) {
            if(i == whichTimeIndex && listBean.getDrugsDates().get(i).getExecuteState().equals("未执行")) {
                //当前时间点未执行的Item对应的id
                resultId = listBean.getDrugsDates().get(i).getId();
                Log.d(TAG, "当前item----" + i +"   的id为" + resultId);
                break;
            }
        }

        String linkInfo = String.valueOf(whichTimeIndex + 1);

        // The request is sent even when resultId is null. On success the row's highlight is
        // cleared and MEDCINE_EXCUTE is posted; a failed state and a thrown error show the same
        // retry toast.
        RetrofitHttp.getInstance(mContext).saveExecute(patientId, listBean.getRmId(), listBean.getPrId(),
                listBean.getDrugsId(), resultId, visitTime, "medicine", calScore).subscribe(new Consumer<HttpResult<Integer>>() {
            @Override
            public void accept(HttpResult<Integer> result) throws Exception {
                Log.d(TAG, "saveMedicineExecute result" + result);
                if(result.getState().equals("success")) {
                    Log.d(TAG, "saveMedicineExecute success");
                    //记录成功后把闪烁取消掉
                    resetTwinkle(pos, -1);

                    EventData eventData = new EventData(EventData.MEDCINE_EXCUTE);
                    EventBus.getDefault().post(eventData);
                } else {
                    Log.d(TAG, "saveMedicineExecute fail");
                    Toast.makeText(mContext, "服药记录保存失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(mContext, "服药记录保存失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes milliseconds directly, so nothing is parsed here. For an eat time of 12:00 the bounds
     * are 11:30 and 12:30, stored as DateTool.format strings that onEvent later compares as text.
     */
    private TimeSpotBean setAlarmTime(Long timeSpot) {
        TimeSpotBean timeSpotBean = new TimeSpotBean();
        //服药时间前后各半小时为提示时间段
        String beginTime = DateTool.format(timeSpot - 30*60*1000L);
        Log.d(TAG, "twinkle beginTime: " + beginTime);
        String endTime = DateTool.format(timeSpot + 30*60*1000L);
        Log.d(TAG, "twinkle endTime: " + endTime);
        timeSpotBean.startTime = beginTime;
        timeSpotBean.endTime = endTime;
        return timeSpotBean;
    }

    /**
     * 获得当前时间对应医嘱时间顺序
     * @param times
     * @param begin
     * @param end
     * @return
     */
    private int getWhichTime(List<String> times, String begin, String end) {
        /**
         * 返回当前时间所在时间段
         */
        int count = times.size();
        long curTime = System.currentTimeMillis();
        // Covers whole days, from 00:00:00 on the start date to 23:59:59 on the end date; begin
        // and end are expected as the date-only strings made by DateTool.getYMDString.
        long beginLong = DateTool.getMillSecond(begin + " 00:00:00");
        long endLong = DateTool.getMillSecond(end + " 23:59:59");
        Log.d(TAG, "curTime!!!!!!: " + DateTool.longToYmdhm(curTime));
        Log.d(TAG, "beginLong!!!!!!!: " + DateTool.longToYmdhm(beginLong));
        Log.d(TAG, "endLong!!!!!!!!: " + DateTool.longToYmdhm(endLong));
        if(curTime < beginLong || curTime > endLong) {
            return 0;
        }
        int index = 0;
        // With a single slot, any moment inside the date range maps to slot 1.
        if(count == 1) {
            return 1;
        }
        //找到第一个不早于当前时间的时间点
        while (index < count && curTime > CommonUtils.getBeginTime(times.get(index))) {
            index++;
        }
        // After the scan, index is the first slot whose begin time is not before now. With slots
        // 08:00, 12:00 and 18:00, at 07:00 index is 0, so slot 1. At 10:30 the distances are 2.5 h
        // and 1.5 h, so slot 2, while at 09:30 they are 1.5 h and 2.5 h, so slot 1. At 19:00 index
        // reaches 3, so slot 3.
        if(index == 0) {
            //第一个时间点大于当前时间，直接返回第一个时间点,0对应为第1时间点
            return 1;
        } else if (index < count) {
            long span1 = Math.abs(curTime - CommonUtils.getBeginTime(times.get(index-1)));
            long span2 = Math.abs(curTime - CommonUtils.getBeginTime(times.get(index)));
            // On an exact tie the earlier slot is returned, since only a strictly larger span1
            // moves to the later one.
            if (span1 > span2) {
                return index + 1;
            } else {
                return index;
            }
        } else {
            //最后一个时间点之后，直接返回最后一个时间点
            return count;
        }
    }

    /**
     * 服药的算分
     * @param pos
     * @param listBean
     * @return
     */
    private int calculateScoreForMedicine(int pos, MedicineShowBean listBean) {
        // Scores the delay from the chosen slot's begin time to now, and any time before the slot
        // still gets 10. A tap 25 minutes after an 08:00 slot falls in the third band and scores
        // 6, while one at 09:05 scores 0.
        Long timeSpot = CommonUtils.getBeginTime(listBean.getTimeS().get(pos));
        Long visitTimeL = System.currentTimeMillis();
        int curScore;
        if (visitTimeL < timeSpot + 10*60*1000L) {
            //服药提醒时间后的10分钟对应10分，10-20分钟对应9分，20-30分钟对应6分，30-60分钟对应3分，60分钟以上不算分。
            curScore = 10;
        } else if(visitTimeL < timeSpot + 20*60*1000L) {
            curScore = 9;
        } else if (visitTimeL < timeSpot + 30*60*1000L) {
            curScore = 6;
        } else if(visitTimeL < timeSpot + 60*60*1000L){
            curScore = 3;
        } else {
            //0表示没有算分
            curScore = 0;
        }
        return curScore;
    }

    /**
     * Appends a (row, slot) mark and hands the whole list to the adapter before a full refresh;
     * repeating a pair appends another entry.
     */
    public void setTwinkle(int pos, int index) {
        TimeSpotBean timeSpotBean = new TimeSpotBean();
        timeSpotBean.start = pos;
        timeSpotBean.end = index;
        twinkleList.add(timeSpotBean);
        for(int i = 0; i < twinkleList.size(); i++) {
            Log.d(TAG, "twinkle position is : " + twinkleList.get(i).start + "," +twinkleList.get(i).end);
        }
        medicineAdapter.setCurAnimationPosList(twinkleList);
        medicineAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the whole row: the index argument is not read, and every mark whose start equals pos
     * gets end -1.
     */
    private void resetTwinkle(int pos, int index) {
        medicineAdapter.setAnimationPos(pos, -1);
        for(TimeSpotBean twinkle : twinkleList) {
            if (twinkle.start == pos) {
                twinkle.end = -1;
            }
        }
        medicineAdapter.setCurAnimationPosList(twinkleList);
        medicineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy!");
        //反注册EvenBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Event timestamps are formatted and compared as text with each stored window start or end.
     * Unlike updateMedicineUI, a start match highlights a slot without checking its executeState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData event) {
        Log.d(TAG, "receive getStatus:" + event.getStatus());
        switch (event.getStatus()) {
            case EventData.MEDCINE_RECEIVE_START:
                for(int i = 0; i < medicineShowBeanList.size(); i++) {
                    MedicineShowBean medicineShowBean = medicineShowBeanList.get(i);
                    for(int j = 0; j < medicineShowBean.getTwinkleTimeList().size(); j++) {
                        String time  = DateTool.format((Long) event.getObject());
                        if (medicineShowBean.getTwinkleTimeList().get(j).startTime.equals(time)) {
                            setTwinkle(i, j);
                        }
                    }
                }
                break;
            // A stop match clears the whole row through resetTwinkle, including any other slots of
            // that row that are still marked.
            case EventData.MEDCINE_RECEIVE_STOP:
                Log.d(TAG, "收到停止闪烁的通知");
                for(int i = 0; i < medicineShowBeanList.size(); i++) {
                    MedicineShowBean medicineShowBean = medicineShowBeanList.get(i);
                    for(int j = 0; j < medicineShowBean.getTwinkleTimeList().size(); j++) {
                        String time  = DateTool.format((Long) event.getObject());
                        if (medicineShowBean.getTwinkleTimeList().get(j).endTime.equals(time)) {
                            resetTwinkle(i, j);
                        }
                    }
                }
                break;
        }
    }

}
