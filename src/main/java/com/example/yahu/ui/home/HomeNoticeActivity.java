/*
 * Shows the notice list for the hospital whose id is stored under "hospital_id". initView binds
 * the title bar and list, then getNoticeDataFromServer fetches the notices. On a success state it
 * either shows the empty layout or builds the adapter. Tapping an item opens NoticeDetailActivity
 * with that notice. The list field is replaced by the server result, and the click handler reads
 * it by position.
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
import com.example.yahu.entity.NoticeBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HomeNoticeAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表页面
 */
public class HomeNoticeActivity extends BaseActivity {

    private static final String TAG = "yahuPatientHomeNoticeActivity";
    private TitleView titleView;
    private RecyclerView recyclerView;
    private HomeNoticeAdapter homeNoticeAdapter;
    /**
     * Starts empty and is replaced by the server's list; the adapter and the click handler both
     * use this reference.
     */
    private List<NoticeBean> noticeList = new ArrayList<>();
    private RelativeLayout emptyLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_home_notice);
        initView();

    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = (TitleView) findViewById(R.id.home_notice_back);
        recyclerView = (RecyclerView) findViewById(R.id.notice_list);
        emptyLay = (RelativeLayout) findViewById(R.id.empty_lay);
        // The layout manager is set before any adapter exists, so the list shows nothing until a
        // fetch succeeds.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setTitle(getResources().getString(R.string.main_notice));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fetch starts last in initView, after every view its callbacks touch has been found.
        getNoticeDataFromServer();
    }

    private void getNoticeDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this).getNoticeList(hospitalId)
                .subscribe(new Consumer<HttpResult<List<NoticeBean>>>() {
                    @Override
                    public void accept(HttpResult<List<NoticeBean>> listHttpResult) throws Exception {
                        Log.d(TAG, "getNoticeList result: " + listHttpResult);
                        // A state other than "success" only logs and leaves both views as the
                        // layout set them; so does a network failure.
                        if (listHttpResult.getState().equals("success")) {
                            noticeList = listHttpResult.getData();
                            // A null list and an empty list are treated alike: the list is hidden
                            // and the empty layout shown.
                            if (noticeList == null || noticeList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyLay.setVisibility(View.VISIBLE);
                            } else {
                                emptyLay.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter is built on each successful non-empty load.
                                initNoticeRecyclerView();
                            }
                        } else {
                            Log.d(TAG, "getNoticeList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getNoticeList throwable: " + throwable);
                    }
                });
    }

    private void initNoticeRecyclerView() {
        // The adapter gets the same list object the click handler indexes, so a position from the
        // adapter maps to the matching notice.
        homeNoticeAdapter = new HomeNoticeAdapter(noticeList);
        recyclerView.setAdapter(homeNoticeAdapter);
        homeNoticeAdapter.setOnItemClickListener(new HomeNoticeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), NoticeDetailActivity.class);
                Bundle bundle = new Bundle();
                // NoticeBean implements Serializable, so the clicked item goes into the bundle as
                // it is.
                bundle.putSerializable("notice_detail", noticeList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
