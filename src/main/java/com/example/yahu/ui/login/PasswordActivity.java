/*
 * Handles two password screens in one layout: a reset for users who forgot their password, and a
 * change for a patient already identified by id. The "pwd_type" extra picks which half stays
 * visible and hides the other, while both halves' listeners are wired either way. Text watchers
 * copy each field into a String field on every edit, so the click handlers and network calls read
 * those fields rather than the views. Each flow checks its input, calls RetrofitHttp and reports
 * through toasts. On a "success" state it closes the screen two seconds later, and the change flow
 * reopens LoginActivity first.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends BaseActivity {

    private static final String TAG = "yahuPatientPasswordActivity";
    private Context             mContext;
    private RelativeLayout forgetLay, modifyLay;
    private EditText           phoneText, idText, newPwdText, confirmText;
    /**
     * These mirror the input fields and are written only by the text watchers, so each stays null
     * until its field is first edited. patientId is set only in change mode, from the launching
     * intent, and is what modifyPwd receives.
     */
    private String             phoneNumber, cardId, newPwd, confirmPwd,patientId;
    private Button             forgetOkBtn, modifyOkBtn;
    private TitleView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_password);
        forgetLay = (RelativeLayout) findViewById(R.id.forgetlay);
        modifyLay = (RelativeLayout) findViewById(R.id.modifylay);
        phoneText = (EditText) findViewById(R.id.forget_phone);
        idText = (EditText) findViewById(R.id.forget_id);
        forgetOkBtn = (Button) findViewById(R.id.forget_ok);
        backView = (TitleView) findViewById(R.id.forget_back);
        newPwdText = (EditText) findViewById(R.id.modify_new);
        confirmText = (EditText) findViewById(R.id.modify_confirm);
        modifyOkBtn = (Button) findViewById(R.id.modify_ok);
        Intent intent = getIntent();
        if (intent != null) {
            String pwdType = intent.getStringExtra("pwd_type");
            Log.i(TAG, "pwdType:" + pwdType);
            // Any value other than these two leaves both halves visible.
            if (pwdType.equals("forget_pwd")) {
                modifyLay.setVisibility(View.GONE);
            } else if (pwdType.equals("modify_pwd")) {
                forgetLay.setVisibility(View.GONE);
                patientId=intent.getStringExtra("patientId");
            }
        }
        // Both halves are wired whatever the mode; the hidden half cannot be interacted with.
        initViewForget();
        initViewModify();
    }

    private void initViewForget() {
        phoneText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString();
                // Warns on every edit whose text does not start with 1, including when the field
                // is cleared, since an empty string fails startsWith. The stored value is still
                // updated, and the full length check waits for forget().
                if (!phoneNumber.startsWith("1")) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
            }
        });
        idText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cardId = s.toString();
            }
        });
        forgetOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a presence check, delegated to StringUtils.ifStringOk; forget() then
                // dereferences both fields and applies the length and prefix rules.
                if (StringUtils.ifStringOk(phoneNumber) && StringUtils.ifStringOk(cardId)) {
                    forget();
                } else {
                    Toast.makeText(mContext, "输入的手机号或身份证后四位不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts a phone number exactly 11 characters long that starts with 1, plus an id suffix of
     * exactly 4 characters. For example, "13800000000" with "123X" passes, while "1380000000" (10
     * characters) or "23800000000" stops with a toast. Only length and first character are
     * checked. On a "success" state the screen closes after 2000 ms. Any other state shows an
     * error toast and stays, and a transport error shows a network toast.
     */
    private void forget() {
        Log.d(TAG, "forget ");
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (cardId.length() != 4) {
            Toast.makeText(mContext, "请输入身份证号后4位", Toast.LENGTH_LONG).show();
            return;
        }
        // forgetPwd takes the id suffix first and the phone number second.
        RetrofitHttp.getInstance(getApplicationContext())
                .forgetPwd(cardId, phoneNumber)
                .subscribe(new Consumer<HttpResult<String>>() {
                    @Override
                    public void accept(HttpResult<String> stringHttpResult) throws Exception {
                        Log.d(TAG, "forget 111111" + stringHttpResult);
                        if (stringHttpResult.getState().equals("success")) {
                            Log.d(TAG, "forget PWD check SUCCESS");
                            Toast.makeText(getApplicationContext(), "重置密码成功，初始密码为您的出生年月日", Toast.LENGTH_LONG).show();
                            // The delay lets the success toast be read before the screen closes;
                            // Timer runs run() on its own background thread.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        } else {
                            Log.d(TAG, "forget PWD check fail" + stringHttpResult.getData());
                            Toast.makeText(getApplicationContext(), "输入的手机号或身份证后四位错误", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "forgetPwd throwable: " + throwable);
                        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Sends patientId and newPwd, both read from fields, and is called only after the click
     * handler has confirmed the two entries match. On success it waits 2000 ms, then opens
     * LoginActivity and closes this screen. A non-success state or an error is only logged, with
     * no message shown to the user.
     */
    private void modify() {
        RetrofitHttp.getInstance(getApplicationContext())
                .modifyPwd(patientId, newPwd)
                .subscribe(new Consumer<HttpResult<Integer>>() {
                    @Override
                    public void accept(HttpResult<Integer> integerHttpResult) throws Exception {
                        if (integerHttpResult.getState().equals("success")) {
                            Log.d(TAG, "modify PWD  SUCCESS");
                            Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_LONG).show();
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(mContext,LoginActivity.class));
                                    finish();
                                }
                            }, 2000);
                        } else {
                            Log.d(TAG, "forget PWD check fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "modifyPwd throwable: " + throwable);
                    }
                });
    }

    private void forget1() {
        Log.d(TAG, "forget1 ");
    }

    private void initViewModify() {
        newPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPwd = s.toString();
            }
        });
        confirmText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPwd = s.toString();
            }
        });
        modifyOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects when newPwd fails StringUtils.ifStringOk or differs from confirmPwd. If
                // the confirm field was never edited, confirmPwd is null and equals returns false,
                // so this also blocks. For example, "abc1" and "abc1" proceed, while "abc1" and
                // "abc2" show the toast.
                if (!StringUtils.ifStringOk(newPwd) || !newPwd.equals(confirmPwd)) {
                    Toast.makeText(mContext, "输入密码不一致或为空，请重新输入", Toast.LENGTH_LONG).show();
                } else {
                    modify();
                }
            }
        });
    }
}
