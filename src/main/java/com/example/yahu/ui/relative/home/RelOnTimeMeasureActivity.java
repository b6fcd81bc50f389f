/*
 * Shows the current patient's measurement reminders as pending and done lists and lets the
 * relative phone the patient, using RelMeasureBean, MeasureAdapter and the bean's state field.
 * onCreate binds the views, fills in the names from ShareUtils and starts getMeasureFromServer. A
 * non-empty reply is stored in measureBeanList and split by updateData, which also sets
 * patientPhone. The call button dials through checkAndRequestCallPermissions, and
 * onRequestPermissionsResult places the call once a pending CALL_PHONE request is granted.
 */
package com.example.yahu.ui.relative.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.RelMeasureBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.relative.adapter.MeasureAdapter;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RelOnTimeMeasureActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelOnTimeMeasure";
    private Context mContext;
    private MeasureAdapter undoAdapter;
    private MeasureAdapter doAdapter;

    private TitleView backView;
    private RecyclerView doRecycler;
    private RecyclerView undoRecycler;

    private Button callBtn;
    private TextView undoName;
    private TextView doName;
    private TextView undoTip;
    private TextView doTip;
    /**
     * Assigned only inside updateData, from the reply beans, and read by both places that dial.
     */
    private String patientPhone;
    private List<RelMeasureBean> measureBeanList;
    /**
     * Identifies the CALL_PHONE request when its result comes back in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALLPHONE_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_doontime_relative_mea);
        mContext = this;
        doRecycler = findViewById(R.id.do_recycler);
        undoRecycler = findViewById(R.id.undo_recycler);
        backView = findViewById(R.id.do_back);
        undoName = findViewById(R.id.undopatient_name);
        doName = findViewById(R.id.dopatient_name);
        doTip = findViewById(R.id.domedicine_inform);
        undoTip = findViewById(R.id.undomedicine_inform);
        callBtn = findViewById(R.id.measure_finish);

        doRecycler.setLayoutManager(new LinearLayoutManager(RelOnTimeMeasureActivity.this));
        undoRecycler.setLayoutManager(new LinearLayoutManager(RelOnTimeMeasureActivity.this));
        backView.setTitle(getResources().getString(R.string.rel_remind2));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelOnTimeMeasureActivity.this.finish();
            }
        });

        // Registering the listener makes the button clickable, and only the empty-list branch of
        // the reply later calls setClickable(false).
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A call is attempted only once updateData has stored a usable phone string;
                // otherwise a toast asks the user to verify the number.
                if (StringUtils.ifStringOk(patientPhone)) {
                    checkAndRequestCallPermissions();
                } else {
                    Toast.makeText(mContext, "暂无患者手机号，请核实", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Both the pending and the done headers show the name stored in ShareUtils under
        // "patient_name".
        doName.setText(ShareUtils.getInstance().getString("patient_name"));
        undoName.setText(ShareUtils.getInstance().getString("patient_name"));

        getMeasureFromServer();

    }

    private void getMeasureFromServer() {
        // The patient is identified by the id saved in ShareUtils, which is the same store used
        // for the displayed name.
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this).getPatientMeasureInfo(patientId).subscribe(new Consumer<HttpResult<List<RelMeasureBean>>>() {
            @Override
            public void accept(HttpResult<List<RelMeasureBean>> measureBeanHttpResult) throws Exception {
                Log.d(TAG, "getPatientMeasureInfo return data:" + measureBeanHttpResult.toString());
                // Only the empty-list branch changes the button's clickability. The non-success
                // branch and the error consumer show the no-reminders toast and leave the button
                // as it was.
                if (measureBeanHttpResult.getState().equals("success")) {
                    if (measureBeanHttpResult.getData().isEmpty()) {
                        Log.d(TAG, "getPatientMeasureInfo is empty");
                        callBtn.setClickable(false);
                        Toast.makeText(getApplicationContext(), "当前无提醒内容", Toast.LENGTH_LONG).show();
                    } else {
                        // Stored in a field because updateData reads the list from there.
                        measureBeanList = measureBeanHttpResult.getData();
                        updateData();
                    }
                } else {
                    Log.d(TAG, "getPatientMeasureInfo fail");
                    Toast.makeText(getApplicationContext(), "当前无提醒内容", Toast.LENGTH_LONG).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getPatientMeasureInfo throwable: " + throwable);
                Toast.makeText(getApplicationContext(), "当前无提醒内容", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates new lists and new adapters on every call, so the screen always shows exactly the
     * latest reply.
     */
    private void updateData() {
        List<RelMeasureBean> undoList = new ArrayList<>();
        List<RelMeasureBean> doList = new ArrayList<>();
        for (RelMeasureBean bean : measureBeanList) {
            // Beans are split by exact match on "未测量" (pending) or "已测量" (done). Any other state
            // is dropped from both lists but still sets the phone below.
            if (bean.getState().equals("未测量")) {
                undoList.add(bean);
            } else if (bean.getState().equals("已测量")) {
                doList.add(bean);
            }
            // Each bean overwrites the previous value, so for three beans the number from the
            // third one is kept.
            patientPhone = bean.getPatientPhone();
        }
        undoAdapter = new MeasureAdapter(undoList);
        undoRecycler.setAdapter(undoAdapter);

        doAdapter = new MeasureAdapter(doList);
        doRecycler.setAdapter(doAdapter);
    }

        /**
         * Places the call directly when CALL_PHONE is granted. Otherwise it requests the
         * permission and defers dialing to the result callback.
         */
        private void checkAndRequestCallPermissions() {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // 尚未授权，申请权限
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLPHONE_PERMISSION_CODE);

            } else {
                // 已获得授权，可以拨打电话
                CommonUtils.callPhone(getApplicationContext(),patientPhone);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Log.e(TAG, "requestCode:___________" + requestCode);

            if (requestCode == REQUEST_CALLPHONE_PERMISSION_CODE) {
                // The length check guards against an empty result array, which a cancelled request
                // can produce.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户已授权拨打电话权限
                    Log.d(TAG, "用户已授权拨打电话");
                    CommonUtils.callPhone(getApplicationContext(),patientPhone);

                } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                    // Shown only when the system will no longer display a rationale, for example
                    // after "don't ask again", since the user can then grant it only from
                    // settings.
                    Toast.makeText(this, "无法拨打该电话，请前往设置界面打开权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
}
