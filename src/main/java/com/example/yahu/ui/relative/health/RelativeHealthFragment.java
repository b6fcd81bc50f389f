/*
 * Shows a relative a patient's health summary: four vital-sign tiles, a profile block and a list
 * of treatment records. onCreateView binds the views, then starts three independent requests built
 * from values stored in ShareUtils. Each subscription goes into requests, which onDestroyView
 * clears so no callback writes to a destroyed view. revertData sorts the history response into
 * four field lists, and initParameter renders the first item of each into its tile and gives each
 * tile a code from 1 to 4 that it sends to RelativeHistoryRecordActivity. The profile response
 * fills the text fields through initPatientView, and the record response feeds a new adapter built
 * in updateData.
 */
package com.example.yahu.ui.relative.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.HealthItemViewRel;
import com.example.yahu.ui.adapter.TreatRecordAdapter;
import com.example.yahu.ui.health.HistoryReportActivity;
import com.example.yahu.ui.home.TreatRecordDetailActivity;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RelativeHealthFragment extends Fragment {

    private static final String TAG = "yahuPatientRelHealthFragment";
    private FrameLayout reportLay;
    /**
     * Replaced by the history response's data list, which may be null; revertData walks it.
     */
    private List<HealthBean> eventList = new ArrayList<>();
    /**
     * One list per vital sign, filled by revertData and read only at index 0 by initParameter; the
     * order tempList, bpList, bg1List, bg2List matches the codes 1 to 4 sent to
     * RelativeHistoryRecordActivity.
     */
    private List<HealthBean> tempList = new ArrayList<>();
    private List<HealthBean> bpList = new ArrayList<>();
    private List<HealthBean> bg1List = new ArrayList<>();
    private List<HealthBean> bg2List = new ArrayList<>();

    /**
     * Tiles for the four lists above, in the same order; initParameter gives each a label, a value
     * and a time.
     */
    private HealthItemViewRel tempView, bpView, bgView1, bgView2;
    private RecyclerView recyclerView;
    /**
     * Set from the record response and handed to recordAdapter; the item click looks up the tapped
     * record in this same list.
     */
    private List<TreatRecordBean> recordBeanList;
    private TreatRecordAdapter recordAdapter;
    // the requests of the shown view, disposed with it
    private CompositeDisposable requests = new CompositeDisposable();

    /**
     * Profile fields, written only by initPatientView; until then they show the layout's text.
     */
    private TextView createTime, patientName,patientSex, patientBirthday, patientNumberId, patientTel, patientAddress, patientAllergy, patientDisease;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every view is bound before the requests below start, because their callbacks write to
        // these fields.
        View view = layoutInflater.inflate(R.layout.fragment_health_rel, viewGroup, false);

        createTime = (TextView) view.findViewById(R.id.create_timetxt);
        patientName = (TextView) view.findViewById(R.id.treat_nametxt);
        patientSex = (TextView) view.findViewById(R.id.treat_sextxt);
        patientBirthday = (TextView) view.findViewById(R.id.treat_birthdaytxt);
        patientNumberId = (TextView) view.findViewById(R.id.rel_idtxt);
        patientTel = (TextView) view.findViewById(R.id.rel_phonetxt);
        patientAddress = (TextView) view.findViewById(R.id.treat_addresstxt);
        patientAllergy = (TextView) view.findViewById(R.id.treat_badtxt);
        patientDisease = (TextView) view.findViewById(R.id.treat_diseasetxt);

        reportLay = (FrameLayout) view.findViewById(R.id.report_lay);
        tempView = (HealthItemViewRel) view.findViewById(R.id.health_temp);
        bpView = (HealthItemViewRel) view.findViewById(R.id.health_bp);
        bgView1 = (HealthItemViewRel) view.findViewById(R.id.health_bg1);
        bgView2 = (HealthItemViewRel) view.findViewById(R.id.health_bg2);
        recyclerView = (RecyclerView)
            view.findViewById(R.id.record_list);

        // Opens HistoryReportActivity with no extras.
        reportLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HistoryReportActivity.class);
                startActivity(intent);
            }
        });

        // Each callback touches only its own group of views, so the three requests need no order
        // among them.
        getHistoryDataFromServer();
        getPatientInform();
        getRecordsFromServer();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes every subscription still pending, so no callback touches this view's widgets
        // after it is gone; clear() rather than dispose() keeps the container usable when the view
        // is created again.
        requests.clear();
    }

    /**
     * Fetches the health history for the stored hospital and patient ids and passes it through
     * revertData and initParameter.
     */
    private void getHistoryDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");

        requests.add(RetrofitHttp.getInstance(getContext()).getHistoryList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<List<HealthBean>>>() {
            @Override
            public void accept(HttpResult<List<HealthBean>> httpResult) throws Exception {
                Log.d(TAG, "getHistoryList result" + httpResult);
                // getState() is compared as the receiver, so a result with a null state throws
                // here. On failure the tiles still get their "no record" text from initParameter.
                if (httpResult.getState().equals("success")) {
                    eventList = httpResult.getData();

                    // When the data list is null, initParameter is never called, so the four tiles
                    // keep their layout text and get no click listeners.
                    if (eventList != null) {
                        revertData();
                        initParameter();
                    }
                } else {
                    Log.d(TAG, "getHistoryList fail");
                    // The lists are still empty on this path, yet all four tiles get their click
                    // listeners.
                    initParameter();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getHistoryList throwable: " + throwable);
                // A thrown error is handled like a non-success state.
                initParameter();
            }
        }));
    }

    /**
     * Sorts each history item into one of the four lists by which marker its test-item text
     * contains. The checks run in order, so an item matching several markers goes to the earliest
     * list, and an item matching none is dropped. Items are appended, so each list keeps the
     * response order and index 0 is the first match. A null test-item text throws.
     */
    private void revertData() {
        for (HealthBean item : eventList) {
            if (item.getTestItems().contains("体温")) {
                tempList.add(item);
            } else if (item.getTestItems().contains("血压")) {
                bpList.add(item);
            } else if (item.getTestItems().contains("空腹血糖")) {
                bg1List.add(item);
            } else if (item.getTestItems().contains("餐后血糖")) {
                bg2List.add(item);
            }
        }
    }

    /**
     * Fills each tile from the first item of its list, or with the no-record text and an empty
     * time when the list is empty. It then attaches click listeners that open the history screen
     * for that sign.
     */
    private void initParameter() {
        if (tempList != null && tempList.size() > 0) {
            HealthBean event = tempList.get(0);
            // Drops the first five characters of the formatted creation time; createTime must
            // parse as a long, or NumberFormatException is thrown.
            String create = DateTool.longToYmdhm(Long.parseLong(event.getCreateTime()))
                .substring(5);
            String[] split = event.getTestItems().split(",");
            // The value is the last comma field followed by field 1, so "x,u,36.5" gives "36.5u";
            // fewer than two fields throws ArrayIndexOutOfBoundsException.
            String value = split[split.length - 1] + split[1];
            tempView.setDetailTxt(getResources().getString(R.string.body_temp),
                value.split(",")[0], create);
            // A fraction other than "1" marks the value through setItemValueColor; a null fraction
            // throws. The other three tiles keep the same rule.
            if (!event.getFraction().equals("1")) {
                tempView.setItemValueColor();
            }
        } else {
            tempView.setDetailTxt(getResources().getString(R.string.body_temp),
                getString(R.string.rel_norecord), "");
        }

        if (bpList != null && bpList.size() > 0) {
            HealthBean event = bpList.get(0);
            // Keeps the text from the first ':' on, ':' included; text without ':' makes indexOf
            // return -1, and substring then throws.
            String substring =
                event.getTestItems().substring(event.getTestItems().indexOf(":"));
            // Segments split on '#'. Each segment but the last adds its last comma field and '/'.
            // The trailing '/' is then swapped for "mmHg", and the last segment adds ',' plus its
            // last field and field 1. Example: "P:x,120#y,80#z,u,70" gives "120/80mmHg,70u".
            String[] split1 = substring.split("#");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < split1.length - 1; i++) {
                String[] split2 = split1[i].split(",");
                stringBuilder.append(split2[split2.length - 1]).append("/");
            }

            // With only one segment the loop appends nothing, so deleteCharAt(-1) throws
            // StringIndexOutOfBoundsException.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append("mmHg");
            String[] split2 = split1[split1.length - 1].split(",");
            stringBuilder.append(",").append(split2[split2.length - 1]).append(split2[1]);
            String create = DateTool.longToYmdhm(Long.parseLong(event.getCreateTime()))
                .substring(5);
            bpView.setDetailTxt(getResources().getString(R.string.body_bp),
                stringBuilder.toString(), create);
            if (!event.getFraction().equals("1")) {
                bpView.setItemValueColor();
            }
        } else {
            bpView.setDetailTxt(getResources().getString(R.string.body_bp),
                getString(R.string.rel_norecord), "");
        }

        if (bg1List != null && bg1List.size() > 0) {
            HealthBean event = bg1List.get(0);
            String[] split = event.getTestItems().split(",");
            // Same last-field-plus-field-1 rule as the temperature tile, shown without the extra
            // split.
            String value = split[split.length - 1] + split[1];
            String create = DateTool.longToYmdhm(Long.parseLong(event.getCreateTime()))
                .substring(5);
            bgView1.setDetailTxt(getResources().getString(R.string.body_bg1), value, create);
            if (!event.getFraction().equals("1")) {
                bgView1.setItemValueColor();
            }
        } else {
            bgView1.setDetailTxt(getResources().getString(R.string.body_bg1),
                getString(R.string.rel_norecord), "");
        }

        if (bg2List != null && bg2List.size() > 0) {
            HealthBean event = bg2List.get(0);
            String[] split = event.getTestItems().split(",");
            // Same rule as bgView1.
            String value = split[split.length - 1] + split[1];
            String create = DateTool.longToYmdhm(Long.parseLong(event.getCreateTime()))
                .substring(5);
            bgView2.setDetailTxt(getResources().getString(R.string.body_bg2), value, create);
            if (!event.getFraction().equals("1")) {
                bgView2.setItemValueColor();
            }
        } else {
            bgView2.setDetailTxt(getResources().getString(R.string.body_bg2),
                getString(R.string.rel_norecord), "");
        }

        // Listeners are set on every path through this method, so each tile opens the history
        // screen even when it shows no record; the extra historyItem 1 to 4 picks tempList,
        // bpList, bg1List or bg2List in RelativeHistoryRecordActivity.showData.
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RelativeHistoryRecordActivity.class);
                intent.putExtra("historyItem", 1);
                startActivity(intent);
            }
        });
        bpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RelativeHistoryRecordActivity.class);
                intent.putExtra("historyItem", 2);
                startActivity(intent);
            }
        });
        bgView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RelativeHistoryRecordActivity.class);
                intent.putExtra("historyItem", 3);
                startActivity(intent);
            }
        });
        bgView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RelativeHistoryRecordActivity.class);
                intent.putExtra("historyItem", 4);
                startActivity(intent);
            }
        });
    }

    //获取患者详细信息
    private void getPatientInform() {
        String name =
                ShareUtils.getInstance().getString("patient_name");
        String phone =
                ShareUtils.getInstance().getString("patient_phone");

        // The request is only sent when both stored values pass StringUtils.ifStringOk. Otherwise
        // the profile fields keep their layout text. The name passed is the value stored under
        // "patient_name".
        if (StringUtils.ifStringOk(name) && StringUtils.ifStringOk(phone)) {
            Log.d(TAG, "check for  server request");
            requests.add(RetrofitHttp.getInstance(getContext()).checkForRelative(name, phone)
                    .subscribe(new Consumer<HttpResult<LoginResBean>>() {
                @Override
                public void accept(HttpResult<LoginResBean> httpResult) throws Exception {
                    Log.d(TAG, "login return data:" + httpResult.toString());

                    // Success with data fills the profile. Success without data shows one toast,
                    // and any other state shows a different one. A thrown error shows the same
                    // toast as a non-success state.
                    if (httpResult.getState().equals("success")) {
                        LoginResBean data = httpResult.getData();
                        if (data != null) {
                            initPatientView(data);
                        } else {
                            Log.d(TAG, "check fail");
                            Toast.makeText(getContext(), "患者信息错误", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.d(TAG, "check fail");
                        Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, "checkForRelative throwable: " + throwable);
                    Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }));
        }
    }

    /**
     * Copies the profile values into the text views. Address, allergy and disease history become
     * one scrolling line each: MARQUEE ellipsizing scrolls only on a single-line TextView that is
     * selected, so setSingleLine and setSelected(true) are both needed.
     */
    private void initPatientView(LoginResBean data) {
        createTime.setText(DateTool.getYMDString(data.getCreateTime()));
        patientName.setText(data.getPatientName());
        patientSex.setText(data.getPatientSex());
        patientBirthday.setText(data.getPatientAge());
        patientNumberId.setText(data.getNumberId());
        patientTel.setText(data.getPatientPhone());
        patientAddress.setText(data.getPatientAddress());
        patientAddress.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        patientAddress.setSingleLine(true);
        patientAddress.setSelected(true);
        patientAddress.setFocusable(true);
        patientAddress.setFocusableInTouchMode(true);
        patientAllergy.setText(data.getAllergicHistory());
        patientAllergy.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        patientAllergy.setSingleLine(true);
        patientAllergy.setSelected(true);
        patientAllergy.setFocusable(true);
        patientAllergy.setFocusableInTouchMode(true);

        patientDisease.setText(data.getDiseaseHistory());
        patientDisease.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        patientDisease.setSingleLine(true);
        patientDisease.setSelected(true);
        patientDisease.setFocusable(true);
        patientDisease.setFocusableInTouchMode(true);
    }

    //获取病历记录
    private void getRecordsFromServer() {
        // Reads the same stored ids as getHistoryDataFromServer and passes them hospital id first.
        String patientId = ShareUtils.getInstance().getString("patient_id");
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");

        requests.add(RetrofitHttp.getInstance(getContext())
                .getTreatRecordList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<List<TreatRecordBean>>>() {
            @Override public void accept(HttpResult<List<TreatRecordBean>> httpResult)
                    throws Exception {
                Log.d(TAG, "aaa getTreatRecordList result" + httpResult);
                // On success updateData runs even when the list is null or empty; any other state
                // or error only logs, and no adapter is set.
                if (httpResult.getState().equals("success")) {
                    recordBeanList = httpResult.getData();
                    if (recordBeanList != null && recordBeanList.size() > 0) {
                        Log.d(TAG, "bbbb " + recordBeanList.size());
                    }
                    updateData();
                } else {
                    Log.d(TAG, "getDoctors fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getTreatRecordList throwable: " + throwable);
            }
        }));
    }

    /**
     * Builds a new adapter over recordBeanList and attaches it with a vertical
     * LinearLayoutManager; a tap passes the record at that position to TreatRecordDetailActivity
     * as the Serializable extra "medicine".
     */
    private void updateData() {
        recordAdapter = new TreatRecordAdapter(getContext(), recordBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new TreatRecordAdapter.onItemClickListener() {
            @Override public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), TreatRecordDetailActivity.class);
                // position indexes recordBeanList, the same list object the adapter was given, so
                // the tapped row and the record match.
                TreatRecordBean record = recordBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicine", record);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
