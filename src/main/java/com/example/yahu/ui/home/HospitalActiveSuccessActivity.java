/*
 * Lists the activities the current patient has joined, using the id stored under "patient_id".
 * initView wires the title bar and list, then getParticipateDataFromServer fetches the records. A
 * success state with a non-empty list goes to updateUI, while a null or empty list or another
 * state shows the empty layout. A request error is only logged. The list has no item click
 * handling.
 */
package com.example.yahu.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.ActiveRecordBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HospitalActiveSuccessAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HospitalActiveSuccessActivity extends BaseActivity {
    private static final String TAG = "yahuPatientHospitalSucess";

    private TitleView titleView;
    private RelativeLayout emptyLay;
    private RecyclerView recyclerView;
    private HospitalActiveSuccessAdapter activeAdapter;
    /**
     * Replaced by the server's list on success and handed to the adapter in updateUI.
     */
    private List<ActiveRecordBean> activeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_hospitalactive_success);
        initView();
    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = (TitleView) findViewById(R.id.act_success_back);
        emptyLay = findViewById(R.id.empty_lay);
        recyclerView = (RecyclerView) findViewById(R.id.active_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setTitle(getResources().getString(R.string.active_success_notice));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getParticipateDataFromServer();
    }

    private void getParticipateDataFromServer() {
        String patientId = ShareUtils.getInstance().getString("patient_id");
        // The patient id is read from ShareUtils at call time, and the second argument is passed
        // as null.
        RetrofitHttp.getInstance(this).getParticipateList(patientId, null)
                .subscribe(new Consumer<HttpResult<List<ActiveRecordBean>>>() {
                    @Override
                    public void accept(HttpResult<List<ActiveRecordBean>> listHttpResult) throws Exception {
                        Log.d(TAG, "getParticipateList result" + listHttpResult);
                        if (listHttpResult.getState().equals("success")) {
                            activeBeanList = listHttpResult.getData();
                            // Null and empty lists are treated alike; only the empty layout's
                            // visibility changes, not the list's.
                            if (activeBeanList != null && activeBeanList.size() != 0) {
                                updateUI();
                            }else {
                                emptyLay.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Log.d(TAG, "get ActiveData fail");
                            emptyLay.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike a non-success state, a failed request only logs, so the empty
                        // layout keeps whatever visibility the layout gave it.
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    private void updateUI() {
        // A new adapter is set on each successful load, with this activity as context; no click
        // listener is registered.
        activeAdapter = new HospitalActiveSuccessAdapter(this, activeBeanList);
        recyclerView.setAdapter(activeAdapter);
    }
}
