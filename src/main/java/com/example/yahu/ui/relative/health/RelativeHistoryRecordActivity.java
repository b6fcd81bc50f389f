/*
 * Lists the full history of one vital sign for a relative. The sign comes from the historyItem
 * extra, 1 to 4 as sent by RelativeHealthFragment; onCreate reads it before initView binds the
 * views and requests the stored patient's history. The response is split into four lists as in the
 * fragment, showData picks the one for the code, and updateUI turns each item into a value string
 * and a formatted time for HistoryAdapter. Empty data, a failed state or an error each show
 * emptyLay.
 */
package com.example.yahu.ui.relative.health;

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
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HistoryAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RelativeHistoryRecordActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelHistoryRecord";
    private TitleView titleView;
    private Button tempBtn, bpBtn, bg1Btn, bg2Btn;
    private RelativeLayout emptyLay;

    //体征数据
    private RecyclerView valueRecycler;
    private HistoryAdapter historyAdapter;

    private List<HealthBean> eventList = new ArrayList<>();
    /**
     * Filled by revertData; showData chooses one of them by curItem.
     */
    private List<HealthBean> tempList = new ArrayList<>();
    private List<HealthBean> bpList = new ArrayList<>();
    private List<HealthBean> bg1List = new ArrayList<>();
    private List<HealthBean> bg2List = new ArrayList<>();

    /**
     * Sign code from the intent: 1 to 4 select a list, while the default 0 or any other value
     * selects none, so the empty layout is shown.
     */
    private int curItem = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_historyrecord_rel);

        curItem = getIntent().getIntExtra("historyItem", 0);
        Log.d(TAG, "historyItem:-----" + curItem);
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.history_back);
        valueRecycler = (RecyclerView) findViewById(R.id.history_recycler);
        emptyLay = (RelativeLayout) findViewById(R.id.empty_lay);

        // The layout manager is set up front; the adapter comes later from updateUI.
        valueRecycler.setLayoutManager(new LinearLayoutManager(this));

        titleView.setTitle(getResources().getString(R.string.health_history));
        titleView.setBackListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        getDataFromServer();
    }

    private void getDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");

        RetrofitHttp.getInstance(this).getHistoryList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<List<HealthBean>>>() {
            @Override public void accept(HttpResult<List<HealthBean>> httpResult)
                throws Exception {
                Log.d(TAG, "getHistoryList result" + httpResult);
                if (httpResult.getState().equals("success")) {
                    eventList = httpResult.getData();
                    // A null or empty list goes straight to emptyLay; on null, the loop in
                    // revertData would throw.
                    if (eventList != null && eventList.size() > 0) {
                        revertData();
                        showData();
                    } else {
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d(TAG, "getHistoryList fail");
                    emptyLay.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getHistoryList throwable: " + throwable);
                emptyLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same sorting as the fragment: the first matching marker wins, unmatched items are dropped,
     * and each list keeps response order.
     */
    private void revertData() {
        for (HealthBean item : eventList) {
            if (item.getTestItems().contains("体温")) {
                tempList.add(item);
            } else if (item.getTestItems().contains("血压")) {
                bpList.add(item);
            } else if (item.getTestItems().contains("空腹血糖")) {
                bg1List.add(item);
            } else if (item.getTestItems().contains("餐后血糖")) {
                bg2List.add(item);
            }
        }
    }

    private void showData() {
        // nowList starts as a new empty list, so a code outside 1 to 4 reaches the else branch
        // below.
        List<HealthBean> nowList = new ArrayList<>();
        if (curItem == 1) {
            nowList = tempList;
        } else if (curItem == 2) {
            nowList = bpList;
        } else if (curItem == 3) {
            nowList = bg1List;
        } else if (curItem == 4) {
            nowList = bg2List;
        }
        // Exactly one of emptyLay and valueRecycler ends up visible on this path.
        if (nowList.size() > 0) {
            updateUI(nowList);
            emptyLay.setVisibility(View.GONE);
            valueRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyLay.setVisibility(View.VISIBLE);
            valueRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two parallel lists, one entry per item in list order, so index i of valueList and of
     * timeList describe the same reading; HistoryAdapter also gets curItem.
     */
    private void updateUI(List<HealthBean> nowList) {
        List<String> valueList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();

        for (HealthBean item : nowList) {
            // Text with ':' is read as '#'-joined segments; other text uses the
            // last-field-plus-field-1 rule, so "x,u,5.6" gives "5.6u".
            if (item.getTestItems().contains(":")) {
                String substring =
                    item.getTestItems().substring(item.getTestItems().indexOf(":"));
                String[] split1 = substring.split("#");
                StringBuilder stringBuilder = new StringBuilder();
                // Unlike the fragment, every segment, the last included, contributes its last
                // field plus field 1, and each ends in ",". Example: ":x,a,120#y,b,80" gives
                // "120a,80b,". A segment with no comma throws.
                for (int i = 0; i < split1.length; i++) {
                    String[] split2 = split1[i].split(",");
                    stringBuilder.append(split2[split2.length - 1]).append(split2[1]).append(",");
                }
                valueList.add(stringBuilder.toString());
            } else {
                String[] split = item.getTestItems().split(",");
                String value = split[split.length - 1] + split[1];
                valueList.add(value);
            }
            // createTime must parse as a long, or NumberFormatException is thrown; DateTool.format
            // gives the shown time.
            timeList.add(DateTool.format(Long.parseLong(item.getCreateTime())));

        }
        historyAdapter = new HistoryAdapter(timeList, valueList, curItem);
        valueRecycler.setAdapter(historyAdapter);
    }
}
