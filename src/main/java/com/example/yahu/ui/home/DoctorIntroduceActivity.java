/*
 * Shows a list of doctors and, when one is tapped, a detail pane with follow and appointment
 * buttons. The in_doctor_type extra picks the source: a server request for one department, or
 * every row in the local followed-doctors table. Both paths fill doctorShowList, which updateData
 * hands to the adapter. A tap stores curPosition, and initDetailView reads that entry to fill the
 * pane. Following writes the entry to the table through dao and unfollowing deletes it, so that
 * table is exactly what the from_my_in path lists.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.db.DoctorShowDbBeanDao;
import com.example.yahu.entity.DoctorBean;
import com.example.yahu.entity.DoctorShowDbBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.ListItemView;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HomeDoctorAdapter;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.ShareFileUtils;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DoctorIntroduceActivity extends BaseActivity {
    /**
     * Raw server result, replaced as a whole on each successful response and read only by
     * revertData.
     */
    private List<DoctorBean> doctorBeanList = new ArrayList<>();
    /**
     * Rows that the list and the detail pane show, indexed by curPosition; the server path appends
     * to it, while the database path replaces it.
     */
    private List<DoctorShowDbBean> doctorShowList = new ArrayList<>();
    private String inType;
    private String departmentId;
    private static final String TAG = "yahuPatientDoctorIntroActivity";

    private TitleView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout detailLay, emptyLay;
    private HomeDoctorAdapter doctorAdapter;
    private ListItemView detailItem;
    private TextView detailIntroduce;
    private TextView detailSkill;
    private Button interestBtn,appointBtn;
    DoctorShowDbBeanDao dao;
    /**
     * Whether the shown doctor has a row in the followed table; initDetailView sets it and each
     * follow or unfollow tap flips it, and it decides which branch the interest button takes.
     */
    private boolean ifInterested = false;
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_doctorintro);
        Intent intent = getIntent();
        if (intent != null) {
            inType = intent.getStringExtra("in_doctor_type");
            // Any other value leaves only the layout on screen: no views are bound and nothing is
            // loaded.
            if (inType.equals("from_home_in")) {
                departmentId = intent.getStringExtra("departmentId");
                Log.i(TAG, "departmentId:" + departmentId);
                initView();
                // initView must run first, because the server callback and the database load both
                // use dao and recyclerView, which it sets.
                getDoctorsFromServer();
            } else if (inType.equals("from_my_in")) {
                initView();
                getDataFromDB();
            }
        }
    }

    private void initView() {
        titleView = findViewById(R.id.docintro_back);
        recyclerView = findViewById(R.id.doctor_list);
        detailLay = findViewById(R.id.doctor_detail);
        emptyLay = findViewById(R.id.empty_lay);
        recyclerView.setVisibility(View.VISIBLE);
        detailLay.setVisibility(View.GONE);
        titleView.setTitle(getResources().getString(R.string.main_doctor));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the detail pane first when it is open, returning to the list; only
                // from the list does it end the activity.
                if (detailLay.getVisibility()==View.VISIBLE){
                    showDetailOrList(false);
                }else{
                    finish();
                }

            }
        });
        // The same dao also serves the follow lookup and the follow and unfollow writes in
        // initDetailView.
        dao = DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao();
    }

    /**
     * Runs on every list tap, so it rebinds the pane for the entry at curPosition and sets new
     * click listeners each time, replacing those from the previous tap. The interest button is
     * hidden when the list already shows followed doctors.
     */
    private void initDetailView() {
        detailItem = findViewById(R.id.doctor_title);
        detailIntroduce = findViewById(R.id.doctor_detail_introduce);
        detailSkill = findViewById(R.id.doctor_detail_skill);
        interestBtn = findViewById(R.id.doctor_interest);
        appointBtn = findViewById(R.id.doctor_appoint);
        if (inType.equals("from_my_in")){
            interestBtn.setVisibility(View.GONE);
        }
        detailIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailSkill.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView.setEnjoyVisible(true);
        titleView.setEnjoyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "FENXIANG");
                ShareFileUtils.shareScreenShot(DoctorIntroduceActivity.this, TAG);
            }
        });
        detailItem.setTopTxt(doctorShowList.get(curPosition).getDoctorName(),doctorShowList.get(curPosition).getDoctorType());
        detailItem.setBottomTxt("职称：",doctorShowList.get(curPosition).getDocServiceType());
        detailItem.disableRightIcon();
        if (doctorShowList.get(curPosition).getDoctorIcon()!=null){
            // The icon field is appended to Constant.DOWNLOAD_URL_PREFIX to form the load address;
            // a null icon falls back to the default head image.
            String url = Constant.DOWNLOAD_URL_PREFIX+doctorShowList.get(curPosition).getDoctorIcon();
            Log.d(TAG, "图片url ok！！"+url);
            Glide.with(this).load(url).into(detailItem.getMainIcon());
        }else{
            detailItem.setMainIcon(R.mipmap.my_img_head);
        }

        detailIntroduce.setText(doctorShowList.get(curPosition).getCareer());
        detailSkill.setText(doctorShowList.get(curPosition).getMajor());
        //判断db
        List<DoctorShowDbBean> result = dao.queryRaw("where DOCTOR_ID=?", String.valueOf(doctorShowList.get(curPosition).getDoctorId()));
        if (result!=null&&result.size()>0){
            interestBtn.setText(R.string.doctor_interested);
            ifInterested = true;
        }else{
            interestBtn.setText(R.string.doctor_interest);
            ifInterested = false;
        }
        interestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "insert db ");
                if (!ifInterested){//关注
                    DoctorShowDbBean doctorShowDbBean = doctorShowList.get(curPosition);
                    // Stores the displayed entry itself as the followed row, so the from_my_in
                    // list later shows the same fields.
                    dao.insertOrReplaceInTx(doctorShowDbBean);
                    Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_LONG).show();
                    interestBtn.setText(R.string.doctor_interested);
                    ifInterested = true;
                }else{//取消关注
                    // Unfollow looks the row up again by DOCTOR_ID and deletes the first match.
                    DoctorShowDbBean result = dao.queryRaw("where DOCTOR_ID=?", String.valueOf(doctorShowList.get(curPosition).getDoctorId())).get(0);
                    dao.delete(result);
                    Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_LONG).show();
                    interestBtn.setText(R.string.doctor_interest);
                    ifInterested = false;
                }
            }
        });
        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appointment screen receives the shown doctor's department, id and name, with
                // appoint_type marking a booking for a specific doctor.
                Intent intent = new Intent(getApplicationContext(),AppointActivity.class);
                intent.putExtra("appoint_type","doctor_appoint");
                intent.putExtra("departmentId",doctorShowList.get(curPosition).getDepartId());
                intent.putExtra("doctorId",doctorShowList.get(curPosition).getDoctorId());
                intent.putExtra("doctorName",doctorShowList.get(curPosition).getDoctorName());
                startActivity(intent);
            }
        });


    }

    /**
     * The hospital id comes from shared settings and the department id from the launching intent.
     * If the state is success, the data is converted and shown. Otherwise, and on error, only a
     * log line is written and the list stays empty.
     */
    private void getDoctorsFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this).getDoctors(hospitalId,departmentId)
                .subscribe(new Consumer<HttpResult<List<DoctorBean>>>() {
                    @Override
                    public void accept(HttpResult<List<DoctorBean>> result) throws Exception {
                        Log.d(TAG, "getDoctors result"+result);
                        if (result.getState().equals("success")){
                            doctorBeanList = result.getData();
                            revertData();
                            updateData();
                        }else{
                            Log.d(TAG, "getDoctors fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getDoctors throwable: " + throwable);
                    }
                });
    }
    /**
     * Converts each server bean into the display and database shape and appends it to
     * doctorShowList without clearing it first. For example, sectionName becomes the doctor type
     * and isDirectors the title line.
     */
    private void revertData() {
        for (DoctorBean doctorBean : doctorBeanList) {
            DoctorShowDbBean doctorShowDbBean = new DoctorShowDbBean();
            doctorShowDbBean.setDoctorId(doctorBean.getId());
            doctorShowDbBean.setDoctorIcon(doctorBean.getHeadPhoto());
            doctorShowDbBean.setDoctorName(doctorBean.getTrueName());
            doctorShowDbBean.setDepartId(doctorBean.getSectionId());
            doctorShowDbBean.setDoctorType(doctorBean.getSectionName());
            doctorShowDbBean.setDocServiceType(doctorBean.getIsDirectors());
            doctorShowDbBean.setCareer(doctorBean.getCareer());
            doctorShowDbBean.setMajor(doctorBean.getMajor());
            doctorShowList.add(doctorShowDbBean);
        }
    }

    private void getDataFromDB(){
        // Replaces the list with every followed doctor; an empty table shows the empty layout
        // instead of building an adapter.
        doctorShowList = dao.loadAll();
        if (doctorShowList.size()>0){
            updateData();
        }else{
            Toast.makeText(this,"暂未有关注的医生",Toast.LENGTH_LONG).show();
            emptyLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over doctorShowList on each call; a tap records the index and opens the
     * detail pane for that entry.
     */
    private void updateData() {
        doctorAdapter = new HomeDoctorAdapter(DoctorIntroduceActivity.this,
                doctorShowList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(doctorAdapter);
        doctorAdapter.setOnItemClickListener(new HomeDoctorAdapter.onItemClickListener() {

            @Override
            public void onItemClick(int position) {
                curPosition = position;
                initDetailView();
                showDetailOrList(true);
            }
        });

    }
    /**
     * Also toggles the share icon, which is shown only together with the details.
     */
    private void showDetailOrList(boolean detail){
        if(detail){
            titleView.setEnjoyVisible(true);
            // The list is made INVISIBLE, not GONE, when details show, so it keeps its layout
            // space. initView hides the detail pane with GONE at start.
            recyclerView.setVisibility(View.INVISIBLE);
            detailLay.setVisibility(View.VISIBLE);
        }else{
            titleView.setEnjoyVisible(false);
            recyclerView.setVisibility(View.VISIBLE);
            detailLay.setVisibility(View.INVISIBLE);
        }
    }
}
