/*
 * Shows the departments of the hospital whose id is stored under "hospital_id" in ShareUtils, and
 * opens an appointment screen for the one tapped. onCreate inflates the layout and calls initView,
 * which wires the title bar and list and then starts the server request. The success callback
 * replaces dptBeanList with the returned data and calls updateUI, which builds the adapter and its
 * click handler. The click handler indexes the dptBeanList field by adapter position, so that
 * field and the list the adapter holds must stay the same object.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HomeDepartmentAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/*
* 医院科室页面*/
public class HospitalDepartmentActivity extends BaseActivity {
    private static final String TAG = "yahuPatientHospitalDepActivity";

    private TitleView titleView;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list so it is not null before the server answers; a successful response
     * replaces it wholesale rather than adding to it.
     */
    private List<DepartmentBean> dptBeanList;
    private HomeDepartmentAdapter dptAdapter;

    public HospitalDepartmentActivity() {
        super();
        dptBeanList = new ArrayList<DepartmentBean>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_hospitaldpt);
        initView();
    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = (TitleView) this.findViewById(R.id.department_back);
        recyclerView = (RecyclerView) this.findViewById(R.id.department_list);
        // The layout manager is set before any adapter exists, so the list can take an adapter
        // whenever updateUI runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setTitle(getResources().getString(R.string.appoint_depart));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request comes last, after recyclerView is found and given a layout manager, because
        // the success path calls updateUI, which uses it.
        getDptDataFromServer();
    }

    private void getDptDataFromServer(){
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        // The error consumer only logs, so on a network failure the list stays empty with nothing
        // shown to the user.
        RetrofitHttp.getInstance(this).getHospitalDpt(hospitalId).subscribe(new Consumer<HttpResult<List<DepartmentBean>>>() {
            @Override
            public void accept(HttpResult<List<DepartmentBean>> result) throws Exception {
                Log.d(TAG, "get hospital dep result" + result);
                // Only the state "success" fills the list; any other state just logs and leaves
                // the list as it was, which is empty on first load.
                if(result.getState().equals("success")){
                    dptBeanList = result.getData();
                    updateUI();
                }else{
                    Log.d(TAG, "get hospital department fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getHospitalDpt throwable: " + throwable);
            }
        });
    }

    private void updateUI(){
        // A new adapter is built on each call, holding the list fetched just before.
        dptAdapter = new HomeDepartmentAdapter(dptBeanList);
        recyclerView.setAdapter(dptAdapter);
        dptAdapter.setOnItemClickListener(new HomeDepartmentAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is the adapter position, used as an index into dptBeanList, the same
                // list the adapter was given.
                Log.d(TAG, "点击了!!!!!!!!!：" + dptBeanList.get(position).getSectionName());
                Intent intent = new Intent(getApplicationContext(), AppointActivity.class);
                Bundle bundle = new Bundle();
                // The whole DepartmentBean is passed as a Serializable under "hospital_dpt";
                // RepeatTreatActivity sends the same key and the same "appoint_type" value, so
                // AppointActivity receives taps from both screens in one form.
                bundle.putSerializable("hospital_dpt", dptBeanList.get(position));
                intent.putExtra("appoint_type", "department_appoint");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
