/*
 * Shows a patient's history of health readings in four categories, picked with four toggle
 * buttons. initView wires the buttons and sends a single request for the whole history, using the
 * hospital and patient ids from ShareUtils. On a successful, non-empty reply, revertData sorts the
 * records into four per-category lists and getData renders the list chosen by curItem. A button
 * click only changes curItem and the button selection, then re-renders from the lists already
 * loaded, with no new request. An empty, failed or empty-category result shows the empty layout
 * instead of the list.
 */
package com.example.yahu.ui.health;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HistoryAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "yahuPatientHistoryRecord";
    private TitleView titleView;
    private Button tempBtn,bpBtn,bg1Btn,bg2Btn;
    private RelativeLayout emptyLay;
    private RecyclerView valueRecycler;
    private HistoryAdapter historyAdapter;
    /**
     * Replaced by the server's list when the reply arrives; the four lists below are filled only
     * from it.
     */
    private List<HealthBean> historyRecordList = new ArrayList<>();
    private List<HealthBean> tempList = new ArrayList<>();
    private List<HealthBean> bpList = new ArrayList<>();
    private List<HealthBean> bg1List = new ArrayList<>();
    private List<HealthBean> bg2List = new ArrayList<>();
    /**
     * Values 1 to 4 select tempList, bpList, bg1List and bg2List. It starts at 1 so it matches
     * tempBtn, which initView marks as selected.
     */
    private int curItem = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_historyrecord);
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.history_back);
        tempBtn = findViewById(R.id.temp_state);
        bpBtn = findViewById(R.id.bp_state);
        bg1Btn = findViewById(R.id.bg_state_before);
        bg2Btn = findViewById(R.id.bg_state_after);
        emptyLay = findViewById(R.id.empty_lay);
        valueRecycler = findViewById(R.id.history_recycler);
        valueRecycler.setLayoutManager(new LinearLayoutManager(this));
        titleView.setTitle(getResources().getString(R.string.health_history));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tempBtn.setSelected(true);
        tempBtn.setOnClickListener(this);
        bpBtn.setOnClickListener(this);
        bg1Btn.setOnClickListener(this);
        bg2Btn.setOnClickListener(this);

        // Until the reply arrives, all four lists are empty, so a click before then shows the
        // empty layout.
        getDataFromServer();
    }


    private void getDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this).getHistoryList(hospitalId,patientId).subscribe(historyRecord -> {
            Log.d(TAG, "getHistoryList result"+historyRecord);
            // Any state other than "success" is handled the same way as an empty history.
            if (historyRecord.getState().equals("success")) {
                historyRecordList = historyRecord.getData();
                if(historyRecordList!=null&&historyRecordList.size()>0){
                    revertData();
                    getData();
                }else{
                    emptyLay.setVisibility(View.VISIBLE);
                    valueRecycler.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG, "getHistoryList fail");
                emptyLay.setVisibility(View.VISIBLE);
                valueRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The labels are checked in a fixed order and the first one contained in testItems wins. A
     * record whose testItems holds two labels therefore goes only to the earlier category, and a
     * record matching none is dropped. The lists are appended to and never cleared, so each record
     * is added once per call.
     */
    private void revertData(){
        for (HealthBean bean : historyRecordList) {
            if(bean.getTestItems().contains("体温")){
                tempList.add(bean);
            }else if(bean.getTestItems().contains("血压")){
                bpList.add(bean);
            }else if(bean.getTestItems().contains("空腹血糖")){
                bg1List.add(bean);
            }else if(bean.getTestItems().contains("餐后血糖")){
                bg2List.add(bean);
            }
        }
    }


    private void getData() {
        // This starts as a fresh empty list, so a curItem outside 1 to 4 falls through to the
        // empty layout.
        List<HealthBean> dataList = new ArrayList<>();
        if (curItem == 1) {
            dataList = tempList;
        } else if (curItem == 2) {
            dataList = bpList;
        } else if (curItem == 3) {
            dataList = bg1List;
        } else if (curItem == 4) {
            dataList = bg2List;
        }
        if (dataList.size()>0){
            updateUI(dataList);
            emptyLay.setVisibility(View.GONE);
            valueRecycler.setVisibility(View.VISIBLE);
        }else{
            emptyLay.setVisibility(View.VISIBLE);
            valueRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds parallel value and time lists with one entry per record, in record order. It replaces
     * the adapter on every call, so switching categories always shows a freshly built list.
     */
    private void updateUI(List<HealthBean> dataList){
        List<String> valueList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        for (HealthBean bean : dataList) {
            if(bean.getTestItems().contains(":")){
                // The substring starts at the colon, so the colon stays on the first segment. For
                // example, "P:1,mmHg,120#2,mmHg,80" gives the segments ":1,mmHg,120" and
                // "2,mmHg,80", which build "120mmHg,80mmHg,", trailing comma included.
                String tempStr = bean.getTestItems().substring(bean.getTestItems().indexOf(":"));
                String[] info = tempStr.split("#");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < info.length; i++) {
                    String[] valueInfo = info[i].split(",");
                    sb.append(valueInfo[valueInfo.length-1]);
                    sb.append(valueInfo[1]);
                    sb.append(",");
                }
                valueList.add(sb.toString());
            }else{
                // Only the last field and the second field are used. For example, "a,b,c" gives
                // "cb". The string needs at least two comma-separated fields.
                String[] valueInfo = bean.getTestItems().split(",");
                valueList.add(valueInfo[valueInfo.length-1]+valueInfo[1]);
            }
            // createTime must parse as a long; any other text throws NumberFormatException.
            timeList.add(DateTool.format(Long.parseLong(bean.getCreateTime())));
        }
        // curItem is passed along so the adapter receives the category together with the two
        // parallel lists.
        historyAdapter = new HistoryAdapter(timeList,valueList,curItem);
        valueRecycler.setAdapter(historyAdapter);
    }


    @Override
    public void onClick(View v) {
        // Each case selects only its own button, sets the matching curItem and re-renders from the
        // loaded lists.
        switch (v.getId()){
            case R.id.temp_state:
                tempBtn.setSelected(true);
                bpBtn.setSelected(false);
                bg1Btn.setSelected(false);
                bg2Btn.setSelected(false);
                curItem = 1;
                getData();
                break;
            case R.id.bp_state:
                tempBtn.setSelected(false);
                bpBtn.setSelected(true);
                bg1Btn.setSelected(false);
                bg2Btn.setSelected(false);
                curItem = 2;
                getData();
                break;
            case R.id.bg_state_before:
                tempBtn.setSelected(false);
                bpBtn.setSelected(false);
                bg1Btn.setSelected(true);
                bg2Btn.setSelected(false);
                curItem = 3;
                getData();
                break;
            case R.id.bg_state_after:
                tempBtn.setSelected(false);
                bpBtn.setSelected(false);
                bg1Btn.setSelected(false);
                bg2Btn.setSelected(true);
                curItem = 4;
                getData();
                break;
        }

    }
}
