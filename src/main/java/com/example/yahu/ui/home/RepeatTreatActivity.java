/*
 * Lists the patient's earlier visits that can be followed up, fetched for the hospital and patient
 * ids in ShareUtils, and turns a tap into a department appointment. onCreate binds the views and
 * title, then requests the list. A non-empty successful result goes to updateUI, while a null or
 * empty list, a non-success state or an error all show emptyLay instead. updateUI builds a
 * DepartmentBean from the tapped item's section id and name and opens AppointActivity with the
 * same extras HospitalDepartmentActivity sends.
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
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.RetreatBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.RetreatAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RepeatTreatActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRepeatTreatActivity";
    private TitleView titleView;
    private RecyclerView recyclerView;
    private List<RetreatBean> retreatBeans;
    private RetreatAdapter adapter;
    /**
     * Made visible on each path that has nothing to list; no path in this class hides it again.
     */
    private RelativeLayout emptyLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_repeatreat);
        titleView = (TitleView) this.findViewById(R.id.repeat_treat_back);
        recyclerView = (RecyclerView) this.findViewById(R.id.retreat_list);
        emptyLay = (RelativeLayout) this.findViewById(R.id.empty_lay);

        titleView.setTitle(getResources().getString(R.string.appoint_recheck));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDataFromServer();
    }

    private void getDataFromServer(){
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        // retreatBeans stays null until a successful non-null answer arrives, and updateUI is
        // reached only after that, so the click handler always reads a filled list.
        RetrofitHttp.getInstance(this).getRetreatList(hospitalId, patientId).subscribe(new Consumer<HttpResult<List<RetreatBean>>>() {
            @Override
            public void accept(HttpResult<List<RetreatBean>> result) throws Exception {
                Log.d(TAG, "getRetreatList result" + result);
                // Three checks, in order: state, null data, empty data; each failure shows the
                // empty layout rather than an empty list.
                if (result.getState().equals("success")) {
                    if(null != result.getData()){
                        retreatBeans = result.getData();
                        if(!retreatBeans.isEmpty()){
                            updateUI();
                        }
                        else {
                            emptyLay.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    Log.d(TAG, "getRetreatList fail");
                    emptyLay.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network or parse failures are treated as no data, without a log entry.
                emptyLay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateUI(){
        adapter = new RetreatAdapter(retreatBeans);
        // The layout manager is set here, so it is attached only when there is data to show.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RetreatAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the id and sectionName are filled from the tapped visit; the other
                // DepartmentBean fields are left as a new bean has them.
                DepartmentBean bean = new DepartmentBean();
                bean.setId(retreatBeans.get(position).getSectionId());
                bean.setSectionName(retreatBeans.get(position).getSectionName());
                Intent intent = new Intent(getApplicationContext(), AppointActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("hospital_dpt", bean);
                // Same key and appoint_type as HospitalDepartmentActivity, so AppointActivity
                // treats a follow-up as a department appointment.
                intent.putExtra("appoint_type", "department_appoint");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
