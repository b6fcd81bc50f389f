/*
 * Lists the hospital's activities for the id stored under "hospital_id", with a title-bar button
 * that opens HospitalActiveSuccessActivity. initView wires the title bar and list, then calls
 * getActiveDataFromServer. A success state with a non-empty list goes to updateUI, which builds
 * the adapter and its item clicks. An empty or null list, another state, or a request error shows
 * the empty layout. Tapping an item passes that item's id as "activeId" to ActiveDetailActivity.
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
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HospitalActiveAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HospitalActiveActivity extends BaseActivity {
    private static final String TAG = "yahuPatientHospitalActive";
    private TitleView titleView;
    private RecyclerView recyclerView;
    private HospitalActiveAdapter activeAdapter;
    /**
     * Replaced by the server's list on success; updateUI and the click handler both read this
     * field.
     */
    private List<ActiveBean> activeBeanList = new ArrayList<>();
    private RelativeLayout emptyLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_hospitalactive);
        initView();

    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = (TitleView) findViewById(R.id.active_back);
        emptyLay = findViewById(R.id.empty_lay);
        recyclerView = (RecyclerView) findViewById(R.id.active_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleView.setTitle(getResources().getString(R.string.active_notice));
        // The title bar's right image and enjoy button are set up here; that button's click opens
        // the joined-activities list.
        titleView.setRightImage(R.mipmap.activity_icon_look);
        titleView.setEnjoyVisible(true);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setEnjoyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HospitalActiveSuccessActivity.class);
                startActivity(i);
            }
        });

        // The fetch starts last, after the empty layout and list that its callbacks update have
        // been found.
        getActiveDataFromServer();
    }

    private void getActiveDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        // The second argument is left null; a failed call shows the empty view, as a non-success
        // state does.
        RetrofitHttp.getInstance(this).getActiveList(hospitalId, null)
                .subscribe(new Consumer<HttpResult<List<ActiveBean>>>() {
                    @Override
                    public void accept(HttpResult<List<ActiveBean>> listHttpResult) throws Exception {
                        Log.d(TAG, "get ActiveData result" + listHttpResult);
                        if (listHttpResult.getState().equals("success")) {
                            activeBeanList = listHttpResult.getData();
                            // Only a non-null, non-empty list reaches updateUI. The empty layout
                            // is only ever made visible here, never hidden, and the list's own
                            // visibility is not touched.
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
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                });

    }

    private void updateUI() {
        // The adapter gets this activity as its context along with the list that the click handler
        // indexes by position.
        activeAdapter = new HospitalActiveAdapter(this, activeBeanList);
        recyclerView.setAdapter(activeAdapter);
        activeAdapter.setOnItemClickListener(new HospitalActiveAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "点击了!!!!!!!!!：" + activeBeanList.get(position));
                Intent intent = new Intent(getApplicationContext(), ActiveDetailActivity.class);
                // Only the id of the clicked activity is passed on, under "activeId".
                intent.putExtra("activeId", activeBeanList.get(position).getId());
                startActivity(intent);
            }
        });
    }

}
