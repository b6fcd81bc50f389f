/*
 * Shows the logged-in patient's appointment records and lets the user cancel one.
 * getDataFromServer reads the hospital and patient ids stored in ShareUtils, fetches the list,
 * keeps it in myAppointRecordList and hands it to updateUI, which builds a fresh adapter and click
 * listener over that same list. A tap cancels a booking only if it starts more than two hours from
 * now. A successful cancel calls getDataFromServer again, so the list is rebuilt from the server.
 * A failed or empty load shows emptyLay.
 */
package com.example.yahu.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MyAppointRecordBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.MyAppRecordAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppointRecordActivity extends BaseActivity {

    private TitleView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLay;

    private MyAppRecordAdapter myRecordAdapter;

    /**
     * Replaced on every successful load. The item click handler indexes into it by adapter
     * position, so it must be the same list that was given to the adapter.
     */
    private List<MyAppointRecordBean> myAppointRecordList;


    private static final String TAG = "yahuPatientMyAppointRecord";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myappointrecord);
        titleView = findViewById(R.id.my_appoint_back);
        recyclerView = findViewById(R.id.my_appoint_list);
        emptyLay = findViewById(R.id.empty_lay);

        titleView.setTitle(getResources().getString(R.string.my_appoint));

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading runs here once per creation, and again only after a successful cancel.
        getDataFromServer();
    }

    private void getDataFromServer(){
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this).getAppointRecordList(hospitalId,patientId)
                .subscribe(new Consumer<HttpResult<List<MyAppointRecordBean>>>() {
                    @Override
                    public void accept(HttpResult<List<MyAppointRecordBean>> httpResult) throws Exception {
                        Log.d(TAG,"getAppointRecordList result" + httpResult);
                        // equals is called on the state itself, not on "success", so a null
                        // state throws here.
                        if (httpResult.getState().equals("success")){
                            // getData may return null; the check below treats null the same as an
                            // empty list.
                            myAppointRecordList = httpResult.getData();

                            if(myAppointRecordList != null&& myAppointRecordList.size()>0){
                                updateUI();
                            }else {
                                Log.d(TAG,"KKKKK");
                                // updateUI still runs on an empty result so that, after a refresh,
                                // the adapter no longer shows records from the previous list;
                                // emptyLay is then made visible.
                                updateUI();
                                emptyLay.setVisibility(View.VISIBLE);
                            }
                        }else {
                            emptyLay.setVisibility(View.VISIBLE);
                            Log.d(TAG,"getAppointRecordList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the request end up here, and so do exceptions thrown by the
                        // success consumer above. Both cases show emptyLay.
                        Log.e(TAG, "getAppointRecordList throwable: " + throwable);
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void updateUI() {
        // A new adapter is built on every load instead of updating the old one, so the click
        // listener below has to be attached again each time.
        myRecordAdapter = new MyAppRecordAdapter(this,myAppointRecordList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myRecordAdapter);
        myRecordAdapter.setOnItemClickListener(new MyAppRecordAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                long currentTime = System.currentTimeMillis();
                // 2*60*60*1000 = 7,200,000 ms. The product fits in int before it is widened to
                // long.
                long twoHoursMillis = 2*60*60*1000;

                // The booking must start strictly later than now plus two hours, compared in epoch
                // millis. With now at 10:00, a booking at 12:30 can be cancelled, while one at
                // exactly 12:00, or at 11:00, only shows the "cancellation time has passed" toast.
                if (myAppointRecordList.get(position).getBookTimeStart() > currentTime+twoHoursMillis){
                    cancelAppoint(myAppointRecordList.get(position).getId());
                }else {
                    Toast.makeText(getApplicationContext(),"已过取消预约时间，无法取消当前预约",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only a body with the state "success" refreshes the list; any other answer, including one
     * without a body, shows the failure toast. A network failure gives the user no feedback.
     */
    private void cancelAppoint(String id) {
        RetrofitHttp.getInstance(this).delBookingTreatment(id).enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                Log.d(TAG, "XXXXXXX==" + response.body());
                if (response.body() != null && response.body().getState().equals("success")){
                    Log.d(TAG, "取消成功");
                    Toast.makeText(getApplicationContext(),"取消预约成功",Toast.LENGTH_SHORT).show();

                    //刷新
                    getDataFromServer();

                }else {
                    Toast.makeText(getApplicationContext(),"取消预约失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {

            }
        });

    }


}
