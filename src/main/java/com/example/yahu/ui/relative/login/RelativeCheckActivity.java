/*
 * Lets a relative look up a patient by name and phone, shows the patient details the server
 * returns, and on confirmation stores the patient and hospital ids for the next screen. One layout
 * holds two panels. The entry panel collects input, check() validates it and queries the server,
 * and a reply with data fills the detail panel and swaps it in. The confirm button on the detail
 * panel writes loginResBean into ShareUtils before opening RelativeInformCompleteActivity, which
 * reads those keys, so a lookup with data must have happened first.
 */
package com.example.yahu.ui.relative.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

public class RelativeCheckActivity extends BaseActivity {

    private static final String TAG = "yahuPatientRelativeCheck";
    private boolean isAccept = false;
    private LinearLayout firstLay, secondLay;
    private TitleView backView;
    private EditText patientNameText, patientPhoneText;
    private Button loginBtn;
    private Context mContext;
    /**
     * Kept in step with the two inputs by their text watchers; check() validates these copies
     * rather than reading the views.
     */
    private String name, phone;
    /**
     * Assigned from every success reply in check() and may be null when that reply has no data, in
     * which case the detail panel is not shown; updatePatientDetail() and saveInform() dereference
     * it.
     */
    private LoginResBean loginResBean;

    //second
    private TextView detailName, detailAge, detailTel, detailIdCard, detailSex, detailAddress;
    private Button okBtn;

    /**
     * Optional extra from the launching intent, forwarded unchanged to
     * RelativeInformCompleteActivity when not null.
     */
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_check);

        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            value = intent.getStringExtra("value");
        }

        Log.d(TAG, "onCreate 2");

        // initView() must run before initViewDetail(), because initViewDetail() calls
        // backView.setTitle and backView is only assigned in initView().
        initView();
        initViewDetail();
    }

    private void initView() {

        firstLay = findViewById(R.id.relative_check1);
        secondLay = findViewById(R.id.relative_check2);

        patientNameText = findViewById(R.id.patient_name);
        patientPhoneText = findViewById(R.id.patient_phone);

        loginBtn = findViewById(R.id.relative_check_ok);
        backView = findViewById(R.id.relative_check_back);

        patientNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
            }
        });

        patientPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns on every edit whose text does not start with 1, including when the field
                // is cleared, since an empty string fails startsWith; the length is checked only
                // in check().
                phone = editable.toString();
                if (!phone.startsWith("1")) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });

        backView.setTitle(getResources().getString(R.string.relative_check));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the detail panel is shown, back returns to the entry panel instead of
                // closing the screen.
                if (secondLay.getVisibility() == View.VISIBLE)
                    showDetail(false);
                else
                    finish();
            }
        });
    }

    private void initViewDetail() {

        detailName = findViewById(R.id.my_nametxt);
        detailAge = findViewById(R.id.my_agetxt);
        detailTel = findViewById(R.id.my_teltxt);
        detailIdCard = findViewById(R.id.my_idcardtxt);
        detailSex = findViewById(R.id.my_sextxt);
        detailAddress = findViewById(R.id.my_distancetxt);
        okBtn = findViewById(R.id.relative_check_ok2);

        backView.setTitle(getResources().getString(R.string.relative_check));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveInform() runs before startActivity so the keys are already in ShareUtils
                // when the next screen reads them.
                saveInform();

                Intent intent = new Intent(mContext, RelativeInformCompleteActivity.class);
                // modify is always "no" from here; the next screen passes it into its prefill
                // request.
                intent.putExtra("modify", "no");
                if (value != null)
                    intent.putExtra("value", value);
                startActivity(intent);
            }
        });
    }

    private void check() {
        // Both fields must pass StringUtils.ifStringOk, and the phone must then be exactly 11
        // characters starting with 1. For example, "13800000000" passes, while a 10-character
        // number or one starting with 2 gets a toast and no request is sent.
        if (StringUtils.ifStringOk(name) && StringUtils.ifStringOk(phone)) {
            if (phone.length() != 11 || !phone.startsWith("1")) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                return;
            }

            Log.d(TAG, "check for  server request");

            // A success reply with data fills and shows the detail panel. A success reply without
            // data and any other state each show a toast. A thrown error is only logged, with no
            // message to the user.
            RetrofitHttp.getInstance(getApplicationContext()).checkForRelative(name, phone).subscribe(new Consumer<HttpResult<LoginResBean>>() {

                @Override
                public void accept(HttpResult<LoginResBean> httpResult) throws Exception {
                    Log.d(TAG, "login return data:" + httpResult.toString());
                    if (httpResult.getState().equals("success")) {
                        loginResBean = httpResult.getData();
                        if (loginResBean != null) {
                            updatePatientDetail();
                            showDetail(true);
                        } else {
                            Log.d(TAG, "check fail");
                            Toast.makeText(getApplicationContext(), "患者信息错误", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.d(TAG, "check fail");
                        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, throwable.toString());
                }
            });

        } else {
            Toast.makeText(this, "患者姓名和手机号不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the title to the patient-info string and copies loginResBean fields into the detail
     * views; it is called only after a non-null reply.
     */
    private void updatePatientDetail() {
        backView.setTitle(getResources().getString(R.string.patient_inform));

        detailName.setText(loginResBean.getPatientName());
        detailAge.setText(loginResBean.getPatientAge());
        detailTel.setText(loginResBean.getPatientPhone());
        detailIdCard.setText(loginResBean.getNumberId());
        detailSex.setText(loginResBean.getPatientSex());

        detailAddress.setText(loginResBean.getPatientAddress());
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden panel keeps its space in the layout.
     */
    private void showDetail(boolean isShow) {
        if (isShow) {
            firstLay.setVisibility(View.INVISIBLE);
            secondLay.setVisibility(View.VISIBLE);
        } else {
            firstLay.setVisibility(View.VISIBLE);
            secondLay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keys written here are read by RelativeInformCompleteActivity: patient_id in onCreate and
     * fillBean, hospital_id in fillBean, and patient_phone in its same-phone check.
     */
    private void saveInform() {
        ShareUtils.getInstance().putString("hospital_id", loginResBean.getHospitalId());
        ShareUtils.getInstance().putString("hospital_name", loginResBean.getHosptitalName());
        ShareUtils.getInstance().putString("patient_id", loginResBean.getId());
        ShareUtils.getInstance().putString("patient_name", loginResBean.getPatientName());
        ShareUtils.getInstance().putString("patient_phone", loginResBean.getPatientPhone());
        ShareUtils.getInstance().putString("department_id", loginResBean.getSectionId());
    }

}
