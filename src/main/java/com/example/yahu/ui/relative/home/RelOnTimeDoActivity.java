/*
 * Shows the current patient's medication reminders in two lists, pending and done, and lets the
 * relative phone the patient. onCreate binds the views, fills in the patient name from ShareUtils
 * and calls getMedicineFromServer. A non-empty reply is stored in medcineBeanList, and updateData
 * then splits it by execution state into two MedicineAdapter instances. updateData also sets
 * patientPhone, which the call button needs before it can dial. Dialing goes through
 * checkAndRequestCallPermissions; when CALL_PHONE must first be requested,
 * onRequestPermissionsResult places the call once the user grants it.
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
import com.example.yahu.entity.RelMedcineBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.relative.adapter.MedicineAdapter;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the patient's medication reminders split into not-yet-taken and taken, and lets the
 * relative phone the patient from the call button.
 */
public class RelOnTimeDoActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelOnTimeDoActivity";
    private Context mContext;
    private MedicineAdapter undoAdapter;
    private MedicineAdapter doAdapter;

    private TitleView backView;
    private RecyclerView  doRecycler;
    private RecyclerView undoRecycler;

    private Button callBtn;
    private TextView undoName;
    private TextView doName;
    private TextView undoTip;
    private TextView doTip;
    /**
     * Set only in updateData, from the beans of the server reply, and read by both paths that
     * dial.
     */
    private String patientPhone;
    private List<RelMedcineBean> medcineBeanList;
    /**
     * Tags the CALL_PHONE request so that onRequestPermissionsResult can tell its reply apart from
     * other permission replies.
     */
    private static final int REQUEST_CALLPHONE_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"ON CREATE");
        setContentView(R.layout.activity_doontime_relative);
        mContext=this;
        doRecycler=findViewById(R.id.do_recycler);
        undoRecycler=findViewById(R.id.undo_recycler);
        backView=findViewById(R.id.do_back);
        undoName=findViewById(R.id.undopatient_name);
        doName=findViewById(R.id.dopatient_name);
        doTip=findViewById(R.id.domedicine_inform);
        undoTip=findViewById(R.id.undomedicine_inform);
        callBtn=findViewById(R.id.measure_finish);

        doRecycler.setLayoutManager(new LinearLayoutManager(RelOnTimeDoActivity.this));
        undoRecycler.setLayoutManager(new LinearLayoutManager(RelOnTimeDoActivity.this));
        backView.setTitle(getResources().getString(R.string.rel_remind1));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelOnTimeDoActivity.this.finish();
            }
        });

        // setOnClickListener makes the button clickable, so taps reach this handler until the
        // reply callbacks switch clickability off for an empty or failed result.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when updateData has supplied a usable phone string; otherwise the
                // toast asks the user to check the patient's number.
                if (StringUtils.ifStringOk(patientPhone)){
                    checkAndRequestCallPermissions();
                }else{
                    Toast.makeText(mContext,"暂无患者手机号，请核实",Toast.LENGTH_LONG).show();
                }

            }
        });

        // Both list headers show the same name, read from the value ShareUtils holds under
        // "patient_name".
        doName.setText(ShareUtils.getInstance().getString("patient_name"));
        undoName.setText(ShareUtils.getInstance().getString("patient_name"));
        getMedicineFromServer();
    }

    private void  getMedicineFromServer() {
        // The id comes from the same ShareUtils store as the name, and the request is sent with
        // whatever value it returns.
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this).getPatientEatDrugsInfo(patientId).subscribe(new Consumer<HttpResult<List<RelMedcineBean>>>() {
            @Override
            public void accept(HttpResult<List<RelMedcineBean>> medcineBeanHttpResult) throws Exception {
                Log.d(TAG, "getPatientEatDrugsInfo return data:"+medcineBeanHttpResult.toString());
                // There are three outcomes. A "success" state with data fills the lists and
                // enables the button. A "success" state with an empty list, any other state, or an
                // error in the second consumer all show the same no-reminders toast and disable
                // the button.
                if (medcineBeanHttpResult.getState().equals("success")) {
                    if (medcineBeanHttpResult.getData().isEmpty()) {
                        Log.d(TAG, "getPatientEatDrugsInfo is empty");
                        callBtn.setClickable(false);
                        Toast.makeText(getApplicationContext(),"当前无提醒内容",Toast.LENGTH_LONG).show();
                    } else {
                        // The reply is kept in a field because updateData reads it from there
                        // rather than taking it as a parameter.
                        medcineBeanList=medcineBeanHttpResult.getData();
                        updateData();
                        callBtn.setClickable(true);
                    }
                } else {
                    Log.d(TAG, "getPatientEatDrugsInfo fail");
                    Toast.makeText(getApplicationContext(),"当前无提醒内容",Toast.LENGTH_LONG).show();
                    callBtn.setClickable(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getPatientEatDrugsInfo throwable: " + throwable);
                Toast.makeText(getApplicationContext(),"当前无提醒内容",Toast.LENGTH_LONG).show();
                callBtn.setClickable(false);
            }
        });
    }

    /**
     * Builds both lists from scratch and attaches fresh adapters, so a second call replaces the
     * earlier content instead of appending to it.
     */
    private void updateData() {
        List<RelMedcineBean> undoList = new ArrayList<>();
        List<RelMedcineBean> doList = new ArrayList<>();
        for (RelMedcineBean bean : medcineBeanList) {
            // A bean whose state matches neither "未执行" (pending) nor "已执行" (done) lands in neither
            // list, but the phone assignment below still runs for it.
            if (bean.getExecuteState().equals("未执行")) {
                undoList.add(bean);
            }else if (bean.getExecuteState().equals("已执行")){
                doList.add(bean);
            }
            // This is overwritten on every pass, so the number kept is the last bean's. With beans
            // A, B and C, the call goes to C's patient phone.
            patientPhone = bean.getPatientPhone();
        }
        undoAdapter = new MedicineAdapter(undoList);
        undoRecycler.setAdapter(undoAdapter);

        doAdapter = new MedicineAdapter(doList);
        doRecycler.setAdapter(doAdapter);
    }

    /**
     * Dials at once if CALL_PHONE is already granted. Otherwise it only asks, and the call is
     * placed later from onRequestPermissionsResult.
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
            // grantResults can be empty when the request is cancelled, so its length is checked
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户已授权拨打电话权限
                Log.d(TAG, "用户已授权拨打电话");
                CommonUtils.callPhone(getApplicationContext(),patientPhone);

            } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                // This runs on a denial after which the system will no longer show a rationale, as
                // after "don't ask again". A denial that still allows a rationale ends silently.
                Toast.makeText(this, "无法拨打该电话，请前往设置界面打开权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
