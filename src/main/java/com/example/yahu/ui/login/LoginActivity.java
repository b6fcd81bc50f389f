/*
 * Handles phone-number and password login. TextWatchers copy the field text into account and
 * password, and login() checks acceptance, non-empty input and an 11-character number starting
 * with "1" before calling RetrofitHttp.login. On a "success" state, saveInform stores the
 * credentials and the first returned patient's details in ShareUtils under the keys
 * CharacterSelectActivity reads. checkIfRawPwd then decides whether the password equals the
 * dash-stripped patientAge value: if so, a dialog offers PasswordActivity in "modify_pwd" mode,
 * and otherwise MainActivity opens.
 */
package com.example.yahu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.dialog.UserLoadDialog;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "yahuPatientLoginActivity";
    private Context mContext;
    private String account;
    private String password;
    private EditText accountText;
    private EditText passwordText;
    private TextView protocol1;
    private TextView protocol2;
    private TextView forgetPwd;
    private ImageView acceptView;
    private Button loginBtn;
    private TitleView backView;
    private boolean isAccept = false;
    /**
     * Replaced by the server data on a successful login; saveInform, checkIfRawPwd and showDialog
     * all read element 0, so they rely on that assignment happening first.
     */
    private List<LoginResBean> loginResList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        //被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning before setContentView leaves every view field unset and skips initView.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        mContext = this;
        accountText = findViewById(R.id.account);
        passwordText = findViewById(R.id.password);
        acceptView = findViewById(R.id.agree_select);
        protocol1 = findViewById(R.id.user_notice1);
        protocol2 = findViewById(R.id.user_notice2);
        forgetPwd = findViewById(R.id.forget_pwd);
        loginBtn = findViewById(R.id.login);
        backView = findViewById(R.id.login_back);
        Log.d(TAG, "onCreate 2");
        // Starts from the stored acceptance flag; toggles made on this screen are never written
        // back.
        isAccept = ShareUtils.getInstance().getBoolean("protocol_accept", false);
        initView();
    }

    private void initView() {
        accountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so clearing the field or typing any first character other
                // than "1" shows a toast, because "" does not start with "1".
                account = editable.toString();
                if (!account.startsWith("1")) {
                    Toast.makeText(mContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                }
            }
        });
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
            }
        });
        loginBtn.setOnClickListener(this);
        acceptView.setOnClickListener(this);
        protocol1.setOnClickListener(this);
        protocol2.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        // The title bar's back control just finishes this activity, returning to whatever screen
        // started it.
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void login() {
        // Account and password come only from the TextWatchers, so they reflect the last typed
        // text rather than a fresh read of the fields.
        if (isAccept && StringUtils.ifStringOk(account) && StringUtils.ifStringOk(password)) {
            Log.d(TAG, "login server request");
            // For example, an 11-character entry starting with "1" passes, while a 10-character
            // one or one starting with "2" stops here without a request.
            if (account.length() != 11 || !account.startsWith("1")) {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_LONG).show();
                return;
            }
            RetrofitHttp.getInstance(getApplicationContext()).login(account, password).subscribe(new Consumer<HttpResult<List<LoginResBean>>>() {
                @Override
                public void accept(HttpResult<List<LoginResBean>> listHttpResult) throws Exception {
                    Log.d(TAG, "login return data:" + listHttpResult.toString());
                    if (listHttpResult.getState().equals("success")) {
                        loginResList = listHttpResult.getData();
                        // Saving before the branch means the patient data is stored whether the
                        // user ends up in PasswordActivity or MainActivity.
                        saveInform();
                        if (checkIfRawPwd(loginResList.get(0).getPatientAge())) {
                            //初始密码
                            showDialog();
                        } else {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        }
                    } else {
                        Log.d(TAG, "login fail");
                        Toast.makeText(getApplicationContext(), "账号或密码错误", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, "login2 error   " + throwable.getMessage());
                    Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Only the first failed condition is reported, checked in the order acceptance,
            // account, password.
            if (!isAccept) {
                Toast.makeText(this, "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae", Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.ifStringOk(account)) {
                Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.ifStringOk(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showDialog() {
        // Confirming opens PasswordActivity in "modify_pwd" mode with the first patient's id;
        // cancelling goes straight to MainActivity.
        UserLoadDialog userDialog = new UserLoadDialog(LoginActivity.this, new UserLoadDialog.Callback() {
            @Override
            public void onOk() {
                Log.d(TAG, "请求后台接口保存密码");
                Intent pwdIntent = new Intent(mContext, PasswordActivity.class);
                pwdIntent.putExtra("pwd_type", "modify_pwd");
                pwdIntent.putExtra("patientId", loginResList.get(0).getId());
                startActivity(pwdIntent);

            }

            @Override
            public void onCancel() {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        userDialog.show();
    }

    /**
     * Reads patientAge from the first list entry (the same value its caller passes in), removes
     * the dashes by splitting on "-" and joining the pieces, then compares the result with the
     * typed password. For example, "1990-05-12" becomes "19900512" and returns true only if that
     * was the password; a value with no dash is compared unchanged.
     */
    private boolean checkIfRawPwd(String birthDate) {
        String[] arr = loginResList.get(0).getPatientAge().split("-");
        String rawPwd = "";
        for (int i = 0; i < arr.length; i++) {
            rawPwd = rawPwd + arr[i];
        }
        Log.d(TAG, "rawPwd: ***");
        return rawPwd.equals(password);
    }

    private void saveInform() {
        // "user_name" and "user_pwd" are the keys CharacterSelectActivity.onResume reads to decide
        // on auto-login.
        ShareUtils.getInstance().putString("user_name", account);
        ShareUtils.getInstance().putString("user_pwd", password);
        // Each remaining field comes from element 0, so only the first patient in the response is
        // kept.
        ShareUtils.getInstance().putString("hospital_id", loginResList.get(0).getHospitalId());
        ShareUtils.getInstance().putString("hospital_name", loginResList.get(0).getHosptitalName());
        ShareUtils.getInstance().putString("patient_id", loginResList.get(0).getId());
        ShareUtils.getInstance().putString("patient_name", loginResList.get(0).getPatientName());
        ShareUtils.getInstance().putString("card_id", loginResList.get(0).getCardId());
        ShareUtils.getInstance().putString("department_id", loginResList.get(0).getSectionId());
        ShareUtils.getInstance().putString("patient_sex", loginResList.get(0).getPatientSex());
        ShareUtils.getInstance().putString("patient_tel", loginResList.get(0).getPatientPhone());
        ShareUtils.getInstance().putString("patient_address", loginResList.get(0).getPatientAddress());
        ShareUtils.getInstance().putString("patient_age", loginResList.get(0).getPatientAge());
    }

    /**
     * Performs the same login through a Retrofit Call with enqueue. Its response only replaces
     * loginResList with the body's data cast to a list, with no navigation and no saving, and a
     * failure is ignored.
     */
    private void login1() {
        Log.d(TAG, "login1");
        Call<HttpResult> loginCall = RetrofitHttp.getInstance(getApplicationContext()).login1(account, password);
        loginCall.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                Log.d(TAG, "XXXXXXX==" + response.body().toString());
                loginResList = (List<LoginResBean>) response.body().getData();
                Log.d(TAG, "aaa==" + loginResList);
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks for the login button, the agreement checkbox, both protocol links
        // and the forgotten-password link.
        switch (v.getId()) {
            case R.id.login:
                Log.d(TAG, "press login button");
                login();
                break;
            case R.id.agree_select:
                //同意协议
                isAccept = !isAccept;
                // Only the icon and the in-memory flag change, so the stored "protocol_accept"
                // value stays as it was.
                acceptView.setImageResource(isAccept ? R.mipmap.login_icon_select : R.mipmap.login_icon_check);
                break;
            case R.id.user_notice1:
                Intent protocol1Intent = new Intent(this, UserProtocolActivity.class);
                protocol1Intent.putExtra("login_protocol", "protocol1");
                startActivity(protocol1Intent);
                break;
            case R.id.user_notice2:
                Intent protocol2Intent = new Intent(this, UserProtocolActivity.class);
                protocol2Intent.putExtra("login_protocol", "protocol2");
                startActivity(protocol2Intent);
                break;
            case R.id.forget_pwd:
                // Opens the same PasswordActivity as the dialog, but with "pwd_type" set to
                // "forget_pwd" and no patient id.
                Intent forgetIntent = new Intent(this, PasswordActivity.class);
                forgetIntent.putExtra("pwd_type", "forget_pwd");
                startActivity(forgetIntent);
                break;
        }
    }

}
