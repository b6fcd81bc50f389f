/*
 * Shows the installed version name and, when the check button is tapped, asks the server for the
 * latest app record. The record's version string is parsed as an integer and compared with the
 * installed version code. A toast reports an empty version, or that the app is already current.
 * Otherwise DownLoadService is started with the record's url and size.
 */
package com.example.yahu.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.AppBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DownLoadService;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.CommonUtils;

import io.reactivex.functions.Consumer;

public class MyUpdateActivity extends BaseActivity {
    private static final String TAG = "yahuPatientMyUpdateActivity";
    private TitleView titleView;
    private TextView verView,checkBtn;

    private AppBean appBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myupdate);

        titleView = findViewById(R.id.my_update);
        verView = findViewById(R.id.vvv);
        checkBtn = findViewById(R.id.check_version);

        // Displays the installed version name, while checkVersionAndDownload compares against the
        // version code.
        verView.setText(CommonUtils.getCurrentVersionName(this));

        titleView.setTitle(getResources().getString(R.string.my_update));

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNewVersion();
            }
        });
    }

    private void checkNewVersion()
    {
        RetrofitHttp.getInstance(this).updateApp()
                .subscribe(new Consumer<HttpResult<AppBean>>() {
            @Override
            public void accept(HttpResult<AppBean> httpResult) throws Exception {

                // Only a success state with data moves on to the version check. Success with null
                // data does nothing, and failures or errors are just logged.
                if(httpResult.getState().equals("success"))
                {
                    if(httpResult.getData()!=null)
                    {
                        Log.d(TAG, "get updateApp success"+ httpResult.getData());
                        appBean = httpResult.getData();
                        checkVersionAndDownload();
                    }
                }
                else
                {
                    Log.d(TAG, "updateApp fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                Log.d(TAG, "updateApp fail"+ throwable.toString());
            }
        });
    }

    /**
     * Compares the parsed server version with the installed version code. For example, server "12"
     * against code 11 starts the download, while "11" or lower only shows the up-to-date toast.
     */
    private void checkVersionAndDownload() {
        if (TextUtils.isEmpty(appBean.getVersion())) {
            // 获取版本号为空，不升级。
            Toast.makeText(this,"暂无新版本",Toast.LENGTH_SHORT).show();
            Log.d(TAG,"暂无新版本");
        } else if (Integer.parseInt(appBean.getVersion()) <= CommonUtils.getCurrentVersionCode(this)) {
            // 已是最新版本
            Toast.makeText(this,"当前已是最新版本",Toast.LENGTH_SHORT).show();
            Log.d(TAG,"当前已是最新版本");
        } else {
            // 不是最新版本，进行升级
            Toast.makeText(this,"已发现新版本，正在下载升级",Toast.LENGTH_SHORT).show();
            Log.i(TAG, "已发现新版本，正在升级");
            // DownLoadService receives the download address and size as extras under the keys
            // "url" and "size".
            Intent intent = new Intent(getApplicationContext(), DownLoadService.class);
            intent.putExtra("url", appBean.getUrl());
            intent.putExtra("size",appBean.getSize());
            startService(intent);
        }
    }
}
