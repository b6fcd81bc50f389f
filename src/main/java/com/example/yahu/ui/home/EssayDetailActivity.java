/*
 * Shows one article handed in as a serialized EssayBean under the "essay" extra: its header text,
 * its HTML body in a WebView, the follower count, and like and share buttons. On creation it fills
 * the views, sends an update with op type "0" to the server through updateEssayToServer, and
 * registers the share helper, which onDestroy unregisters. Likes are kept in two places. Each
 * toggle sends an update to the server and also inserts or deletes a local EssayLikeDbBean row
 * keyed by essay id and user id. Only that local row decides the button's starting state.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.yahu.R;
import com.example.yahu.db.EssayLikeDbBeanDao;
import com.example.yahu.entity.EssayBean;
import com.example.yahu.entity.EssayLikeDbBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.FileUtils;
import com.example.yahu.utils.OnResponseListener;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.WXshare;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EssayDetailActivity extends AppCompatActivity {

    private String TAG = "yahuPatientEssayDetailActivity";
    private TitleView essayTitle;
    private TextView title;
    private TextView doctorName;
    private TextView doctorCapacity;
    private TextView time;
    private WebView detailView;
    private TextView reviewNumber;
    private ImageView likeButton;
    private ImageView shareButton;
    /**
     * Article shown on this screen. It is set once in onCreate and read by every later method and
     * click handler, which all dereference it directly.
     */
    private EssayBean essayBean;
    private EssayLikeDbBeanDao dao;
    /**
     * Whether the current user has liked this article. It starts false, becomes true in
     * getBottomData when a local row exists, and is flipped by each like click before the request
     * and database change are chosen.
     */
    private boolean isLike = false;
    /**
     * Share helper created in initWxShare; its register call is paired with unregister in
     * onDestroy.
     */
    private WXshare wxShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_essay_detail);
        essayTitle = findViewById(R.id.essay_detail_back);
        title = findViewById(R.id.detail_title);
        doctorName = findViewById(R.id.detail_doctor_name);
        doctorCapacity = findViewById(R.id.detail_doctor_capacity);
        time = findViewById(R.id.detail_time);
        detailView = findViewById(R.id.detail_describe);
        reviewNumber = findViewById(R.id.item_read);
        likeButton = findViewById(R.id.essay_like);
        shareButton = findViewById(R.id.essay_share);
        // Data-access object for the local like table, taken from the shared DAO session before
        // getBottomData queries it.
        dao = DaoManager.getInstance().getDaoSession().getEssayLikeDbBeanDao();

        essayTitle.setTitle(getResources().getString(R.string.main_healthknowledge));
        essayTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the "essay" extra is absent, and the cast
            // throws ClassCastException if another type was stored under that key.
            essayBean = (EssayBean) intent.getSerializableExtra("essay");
            Log.d(TAG, "essayBean result==" + essayBean);
            // updateData reads essayBean and wires the like and share buttons, so it must come
            // after the assignment above.
            updateData();
        }

        // Runs on every onCreate, including re-creation after a configuration change, and sends op
        // type "0" with follower "1" for this article.
        updateEssayToServer("0", "1");
        initWxShare();
    }

    /**
     * Registers the share helper with a listener whose three callbacks are empty, so success,
     * cancel and failure of a share give no feedback on this screen.
     */
    private void initWxShare() {
        wxShare = new WXshare(this);
        wxShare.register();
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void updateData() {
        title.setText(essayBean.getEssayTitle());
        doctorName.setText(essayBean.getTrueName());
        doctorCapacity.setText(essayBean.getIsDirectors());
        if (essayBean.getSendTime() != null) {
            // sendTime is parsed as a decimal long, so a non-numeric string throws
            // NumberFormatException. A null value skips this and leaves the time view as the
            // layout set it.
            String ymdString = DateTool.getYMDString(Long.parseLong(essayBean.getSendTime()));
            time.setText(ymdString);
        }
        getHtmlWebView();
        // getBottomData also installs the like and share click listeners, so the buttons do
        // nothing until this runs.
        getBottomData();
    }

    private void getHtmlWebView() {
        WebSettings settings = detailView.getSettings();
        //设置是否支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);  //设置webview推荐使用的窗口，使html界面自适应屏幕
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        // Text zoom is a percentage, so 250 draws text at 2.5 times normal size. It comes after
        // setTextSize, which drives the same zoom, so this value is the one kept.
        settings.setTextZoom(250);//设置字体大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Of the three cache-mode calls, this last one is in effect, so the WebView does not serve
        // content from its cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        String data = essayBean.getEssayContent();
        // The body is an HTML string from the bean, loaded directly with no base URL and no
        // history URL rather than fetched from a URL.
        detailView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        detailView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL in this same view and returning true keeps link
                // navigation inside the screen instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Shows the follower count, restores the like state for the current user from the local table,
     * and installs the like and share handlers.
     */
    private void getBottomData() {
        reviewNumber.setText(essayBean.getNumberFollowers());
//        0 获取当前登录用户Id  1 查询数据库看是否有点赞记录  2 点赞时添加数据库记录 3 取消点赞 删除数据库中记录
        String curCareer = ShareUtils.getInstance().getString("change_career");
        // The user id depends on the stored role. "patient" reads patient_id and any other value
        // reads relative_id; the same id is used for the lookup and for later inserts and deletes.
        String curID;
        if (curCareer.equals("patient")) {
            curID = ShareUtils.getInstance().getString("patient_id");
        } else {
            curID = ShareUtils.getInstance().getString("relative_id");
        }

        Log.e(TAG, " curCareer == " + curCareer);
        Log.e(TAG, " curID == " + curID);

        // Any row matching this essay and user marks the article as liked. With no row, the button
        // keeps its layout icon and isLike stays false.
        List<EssayLikeDbBean> beanList = dao.queryRaw("where ESSAY_ID=? AND USER_ID=?", essayBean.getId(), curID);
        if (beanList.size() > 0) {
            isLike = true;
            likeButton.setImageResource(R.mipmap.health_icon_like_press);
        }
        Log.e(TAG, " beanList size == " + beanList.size());

        // Reads every stored like row only to log it; nothing here changes state.
        List<EssayLikeDbBean> beanList1 = dao.loadAll();
        for (int i = 0; i < beanList1.size(); i++) {
            EssayLikeDbBean curbeanDB = beanList1.get(i);
            Log.e(TAG, " curbeanDB == " + curbeanDB.toString());
        }

        // Copied into an effectively final local so the anonymous click listener can capture it.
        String finalCurID = curID;
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, so it holds the new state. From false, a click sends "1"
                // and inserts a row; a second click sends "-1" and deletes it.
                isLike = !isLike;
                if (isLike) {
                    updateEssayToServer("1", null);

                    likeButton.setImageResource(R.mipmap.health_icon_like_press);
                    //更新数据库
                    EssayLikeDbBean dbBean = new EssayLikeDbBean();
                    dbBean.setEssayId(essayBean.getId());
                    dbBean.setUserId(finalCurID);
                    // The server request above is not awaited, so the local row is written
                    // whatever that request's outcome.
                    dao.insertOrReplace(dbBean);
                } else {
                    updateEssayToServer("-1", null);
                    likeButton.setImageResource(R.mipmap.health_icon_like);

                    // Only the first matching row is deleted; with no match, the local table is
                    // left unchanged.
                    List<EssayLikeDbBean> beanList = dao.queryRaw("where ESSAY_ID=? and USER_ID=?", essayBean.getId(), finalCurID);
                    if (beanList.size() > 0) {
                        dao.delete(beanList.get(0));
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link points to the article's web page. For example, an id of 42 gives
                // DOWNLOAD_URL_PREFIX followed by "/h5/#/pages/article/article?id=42".
                String url = Constant.DOWNLOAD_URL_PREFIX + "/h5/#/pages/article/article?id=" + essayBean.getId();
                Log.e(TAG, " url IS == " + url);

                // The cover image is loaded as a bitmap with the application context. The share is
                // sent only from onResourceReady, so if the image never loads, nothing is shared.
                Glide.with(getApplicationContext())
                        .load(essayBean.getImageUrl())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The bitmap is rescaled by FileUtils.scaleBmp before sharing, and
                                // its computed size is logged.
                                Bitmap bitmap = FileUtils.scaleBmp(resource);
                                Log.e(TAG, "BMP SIZE IS == " + FileUtils.calculteBitmapSize(bitmap));

                                String title = essayBean.getEssayTitle();
                                String describe = "我分享了【" + title + "】";
                                // 0: share to a WeChat chat session
                                wxShare.shareUrl(0,
                                        getApplicationContext(),
                                        url,
                                        title,
                                        describe,
                                        bitmap);
                            }
                        });
            }
        });
    }

    //更新文章信息到服务器
    private void updateEssayToServer(String opeType, String follower) {
        // Sends opType and follower for this article. Callers pass "0" with "1" on open, and "1"
        // or "-1" with null when liking or unliking.
        RetrofitHttp.getInstance(this).updEssay(essayBean.getId(), opeType, follower)
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        String state = httpResult.getState();
                        Log.d(TAG, "updateEssayToServer result==" + httpResult);
                        // Both a "success" state and any other state only log; the result never
                        // changes the screen.
                        if (state.equals("success")) {
                            Log.d(TAG, "updateEssayToServer success");
                        } else {
                            Log.d(TAG, "updateEssayToServer fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request shows the throwable's text as a short toast.
                        Toast.makeText(getApplicationContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the share helper from initWxShare before the base class tears the activity
        // down.
        wxShare.unregister();
        super.onDestroy();
    }
}
