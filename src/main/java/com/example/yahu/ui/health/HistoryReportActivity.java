/*
 * Shows a patient's analysis report for the report type chosen by a tab, together with the name,
 * sex and age read from ShareUtils. onCreate binds the views, initView sets up the title, the tab
 * listener and the patient details, and then the first request goes out for type 1. Each tab
 * selection maps the tab position to reportType and sends a new request, disposing the previous
 * one kept in reportRequest. A successful reply with data goes through updateDataNew, which drops
 * the -9999 sentinel points and any series made only of them before the adapter receives the rest.
 */
package com.example.yahu.ui.health;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.ReportGetBean;
import com.example.yahu.entity.ReportShowBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HistoryReportAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoryReportActivity extends BaseActivity {
    private static final String TAG = "yahuPatientHistoryReportActivity";
    private TitleView titleView;
    private TabLayout tabLayout;
    private RelativeLayout noReportLay;
    private LinearLayout showReportLay;
    private HistoryReportAdapter adapter;
    private ReportGetBean beanFromServer;
    private TextView patientNameView;
    private TextView patientSexView;
    private TextView patientAgeView;
    private RecyclerView recyclerView;
    /**
     * Equals the tab position plus one, and starts at 1 for the request sent from onCreate.
     */
    private int reportType = 1;
    /**
     * After a reply, holds the value list of beanFromServer with the sentinel-only series removed.
     */
    private List<ReportShowBean> reportShowList = new ArrayList<>();
    /** The request of the selected tab; a new tab's request cancels it. */
    private Disposable reportRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_history_report);
        titleView = findViewById(R.id.report_back);
        tabLayout = findViewById(R.id.tab_lay);
        noReportLay = findViewById(R.id.no_reportlay);
        showReportLay = findViewById(R.id.show_reportlay);
        patientNameView = findViewById(R.id.patient_name);
        patientSexView = findViewById(R.id.patient_sex);
        patientAgeView = findViewById(R.id.patient_age);
        recyclerView = findViewById(R.id.report_list);
        initView();
        getAnalysisReportInform();
    }



    private void initView() {
        titleView.setTitle(getResources().getString(R.string.main_report));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //系统给每个Tab分配的位置得从 0 开始
                reportType = tab.getPosition()+1;
                // The request starts first and the layouts are reset afterwards, so the report
                // stays hidden until a reply with data shows it.
                getAnalysisReportInform();
                showReportLay.setVisibility(View.GONE);
                noReportLay.setVisibility(View.VISIBLE);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //基本信息
        String name = ShareUtils.getInstance().getString("patient_name");
        String sex = ShareUtils.getInstance().getString("patient_sex");
        patientNameView.setText(name);
        patientSexView.setText(sex);
        String dateTime = ShareUtils.getInstance().getString("patient_age");
        int age = 0;
        // The age stays 0 when nothing is stored or parsing fails. The stored value is treated as
        // a date only, and midnight is appended to fit DateTool.strToDate.
        if(dateTime!=null) {
            try {
                Date date = DateTool.strToDate(dateTime+" 00:00:00");
                age = DateTool.getAgeByBirth(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        patientAgeView.setText(String.valueOf(age));
        //默认一开始隐藏掉报告
        showReportLay.setVisibility(View.GONE);
        noReportLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * 获取服务器的报告内容
     */
    private void getAnalysisReportInform() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        // Disposing the earlier request keeps a late reply for the previous tab from overwriting
        // the views for the current one.
        if (reportRequest != null) {
            reportRequest.dispose();
        }
        reportRequest = RetrofitHttp.getInstance(this).getReportListAll(hospitalId,patientId,String.valueOf(reportType)).subscribe(reportBean -> {
            Log.d(TAG, "getAnaysisReportInform："+reportBean);
            if (reportBean.getState().equals("success")) {
                beanFromServer = reportBean.getData();
                // A null data field or a non-success state leaves the layouts as they are, so
                // after a tab change the no-report layout stays visible. The error callback only
                // logs.
                if (beanFromServer != null) {
                    showReportLay.setVisibility(View.VISIBLE);
                    noReportLay.setVisibility(View.GONE);
                    updateDataNew();
                }
            } else {
                Log.d(TAG, "获取历史报告失败");
            }

        },throwable -> {
            Log.d(TAG, "获取历史报告失败"+throwable.toString());
        });
    }



    private void updateDataNew() {
        //过滤掉-9999的item
        reportShowList = beanFromServer.getValueList();
        for(Iterator<ReportShowBean> it = reportShowList.iterator(); it.hasNext();) {
            ReportShowBean bean = it.next();
            Log.e(TAG,"我的bean：////////////"+bean.getName());
            int count = 0;
            for (float value : bean.getValueList()) {
                Log.e(TAG,"value//////"+value);
                if (value==-9999.0){
                    count++;
                }
            }
            //如果item里面的都是-9999，则过滤掉该item
            if(count==bean.getValueList().size()){
                it.remove();
            }
        }
        //过滤掉-9999的点
        for (ReportShowBean bean :reportShowList) {
            List<String> timeList = new ArrayList<>();
            //复制一份time list
            timeList.addAll(beanFromServer.getTimeList());
            bean.setTimeList(timeList);
            //过滤两个list
            Iterator<Float> valueIt = bean.getValueList().iterator();
            Iterator<String> timeIt = timeList.iterator();
            // Values and times are paired by position. For example, values [36.5, -9999, 37.0]
            // with times [t1, t2, t3] become [36.5, 37.0] and [t1, t3]. The loop stops at the
            // shorter list, so any extra entries in the longer one are kept.
            while(valueIt.hasNext() && timeIt.hasNext()){
                Float value = valueIt.next();
                String time = timeIt.next();
                if(value==-9999F){
                    valueIt.remove();
                    timeIt.remove();
                }
            }

        }
        Log.e(TAG,"我的list："+"////////////"+reportShowList);
        // If every series was filtered out, this hides the report layout that the reply handler
        // has just shown.
        if (reportShowList.isEmpty()){
            //没有符合类型的报告数据可供展示
            showReportLay.setVisibility(View.GONE);
            noReportLay.setVisibility(View.VISIBLE);
        }else{
            // A new adapter and layout manager are set on every reply, so the list always reflects
            // the latest tab.
            adapter = new HistoryReportAdapter(this,reportShowList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }




}
