/*
 * Lists the patient's treatment records for the stored hospital and opens the detail screen for
 * the record tapped. onCreate inflates the layout and calls initView, which binds the views and
 * title bar and then starts the request. A non-empty successful result is kept in recordBeanList
 * and shown by updateData; otherwise emptyLay is shown. The tapped TreatRecordBean goes to
 * TreatRecordDetailActivity as a Serializable extra under "medicine", which that screen reads
 * back.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.TreatRecordAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TreatRecordActivity extends BaseActivity {

    private static final String TAG = "yahuPatientTreatRecordActivity";
    private TitleView titleView;
    private RecyclerView recyclerView;
    /**
     * Null until a successful response arrives; it is assigned even when the result is empty, but
     * updateData runs only for a non-empty list.
     */
    private List<TreatRecordBean> recordBeanList;
    private TreatRecordAdapter recordAdapter;
    private RelativeLayout emptyLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_treatrecord);
        initView();
    }


    private void initView() {
        titleView = (TitleView) this.findViewById(R.id.treatrecord_back);
        recyclerView = (RecyclerView) this.findViewById(R.id.record_list);
        emptyLay = (RelativeLayout) this.findViewById(R.id.empty_lay);

        titleView.setTitle(getResources().getString(R.string.main_recorder));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRecordsFromServer();
    }

    private void getRecordsFromServer() {
        String patientId = ShareUtils.getInstance().getString("patient_id");
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        // Queried by both hospital and patient id from ShareUtils; a failed call shows the empty
        // layout, as a non-success state does.
        RetrofitHttp.getInstance(this).getTreatRecordList(hospitalId, patientId).subscribe(new Consumer<HttpResult<List<TreatRecordBean>>>() {
            @Override
            public void accept(HttpResult<List<TreatRecordBean>> result) throws Exception {
                Log.d(TAG, "aaa getTreatRecordList result" + result);
                if (result.getState().equals("success")) {
                    recordBeanList = result.getData();
                    // A null list and a list of size 0 are both treated as no records.
                    if (null != recordBeanList && recordBeanList.size() > 0){
                        updateData();
                    }
                    else{
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    Log.d(TAG, "getDoctors fail");
                    emptyLay.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emptyLay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateData() {
        // Built only after the list is known to be non-empty, with the activity passed in as the
        // adapter's context.
        recordAdapter = new TreatRecordAdapter(this,recordBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new TreatRecordAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), TreatRecordDetailActivity.class);
                // position indexes recordBeanList, the list the adapter was given, so the bean
                // passed on is the row that was tapped.
                TreatRecordBean bean = recordBeanList.get(position);
                Bundle b = new Bundle();
                // The key "medicine" must match the getSerializableExtra key in
                // TreatRecordDetailActivity.onCreate.
                b.putSerializable("medicine", bean);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }
}
