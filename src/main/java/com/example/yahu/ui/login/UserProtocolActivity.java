/*
 * Displays one of two bundled HTML agreements in a WebView, picked by the "login_protocol" extra:
 * "protocol1" loads the user agreement and "protocol2" the privacy page, each with its matching
 * title. Any other value leaves the page blank and the title unchanged. The back control finishes
 * the activity.
 */
package com.example.yahu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;

public class UserProtocolActivity extends BaseActivity {

    private static final String TAG = "UserProtocolActivity";
    private WebView protocolView;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        protocolView = (WebView) findViewById(R.id.webView);
        titleView = (TitleView) findViewById(R.id.pro1_back);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // JavaScript and file access are set before loadUrl so the asset pages load with them in
        // effect.
        protocolView.getSettings().setJavaScriptEnabled(true);
        protocolView.getSettings().setAllowFileAccess(true);
        if (intent != null) {
            String proType = intent.getStringExtra("login_protocol");
            Log.i(TAG, "proType:" + proType);
            if (proType.equals("protocol1")) {
                titleView.setTitle(getResources().getString(R.string.pro1));
                protocolView.loadUrl("file:///android_asset/智能居家患者管理系统用户协议.html");
            } else if (proType.equals("protocol2")) {
                titleView.setTitle(getResources().getString(R.string.pro2));
                protocolView.loadUrl("file:///android_asset/智能居家患者管理系统隐私权.html");
            }
        }
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
