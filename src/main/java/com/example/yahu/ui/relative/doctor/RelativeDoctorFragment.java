/*
 * Lists the doctors of the stored hospital and, when one is tapped, switches in place to a detail
 * panel for that doctor. From the panel the user can follow or unfollow the doctor in a local
 * database, share a screenshot, or start an appointment. onCreateView binds the views, opens the
 * DAO and requests the doctor list. The server result is converted into DoctorShowDbBean records
 * that feed both the list adapter and the detail panel. List and detail share one layout, toggled
 * by showDetailOrList, and curPosition links the tapped row to the record that the panel and its
 * buttons read.
 */
package com.example.yahu.ui.relative.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yahu.R;
import com.example.yahu.db.DoctorShowDbBeanDao;
import com.example.yahu.entity.DoctorBean;
import com.example.yahu.entity.DoctorShowDbBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.ListItemView;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.HomeDoctorAdapter;
import com.example.yahu.ui.home.AppointActivity;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.ShareFileUtils;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RelativeDoctorFragment extends Fragment {
    private static final String TAG = "yahuPatientRelativeDoctorFrag";

    private TitleView titleView;
    private RecyclerView recyclerView;
    private HomeDoctorAdapter doctorAdapter;
    private List<DoctorBean> doctorBeanList = new ArrayList<>();

    private List<DoctorShowDbBean> doctorShowList = new ArrayList<>();
    /**
     * DAO taken from DaoManager's session in initView; a stored row with a doctor's id means that
     * doctor is followed.
     */
    DoctorShowDbBeanDao dao;
    private String inType;
    private String departmentId;
    private RelativeLayout detailLay;
    private ListItemView detailItem;
    private TextView detailIntroduce, detailSkill;
    private Button interestBtn, appointBtn;
    /**
     * Index into doctorShowList of the doctor shown in the detail panel; it is set by a list tap
     * before the panel is built.
     */
    private int curPosition;
    /**
     * Tracks whether the shown doctor has a row in the local table; the follow button reads it to
     * choose between insert and delete.
     */
    private boolean ifInterested = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_doctorintro_rel, container, false);
        titleView = rootView.findViewById(R.id.docintro_back);
        recyclerView = rootView.findViewById(R.id.doctor_list);
        detailLay = rootView.findViewById(R.id.doctor_detail);

        titleView.setTitle(getResources().getString(R.string.main_doctor));

        detailItem = rootView.findViewById(R.id.doctor_title);
        detailIntroduce = rootView.findViewById(R.id.doctor_detail_introduce);
        detailSkill = rootView.findViewById(R.id.doctor_detail_skill);
        interestBtn = rootView.findViewById(R.id.doctor_interest);
        appointBtn = rootView.findViewById(R.id.doctor_appoint);


        // initView runs before the request so the DAO and the back handler exist by the time
        // results arrive.
        initView();
        getDoctorsFromServer();

        return rootView;
    }

    private void initView() {
        dao = DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao();

        titleView.setLeftArrowVisible(false);
        // The back arrow only leaves the detail panel; on the list it does nothing and stays
        // hidden.
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailLay.getVisibility() == View.VISIBLE) {

                    showDetailOrList(false);
                }
            }
        });
    }

    private void initDetailView() {

        titleView.setEnjoyVisible(true);
        titleView.setLeftArrowVisible(true);

        // Each time the panel opens it is rebuilt from doctorShowList.get(curPosition), so it
        // shows the last tapped row; the listeners set below read curPosition only when clicked.
        detailItem.disableRightIcon();
        detailItem.setTopTxt(doctorShowList.get(curPosition).getDoctorName(), doctorShowList.get(curPosition).getDoctorType());
        detailItem.setBottomTxt("职称：", doctorShowList.get(curPosition).getDocServiceType());
        detailIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailSkill.setMovementMethod(ScrollingMovementMethod.getInstance());


        // A stored icon path is appended to Constant.DOWNLOAD_URL_PREFIX and loaded with Glide;
        // with no path, the default head image is used.
        if (doctorShowList.get(curPosition).getDoctorIcon()!=null){
            String url = Constant.DOWNLOAD_URL_PREFIX + doctorShowList.get(curPosition).getDoctorIcon();
            Log.d(TAG,"图片url ok！！"+url);
            Glide.with(getContext()).load(url).into(detailItem.getMainIcon());
        }
        else {
            detailItem.setMainIcon(R.mipmap.my_img_head);
        }

        detailIntroduce.setText(doctorShowList.get(curPosition).getCareer());
        detailSkill.setText(doctorShowList.get(curPosition).getMajor());

        // The follow state is read from the local table by doctor id each time the panel opens, so
        // it is kept across leaving and reopening the panel.
        List<DoctorShowDbBean> list = dao.queryRaw("where DOCTOR_ID=?", String.valueOf(doctorShowList.get(curPosition).getDoctorId()));

        if (list != null && list.size() > 0) {
            interestBtn.setText(R.string.doctor_interested);
            ifInterested = true;
        } else {
            interestBtn.setText(R.string.doctor_interest);
            ifInterested = false;
        }

        titleView.setEnjoyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareFileUtils.shareScreenShot(getActivity(),TAG);


            }
        });

        interestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "insert db ");
                // Following stores the whole display record; insertOrReplace overwrites any row
                // with the same key instead of adding a second one.
                if (!ifInterested) {

                    dao.insertOrReplaceInTx(doctorShowList.get(curPosition));
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_LONG).show();
                    interestBtn.setText(R.string.doctor_interested);
                    ifInterested = true;

                } else {
                    // Unfollowing looks the row up again by doctor id and deletes the first match.
                    DoctorShowDbBean bean = dao.queryRaw("where DOCTOR_ID=?", String.valueOf(doctorShowList.get(curPosition).getDoctorId())).get(0);
                    dao.delete(bean);
                    Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_LONG).show();
                    interestBtn.setText(R.string.doctor_interest);
                    ifInterested = false;
                }

            }
        });

        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The appointment screen receives the doctor's department, id and name, tagged
                // with the doctor_appoint type.
                Intent intent = new Intent(getContext(), AppointActivity.class);
                intent.putExtra("appoint_type", "doctor_appoint");
                intent.putExtra("departmentId", doctorShowList.get(curPosition).getDepartId());
                intent.putExtra("doctorId", doctorShowList.get(curPosition).getDoctorId());
                intent.putExtra("doctorName", doctorShowList.get(curPosition).getDoctorName());

                startActivity(intent);
            }
        });

    }


    private void getDoctorsFromServer() {
        // The hospital id is read from ShareUtils storage under "hospital_id", and departmentId is
        // passed as the field currently holds it.
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(getContext()).getDoctors(hospitalId, departmentId).subscribe(new Consumer<HttpResult<List<DoctorBean>>>() {
            @Override
            public void accept(HttpResult<List<DoctorBean>> listHttpResult) throws Exception {
                Log.d(TAG, "getDoctors result" + listHttpResult);
                // Only a state of exactly "success" rebuilds the list; any other state is logged
                // and the current list is kept.
                if (listHttpResult.getState().equals("success")) {
                    // The server list replaces doctorBeanList, and revertData rebuilds
                    // doctorShowList from it, so a recreated view shows each doctor once.
                    doctorBeanList = listHttpResult.getData();

                    revertData();
                    updateData();
                } else {
                    Log.d(TAG, "getDoctors fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network or parsing errors are only logged, and the list is left as it was.
                Log.e(TAG, throwable.toString());
            }
        });

    }

    /**
     * Clears and refills doctorShowList from doctorBeanList, mapping server fields to display
     * fields (for example, section id becomes department id and section name becomes doctor type),
     * so positions in both lists match.
     */
    private void revertData() {
        doctorShowList.clear();
        for (DoctorBean doctorBean : doctorBeanList) {

            DoctorShowDbBean bean = new DoctorShowDbBean();
            bean.setDoctorId(doctorBean.getId());
            bean.setDoctorIcon(doctorBean.getHeadPhoto());

            bean.setDoctorName(doctorBean.getTrueName());
            bean.setDepartId(doctorBean.getSectionId());
            bean.setDoctorType(doctorBean.getSectionName());
            bean.setDocServiceType(doctorBean.getIsDirectors());
            bean.setCareer(doctorBean.getCareer());
            bean.setMajor(doctorBean.getMajor());

            doctorShowList.add(bean);
        }

    }

    private void updateData() {


        // A new adapter and layout manager are created on each successful load, and the adapter
        // wraps doctorShowList directly.
        doctorAdapter = new HomeDoctorAdapter(getContext(), doctorShowList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(doctorAdapter);

        doctorAdapter.setOnItemClickListener(new HomeDoctorAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // curPosition must be set before showDetailOrList, because initDetailView reads
                // it.
                curPosition = position;

                showDetailOrList(true);

            }
        });
    }

    private void showDetailOrList(boolean ifDetail) {
        if (ifDetail) {
            titleView.setEnjoyVisible(true);
            recyclerView.setVisibility(View.INVISIBLE);
            // The detail panel is filled before it is made visible.
            initDetailView();
            detailLay.setVisibility(View.VISIBLE);


        } else {
            // Hides the share icon and the back arrow again, so they only appear on the detail
            // panel.
            titleView.setEnjoyVisible(false);
            titleView.setLeftArrowVisible(false);
            recyclerView.setVisibility(View.VISIBLE);
            detailLay.setVisibility(View.INVISIBLE);


        }
    }

}
