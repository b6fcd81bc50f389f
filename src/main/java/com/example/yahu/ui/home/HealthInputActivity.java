/*
 * Records one health measurement: body temperature, blood pressure with heart rate, or blood
 * glucose. The kind is chosen by the "measure_type" text in the launching intent. onCreate maps
 * that name to a type and scale ranges, then asks the server for the patient's reference limits.
 * When they arrive, revertData fills doctorMax/doctorMin and initQsView sets up to three scale
 * pickers; each change stores curValue1–3 and refreshes the normal/abnormal hints. On submit,
 * createPostData checks the picked values, marks out-of-range readings with a fraction and a
 * MAX/MIN marker, and fills postBeanList, which postMeasureDataToServer sends before closing the
 * screen.
 */
package com.example.yahu.ui.home;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.entity.HealthShowBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.QScaleView;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HealthInputActivity extends BaseActivity {
    private static final String TAG="yahuPatientHealthInputActivity";
    /**
     * Rebuilt by createPostData on every submit and sent whole to saveHealth. It holds one bean,
     * or two when both glucose readings are given in "血糖" mode.
     */
    private List<HealthBean> postBeanList = new ArrayList<>();
    private TitleView titleView;
    /**
     * Bounds of the main scales, set in getShowLimit: 30–45 for temperature, 0–300 for blood
     * pressure and 0–40 for every glucose name.
     */
    private int showMax;
    private int showMin;
    /**
     * Heart-rate scale bounds, 30–200, set only for blood pressure and used only by scale view 3.
     */
    private int heartShowMax;
    private int heartShowMin;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private QScaleView qScaleView1;
    private QScaleView qScaleView2;
    private QScaleView qScaleView3;
    private TextView measureTime;
    private TextView measureInform1;
    private TextView measureInform2;
    private Button postBtn;
    /**
     * Record returned by getHealth. Its test item string is parsed into the limits, and its id
     * fields are copied into every bean that is posted.
     */
    private HealthBean healthBean;
    /**
     * Scratch bean for the current submit. The calculateScore methods write their fraction and
     * MAX/MIN markers into it, and the two-glucose path copies them back out.
     */
    private HealthBean postBean;
    private HealthShowBean healthShowBean = new HealthShowBean();
    /**
     * Limits indexed by slot. Temperature uses 0; blood pressure uses 0 for systolic, 1 for
     * diastolic and 2 for heart rate. Glucose uses 0 and 1 in the order the glucose items appear
     * in the server string, and the rest of the code treats them as fasting and post-meal.
     */
    private float[] doctorMin;
    private float[] doctorMax;
    private String measureName;
    private ImageButton timeSelectBtn;
    /**
     * Latest values reported by scale views 1–3, kept as the label strings the scales show. Each
     * stays null until its scale first reports a change.
     */
    private String curValue1,curValue2,curValue3;
    /**
     * Unit text taken from field 1 of the matched server item and repeated in the posted test item
     * text. It is never set for blood pressure, whose units are fixed in createPostData.
     */
    private String unity;
    private int measureType;//1:体温，2：血压  5：血糖

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_healthinput);
        titleView= findViewById(R.id.health_input_back);
        text1= findViewById(R.id.title_1);
        text2= findViewById(R.id.title_2);
        text3= findViewById(R.id.title_3);
        qScaleView1 = findViewById(R.id.select_scale_widget1);
        qScaleView2 = findViewById(R.id.select_scale_widget2);
        qScaleView3 = findViewById(R.id.select_scale_widget3);
        measureTime = findViewById(R.id.measure_timetxt);
        measureInform1 = findViewById(R.id.measure_inform1);
        measureInform2 = findViewById(R.id.measure_inform2);
        timeSelectBtn = findViewById(R.id.time_select);
        postBtn = findViewById(R.id.measure_post);
        measureName = getIntent().getStringExtra("measure_type");
        // The text shown here is later sent as the reading's createTime unless the user picks
        // another time.
        String time = DateTool.format(System.currentTimeMillis());
        measureTime.setText(time);
        titleView.setBackListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        postBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                postMeasureDataToServer();
            }
        });
        timeSelectBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });
        // Must run before the request, because revertData and initQsView (reached from the
        // response) branch on measureType and read the ranges that getShowLimit sets.
        getShowLimit(measureName);
        getStandardDataFromServer();

    }
    //时间选择
    private void showTimeDialog(){
        // Only the time of day can be chosen; the date part is always today's, taken from
        // DateTool.
        Calendar calendar = Calendar.getInstance();
        // The final true makes the picker 24-hour, and it opens at the current hour and minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                String hourStr = String.valueOf(hour);
                String minStr = String.valueOf(minute);
                // Pads single digits so that, for example, hour 9 and minute 5 give "09:05:00".
                if (hour < 10){
                    hourStr = "0"+hour;
                }
                if (minute < 10){
                    minStr = "0"+minute;
                }
                String time = DateTool.getYMDString(System.currentTimeMillis()) +" "+
                        hourStr + ":" + minStr + ":" +"00";
                // A time later than now is rejected with a toast and the previously shown time
                // stays.
                if (DateTool.getMillSecond(time) >
                        System.currentTimeMillis()){
                    Toast.makeText(getApplicationContext(),"测量时间不能超过当前时间，请重新设定",Toast.LENGTH_SHORT).show();
                }else {
                    measureTime.setText(time);
                }

            }
        },calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
        timePickerDialog.show();
    }
    /**
     * Fills the scale views with label lists and the doctor's limits, shows only the views this
     * type uses, and hooks every view so that each move updates its curValue and the hint text. It
     * reads doctorMin/doctorMax, so it runs only after revertData.
     */
    private void initQsView(int showMin, int showMax) {
        List<String> list = new ArrayList<>();
        // Blood pressure uses whole-number labels, so showMin 0 to showMax 300 gives 301 labels
        // for both pressure scales.
        if (measureType == Constant.TYPE_BP){
            for (int i = showMin; i <=showMax; i++) {
                list.add(i+"");
            }
            List<String> heartList = new ArrayList<>();
            // Heart-rate labels run 30 to 200 inclusive, 171 entries.
            for (int i = heartShowMin;i <=heartShowMax ; i++) {
                heartList.add(i+"");
            }
            qScaleView1.setScaleColorFloat("mmHg",doctorMin[0],doctorMax[0]);
            qScaleView2.setScaleColorFloat("mmHg",doctorMin[1],doctorMax[1]);
            qScaleView3.setScaleColorFloat("次/分",doctorMin[2],doctorMax[2]);
            // The second argument comes to (300-0)/3 = 100 for the pressure scales and (200-30)/3
            // = 56 for heart rate, by integer division.
            qScaleView1.setScaleInfo(list,(showMax-showMin)/3);
            qScaleView2.setScaleInfo(list,(showMax-showMin)/3);
            qScaleView3.setScaleInfo(heartList,(heartShowMax - heartShowMin)/3);
            qScaleView2.setVisibility(View.VISIBLE);
            qScaleView3.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            text3.setVisibility(View.VISIBLE);
        }else {
            // Other types use tenths: each whole number i yields i.0 through i.9. Temperature gets
            // 160 labels from "30.0" to "45.9" and glucose 410 labels from "0.0" to "40.9".
            for (int i = showMin; i <=showMax; i++) {
                for(int j=0;j<10;j++){
                    // Math.round on an int gives the same value; storing it as a float makes
                    // tmp/10 a fractional division, where int j/10 would always be 0.
                    float tmp = Math.round(j);
                    list.add(i+tmp/10+"");
                }
            }
            // Glucose uses view 2 for slot 0 and view 3 for slot 1, and hides view 1. That is why
            // createPostData reads curValue2 and curValue3 for glucose.
            if (measureType == Constant.TYPE_BG){
                qScaleView2.setScaleColorFloat("mmol",doctorMin[0],doctorMax[0]);
                // The second argument here is (40-0)/2 = 20.
                qScaleView2.setScaleInfo(list,(showMax-showMin)/2);
                qScaleView3.setScaleColorFloat("mmol",doctorMin[1],doctorMax[1]);
                qScaleView3.setScaleInfo(list,(showMax-showMin)/2);
                qScaleView1.setVisibility(View.GONE);
                text2.setVisibility(View.VISIBLE);
            }else if (measureType == Constant.TYPE_TEMP){
                qScaleView1.setScaleColorFloat("\u00b0C",doctorMin[0],doctorMax[0]);
                // The second argument here is 30 + 15/2 = 37, since 15/2 truncates to 7.
                qScaleView1.setScaleInfo(list,showMin+(showMax-showMin)/2);
                qScaleView2.setVisibility(View.GONE);
                qScaleView3.setVisibility(View.GONE);
            }
        }
        // Listeners are attached to all three views whatever the type; a hidden view simply never
        // reports.
        qScaleView1.setOnScaleChangeListener(new QScaleView.OnScaleChangeListener() {
            @Override
            public void onScaleChange(String currentValue, int position) {
                curValue1 = currentValue;
                showInform();
            }
        });
        qScaleView2.setOnScaleChangeListener(new QScaleView.OnScaleChangeListener() {
            @Override
            public void onScaleChange(String currentValue, int position) {
                curValue2 = currentValue;
                showInform();
            }
        });
        qScaleView3.setOnScaleChangeListener(new QScaleView.OnScaleChangeListener() {
            @Override
            public void onScaleChange(String currentValue, int position) {
                curValue3 = currentValue;
                showInform();
            }
        });
    }
    //数据实时显示
    private void showInform(){
        switch (measureType){
            case Constant.TYPE_TEMP:
                measureInform2.setVisibility(View.VISIBLE);
                // A temperature counts as abnormal only when strictly above max or below min, so a
                // value equal to a limit shows the normal text.
                if (Float.parseFloat(curValue1) > doctorMax[0] ||
                        Float.parseFloat(curValue1) < doctorMin[0]){
                    measureInform2.setText(R.string.temp_inform_abnormal);
                }else {
                    measureInform2.setText(R.string.temp_inform_normal);
                }
                break;
            case Constant.TYPE_BP:
                measureInform1.setVisibility(View.VISIBLE);
                measureInform2.setVisibility(View.VISIBLE);
                // The pressure hint appears only once both pressures have been picked.
                if (StringUtils.ifStringOk(curValue1)&&StringUtils.ifStringOk(curValue2)){
                    // Uses strict comparisons, so a pressure equal to either limit shows the
                    // abnormal text. The heart-rate, temperature and glucose checks here treat a
                    // value on a limit as normal.
                    if (Float.parseFloat(curValue1) < doctorMax[0] &&
                            Float.parseFloat(curValue1) > doctorMin[0] &&
                            Float.parseFloat(curValue2) < doctorMax[1] &&
                            Float.parseFloat(curValue2) > doctorMin[1]){
                        measureInform1.setText(R.string.bp_inform_normal);
                    }else {
                        measureInform1.setText(R.string.bp_inform_abnormal);
                    }
                }
                if (StringUtils.ifStringOk(curValue3)){
                    if (Float.parseFloat(curValue3) > doctorMax[2] ||
                            Float.parseFloat(curValue3) < doctorMin[2]) {
                        measureInform2.setText(R.string.heart_inform_abnormal);
                    } else {
                        measureInform2.setText(R.string.heart_inform_normal);
                    }
                }
                break;
            case Constant.TYPE_BG:
                // Nothing is shown until at least one glucose value has been picked; each value
                // then gets its own hint line.
                if (!StringUtils.ifStringOk(curValue2)&&!StringUtils.ifStringOk(curValue3)){
                    return;
                }
                if (StringUtils.ifStringOk(curValue2)){
                    measureInform1.setVisibility(View.VISIBLE);
                    if (Float.parseFloat(curValue2) > doctorMax[0] ||
                            Float.parseFloat(curValue2) < doctorMin[0]){
                        measureInform1.setText(R.string.bg_inform_abnormal1);
                    }else {
                        measureInform1.setText(R.string.bg_inform_normal);
                    }
                }
                if (StringUtils.ifStringOk(curValue3)){
                    measureInform2.setVisibility(View.VISIBLE);
                    if (Float.parseFloat(curValue3) > doctorMax[1] ||
                            Float.parseFloat(curValue3) < doctorMin[1]) {
                        measureInform2.setText(R.string.bg_inform_abnormal2);
                    } else {
                        measureInform2.setText(R.string.bg_inform_normal);
                    }
                }
                break;
        }

    }
    //接口通讯
    private void getStandardDataFromServer() {
        Log.e(TAG, " getStandardDataFromServer");
        // The ids for the request are read from values stored earlier through ShareUtils.
        String hospitalId=ShareUtils.getInstance().getString("hospital_id");
        String patientId=ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this).getHealth(hospitalId,patientId).subscribe(new Consumer<HttpResult<HealthBean>>(){
            @Override
            public void accept(HttpResult<HealthBean> mHttpResult) throws Exception {
                Log.e(TAG, " getHealth standard result"+mHttpResult);
//              从网络服务器请求成功，返回数据表
                if (mHttpResult.getState().equals("success")){
                    healthBean = mHttpResult.getData();
                    // revertData must run before initQsView, which reads the arrays it fills.
                    revertData();
                    initQsView(showMin,showMax);
                    postBtn.setClickable(true);
                }else {
                    Log.d(TAG, "getHealth fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getHealth throwable: " + throwable);
            }
        });
    }

    /**
     * Parses healthBean's test item string into doctorMax/doctorMin (and unity) for the current
     * type. Items are separated by "-", and each item is a comma list whose field 1 is the unit,
     * field 2 the maximum and field 3 the minimum.
     */
    void revertData(){
        String testItems =  healthBean.getTestItems();
        String[] testItem =  testItems.split("-");
        doctorMax = new float[3];
        doctorMin = new float[3];
        int bgIndex = 0;
        for (int i = 0; i < testItem.length; i++) {
            // For example, an item "体温,°C,37.3,36.0" sets doctorMax[0] = 37.3, doctorMin[0] = 36.0
            // and unity "°C". Matching is by the item containing measureName.
            if (testItem[i].contains(measureName)&&measureType == Constant.TYPE_TEMP){
                String[] fields = testItem[i].split(",");
                doctorMax[0] = Float.valueOf(fields[2]);
                doctorMin[0] = Float.valueOf(fields[3]);
                unity = fields[1];
            }else if (measureType == Constant.TYPE_BG&&testItem[i].contains("血糖")){
                String[] fields = testItem[i].split(",");
                doctorMax[bgIndex] = Float.valueOf(fields[2]);
                doctorMin[bgIndex] = Float.valueOf(fields[3]);
                unity = fields[1];
                bgIndex++;
            }else if ( testItem[i].contains(measureName)&&measureType == Constant.TYPE_BP){
                // The substring keeps the ":" itself, so the first group begins with ":收缩压". Only
                // fields 2 and 3 are read, so that prefix does not matter.
                String bpPart = testItem[i].substring(testItem[i].indexOf(":"));
                // For example, ":收缩压,mmHg,140,90#舒张压,mmHg,90,60#心率,次/分,100,60" gives doctorMax
                // {140, 90, 100} and doctorMin {90, 60, 60}. This is the same shape createPostData
                // writes.
                String[] bpGroups = bpPart.split("#");
                for (int j = 0; j < bpGroups.length; j++) {
                    String[] groupFields = bpGroups[j].split(",");
                    doctorMax[j] = Float.valueOf(groupFields[2]);
                    doctorMin[j] = Float.valueOf(groupFields[3]);
                }
            }
        }
        for (int i = 0; i < doctorMax.length; i++) {
            Log.d(TAG, "doctorMin"+doctorMin[i]);
            Log.d(TAG, "doctorMax"+doctorMax[i]);
        }
    }
    //获取显示数据范围
    private void getShowLimit(String measureName) {
        // Unmatched names leave measureType and the ranges at their defaults.
        if (measureName.equals("体温")){
            measureType = Constant.TYPE_TEMP;
            showMax = 45;
            showMin = 30;
            titleView.setTitle(measureName);
            text1.setText(measureName);
        }
        else if (measureName.equals("血压")){
            measureType = Constant.TYPE_BP;
            showMax = 300;
            showMin = 0;
            heartShowMax = 200;
            heartShowMin = 30;
            text1.setText(R.string.blood_pressure1);
            text2.setText(R.string.blood_pressure2);
            text3.setText(R.string.heart);
            titleView.setTitle(measureName);

        }else if (measureName.equals("空腹血糖")){
            // The three glucose names get identical setup; which one it was matters only in
            // createPostData, which branches on measureName.
            measureType = Constant.TYPE_BG;
            showMax = 40;
            showMin = 0;
            text2.setText(getResources().getString(R.string.body_bg1));
            text3.setText(getResources().getString(R.string.body_bg2));
            titleView.setTitle(getResources().getString(R.string.body_bg));
        }else if (measureName.equals("餐后血糖")){
            measureType = Constant.TYPE_BG;
            showMax = 40;
            showMin = 0;
            text2.setText(getResources().getString(R.string.body_bg1));
            text3.setText(getResources().getString(R.string.body_bg2));
            titleView.setTitle(getResources().getString(R.string.body_bg));
        }else if (measureName.equals("血糖")){
            measureType = Constant.TYPE_BG;
            showMax = 40;
            showMin = 0;
            text2.setText(getResources().getString(R.string.body_bg1));
            text3.setText(getResources().getString(R.string.body_bg2));
            titleView.setTitle(getResources().getString(R.string.body_bg));
        }
    }

    private void postMeasureDataToServer(){

        // An empty list means validation failed (a toast has already been shown) or no branch
        // matched the measure name.
        createPostData();
        if (postBeanList.size() == 0)
            return;
        // Stops further taps from sending the same list again while this request is pending.
        postBtn.setClickable(false);
        RetrofitHttp.getInstance(this).saveHealth(postBeanList)
                .subscribe(new Consumer<HttpResult<String>>() {
                    @Override
                    public void accept(final HttpResult<String> result) throws Exception {
                        Log.d(TAG, "saveHealth result"+result);
                    //提交成功，提示后延时关闭页面
                        if (result.getState().equals("success")) {
                            Log.d(TAG, "saveHealth success");
                            // Closes the screen 2000 ms later on the Timer's thread, so the toast
                            // shown just below can be seen first.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask(){
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                            Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                    //从网络服务器的命令执行不能成功，打印错误信息
                        }else {
                            Log.d(TAG, "saveHealth fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "saveHealth throwable: " + throwable);
                    }
                });
    }
    //异常数据处理
    private void createPostData(){
         // Each call starts from a fresh bean and an empty list. Any validation return therefore
         // leaves the list empty, and postMeasureDataToServer stops.
         StringBuilder testItems = new StringBuilder();
         postBean = new HealthBean();
         postBeanList.clear();
        if (measureType == Constant.TYPE_BP){
            // All three blood pressure values must have been picked.
            if (!StringUtils.ifStringOk(curValue1)||!StringUtils.ifStringOk(curValue2)||
                    !StringUtils.ifStringOk(curValue3)){
                Toast.makeText(this,"请正确输入三个数值",Toast.LENGTH_LONG).show();
                Log.d(TAG, "请正确输入三个数值==:  ");
                return;
            }
            // The result is "name:收缩压,mmHg,max,min,value#舒张压,...#心率,次/分,max,min,value". Limits are
            // appended as floats, so a limit of 140 appears as "140.0".
            testItems.append(measureName).append(":")
                    .append("收缩压,").append("mmHg,")
                    .append(doctorMax[0]).append(",")
                    .append(doctorMin[0]).append(",")
                    .append(curValue1).append("#")
                    .append("舒张压,").append("mmHg,")
                    .append(doctorMax[1]).append(",")
                    .append(doctorMin[1]).append(",")
                    .append(curValue2).append("#")
                    .append("心率,").append("次/分,")
                    .append(doctorMax[2]).append(",")
                    .append(doctorMin[2]).append(",")
                    .append(curValue3);
            // The else-if chain stops at the first abnormal value, so only that one is logged;
            // calculateScoreForBP then scores all three.
            if (!isNormal(curValue1,doctorMax[0],doctorMin[0])){
                postBean.setIsException("Y");
                Log.d(TAG, "curValue1 异常:  ");
            }else if (!isNormal(curValue2,doctorMax[1],doctorMin[1])){
                postBean.setIsException("Y");
                Log.d(TAG, "curValue2 异常:  ");
            }else if (!isNormal(curValue3,doctorMax[2],doctorMin[2])){
                postBean.setIsException("Y");
                Log.d(TAG, "curValue3 异常:  ");
            }else {
                postBean.setIsException("N");
                // An all-normal reading gets fraction "1,1,1" but a single "NORMAL" marker, not
                // one per value.
                postBean.setFraction("1,1,1");
                postBean.setOnTime("NORMAL");
                Log.d(TAG, "都正常:  ");
            }
            if (postBean.getIsException().equals("Y")){
                calculateScoreForBP();
            }
            postBean.setHealthId(healthBean.getId());
            postBean.setPatientId(healthBean.getPatientId());
            postBean.setSectionId(healthBean.getSectionId());
            postBean.setHospitalId(healthBean.getHospitalId());
            postBean.setDoctorId(healthBean.getDoctorId());
            postBean.setTestItems(testItems.toString());
            // The creation time is whatever the time label currently shows, from onCreate or the
            // time dialog.
            postBean.setCreateTime(measureTime.getText().toString());
            postBeanList.add(postBean);
            // A local copy "systolic,diastolic,heart,time" is stored under "body_bp".
            String bp_save = curValue1;
            bp_save = bp_save +","+curValue2;
            bp_save = bp_save +","+curValue3;
            bp_save = bp_save +","+measureTime.getText().toString();
            ShareUtils.getInstance().putString("body_bp",bp_save);

        }else if (measureType == Constant.TYPE_TEMP){
            if (!StringUtils.ifStringOk(curValue1)){
                Toast.makeText(this,"请正确输入体温值",Toast.LENGTH_LONG).show();

                return;
            }
            // A single item is written as "name,unit,max,min,value", the same comma layout
            // revertData reads.
            testItems.append(measureName).append(",")
                    .append(unity).append(",")
                    .append(doctorMax[0]).append(",")
                    .append(doctorMin[0]).append(",")
                    .append(curValue1);
            if (!isNormal(curValue1,doctorMax[0],doctorMin[0])){
                postBean.setIsException("Y");
                // Temperature uses the stepped score in calculateScoreForTemp, not a ratio.
                calculateScoreForTemp(Float.parseFloat(curValue1),doctorMax[0],doctorMin[0]);
            }else {
                postBean.setIsException("N");
                postBean.setFraction("1");
                postBean.setOnTime("NORMAL");
            }
            postBean.setHealthId(healthBean.getId());
            postBean.setPatientId(healthBean.getPatientId());
            postBean.setHospitalId(healthBean.getHospitalId());
            postBean.setSectionId(healthBean.getSectionId());
            postBean.setDoctorId(healthBean.getDoctorId());
            postBean.setTestItems(testItems.toString());
            postBean.setCreateTime(measureTime.getText().toString());
            postBeanList.add(postBean);
            String temp_save = curValue1;
            temp_save = temp_save +","+measureTime.getText().toString();
            ShareUtils.getInstance().putString("body_temp",temp_save);
        }else if (measureName.equals("空腹血糖")){
            if (!StringUtils.ifStringOk(curValue2)){
                Toast.makeText(this,"请正确输入空腹血糖数值",Toast.LENGTH_LONG).show();
                Log.d(TAG, "请正确输入空腹血糖数值==:  ");
                return;
            }

            testItems.append(measureName).append(",")
                    .append(unity).append(",")
                    .append(doctorMax[0]).append(",")
                    .append(doctorMin[0]).append(",")
                    .append(curValue2);
            if (!isNormal(curValue2,doctorMax[0],doctorMin[0])){
                postBean.setIsException("Y");
                calculateScoreForMeasure(Float.parseFloat(curValue2),doctorMax[0],doctorMin[0]);
            }else {
                postBean.setIsException("N");
                postBean.setFraction("1");
                postBean.setOnTime("NORMAL");
            }
            postBean.setHealthId(healthBean.getId());
            postBean.setPatientId(healthBean.getPatientId());
            postBean.setHospitalId(healthBean.getHospitalId());
            postBean.setSectionId(healthBean.getSectionId());
            postBean.setDoctorId(healthBean.getDoctorId());
            postBean.setTestItems(testItems.toString());
            postBean.setCreateTime(measureTime.getText().toString());
            postBeanList.add(postBean);
            String bg_save = curValue2;
            bg_save = bg_save +","+measureTime.getText().toString();
            ShareUtils.getInstance().putString("body_bg1",bg_save);
        }else if (measureName.equals("餐后血糖")){
            // Post-meal reads view 3 and limit slot 1.
            if (!StringUtils.ifStringOk(curValue3)){
                Toast.makeText(this,"请正确输入餐后血糖数值",Toast.LENGTH_LONG).show();
                Log.d(TAG, "请正确输入餐后血糖数值==:  ");
                return;
            }
            testItems.append(measureName).append(",")
                    .append(unity).append(",")
                    .append(doctorMax[1]).append(",")
                    .append(doctorMin[1]).append(",")
                    .append(curValue3);
            if (!isNormal(curValue3,doctorMax[1],doctorMin[1])){
                postBean.setIsException("Y");
                calculateScoreForMeasure(Float.parseFloat(curValue3),doctorMax[1],doctorMin[1]);
            }else {
                postBean.setIsException("N");
                postBean.setFraction("1");
                postBean.setOnTime("NORMAL");
            }
            postBean.setHealthId(healthBean.getId());
            postBean.setPatientId(healthBean.getPatientId());
            postBean.setHospitalId(healthBean.getHospitalId());
            postBean.setSectionId(healthBean.getSectionId());
            postBean.setDoctorId(healthBean.getDoctorId());
            postBean.setTestItems(testItems.toString());
            postBean.setCreateTime(measureTime.getText().toString());
            postBeanList.add(postBean);
            String bg_save = curValue3;
            bg_save = bg_save +","+measureTime.getText().toString();
            ShareUtils.getInstance().putString("body_bg2",bg_save);
        }
        else if (measureName.equals("血糖")){
            // In "血糖" mode either glucose value is enough; each one given becomes its own item
            // text below.
            if (!StringUtils.ifStringOk(curValue2)&&!StringUtils.ifStringOk(curValue3)){
                Toast.makeText(this,"请正确输入血糖数值",Toast.LENGTH_LONG).show();
                Log.d(TAG, "请正确输入血糖数值==:  ");
                return;
            }
            StringBuilder fastingItems = new StringBuilder();
            StringBuilder postMealItems = new StringBuilder();
            if (StringUtils.ifStringOk(curValue2)){
                fastingItems.append("空腹血糖");
                fastingItems.append(",");
                fastingItems.append(unity);
                fastingItems.append(",");
                fastingItems.append(doctorMax[0]);
                fastingItems.append(",");
                fastingItems.append(doctorMin[0]);
                fastingItems.append(",");
                fastingItems.append(curValue2);
            }
            if (StringUtils.ifStringOk(curValue3)){
                postMealItems.append("餐后血糖");
                postMealItems.append(",");
                postMealItems.append(unity);
                postMealItems.append(",");
                postMealItems.append(doctorMax[1]);
                postMealItems.append(",");
                postMealItems.append(doctorMin[1]);
                postMealItems.append(",");
                postMealItems.append(curValue3);
            }
            // With both values, two separate beans are posted, one per item.
            if (StringUtils.ifStringOk(curValue2)&&StringUtils.ifStringOk(curValue3)){
                HealthBean healthBean1 = new HealthBean();
                healthBean1.setHealthId(healthBean.getId());
                healthBean1.setPatientId(healthBean.getPatientId());
                healthBean1.setHospitalId(healthBean.getHospitalId());
                healthBean1.setSectionId(healthBean.getSectionId());
                healthBean1.setDoctorId(healthBean.getDoctorId());
                healthBean1.setTestItems(fastingItems.toString());
                if (!isNormal(curValue2,doctorMax[0],doctorMin[0])){
                    // calculateScoreForMeasure writes into postBean, so it must run before its
                    // fraction and marker are copied into healthBean1.
                    calculateScoreForMeasure(Float.parseFloat(curValue2),doctorMax[0],doctorMin[0]);
                    healthBean1.setIsException("Y");
                    healthBean1.setOnTime(postBean.getOnTime());
                    healthBean1.setFraction(postBean.getFraction());
                }else {
                    healthBean1.setIsException("N");
                    healthBean1.setFraction("1");
                    healthBean1.setOnTime("NORMAL");
                }
                healthBean1.setCreateTime(measureTime.getText().toString());
                postBeanList.add(healthBean1);
                HealthBean healthBean2 = new HealthBean();
                healthBean2.setHealthId(healthBean.getId());
                healthBean2.setPatientId(healthBean.getPatientId());
                healthBean2.setHospitalId(healthBean.getHospitalId());
                healthBean2.setSectionId(healthBean.getSectionId());
                healthBean2.setDoctorId(healthBean.getDoctorId());
                healthBean2.setTestItems(postMealItems.toString());
                // These copy whatever postBean holds at this point; both branches below then
                // overwrite all three fields.
                healthBean2.setOnTime(postBean.getOnTime());
                healthBean2.setFraction(postBean.getFraction());
                 if (!isNormal(curValue3,doctorMax[1],doctorMin[1])){
                     calculateScoreForMeasure(Float.parseFloat(curValue3),doctorMax[1],doctorMin[1]);
                     healthBean2.setIsException("Y");
                     healthBean2.setOnTime(postBean.getOnTime());
                     healthBean2.setFraction(postBean.getFraction());
                 }else {
                     healthBean2.setIsException("N");
                     healthBean2.setFraction("1");
                     healthBean2.setOnTime("NORMAL");
                 }
                healthBean2.setCreateTime(measureTime.getText().toString());
                postBeanList.add(healthBean2);
                String bg_save = curValue2;
                bg_save = bg_save +","+measureTime.getText().toString();
                ShareUtils.getInstance().putString("body_bg1",bg_save);
                String bg = curValue3;
                bg = bg +","+measureTime.getText().toString();
                ShareUtils.getInstance().putString("body_bg2",bg);
            }else {
                if (StringUtils.ifStringOk(curValue2)){
                    if (!isNormal(curValue2,doctorMax[0],doctorMin[0])){
                        calculateScoreForMeasure(Float.parseFloat(curValue2),doctorMax[0],doctorMin[0]);
                        postBean.setIsException("Y");
                    }else {
                        postBean.setIsException("N");
                        postBean.setFraction("1");
                        postBean.setOnTime("NORMAL");
                    }
                    postBean.setHealthId(healthBean.getId());
                    postBean.setPatientId(healthBean.getPatientId());
                    postBean.setHospitalId(healthBean.getHospitalId());
                    postBean.setSectionId(healthBean.getSectionId());
                    postBean.setDoctorId(healthBean.getDoctorId());
                    postBean.setTestItems(fastingItems.toString());
                    postBean.setCreateTime(measureTime.getText().toString());
                    postBeanList.add(postBean);
                    String bg_save = curValue2;
                    bg_save = bg_save +","+measureTime.getText().toString();
                    ShareUtils.getInstance().putString("body_bg1",bg_save);
                }else if (StringUtils.ifStringOk(curValue3)){
                    if (!isNormal(curValue3,doctorMax[1],doctorMin[1])){
                        calculateScoreForMeasure(Float.parseFloat(curValue3),doctorMax[1],doctorMin[1]);
                        postBean.setIsException("Y");
                    }else {
                        postBean.setIsException("N");
                        postBean.setFraction("1");
                        postBean.setOnTime("NORMAL");
                    }
                    postBean.setHealthId(healthBean.getId());
                    postBean.setPatientId(healthBean.getPatientId());
                    postBean.setHospitalId(healthBean.getHospitalId());
                    postBean.setSectionId(healthBean.getSectionId());
                    postBean.setDoctorId(healthBean.getDoctorId());
                    postBean.setTestItems(postMealItems.toString());
                    postBean.setCreateTime(measureTime.getText().toString());
                    postBeanList.add(postBean);
                    String bg = curValue3;
                    bg = bg +","+measureTime.getText().toString();
                    ShareUtils.getInstance().putString("body_bg2",bg);
                }
            }
        }
        Log.d(TAG, "POSTBEAN=====:  "+postBeanList.toString());
    }
    //异常分数和异常上下限计算
    private void calculateScoreForBP(){
        // Builds a per-value fraction list and marker list for blood pressure: value/max above
        // range, value/min below range, "1.00" in range. For example, systolic 160 over max 140,
        // diastolic 80 in range and heart rate 55 under min 60 give "1.14,1.00,0.92" and
        // "MAX,NORMAL,MIN".
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder valuesFraction = new StringBuilder();
        StringBuilder valuesOnTime = new StringBuilder();
        if (Float.parseFloat(curValue1) > doctorMax[0]){
            valuesFraction.append(df.format(Float.parseFloat(curValue1)/doctorMax[0]));
            valuesFraction.append(",");
            valuesOnTime.append("MAX");
        }else if (Float.parseFloat(curValue1) < doctorMin[0]){
            valuesFraction.append(df.format(Float.parseFloat(curValue1)/doctorMin[0]));
            valuesFraction.append(",");
            valuesOnTime.append("MIN");
        }else {
            valuesFraction.append(df.format(1.0f));
            valuesFraction.append(",");
            valuesOnTime.append("NORMAL");
        }
        // Marker separators are added between segments, while fraction commas are added inside the
        // first two segments; both lists end without a trailing comma.
        valuesOnTime.append(",");
        if (Float.parseFloat(curValue2) > doctorMax[1]){
            valuesFraction.append(df.format(Float.parseFloat(curValue2)/doctorMax[1]));
            valuesFraction.append(",");
            valuesOnTime.append("MAX");
        }else if (Float.parseFloat(curValue2) < doctorMin[1]){
            valuesFraction.append(df.format(Float.parseFloat(curValue2)/doctorMin[1]));
            valuesFraction.append(",");
            valuesOnTime.append("MIN");
        }else {
            valuesFraction.append(df.format(1.0f));
            valuesFraction.append(",");
            valuesOnTime.append("NORMAL");
        }
        valuesOnTime.append(",");
        if (Float.parseFloat(curValue3) > doctorMax[2]){
            valuesFraction.append(df.format(Float.parseFloat(curValue3)/doctorMax[2]));
            valuesOnTime.append("MAX");
        }else if (Float.parseFloat(curValue3) < doctorMin[2]){
            valuesFraction.append(df.format(Float.parseFloat(curValue3)/doctorMin[2]));
            valuesOnTime.append("MIN");
        }else {
            valuesFraction.append(df.format(1.0f));
            valuesOnTime.append("NORMAL");
        }
        postBean.setFraction(valuesFraction.toString());
        postBean.setOnTime(valuesOnTime.toString());
        Log.d(TAG, "valuesFraction"+valuesFraction);
        Log.d(TAG, "valuesOnTime"+valuesOnTime);
    }
    /**
     * Scores one glucose value as a ratio to the limit it broke. For example, 8.5 over max 7.0
     * gives "1.21" with "MAX", and 3.0 under min 3.9 gives "0.77" with "MIN". An in-range value
     * leaves postBean untouched, so callers call this only after isNormal fails.
     */
    private void calculateScoreForMeasure(float currentValue,float doctorMax,float doctorMin){
        // The "0.00" pattern always prints two decimals and at least one integer digit.
        DecimalFormat df = new DecimalFormat("0.00");
        if (currentValue > doctorMax){
            postBean.setFraction(df.format(currentValue/doctorMax));
            postBean.setOnTime("MAX");
        }else if (currentValue < doctorMin){
            postBean.setFraction(df.format(currentValue/doctorMin));
            postBean.setOnTime("MIN");
        }
    }
    /**
     * Scores temperature in fixed steps that ignore the size of the gap to the limit, once the
     * value is outside the doctor's range. For example, 38.2 above max gives 1.19 "MAX", and 34.5
     * below min gives 0.79 "MIN".
     */
    private void calculateScoreForTemp(float currentValue,float doctorMax,float doctorMin){
        DecimalFormat df = new DecimalFormat("0.00");
        if (currentValue > doctorMax){
            float a = 0 ;
            // These step thresholds are fixed and independent of the doctor's limits.
            if (currentValue > 38.5f){
                a = 1.29f;
            }else if (currentValue > 38.0f){
                a = 1.19f;
            }else {
                a = 1.09f;
            }
            postBean.setFraction( df.format(a));
            postBean.setOnTime("MAX");
        }else if (currentValue < doctorMin){
            float a = 0 ;
            if (currentValue < 35.0f){
                a = 0.79f;
            }else {
                a = 0.89f;
            }
            postBean.setFraction( df.format(a));
            postBean.setOnTime("MIN");
        }
    }
    //异常警告
    private boolean isNormal(String str,float max,float min){

        if (StringUtils.ifStringOk(str) && Float.parseFloat(str) > max){
            return false;
        }
        return !(Float.parseFloat(str) < min);

    }

}
