/*
 * Loads the relatives of the patient whose id is stored in ShareUtils and lists them in a
 * RecyclerView. Tapping a row records its index, fills a detail panel from that entry and hides
 * the list behind the panel. The list and the panel share the same screen area and are swapped by
 * visibility. The back button uses that visibility to choose between returning to the list and
 * finishing the activity. The relatives list and the tapped index are the state shared between the
 * network callback, the click listener and the detail filler.
 */
package com.example.yahu.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MyRelativeBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.MyAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MyRelativeActivity extends BaseActivity {


    private static final String TAG = "yahuPatientMyRelativeActivity";
    private TitleView titleView;
    private RecyclerView recyclerView;
    private MyAdapter myRelativeAdapter;
    /**
     * Set only by a successful server response and read by initDetailView at curPosition, so it
     * stays null until the list has loaded.
     */
    private List<MyRelativeBean> relativeList;
    /**
     * The visibility of this panel decides whether the back button closes the panel or finishes
     * the activity.
     */
    private RelativeLayout detailLay;

    private TextView detailName,detailAge,detailTel,detailRel,detailCity,detailDistance;
    private Button delBtn;

    /**
     * Index of the last tapped row, written by the item click listener just before initDetailView
     * reads it.
     */
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myrelative);

        initView();
        Log.d(TAG, "ON initView111");
    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = findViewById(R.id.my_relative_back);
        recyclerView = findViewById(R.id.my_relative_list);

        detailLay = findViewById(R.id.relative_detail);

        titleView.setTitle(getResources().getString(R.string.my_relative));

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the detail panel is showing, back returns to the list instead of leaving
                // the screen.
                if(detailLay.getVisibility() == View.VISIBLE)
                {
                    showDetailOrList(false);
                }
                else
                {
                    finish();
                }
            }
        });

        getDataFromServer();
    }


    /**
     * Looks up the detail widgets and fills them from relativeList at curPosition. It runs on
     * every item click, so the panel always shows the row just tapped.
     */
    private void initDetailView() {
        detailName = findViewById(R.id.my_nametxt);
        detailAge = findViewById(R.id.my_agetxt);
        detailTel = findViewById(R.id.my_teltxt);
        detailRel = findViewById(R.id.my_reltxt);
        detailCity = findViewById(R.id.my_citytxt);
        detailDistance = findViewById(R.id.my_distancetxt);
        delBtn = findViewById(R.id.my_delete);

        detailName.setText(relativeList.get(curPosition).getFamilyName());
        detailAge.setText(relativeList.get(curPosition).getFamilyAge());
        detailTel.setText(relativeList.get(curPosition).getFamilyPhone());
        detailRel.setText(relativeList.get(curPosition).getRelationship());
        detailCity.setText(relativeList.get(curPosition).getCountry());
        detailDistance.setText(relativeList.get(curPosition).getDistance());

    }

    private void getDataFromServer()
    {
        String patientId = ShareUtils.getInstance().getString("patient_id");
        // Only a success state with non-null data replaces the list; any other response is just
        // logged.
        RetrofitHttp.getInstance(this).getRelativeList(patientId).subscribe(new Consumer<HttpResult<List<MyRelativeBean>>>() {
            @Override
            public void accept(HttpResult<List<MyRelativeBean>> httpResult) throws Exception {
                Log.d(TAG, "getRelative result" + httpResult);
                if(httpResult.getState().equals("success")&& httpResult.getData()!=null)
                {
                    relativeList = httpResult.getData();
                    updateUI();
                }
                else
                {
                    Log.d(TAG, "getRelative fail" );
                }
            }
        });
    }

    /**
     * Builds a new adapter over the fresh list each time data arrives and then attaches the click
     * listener. Rows can therefore only be tapped once relativeList is set.
     */
    private void updateUI()
    {
        myRelativeAdapter = new MyAdapter(this,relativeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myRelativeAdapter);

        myRelativeAdapter.setOnItemClickListener(new MyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Must be assigned before initDetailView, which reads it.
                curPosition = position;
                initDetailView();
                showDetailOrList(true);
            }
        });
    }

    /**
     * true shows the panel over the list, false brings the list back. INVISIBLE keeps each view's
     * layout space instead of removing it.
     */
    private void showDetailOrList(boolean isShowDetail)
    {
        if(isShowDetail)
        {
            recyclerView.setVisibility(View.INVISIBLE);
            detailLay.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            detailLay.setVisibility(View.INVISIBLE);
        }
    }
}
