/*
 * Builds the health tab from three server requests, each keyed by the hospital and patient ids
 * read from ShareUtils. History records are sorted into four per-measurement lists, and
 * initParameter turns the first record of each list into a card. Abnormal events become a
 * RecyclerView list. The rank result fills the score texts and a two-slice pie chart. The week and
 * month buttons change period and request the rank again, and the menu cards open other
 * activities.
 */
package com.example.yahu.ui.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.RankBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.HealthItemView;
import com.example.yahu.tools.view.MainItemView;
import com.example.yahu.ui.adapter.EventAdapter;
import com.example.yahu.ui.home.BodyParameterActivity;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HealthFragment extends Fragment {
    private static final String TAG = "yahuPatientHealthFragment";
    private MainItemView healthView,parameterView,reportView;
    private HealthItemView tempView,bpView,bgView1,bgView2;
    private RecyclerView recyclerView;
    private EventAdapter eventAdapter;
    private TextView weekBtn,monthBtn;
    private Button historyBtn;
    private List<HealthBean> eventList=new ArrayList<>();
    /**
     * Replaced by each successful history response that carries data; revertData reads it.
     */
    private List<HealthBean> historyRecordList=new ArrayList<>();
    /**
     * These four lists are filled only by revertData. initParameter shows element 0 of each, so
     * the server's order decides which record a card shows.
     */
    private List<HealthBean> tempList=new ArrayList<>();
    private List<HealthBean> bpList=new ArrayList<>();
    private List<HealthBean> bg1List=new ArrayList<>();
    private List<HealthBean> bg2List=new ArrayList<>();

    private PieChart healthRankPie;
    private TextView rankPercent,rankScore;
    /**
     * Sent with every rank request. It starts as "week" to match weekBtn, which initView selects.
     */
    private String period="week";
    /**
     * The latest successful rank result; setPieData reads it after the score texts are set.
     */
    private RankBean rankBean;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_health, container, false);
        healthView=root.findViewById(R.id.health_health);
        reportView=root.findViewById(R.id.health_report);
        parameterView=root.findViewById(R.id.health_parameter);
        tempView=root.findViewById(R.id.health_temp);
        bpView=root.findViewById(R.id.health_bp);
        bgView1=root.findViewById(R.id.health_bg1);
        bgView2=root.findViewById(R.id.health_bg2);
        historyBtn=root.findViewById(R.id.history_btn);
        recyclerView=root.findViewById(R.id.health_thing_list);
        weekBtn=root.findViewById(R.id.health_week);
        monthBtn=root.findViewById(R.id.health_month);

       healthRankPie=root.findViewById(R.id.rank_piechart);
       rankScore=root.findViewById(R.id.rank_score);
       rankPercent=root.findViewById(R.id.rank_percent);

        // Runs after every findViewById above, because it uses all the bound views.
        initView();
        return root;
    }

    private void initView(){
        reportView.setTitle(getResources().getString(R.string.main_report));
        parameterView.setTitle(getResources().getString(R.string.main_parameter));
        healthView.setTitle(getResources().getString(R.string.main_healthstate));
        reportView.setIcon(R.mipmap.health_icon_viewreport);
        parameterView.setIcon(R.mipmap.home_icon_body);
        healthView.setIcon(R.mipmap.home_icon_health);
        weekBtn.setSelected(true);
        // The chart is styled before the requests start, so setPieData only has to supply data.
        initPieChart();
        //获取历史记录数据
        getHistoryDataFromServer();
        //获取身体异常数据
        getEventDataFromServer();
        //获取排名数据
        getRankDataFromServer();
        //跳转到历史记录
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), HistoryRecordActivity.class));
            }
        });
        //跳转到健康状态
        healthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), HealthStateActivity.class));
            }
        });
        //跳转到报告历史
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), HistoryReportActivity.class));
            }
        });
        //跳转到健康参数
        parameterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BodyParameterActivity.class));
            }
        });

        //修改周月排名
        weekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"显示周排名情况 :");
                weekBtn.setSelected(true);
                weekBtn.setTextColor(getResources().getColor(R.color.white));
                monthBtn.setSelected(false);
                monthBtn.setTextColor(getResources().getColor(R.color.black));
                period="week";
                // Each tap sends a new request, even if that period is already selected.
                getRankDataFromServer();
            }
        });
        monthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"显示月排名情况 :");
                monthBtn.setSelected(true);
                monthBtn.setTextColor(getResources().getColor(R.color.white));
                weekBtn.setSelected(false);
                weekBtn.setTextColor(getResources().getColor(R.color.black));
                period="month";
                getRankDataFromServer();
            }
        });
    }

    private void getHistoryDataFromServer(){
        String hospitalId= ShareUtils.getInstance().getString("hospital_id");
        String patientId=ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(getContext()).getHistoryList(hospitalId,patientId).subscribe(new Consumer<HttpResult<List<HealthBean>>>() {
            @Override
            public void accept(HttpResult<List<HealthBean>> listHttpResult) throws Exception {
                Log.d(TAG,"getHistoryList result"+listHttpResult);
                // On failure initParameter still runs, so with empty lists every card shows the
                // no-record text. A success with null data leaves the cards unset.
                if(listHttpResult.getState().equals("success")){
                    historyRecordList=listHttpResult.getData();
                    if(historyRecordList!=null){
                        // Sorting must come before initParameter so that the cards read the
                        // freshly loaded lists.
                        revertData();
                        initParameter();
                    }
                }else{
                    Log.d(TAG,"getHistoryList fail");
                    initParameter();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getHistoryList throwable: " + throwable);
                initParameter();
            }
        });
    }
    /**
     * Puts each record into one list by the first label its test items contain. The check order
     * matters because the first match wins, and records matching none are dropped. The lists are
     * emptied first, so a reload (a recreated view) does not add to the previous load's records.
     */
    private void revertData(){
        tempList.clear();
        bpList.clear();
        bg1List.clear();
        bg2List.clear();
        for(HealthBean item:historyRecordList){
            if(item.getTestItems().contains("体温")){
                tempList.add(item);
            }else if(item.getTestItems().contains("血压")){
                bpList.add(item);
            }else if(item.getTestItems().contains("空腹血糖")){
                bg1List.add(item);
            }else if(item.getTestItems().contains("餐后血糖")){
                bg2List.add(item);
            }
        }
    }
    /**
     * Fills the four cards. Each card shows a value and the time of element 0 of its list, and is
     * colored abnormal when the record's fraction is not the normal marker. An empty list shows
     * the no-record text instead.
     */
    private void initParameter(){
        //温度
        if(tempList!=null&&tempList.size()>0){
            HealthBean temp=tempList.get(0);
            // createTime is parsed as a long for DateTool, and the first five characters of the
            // formatted text are dropped.
            String time=DateTool.longToYmdhm(Long.parseLong(temp.getCreateTime())).substring(5);
            String[] fields=temp.getTestItems().split(",");
            // The value is the last comma field followed by field 1. For "a,b,c" that is "c" + "b"
            // = "cb", so testItems needs at least two fields.
            String value=fields[fields.length-1]+fields[1];
            String[] valueParts=value.split(",");
            tempView.setDetailTxt(getResources().getString(R.string.body_temp),valueParts[0],time);
            // Only the exact string "1" counts as normal.
            if(!temp.getFraction().equals("1")){
                tempView.setAbnormalValueColor();
            }
        }else{
            tempView.setDetailTxt(getResources().getString(R.string.body_temp),getString(R.string.rel_norecord),"");
        }
        //血压
        if(bpList!=null&&bpList.size()>0){
            HealthBean bp=bpList.get(0);
            // The search starts at the first ':', and the colon itself is kept.
            String targetStr=bp.getTestItems().substring(bp.getTestItems().indexOf(":"));
            // Every '#' part except the last is a pressure reading; the last part holds the pulse.
            // For parts [":a,120", "b,80", "c,u,72"] the text becomes "120/80mmHg,72u".
            String[] parts=targetStr.split("#");
            //ui 特殊处理 只拿测量值
            StringBuilder bpText=new StringBuilder();
            for(int i=0;i<parts.length-1;i++){
                String[] readingFields=parts[i].split(",");
                bpText.append(readingFields[readingFields.length - 1]).append("/");
            }
            // Removes the trailing '/'. With only one '#' part the loop appends nothing, so at
            // least two parts are needed.
            bpText.deleteCharAt(bpText.length()-1);
            //添加单位 mmHg
            bpText.append("mmHg");
            String pulsePart=parts[parts.length-1];
            String[] pulseFields=pulsePart.split(",");
            // append returns the same builder, so bpAndPulse and bpText are one object.
            StringBuilder bpAndPulse=bpText.append(",").append(pulseFields[pulseFields.length-1]).append(pulseFields[1]);
            String time=DateTool.longToYmdhm(Long.parseLong(bp.getCreateTime())).substring(5);
            bpView.setDetailTxt(getResources().getString(R.string.body_bp),bpAndPulse.toString(),time);
            // Only the exact string "1,1,1" counts as normal. Any other value, such as "1,0,1",
            // colors the card.
            if(!bp.getFraction().equals("1,1,1")) {
                bpView.setAbnormalValueColor();
            }
        }else{
            bpView.setDetailTxt(getResources().getString(R.string.body_bp),getString(R.string.rel_norecord),"");
        }

        if(bg1List!=null&&bg1List.size()>0){
            HealthBean bg1=bg1List.get(0);
            //加一点特殊处理
            String[] fields=bg1.getTestItems().split(",");
            // Same rule as the temperature card, with no second split: for "a,b,c" the value is
            // "cb".
            String value=fields[fields.length-1]+fields[1];
            String time=DateTool.longToYmdhm(Long.parseLong(bg1.getCreateTime())).substring(5);
            bgView1.setDetailTxt(getResources().getString(R.string.body_bg1),value,time);
            if(!bg1.getFraction().equals("1")){
                bgView1.setAbnormalValueColor();
            }
        }else{
            bgView1.setDetailTxt(getResources().getString(R.string.body_bg1),getString(R.string.rel_norecord),"");
        }

        if(bg2List!=null&&bg2List.size()>0){
            HealthBean bg2=bg2List.get(0);
            //加一点特殊处理
            String[] fields=bg2.getTestItems().split(",");
            // Same field rule as the fasting card above.
            String value=fields[fields.length-1]+fields[1];
            String time=DateTool.longToYmdhm(Long.parseLong(bg2.getCreateTime())).substring(5);
            bgView2.setDetailTxt(getResources().getString(R.string.body_bg2),value,time);
            if(!bg2.getFraction().equals("1")){
                bgView2.setAbnormalValueColor();
            }
        }else{
            bgView2.setDetailTxt(getResources().getString(R.string.body_bg2),getString(R.string.rel_norecord),"");
        }

    }
    /**
     * On failure or error the previous list and adapter stay as they are.
     */
    private void getEventDataFromServer(){
        String hospitalId= ShareUtils.getInstance().getString("hospital_id");
        String patientId=ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(getContext()).getEventList(hospitalId,patientId).subscribe(new Consumer<HttpResult<List<HealthBean>>>() {
            @Override
            public void accept(HttpResult<List<HealthBean>> listHttpResult) throws Exception {
                Log.d(TAG,"getEventList result"+listHttpResult);
                if(listHttpResult.getState().equals("success")){
                    eventList=listHttpResult.getData();
                    Log.d(TAG,"eventList"+eventList);
                    if(eventList!=null){
                        updateUI();
                    }
                }else{
                    Log.d(TAG,"getEventList fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getEventList throwable: " + throwable);
            }
        });
    }
    /**
     * Builds parallel name and date lists, kept in step by index, and replaces the adapter on each
     * call.
     */
    private void updateUI(){
        List<String> name = new ArrayList<>();
        List<String> date = new ArrayList<>();
        for(HealthBean b:eventList){
            String[] items=b.getTestItems().split(",");
            String per=items[0];
            // A first field that contains ':' is labelled as blood pressure, matching the ':' and
            // '#' format the blood-pressure card parses. Any other first field is shown as-is, so
            // "体温,..." becomes "体温超限了".
            if(per.contains(":")){
                per="血压";
            }
            name.add(per+"超限了");
            date.add(DateTool.getYMDString(Long.parseLong(b.getCreateTime())));
        }

        eventAdapter=new EventAdapter(name,date);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(eventAdapter);

    }
    private void getRankDataFromServer(){
        String hospitalId= ShareUtils.getInstance().getString("hospital_id");
        String patientId=ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(getContext()).getRank(hospitalId,patientId,period).subscribe(new Consumer<HttpResult<RankBean>>() {
            @Override
            public void accept(HttpResult<RankBean> rankHttpResult) throws Exception {
                Log.d(TAG,"getRank result"+rankHttpResult);
                if(rankHttpResult.getState().equals("success")){
                    // Kept in the field so that setPieData can read it.
                    rankBean=rankHttpResult.getData();
                    Log.d(TAG,"rankBean"+rankBean);
                    rankScore.setText(rankBean.getMaxFraction());
                    rankPercent.setText(rankBean.getBeatPeople());
                    //设置饼状图
                    setPieData();
                }else{
                    Log.d(TAG,"getEventList fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getRank throwable: " + throwable);
            }
        });
    }
    private void initPieChart(){
        healthRankPie.getDescription().setEnabled(false);
        // In this chart library the hole radius is a percentage of the chart radius, which leaves
        // a thin ring.
        healthRankPie.setHoleRadius(70f);
        healthRankPie.setCenterTextSize(12);
        healthRankPie.setUsePercentValues(false);
        // Touch is off, so the two slices cannot be selected or rotated.
        healthRankPie.setTouchEnabled(false);
        healthRankPie.getLegend().setEnabled(false);
        healthRankPie.setDrawSliceText(true);
    }
    /**
     * beatPeople must be an integer followed by exactly one character. For "85%", substring gives
     * "85" and 85 / 100f = 0.85, so the slices are 0.85 and 0.15. A non-numeric prefix throws
     * NumberFormatException.
     */
    private void setPieData(){
        List<PieEntry> listPie = new ArrayList<>();
        String beatPeople=rankBean.getBeatPeople();
        float beatShare=Integer.parseInt(beatPeople.substring(0,rankBean.getBeatPeople().length()-1))/100f;
        Log.d(TAG,"setPieData"+beatShare);
        listPie.add(new PieEntry(beatShare, 0));
        listPie.add(new PieEntry(1-beatShare, 0));
        //数据源
        PieDataSet pieDataSet = new PieDataSet(listPie, "");
        pieDataSet.setDrawIcons(true);
        pieDataSet.setDrawValues(false);
        pieDataSet.setSliceSpace(0);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);

        ArrayList<Integer> colors=new ArrayList<>();
        // Colors go to the entries in order: blue for the beaten share, grey for the rest.
        colors.add(Color.parseColor("#357AF1"));
        colors.add(Color.parseColor("#ECECEC"));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        healthRankPie.setData(pieData);
        healthRankPie.setCenterText(rankBean.getBeatPeople());
        // This pixel size overrides the setCenterTextSize(12) call in initPieChart.
        healthRankPie.setCenterTextSizePixels(50f);
        // Clears any highlight, and invalidate redraws with the new data.
        healthRankPie.highlightValues(null);
        healthRankPie.invalidate();
    }
}
