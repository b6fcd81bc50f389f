/*
 * Lets a patient book appointment slots for a doctor or a department. On create it reads the
 * booking target from the intent and fetches bookable times from the server; both screens are
 * wired only after a successful reply. The fetched slots are folded into a horizontal list of
 * date-plus-half-day entries (weekBeans), and picking one rebuilds a vertical list of time ranges
 * for that half-day. Toggled ranges are kept in selectSection/ifSelect, turned into
 * AppointRecorderBean records on submit and sent to the server. The reply switches to the result
 * layout and, for a booking made within a day, posts an EventBus event.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.AppointRecorderBean;
import com.example.yahu.entity.AppointTimesBean;
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.TimesBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.AppointTimeAdapter;
import com.example.yahu.ui.adapter.TimeSectionAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 病人预约界面
 */
public class AppointActivity extends BaseActivity {
    private static final String TAG = "yahuPatientAppointActivity";

    private TitleView titleView;//顶部标题
    private LinearLayout appointLay;//预约主要模块layout
    private LinearLayout successLay;//预约成功模块layout
    private RecyclerView recyclerView;//周期时间列表
    private RecyclerView timeSectionRecyclerView;//分部时间列表

    private Button appointBtn;//请求预约按钮
    private TextView dptName;//科室或医生名称
    private TextView successInform;//预约结果文本
    private Button successBtn;//成功预约接下来后的按钮
    /**
     * Either "doctor_appoint" or "department_appoint" from the intent; it decides which extras are
     * read and which name appears in the header and the success text.
     */
    String type;
    private String doctorId;
    private String doctorName;
    private String departmentId;
    /**
     * Only set for "department_appoint"; its id becomes departmentId and its section name is
     * shown.
     */
    private DepartmentBean departmentBean;
    /**
     * Record returned by the save call; showSuccessUI and showFailUI read it, so it is assigned
     * before either runs.
     */
    AppointRecorderBean successAppBean;

    /**
     * Raw slots from the server, each with a booking date, start and end time, a number that
     * splits morning (below 5) from afternoon (above 4), and filled and total counts.
     */
    private List<AppointTimesBean> appointTimesBeanList = new ArrayList<>();
    /**
     * Text of the selected time range for each row of the current section list, or "" when that
     * row is unselected, indexed by the row's adapter position.
     */
    private String[] selectSection = new String[4];
    /**
     * Toggle state parallel to selectSection; both are reset when the date changes and after a
     * submit.
     */
    private boolean[] ifSelect = new boolean[]{false, false, false, false};

