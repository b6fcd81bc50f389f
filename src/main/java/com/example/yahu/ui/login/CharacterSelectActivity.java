/*
 * Serves as the entry screen where the user picks the patient or the relative role, and both role
 * buttons do nothing but toast until the agreement checkbox is ticked. onResume reloads the saved
 * account, password, relative id and acceptance flag from ShareUtils, so the click handlers always
 * act on what was last stored, including anything LoginActivity wrote. A patient click with stored
 * credentials logs in in the background through RetrofitHttp, and otherwise opens LoginActivity. A
 * relative click opens the relative home when a relative id is stored, and otherwise the relative
 * check screen.
 */
package com.example.yahu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeCheckActivity;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class CharacterSelectActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "yahuPatientCharacterActivity";
    /**
     * Mirrors the checkbox; it is loaded from "protocol_accept" in onResume and flipped in memory
     * by onClick.
     */
    private boolean isAccept;
    private TextView protocol1;
    private TextView protocol2;
    private LinearLayout patientLay;
    private LinearLayout relativeLay;
    private ImageView acceptView;
    private boolean isBind = true;
    /**
     * These three hold an empty string when nothing is stored, because onResume reads them with ""
     * as the default.
     */
    private String account;
    private String pwd;
    private String relativeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_characterselect);
        patientLay=findViewById(R.id.btnpatient);
        relativeLay=findViewById(R.id.btnrelative);
        acceptView = findViewById(R.id.agree_select);
        protocol1 = findViewById(R.id.user_notice1);
        protocol2 = findViewById(R.id.user_notice2);
        patientLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true flag is written, so unticking the box here never overwrites an
                // earlier stored true.
                if (isAccept) {
                    ShareUtils.getInstance().putBoolean("protocol_accept", isAccept);
                }
                // Auto-login needs both stored credentials and acceptance; a stored account with
                // an empty password falls through to the manual LoginActivity.
                if (StringUtils.ifStringOk(account) && StringUtils.ifStringOk(pwd) && isAccept) {
                    autoLogin(account, pwd);
                } else if (isAccept) {
                    startActivity(new Intent(CharacterSelectActivity.this, LoginActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae", Toast.LENGTH_SHORT).show();
                }
            }
        });
        relativeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAccept) {
                    ShareUtils.getInstance().putBoolean("protocol_accept", isAccept);
                }
                // A stored relative id skips verification and opens the relative home directly;
                // otherwise RelativeCheckActivity is started with "value" set to "new".
                if (StringUtils.ifStringOk(relativeId) && isAccept) {
                    startActivity(new Intent(CharacterSelectActivity.this, RelativeMainActivity.class));
                } else if (isAccept) {
                    Intent intent=new Intent(CharacterSelectActivity.this, RelativeCheckActivity.class);
                    intent.putExtra("value","new");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae", Toast.LENGTH_SHORT).show();
                }
            }
        });
        acceptView.setOnClickListener(this);
        protocol1.setOnClickListener(this);
        protocol2.setOnClickListener(this);

        // When CommonUtils.isNewVersion reports false, the file "yahu.apk" in the app's external
        // files directory is deleted, and the result is only logged.
        if(!CommonUtils.isNewVersion(this)) {
            String path = String.valueOf(getExternalFilesDir(null));
            File file = new File(path, "yahu.apk");
            boolean isDelete = CommonUtils.deleteApk(file.getAbsolutePath());
            Log.d(TAG, "IFDELETE:" + isDelete);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up credentials and the acceptance flag saved by other
        // screens, such as LoginActivity.saveInform, after the user comes back here.
        account = ShareUtils.getInstance().getString("user_name", "");
        pwd = ShareUtils.getInstance().getString("user_pwd", "");
        relativeId=ShareUtils.getInstance().getString("relative_id","");
        isAccept = ShareUtils.getInstance().getBoolean("protocol_accept", false);
        // Keeps the checkbox icon in step with the flag just loaded, since onClick only redraws it
        // on a tap.
        acceptView.setImageResource(isAccept ? R.mipmap.login_icon_select : R.mipmap.login_icon_check);
        Log.d(TAG, "onResume:");
        Log.d(TAG, "账号：" + account);
        Log.d(TAG, "密码：***");
        Log.d(TAG, "isAccept：" + isAccept);
    }


    /**
     * Logs in with stored credentials and keeps only the first returned patient's id and name
     * before opening MainActivity. A non-"success" state sends the user to manual login, while a
     * thrown error only shows its message and leaves the user on this screen.
     */
    private void autoLogin(String name, String pwd) {
        RetrofitHttp.getInstance(getApplicationContext()).login(name, pwd).subscribe(new Consumer<HttpResult<List<LoginResBean>>>() {
            @Override
            public void accept(HttpResult<List<LoginResBean>> listHttpResult) {
                if (listHttpResult.getState().equals("success")) {
                    Log.d(TAG, "login success");
                    LoginResBean patient = listHttpResult.getData().get(0);
                    ShareUtils.getInstance().putString("patient_id", patient.getId());
                    ShareUtils.getInstance().putString("patient_name", patient.getPatientName());
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    startActivity(new Intent(CharacterSelectActivity.this, LoginActivity.class));
                    Log.d(TAG, "login fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "login error   " + throwable.getMessage());
                Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the checkbox and both protocol links; the links open
        // UserProtocolActivity with "login_protocol" set to "protocol1" or "protocol2".
        switch (v.getId()) {
            case R.id.agree_select:
                isAccept = !isAccept;
                acceptView.setImageResource(isAccept ? R.mipmap.login_icon_select : R.mipmap.login_icon_check);
                break;
            case R.id.user_notice1:
                Intent intent1=new Intent(CharacterSelectActivity.this, UserProtocolActivity.class);
                intent1.putExtra("login_protocol","protocol1");
                startActivity(intent1);
                break;
            case R.id.user_notice2:
                Intent intent2=new Intent(CharacterSelectActivity.this, UserProtocolActivity.class);
                intent2.putExtra("login_protocol","protocol2");
                startActivity(intent2);
                break;
        }
    }
}
