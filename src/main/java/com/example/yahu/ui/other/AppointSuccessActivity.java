/*
 * Lets a patient pick one or more appointment slots for the department passed in the
 * "hospital_dpt" extra and submit them. onCreate fetches the slots into appointTimesBeanList. From
 * that list, getWeekDate builds a morning and an afternoon entry per distinct date for the
 * horizontal list, and updateTimeSectionUI fills the vertical slot list for the chosen entry. Slot
 * taps toggle ifSelect and selectSection by position, and weekPosition tracks the chosen day
 * entry. The submit button turns the selected slots into AppointRecorderBean records, sends them
 * and resets the selection.
 */
package com.example.yahu.ui.other;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AppointSuccessActivity extends BaseActivity {




    private static final String TAG = "yahuPatientAppointSuccessAc";

    private TitleView titleView;
    private TextView dptName;
    private RecyclerView recyclerView;
    private RecyclerView timeSectionRecyclerView;
    private Button appointBtn;

    private DepartmentBean departmentBean;

    private AppointTimeAdapter timeAdapter;
    private TimeSectionAdapter sectionAdapter;

    /**
     * The server response replaces this list wholesale, and weekBeans and the slot list are both
     * rebuilt from it.
     */
    private List<AppointTimesBean> appointTimesBeanList = new ArrayList<>(); //cur time bean

    /**
     * Indexed by slot position in the current slot list, it holds that slot's "start-end" text
     * when selected and an empty string otherwise. It is parallel to ifSelect, and every loop over
     * the two covers indices 0 to 3.
     */
    private String selectSection[] = new String[4];
    /**
     * True where the slot at that position is toggled on; it is handed to the section adapter to
     * draw the selection.
     */
    private boolean ifSelect[] = {false,false,false,false};
    /**
     * Holds two entries per distinct booking date, morning then afternoon, with the raw date.
     * Day-list adapter positions map one to one onto these indexes.
     */
    List<TimesBean> weekBeans = new ArrayList<>();
    /**
     * Built from the selection on submit and emptied again by clearInform.
     */
    List<AppointRecorderBean> appointRecorderBeans = new ArrayList<>();

    /**
     * Starts at 0 to match the updateTimeSectionUI(0) call made when data first arrives.
     */
    private int weekPosition = 0; //weekBeans 中选中的下标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_appoint);

        titleView = (TitleView)findViewById(R.id.select_back);
        appointBtn = (Button)findViewById(R.id.appoint_req);
        dptName = (TextView)findViewById(R.id.select_dpt);
        recyclerView = (RecyclerView)findViewById(R.id.appointtime_list);
        timeSectionRecyclerView = (RecyclerView)findViewById(R.id.time_section_list);

        // Must be read before initView and getAppointDataFromServer, since both call methods on
        // it.
        departmentBean = (DepartmentBean) getIntent().getSerializableExtra("hospital_dpt");

        initView();
        getAppointDataFromServer();
    }

    /**
     * Sets the day list horizontal and the slot list vertical. Adapters are attached later, only
     * once server data has arrived.
     */
    private void initView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        timeSectionRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        titleView.setTitle(getResources().getString(R.string.appoint_time));
        dptName.setText(departmentBean.getSectionName());

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveAppointInformToServer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Drops the built records and turns off all four selections so the next submit starts from
     * nothing. It uses sectionAdapter, which exists only after a successful load.
     */
    private void clearInform(){
        appointRecorderBeans.clear();
        for (int i = 0; i < 4; i++){
            ifSelect[i] = false;
            selectSection[i] = "";
        }
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * Requests slots for the stored hospital id and this department, with the third argument left
     * empty. On state "success" the list is replaced and both lists are rebuilt, showing the first
     * entry, the morning of the first returned date. Any other state is only logged.
     */
    private void getAppointDataFromServer(){
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(getApplicationContext())
                .getAppointTimes(hospitalId, departmentBean.getId(), "")
                .subscribe(new Consumer<HttpResult<List<AppointTimesBean>>>() {
                    @Override
                    public void accept(HttpResult<List<AppointTimesBean>> result) throws Exception {
                        Log.d(TAG, "get app time result" + result);
                        if (result.getState().equals("success")){
                            appointTimesBeanList = result.getData();
                            updateWeekUI();
                            updateTimeSectionUI(0);
                        }else {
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
     * Records are built first. If any exist, they are sent and clearInform runs right after
     * subscribing rather than inside the callback, whose result is only logged. With nothing
     * selected, a toast asks the user to choose times.
     */
    private void saveAppointInformToServer() throws ParseException {
        createSelectInform();
        if (appointRecorderBeans.size() > 0){
            RetrofitHttp.getInstance(getApplicationContext())
                    .saveAppointRecorder(appointRecorderBeans)
                    .subscribe(new Consumer<HttpResult<AppointRecorderBean>>() {
                        @Override
                        public void accept(HttpResult<AppointRecorderBean> appointRecorderBeanHttpResult) throws Exception {
                            Log.d(TAG, "saveAppointInformToServer result" +
                                    appointRecorderBeanHttpResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "saveAppointRecorder throwable: " + throwable);
                        }
                    });
            clearInform();
        }else {
            Toast.makeText(this, "请选择预约时间，可多选", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Appends one record per non-empty selectSection entry, so a second call without clearInform
     * would duplicate records. Each "start-end" text is split on '-', and each half is appended
     * to the chosen entry's date and a space, plus ":00". For example, date D with slot "08:00-08:30"
     * gives start D + " 08:00:00" and end D + " 08:30:00".
     */
    private void createSelectInform() throws ParseException {
        for(int i = 0; i < 4; i++){

            if(StringUtils.ifStringOk(selectSection[i])){
                String[] bookTime = selectSection[i].split("-");
                String hospitalId = ShareUtils.getInstance().getString("hospital_id");
                String patientId = ShareUtils.getInstance().getString("patient_id");
                AppointRecorderBean appointRecorderBean = new AppointRecorderBean();
                appointRecorderBean.setPatientId(patientId);
                appointRecorderBean.setHospitalId(hospitalId);
                appointRecorderBean.setSectionId(departmentBean.getId());
                appointRecorderBean.setBookTimeStart(weekBeans.get(weekPosition).getDate() + " " + bookTime[0] + ":00");
                appointRecorderBean.setBookTimeEnd(weekBeans.get(weekPosition).getDate() + " " + bookTime[1]+":00");
                // mOrA is "m" for a morning entry and "a" for an afternoon one, matched against
                // the same labels getWeekDate assigns.
                if (weekBeans.get(weekPosition).getAp().equals("上午")){
                    appointRecorderBean.setmOrA("m");
                }else if(weekBeans.get(weekPosition).getAp().equals("下午")) {
                    appointRecorderBean.setmOrA("a");
                }
                appointRecorderBeans.add(appointRecorderBean);

            }

        }
        for (int i = 0; i< appointRecorderBeans.size() ; i++){
            Log.d(TAG, "appointRecorderBeans:" + appointRecorderBeans.get(i).toString());
        }

    }



    /**
     * getWeekDate creates a new timeAdapter, so the click listener must be attached after it. A
     * tap records weekPosition, highlights the entry and rebuilds the slot list, which also
     * discards any current selection.
     */
    private void updateWeekUI(){

        try {
            getWeekDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeAdapter.setOnItemClickListener(new AppointTimeAdapter.onItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                weekPosition = position;
                Log.d(TAG, "onItemClick:" +position);
                timeAdapter.setCurPosition(position);
                updateTimeSectionUI(position);
                timeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Collects distinct booking dates in first-seen order with a linear scan, where i reaching
     * dateList.size() means the date is new. It then adds a morning and an afternoon TimesBean for
     * each date, so dates A, B, A give A-morning, A-afternoon, B-morning, B-afternoon.
     */
    private void getWeekDate() throws ParseException {
        List<String> dateList = new ArrayList<>();
        List<TimesBean> outTimeBeans = new ArrayList<>();
        weekBeans.clear();
        //去重后的预约日期
        for (AppointTimesBean timesBean : appointTimesBeanList){
            String date = timesBean.getBookingTime();
            int i;
            for (i = 0; i < dateList.size(); i++){
                if (dateList.get(i).equals(date)){
                    break;
                }
            }
            if (i == dateList.size()){
                dateList.add(date);
            }
        }
        for (int i =0; i < dateList.size(); i++){
            Log.d(TAG, "dateList:" + dateList.get(i));
            TimesBean morning = new TimesBean();
            TimesBean afternoon = new TimesBean();
            morning.setDate(dateList.get(i));
            morning.setWeek(DateTool.dateToWeek(dateList.get(i)));
            morning.setAp("上午");
            weekBeans.add(morning);
            afternoon.setDate(dateList.get(i));
            afternoon.setWeek(DateTool.dateToWeek(dateList.get(i)));
            afternoon.setAp("下午");
            weekBeans.add(afternoon);
        }
        // A parallel display list shows each date by its second and third dash-separated parts, so
        // "yyyy-MM-dd" becomes "MM/dd". Display index i matches weekBeans index i.
        for (int i =0; i < weekBeans.size(); i++){
            TimesBean timesBean = new TimesBean();
            String[] temp = weekBeans.get(i).getDate().split("-");
            timesBean.setDate(temp[1] + "/" + temp[2]);
            timesBean.setAp(weekBeans.get(i).getAp());
            timesBean.setWeek(weekBeans.get(i).getWeek());
            outTimeBeans.add(timesBean);
            Log.d(TAG, "BEAN raw:" + weekBeans.get(i).toString());
            Log.d(TAG, "BEAN show:" + outTimeBeans.get(i).toString());
        }
        timeAdapter = new AppointTimeAdapter(getApplicationContext(), outTimeBeans);
        recyclerView.setAdapter(timeAdapter);


    }

    /**
     * Clears all four selections, then lists the slots whose booking date equals the chosen
     * entry's date. A morning entry takes numbers below 5 and an afternoon entry numbers above 4,
     * so each number lands in exactly one half. A new adapter replaces the old one on every call.
     */
    private void updateTimeSectionUI(int position){

        List<String> sectionList = new ArrayList<>();
        List<Boolean> stateList = new ArrayList<>();
        for (int i = 0;  i < 4; i++){
            selectSection[i] = "";
            ifSelect[i] = false;
            Log.d(TAG, "i " + i);
            Log.d(TAG, "selectSection " + i + ": " + selectSection[i]);
            Log.d(TAG, "ifSelect " + i + ": " + ifSelect[i]);
        }
        for (AppointTimesBean timesBean : appointTimesBeanList ){

            if(weekBeans.get(position).getAp().equals("上午")){
                if (timesBean.getBookingTime().equals(weekBeans.get(position).getDate())){
                    if (timesBean.getNumber() < 5){
                        sectionList.add(timesBean.getBookingStartTime() + "-" + timesBean.getBookingEndTime());
                        // A slot is marked unavailable (false) when peopleCount equals peopleSum;
                        // stateList stays index-aligned with sectionList.
                        if (timesBean.getPeopleCount().equals(timesBean.getPeopleSum())){
                            stateList.add(false);
                        }else {
                            stateList.add(true);
                        }

                    }

                }
            }else if(weekBeans.get(position).getAp().equals("下午")){
                if (timesBean.getBookingTime().equals(weekBeans.get(position).getDate())){
                    if (timesBean.getNumber() > 4){
                        sectionList.add(timesBean.getBookingStartTime() + "-" + timesBean.getBookingEndTime());
                        if (timesBean.getPeopleCount().equals(timesBean.getPeopleSum())){
                            stateList.add(false);
                        }else {
                            stateList.add(true);
                        }
                    }

                }
            }
        }
        for (String temp :sectionList){
            Log.d(TAG, "sectionList1 " + temp);
        }
        sectionAdapter = new TimeSectionAdapter(this,sectionList,stateList );

        timeSectionRecyclerView.setAdapter(sectionAdapter);

        sectionAdapter.setOnItemClickListener(new TimeSectionAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TextView view, int position) {
                String curTime = view.getText().toString();
                Log.d(TAG, "click time " + curTime);


                // Here position is the slot index into the four-entry arrays. The flag is toggled
                // first, so an on state stores the tapped view's text and an off state stores an
                // empty string, which createSelectInform checks with StringUtils.ifStringOk.
                ifSelect[position] = !ifSelect[position];
                sectionAdapter.setCurSelectState(ifSelect);

                if (ifSelect[position] == true){
                    selectSection[position] = curTime;
                } else {
                    selectSection[position] = "";
                }

                for(int i = 0; i < 4; i++){
                    Log.d(TAG, "i " + i);
                    Log.d(TAG, "selectSection " + i + ": " + selectSection[i]);
                    Log.d(TAG, "ifSelect " + i + ": " + ifSelect[i]);
                }
                sectionAdapter.notifyDataSetChanged();

            }
        });
    }




}