    /**
     * Two entries per distinct booking date, morning then afternoon, holding the full date string;
     * the horizontal adapter shows a shortened copy in the same order, so positions line up.
     */
    List<TimesBean> weekBeans = new ArrayList<>();
    List<AppointRecorderBean> appointRecorderBeans = new ArrayList<>();
    /**
     * Index into weekBeans of the chosen half-day; createSelectInform builds the booked date and
     * the m/a flag from it.
     */
    private int weekPosition = 0;
    private AppointTimeAdapter timeAdapter;
    /**
     * Recreated by updateTimeSectionUI for every date change, so its listener always refers to the
     * current list.
     */
    private TimeSectionAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);

        appointLay = findViewById(R.id.appoint_lay);
        successLay = findViewById(R.id.appoint_success_lay);
        titleView = findViewById(R.id.select_back);
        appointBtn = findViewById(R.id.appoint_req);
        dptName = findViewById(R.id.select_dpt);
        recyclerView = findViewById(R.id.appointtime_list);
        timeSectionRecyclerView = findViewById(R.id.time_section_list);

        // The extras decide the target: a doctor booking carries the ids and the name directly,
        // while a department booking carries a serializable DepartmentBean.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("appoint_type");
            Log.i(TAG, "appoint type:" + type);
            if (type.equals("doctor_appoint")) {
                departmentId = intent.getStringExtra("departmentId");
                doctorId = intent.getStringExtra("doctorId");
                doctorName = intent.getStringExtra("doctorName");
            } else if (type.equals("department_appoint")) {
                departmentBean = (DepartmentBean) intent.getSerializableExtra("hospital_dpt");
                // doctorId stays null for department bookings, both in the time query and in the
                // saved records.
                departmentId = departmentBean.getId();
            }
        }

        // Views, adapters and listeners are set up only after this request succeeds.
        getAppointDataFromServer();//获取相关科室或医生预约时间信息

    }

    /**
     * 创建界面
     */
    private void initView() {
        // Dates scroll horizontally, and the time ranges scroll vertically below them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppointActivity.this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        timeSectionRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setTitle(getResources().getString(R.string.appoint_time));

        if (type.equals("doctor_appoint")) {
            dptName.setText(doctorName);
        } else if (type.equals("department_appoint")) {
            dptName.setText(departmentBean.getSectionName());
        }

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //请求预约
        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ParseException is declared by saveAppointInformToServer; here it is only
                    // printed.
                    saveAppointInformToServer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 预约成功后的界面信息
     */
    private void initResultView() {
        // These views belong to the result layout, which stays hidden until showSuccessUI or
        // showFailUI makes it visible.
        successInform = findViewById(R.id.appoint_inform);
        successBtn = findViewById(R.id.success_ok);
        successBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 清空预约信息
     */
    private void clearInform() {
        // Empties the pending records and every toggle so the next submit starts fresh, then
        // redraws the section list.
        appointRecorderBeans.clear();
        for (int i = 0; i < 4; i++) {
            ifSelect[i] = false;
            selectSection[i] = "";
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * 从服务器获取可预约时间
     */
    private void getAppointDataFromServer() {
        // The hospital id is read from ShareUtils storage; departmentId and doctorId come from the
        // intent.
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(getApplicationContext()).getAppointTimes(hospitalId, departmentId, doctorId)
                .subscribe(new Consumer<HttpResult<List<AppointTimesBean>>>() {
                    @Override
                    public void accept(HttpResult<List<AppointTimesBean>> result) throws Exception {
                        // A null result leaves the screen without wired views.
                        if (result == null) {
                            return;
                        }
                        Log.d(TAG, "get app time result" + result);
                        if (result.getState().equals("success")) {
                            // Order matters: the views come first, then updateWeekUI builds
                            // weekBeans, which updateTimeSectionUI(0) reads through get(0), so at
                            // least one date is needed.
                            appointTimesBeanList = result.getData();
                            initView();
                            initResultView();
                            updateWeekUI();
                            updateTimeSectionUI(0);
                        } else {
                            Log.d(TAG, "get app time fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getAppointTimes throwable: " + throwable);
                    }
                });
    }

    /**
     * 向服务器请求预约
     *
     * @throws ParseException
     */
    private void saveAppointInformToServer() throws ParseException {
        // Builds the records from the current selection; nothing is sent when no row is picked.
        createSelectInform();
        if (appointRecorderBeans.size() > 0) {
            RetrofitHttp.getInstance(getApplicationContext()).saveAppointRecorder(appointRecorderBeans)
                    .subscribe(new Consumer<HttpResult<AppointRecorderBean>>() {
                        @Override
                        public void accept(HttpResult<AppointRecorderBean> result) throws Exception {
                            Log.d(TAG, "saveAppointInformToServer result" + result);
                            // An isBooking value of "Y" shows the confirmation and "N" shows the
                            // server's code; any other value leaves the screen unchanged.
                            if (result.getState().equals("success")) {
                                successAppBean = result.getData();
                                if (successAppBean.getIsBooking().equals("Y")) {//预约成功
                                    showSuccessUI();
                                } else if (successAppBean.getIsBooking().equals("N")) {//预约失败
                                    showFailUI();
                                }
                            } else {
                                Log.d(TAG, "save appoint fail");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "saveAppointRecorder throwable: " + throwable);
                        }
                    });
            // Clears the selection and the records once the request has been handed to subscribe.
            clearInform();//发送完毕后清空
        } else {
            Log.d(TAG, "无预约请求");
            Toast.makeText(AppointActivity.this, "请选择预约时间，可多选", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建需要上传给服务器的预约信息
     */
    private void createSelectInform() {
        // Each selected row reads "start-end", for example "08:00-08:30"; split on "-" and
        // followed by ":00", it gives the chosen date string, a space and "08:00:00" or
        // "08:30:00".
        for (int i = 0; i < 4; i++) {
            String aTime = selectSection[i];
            Log.d(TAG, "aTime:" + aTime);
            // Only entries that pass StringUtils.ifStringOk become records; unselected rows hold
            // "".
            if (StringUtils.ifStringOk(aTime)) {
                String[] splitStr = aTime.split("-");
                String hospitalId = ShareUtils.getInstance().getString("hospital_id");
                String userId = ShareUtils.getInstance().getString("patient_id");
                AppointRecorderBean aInfo = new AppointRecorderBean();
                aInfo.setPatientId(userId);
                aInfo.setHospitalId(hospitalId);
                aInfo.setDoctorId(doctorId);
                aInfo.setSectionId(departmentId);
                aInfo.setBookTimeStart(weekBeans.get(weekPosition).getDate() + " " + splitStr[0] + ":00");
                aInfo.setBookTimeEnd(weekBeans.get(weekPosition).getDate() + " " + splitStr[1] + ":00");
                // The half-day label of the chosen entry becomes "m" or "a", and showSuccessUI
                // maps it back.
                if (weekBeans.get(weekPosition).getAp().equals("上午")) {
                    aInfo.setmOrA("m");
                } else if (weekBeans.get(weekPosition).getAp().equals("下午")) {
                    aInfo.setmOrA("a");
                }
                appointRecorderBeans.add(aInfo);//创建预约列表
            }
        }
        Log.d(TAG, "appointRecorderBeans:");
        for (int i = 0; i < appointRecorderBeans.size(); i++) {
            Log.d(TAG, "appointRecorderBeans:" + appointRecorderBeans.get(i).toString());
        }
    }

    /**
     * 创建周期时间显示列表
     */
    private void updateWeekUI() {
        try {
            // getWeekDate fills weekBeans and creates timeAdapter, so the listener can only be
            // attached after it.
            getWeekDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeAdapter.setOnItemClickListener(new AppointTimeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //清空选中结果,和颜色标记
                weekPosition = position;
                Log.d(TAG, "onItemClick:" + position);
                timeAdapter.setCurPosition(position);
                updateTimeSectionUI(position);
                timeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获得全部可预约日期
     *
     * @throws ParseException
     */
    private void getWeekDate() throws ParseException {
        List<String> dateList = new ArrayList<>();
        List<TimesBean> dateOfMonth = new ArrayList<>();

        int i = 0;
        int j = 0;
        weekBeans.clear();

        // Collects the distinct booking dates in first-seen order with a linear scan; j reaching
        // the list size means no match was found.
        for (AppointTimesBean ati : appointTimesBeanList) {
            String sDate = ati.getBookingTime();
            for (j = 0; j < dateList.size(); j++) {
                if (dateList.get(j).equals(sDate)) {
                    break;
                }
            }
            if (j == dateList.size()) {
                dateList.add(sDate);
            }
        }

        // Each date yields two entries, morning then afternoon, so entry 2k is date k's morning
        // and entry 2k+1 is its afternoon.
        for (i = 0; i < dateList.size(); i++) {
            Log.d(TAG, "dateList:" + dateList.get(i));
            TimesBean timesBean1 = new TimesBean();
            timesBean1.setDate(dateList.get(i));
            timesBean1.setWeek(DateTool.dateToWeek(dateList.get(i)));
            timesBean1.setAp("上午");
            weekBeans.add(timesBean1);

            TimesBean timesBean2 = new TimesBean();
            timesBean2.setDate(dateList.get(i));
            timesBean2.setWeek(DateTool.dateToWeek(dateList.get(i)));
            timesBean2.setAp("下午");
            weekBeans.add(timesBean2);
        }

        for (i = 0; i < weekBeans.size(); i++) {
            TimesBean week = new TimesBean();
            // The display copy splits the date on "-" and keeps parts two and three, so "A-B-C" is
            // shown as "B/C".
            String[] splitStr = weekBeans.get(i).getDate().split("-");
            week.setDate(splitStr[1] + "/" + splitStr[2]);
            week.setAp(weekBeans.get(i).getAp());
            week.setWeek(weekBeans.get(i).getWeek());
            dateOfMonth.add(week);
        }

        timeAdapter = new AppointTimeAdapter(getApplicationContext(), dateOfMonth);
        recyclerView.setAdapter(timeAdapter);
    }

    /**
     * 选择不同日期后更新时间列表
     *
     * @param datePosition 选中日期在 weekBeans 中的位置
     */
    private void updateTimeSectionUI(int datePosition) {
        // sectionList holds the range texts and boolList whether each range still has room,
        // position for position.
        List<String> sectionList = new ArrayList<>();
        List<Boolean> boolList = new ArrayList<>();

        // Switching dates drops any earlier selection.
        for (int i = 0; i < 4; i++) {
            selectSection[i] = "";
            ifSelect[i] = false;
        }

        // For the chosen date, morning keeps the slots numbered below 5 and afternoon those above
        // 4; a slot counts as full when its people count equals its sum.
        for (AppointTimesBean ati : appointTimesBeanList) {
            if (weekBeans.get(datePosition).getAp().equals("上午")) {
                if (ati.getBookingTime().equals(weekBeans.get(datePosition).getDate())) {
                    if (ati.getNumber() < 5) {
                        sectionList.add(ati.getBookingStartTime() + "-" + ati.getBookingEndTime());
                        if (ati.getPeopleCount().equals(ati.getPeopleSum())) {
                            boolList.add(false);
                        } else {
                            boolList.add(true);
                        }
                    }
                }
            } else if (weekBeans.get(datePosition).getAp().equals("下午")) {
                if (ati.getBookingTime().equals(weekBeans.get(datePosition).getDate())) {
                    if (ati.getNumber() > 4) {
                        sectionList.add(ati.getBookingStartTime() + "-" + ati.getBookingEndTime());
                        if (ati.getPeopleCount().equals(ati.getPeopleSum())) {
                            boolList.add(false);
                        } else {
                            boolList.add(true);
                        }
                    }
                }
            }
        }

        for (String str : sectionList) {
            Log.d(TAG, "sectionList1 " + str);
        }
        // A new adapter for each date; its click listener indexes selectSection and ifSelect by
        // row position.
        sectionAdapter = new TimeSectionAdapter(AppointActivity.this, sectionList, boolList);
        timeSectionRecyclerView.setAdapter(sectionAdapter);

        sectionAdapter.setOnItemClickListener(new TimeSectionAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TextView view, int position) {
                String selectTime = view.getText().toString();
                Log.d(TAG, "click time " + selectTime);
                // A second tap on the same row deselects it and blanks its stored text.
                ifSelect[position] = !ifSelect[position];
                sectionAdapter.setCurSelectState(ifSelect);
                if (ifSelect[position]) {
                    selectSection[position] = selectTime;//记录选择
                } else {
                    selectSection[position] = "";
                }

                for (int i = 0; i < 4; i++) {
                    Log.d(TAG, "i " + i);
                    Log.d(TAG, "selectSection " + i + ": " + selectSection[i]);
                    Log.d(TAG, "ifSelect " + i + ": " + ifSelect[i]);
                }

                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示预约失败后的原因
     */
    private void showFailUI() {
        // Reuses the result layout, showing the server's code in place of the confirmation text.
        appointLay.setVisibility(View.GONE);
        successLay.setVisibility(View.VISIBLE);
        successInform.setText(successAppBean.getCode());
    }

    /**
     * 显示预约成功后的界面
     *
     * @throws ParseException
     */
    private void showSuccessUI() throws ParseException {
        appointLay.setVisibility(View.GONE);
        successLay.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        String patientName = ShareUtils.getInstance().getString("patient_name");
        String bookTime = successAppBean.getBookTime();
        String bookBegin = successAppBean.getBookTimeStart();
        String bookEnd = successAppBean.getBookTimeEnd();
        String mOra = "";
        // The m/a flag echoed by the server picks the half-day word.
        if (successAppBean.getmOrA().equals("a")) {
            mOra = "下午";
        } else if (successAppBean.getmOrA().equals("m")) {
            mOra = "上午";
        }
        // The two message forms differ only in the name: doctorName, or the department's section
        // name.
        if (type.equals("doctor_appoint")) {
            stringBuilder.append(patientName);
            stringBuilder.append("已成功预约");
            stringBuilder.append(doctorName);
            stringBuilder.append(bookTime);
            stringBuilder.append(mOra);
            stringBuilder.append(bookBegin);
            stringBuilder.append("-");
            stringBuilder.append(bookEnd);
            stringBuilder.append("的号源，请于就诊当日携带就诊卡到医院取号于相应科室就诊");
        } else if (type.equals("department_appoint")) {
            stringBuilder.append(patientName);
            stringBuilder.append("已成功预约");
            stringBuilder.append(departmentBean.getSectionName());
            stringBuilder.append(bookTime);
            stringBuilder.append(mOra);
            stringBuilder.append(bookBegin);
            stringBuilder.append("-");
            stringBuilder.append(bookEnd);
            stringBuilder.append("的号源，请于就诊当日携带就诊卡到医院取号于相应科室就诊");
        }

        successInform.setText(stringBuilder.toString());

        //预约日期不晚于明天时发送提醒事件
        Long now = DateTool.getMillSecond(DateTool.getYMDString(System.currentTimeMillis()) + " 00:00:00");
        Long bookDay = DateTool.getMillSecond(bookTime + " 00:00:00") - 1000 * 60 * 60 * 24;

        // A booking for tomorrow gives bookDay equal to now, so bookings for today or tomorrow
        // post a NEW_MESSAGE EventData that carries the patient id; later bookings post
        // nothing.
        if (bookDay <= now) {
            EventData eventData = new EventData(EventData.NEW_MESSAGE);
            eventData.setObject(ShareUtils.getInstance().getString("patient_id"));
            EventBus.getDefault().post(eventData);
        }
    }

}
