/*
 * Shows the customer-service details for the hospital id stored in ShareUtils: two phone numbers
 * and the opening hours built into one text block. Tapping either number dials it. If CALL_PHONE
 * is already granted, the call is placed at once. Otherwise the number is kept in
 * pendingPhoneNumber and the permission is requested. onRequestPermissionsResult then dials that
 * saved number on grant, or shows a settings hint when the system will not ask again.
 */
package com.example.yahu.ui.my;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MyServiceBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

public class MyServiceActivity extends BaseActivity {

    private static final String TAG = "yahuPatientMyQrActivity";
    /**
     * Request code that links the permission prompt to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CALLPHONE_PERMISSION_CODE = 101;

    private TitleView titleView;
    private TextView hospitalTel,serviceTel,timeTxt;

    private MyServiceBean bean;
    // number to dial once the call permission is granted
    private String pendingPhoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myservice);

        titleView = findViewById(R.id.service_back);
        hospitalTel = findViewById(R.id.hospital_tel);
        serviceTel = findViewById(R.id.service_tel);
        timeTxt = findViewById(R.id.time_text);

        titleView.setTitle(getResources().getString(R.string.my_customer_service));

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hospitalTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the shown text passes StringUtils.ifStringOk. The number passed
                // is read back from the view, so it is whatever updateUI last set.
                if(StringUtils.ifStringOk(hospitalTel.getText().toString()))
                    checkAndRequestCallPermissions(hospitalTel.getText().toString());
            }
        });

        serviceTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.ifStringOk(serviceTel.getText().toString()))
                    checkAndRequestCallPermissions(serviceTel.getText().toString());
            }
        });

        getDataFromServer();
    }


    private void getDataFromServer()
    {
        // A failed state or null data is only logged, and so is any thrown error. In those cases
        // the text views keep what the layout gave them.
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this).getCustomerService(hospitalId).subscribe(new Consumer<HttpResult<MyServiceBean>>() {
            @Override
            public void accept(HttpResult<MyServiceBean> httpResult) throws Exception {
                Log.d(TAG, "getCustomerService result" + httpResult);
                if(httpResult.getState().equals("success") && httpResult.getData() != null)
                {
                    bean = httpResult.getData();
                    updateUI();
                }
                else
                {
                    Log.d(TAG, "timeStr fail" );
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getCustomerService throwable: " + throwable);
            }
        });
    }

    private void updateUI()
    {
        // The click listeners read these texts back, so whatever is set here is what gets dialled.
        hospitalTel.setText(bean.getPhoneNumber());
        serviceTel.setText(bean.getYzPhone());

        // The weekday line is always added. The Saturday and Sunday lines are added only when
        // their value passes ifStringOk and is not the literal text "null". For example, an
        // openingTime1 of "null" drops the Saturday line.
        StringBuilder sb = new StringBuilder();
        sb.append("周一到周五：");
        sb.append(bean.getOpeningTime());
        sb.append("\n");

        if(StringUtils.ifStringOk(bean.getOpeningTime1()) && !bean.getOpeningTime1().equals("null"))
        {
            sb.append("周六：");
            sb.append(bean.getOpeningTime1());
            sb.append("\n");
        }

        if(StringUtils.ifStringOk(bean.getOpeningTime2()) && !bean.getOpeningTime2().equals("null"))
        {
            sb.append("周日：");
            sb.append(bean.getOpeningTime2());
        }
        timeTxt.setText(sb);
    }

    /**
     * Dials at once when CALL_PHONE is granted. Otherwise it remembers the number and requests the
     * permission, and the call is made later in onRequestPermissionsResult.
     */
    private void checkAndRequestCallPermissions(String phoneNumber) {
        Log.e(TAG, "checkAndRequestCallPermissions___________");
        int checkPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "nnnnnn___");
            pendingPhoneNumber = phoneNumber;
            ActivityCompat.requestPermissions(MyServiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLPHONE_PERMISSION_CODE);
        } else {
            CommonUtils.callPhone(MyServiceActivity.this, phoneNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "requestCode:___________" + requestCode);

        switch (requestCode) {
            // 拨打电话
            case REQUEST_CALLPHONE_PERMISSION_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限被授予
                    Log.d(TAG, "用户已授权拨打电话");
                    // Uses the number saved before the prompt, or the hospital number if none was
                    // saved. It then clears the saved number so a later grant cannot redial a
                    // stale one.
                    String phoneNumber = pendingPhoneNumber != null ? pendingPhoneNumber : hospitalTel.getText().toString();
                    pendingPhoneNumber = null;
                    CommonUtils.callPhone(MyServiceActivity.this, phoneNumber);
                } else { // 权限被拒绝
                    // shouldShowRequestPermissionRationale returns false when the system will not
                    // show the prompt again. In that case the toast sends the user to the settings
                    // screen instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MyServiceActivity.this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(MyServiceActivity.this, "无法拨打该电话，请前往设置界面打开权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}
