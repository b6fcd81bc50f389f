/*
 * Shows one web page full screen. onCreate points the title bar's back control at finish() and
 * sets up the WebView for JavaScript, DOM storage and fit-to-screen layout. It also copies each
 * title the page reports into the TitleView, then loads the URL from the "html" extra. onDestroy
 * releases the WebView before the activity's own teardown.
 */
package com.example.yahu.ui.relative.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;

/**
 * 网页显示界面：加载 extra "html" 给出的网址（首页广告的 voiceUrl），标题取网页标题。
 */
public class RelativeWebActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelativeWebActivity";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_web);
        final TitleView titleView = findViewById(R.id.web_back);
        // Hides the title bar's enjoy view on this screen, leaving back and the title.
        titleView.setEnjoyVisible(false);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.relative_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport and overview mode together lay the page out at its declared width, then
        // zoom out so that width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setTitle(title);
            }
        });
        String url = getIntent().getStringExtra("html");
        Log.d(TAG, "load url: " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and nothing may touch webView after
        // this line.
        webView.destroy();
        super.onDestroy();
    }
}
