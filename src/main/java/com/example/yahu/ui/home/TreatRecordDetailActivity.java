/*
 * Shows one treatment record: the patient's name, visit time, card id, department, doctor and
 * disease text, a two-column grid of measurement items and a list of prescribed drugs. onCreate
 * reads the TreatRecordBean passed under "medicine" before calling initView, because initView and
 * the helpers it calls read that bean. initView binds the views, fills the grid through
 * getMeasureList and the drug list through updateMedicine, then sets the text fields. The card id
 * shown comes from ShareUtils, not from the record.
 */
package com.example.yahu.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.tools.view.TreatItemView;
import com.example.yahu.ui.adapter.MedicineRecordAdapter;
import com.example.yahu.ui.adapter.TreatRecordMeasureAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TreatRecordDetailActivity extends BaseActivity {
    private static final String TAG = "yahuPatientTreatRecordDetailActivity";
    private TreatRecordBean bean;
    private TitleView titleView;
    private TreatItemView detailItem;
    private TextView treatTime;
    private TextView treatCardId;
    private TextView department;
    private TextView doctor;
    private TextView describe;
    private RecyclerView medicineRecycler;
    private RecyclerView itemRecycler;
    private int curPosition;
    private List<TreatRecordBean.EatRemindObj> medicineList;
    private MedicineRecordAdapter medicineAdapter;
    private TreatRecordMeasureAdapter measureAdapter;
    /**
     * Initialised at declaration so getMeasureList can append without a null check.
     */
    private List<String> measureList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_treatrecord_detail);
        bean = (TreatRecordBean) getIntent().getSerializableExtra("medicine");
        Log.d(TAG, "TreatRecordBean detail: "+bean.toString());
        initView();
    }

    private void initView() {
        titleView = (TitleView) this.findViewById(R.id.treatrecord_back);
        titleView.setTitle(getResources().getString(R.string.main_recorder));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailItem = (TreatItemView) this.findViewById(R.id.record_title);
        treatTime = (TextView) this.findViewById(R.id.check_time);
        treatCardId = (TextView) this.findViewById(R.id.treat_card);
        department = (TextView) this.findViewById(R.id.treat_depart);
        doctor = (TextView) this.findViewById(R.id.trdoctor_doctor);
        describe = (TextView) this.findViewById(R.id.describe);
        //测量项目
        itemRecycler = (RecyclerView) this.findViewById(R.id.item_list);
        // Two columns, so measurement items fill left then right, row by row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);  // 设置每行显示的列数
        itemRecycler.setLayoutManager(layoutManager);
        // The grid's layout manager must be set before getMeasureList attaches its adapter.
        getMeasureList();
        //服药列表
        medicineRecycler = (RecyclerView) this.findViewById(R.id.medicine_list);
        medicineRecycler.setLayoutManager(new LinearLayoutManager(this));
        // medicineList has to be set by updateMedicine before the adapter below is built, or the
        // adapter would receive null.
        updateMedicine();
        medicineAdapter = new MedicineRecordAdapter(medicineList, this);
        medicineRecycler.setAdapter(medicineAdapter);

        detailItem.setTopTxt("姓名：" + bean.getPatientName(), "");
        // treatTime must be a numeric string; Long.parseLong throws NumberFormatException on
        // anything else, including null.
        Long time = Long.parseLong(bean.getTreatTime());
        // The same formatted time appears both in the header item and in the check_time field.
        detailItem.setBottomTxt("就诊日期：", DateTool.longToYmdhm(time));
        treatTime.setText(DateTool.longToYmdhm(time));
        treatCardId.setText(ShareUtils.getInstance().getString("card_id"));
        department.setText(bean.getSectionName());
        doctor.setText(bean.getTrueName());
        describe.setText(bean.getPatientDisease());
    }

    private void getMeasureList(){
        // A null items list leaves the grid with no adapter; an empty list ends the loop at once,
        // also with no adapter.
        if(null == bean.getItemsList()){
            return;
        }
        for (int i = 0; i < bean.getItemsList().size(); i++) {
            String measureProject = bean.getItemsList().get(i).getMeasureProject();
            if(null != measureProject){
                measureList.add(measureProject);
                // Once the loop ends, the adapter set last holds measureList with every item in
                // it.
                measureAdapter = new TreatRecordMeasureAdapter(measureList);
                itemRecycler.setAdapter(measureAdapter);
            }
            else {
                // A null project name is stored as an empty string so the grid keeps one cell per
                // item, in the same order as getItemsList; for example, items with projects A,
                // null and B give the cells A, blank and B.
                measureList.add("");
                measureAdapter = new TreatRecordMeasureAdapter(measureList);
                itemRecycler.setAdapter(measureAdapter);
            }
        }
    }


    private void updateMedicine(){
        // Uses the bean's drug list directly; a null list is handed to the adapter as it is.
        medicineList = bean.getDrugsList();
    }
}
