/*
 * Shows one activity's details and lets the patient book it. onCreate fetches the activity by the
 * id passed in the intent. The first result becomes bean, and updateData fills the title, the HTML
 * description, the date and the capacity. updateData also picks activeType and disables the button
 * for past or full activities. Tapping the button first checks the patient's participation
 * records: with none, a meeting or sitting dialog collects inform, and saveAppointDataToServer
 * posts it; otherwise an OKDialog opens. The fields bean, activeType, inform and tipsFromServer
 * carry state from one step of this chain to the next.
 */
package com.example.yahu.ui.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.entity.ActiveRecordBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.dialog.ActiveMeetingAppointDialog;
import com.example.yahu.ui.dialog.ActiveTreatAppointDialog;
import com.example.yahu.ui.dialog.AppointSucessDialog;
import com.example.yahu.ui.dialog.OKDialog;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareFileUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActiveDetailActivity extends BaseActivity {
    private static final String TAG = "yahuPatientActiveDetail";
    private TitleView titleView;
    private TextView detailTitleView, detailTime, detailState;
    private WebView detailDescribeWeb;
    private Button activeAppointBtn;
    private LinearLayout activeStateLay, activeTimeLay;
    /**
     * Read from the "activeId" intent extra; it is sent with both the activity query and the
     * participation query.
     */
    private String activeId;
    /**
     * Set only when the activity query returns a non-empty list; the dialogs and the save request
     * read it afterwards.
     */
    private ActiveBean bean;
    private List<ActiveBean> activeBeanList = new ArrayList<>();
    private List<ActiveRecordBean> activeRecordBeanList = new ArrayList<>();
    /**
     * Booking detail chosen in a dialog: the meeting count as a string, or the sitting time
     * string. It is sent to the server and reused in the success tips.
     */
    private String inform;
    /**
     * Text taken from a failed save response's data, shown by showResultDialog when booking fails.
     */
    private String tipsFromServer;
    /**
     * Set in updateData from the activity's type label; the participation handler and
     * showResultDialog branch on it.
     */
    private int activeType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_activedetail);
        activeId = getIntent().getStringExtra("activeId");
        Log.d(TAG, "ON activId:" + activeId);
        // The response handler calls updateData, which writes to the view fields assigned in
        // initView.
        getActiveDataFromServer();
        initView();
    }

    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = findViewById(R.id.active_detail_back);
        detailTitleView = findViewById(R.id.detail_title);
        detailDescribeWeb = findViewById(R.id.detail_describe);
        detailTime = findViewById(R.id.active_time);
        detailState = findViewById(R.id.active_state);
        activeAppointBtn = findViewById(R.id.active_appoint);
        activeTimeLay = findViewById(R.id.active_time_lay);
        activeStateLay = findViewById(R.id.active_state_lay);
        titleView.setTitle(getResources().getString(R.string.active_notice));
        titleView.setEnjoyVisible(true);
        titleView.setEnjoyListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share icon in the title bar shares a screenshot of this screen.
                ShareFileUtils.shareScreenShot(ActiveDetailActivity.this, TAG);
            }
        });
        titleView.setBackListener(v -> finish());

        activeAppointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not book directly: it first asks whether this patient already has
                // records for this activity.
                getParticipateDataFromServer();
            }
        });
    }


    private void getActiveDataFromServer() {
        // The hospital id comes from shared preferences and narrows the query together with
        // activeId.
        String hospital_id = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this)
                .getActiveList(hospital_id, activeId).subscribe(new Consumer<HttpResult<List<ActiveBean>>>() {

            @Override
            public void accept(HttpResult<List<ActiveBean>> result) throws Exception {
                Log.d(TAG, "get ActiveDataD result" + result);
                // Any state other than "success" is only logged, and the screen keeps its empty
                // views.
                if (result.getState().equals("success")) {
                    activeBeanList = result.getData();
                    // A null or empty list leaves bean null and skips updateData.
                    if (activeBeanList != null && activeBeanList.size() != 0) {
                        bean = activeBeanList.get(0);
                        updateData();
                    }
                } else {
                    Log.d(TAG, "get ActiveData fail");

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "getActiveList throwable: " + throwable);
            }
        });
    }

    private void updateData() {
        detailTitleView.setText(activeBeanList.get(0).getTitle());
        getHtmlWebView();
        // The activity date gets a midnight time appended, so an activity dated today already
        // counts as past once that midnight has gone by.
        if (DateTool.getMillSecond(activeBeanList.get(0).getActiveDate() + " 00:00:00") < System.currentTimeMillis()) {
            Log.d(TAG, "活动已过期");
            // setClickable(false) together with the grey shape disables booking; the same styling
            // is used for a full meeting below.
            activeAppointBtn.setClickable(false);
            activeAppointBtn.setBackground(getDrawable(R.drawable.round_shape_grey));
            activeAppointBtn.setTextColor(getResources().getColor(R.color.black));
        }
        // The meeting label maps to MEETING_ACTIVE and shows the date and capacity rows.
        if (activeBeanList.get(0).getActiveType().equals("会议型")) {
            activeType = Constant.MEETING_ACTIVE;
            detailTime.setText(activeBeanList.get(0).getActiveDate());
            // ifStringOk guards the parse. For example, "0" is shown and disables the button,
            // while "5" is shown and leaves it enabled.
            if (StringUtils.ifStringOk(activeBeanList.get(0).getActiveMaxPeople())) {
                detailState.setText(activeBeanList.get(0).getActiveMaxPeople());
                if (Integer.parseInt(activeBeanList.get(0).getActiveMaxPeople()) <= 0) {
                    activeAppointBtn.setClickable(false);
                    activeAppointBtn.setBackground(getDrawable(R.drawable.round_shape_grey));
                    activeAppointBtn.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else if (activeBeanList.get(0).getActiveType().equals("坐诊型")) {
            // A sitting-type activity hides the time and capacity rows; its time slot is chosen
            // later in its dialog.
            activeType = Constant.TREAT_ACTIVE;
            activeTimeLay.setVisibility(View.GONE);
            activeStateLay.setVisibility(View.GONE);
        }
    }


    private void getHtmlWebView() {
        WebSettings webSettings = detailDescribeWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);//设置文字大小最大
        // Text is zoomed to 250 percent on top of the largest text size.
        webSettings.setTextZoom(250);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // File and content URL access is turned off for the loaded HTML.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Of the three cache-mode calls, this last one takes effect, so the page is loaded without
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        String html = activeBeanList.get(0).getDescription();
        // The description is loaded as an HTML string with a null base URL.
        detailDescribeWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        detailDescribeWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links open inside this WebView. Any other scheme, or a null URL,
                // returns true without loading, so the link does nothing.
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    private void getParticipateDataFromServer() {
        // The patient id from shared preferences identifies whose participation records are
        // checked and later saved.
        String patient_id = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(this)
                .getParticipateList(patient_id, activeId)
                .subscribe(new Consumer<HttpResult<List<ActiveRecordBean>>>() {

                    @Override
                    public void accept(HttpResult<List<ActiveRecordBean>> result) throws Exception {
                        Log.d(TAG, "getParticipateList result" + result);
                        if (result.getState().equals("success")) {
                            activeRecordBeanList = result.getData();
                            // An empty record list means no booking yet, so the dialog for the
                            // current activityType opens; any existing record shows the OKDialog.
                            if (activeRecordBeanList.isEmpty()) {
                                if (activeType == Constant.MEETING_ACTIVE) {
                                    showMeetingAppointDialog();
                                } else if (activeType == Constant.TREAT_ACTIVE) {
                                    showTreatAppointDialog(bean);
                                }
                            } else {
                                showOkDialog();
                            }

                        } else {
                            Log.d(TAG, "get ActiveData fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, throwable.toString());
                    }
                });

    }

    private void showOkDialog(){
        new OKDialog(this).show();
    }

    private void showMeetingAppointDialog() {
        // The meeting dialog needs the capacity value; without it the tap does nothing.
        if (bean.getActiveMaxPeople() == null) {
            return;
        }
        // The dialog receives the capacity string; the count picked in onOk becomes inform before
        // saving.
        new ActiveMeetingAppointDialog(this, activeBeanList.get(0).getActiveMaxPeople(), new ActiveMeetingAppointDialog.Callback() {
            @Override
            public void onOk(int number) {
                Log.d(TAG, "dialog appoint number is: " + number);
                inform = String.valueOf(number);
                saveAppointDataToServer();

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showTreatAppointDialog(ActiveBean bean) {
        // The sitting dialog gets the whole bean to offer time choices; the chosen time string
        // becomes inform.
        new ActiveTreatAppointDialog(this, bean, new ActiveTreatAppointDialog.Callback() {
            @Override
            public void onOk(String timeStr) {
                Log.d(TAG, "dialog timestr is: " + timeStr);
                inform = timeStr;
                saveAppointDataToServer();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    private void saveAppointDataToServer() {
        String patient_id = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp
                .getInstance(this)
                .saveActiveAppoint(bean, patient_id, activeType, inform)
                .enqueue(new retrofit2.Callback<HttpResult>() {
                    @Override
                    public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                        // body() is null for non-2xx responses; that answer takes the failure
                        // branch with no server message.
                        Log.d(TAG, "saveAppointDataToServer==" + response.body());
                        if (response.body() != null && response.body().getState().equals("success")) {
                            Log.d(TAG, "预约成功");
                            showResultDialog(true);
                        } else {
                            // On a failed answer, the data field's string form becomes the tip; a
                            // null body leaves the tip null.
                            tipsFromServer = response.body() == null ? null : response.body().getData().toString();
                            showResultDialog(false);
                            Log.d(TAG, "预约失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResult> call, Throwable throwable) {
                        // A transport failure is only logged; no result dialog appears.
                        Log.d(TAG, "预约失败" + throwable.toString());
                    }
                });

    }

    private void showResultDialog(Boolean state){
        // Tips stay null for a successful meeting booking; a successful sitting booking shows the
        // activity date and the chosen time joined by a space.
        String tips = null;
        if(state){
            if(activeType == Constant.TREAT_ACTIVE){
                tips = "预约时段" + bean.getActiveDate() +" " + inform;
            }
        }else{
            tips = tipsFromServer;
        }
        new AppointSucessDialog(ActiveDetailActivity.this, state, tips, new AppointSucessDialog.Callback() {
            @Override
            public void onOk() {
                // Confirming the result dialog closes this screen, whether the booking succeeded
                // or failed.
                finish();
            }
        }).show();

    }

    // Loads image sources with Glide and redraws the text once a bitmap arrives
    private class URLImageParser implements Html.ImageGetter {
        /**
         * The TextView whose text is refreshed when an image finishes loading.
         */
        TextView textView;

        public URLImageParser(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // The placeholder is returned right away with empty bounds and no bitmap, so it draws
            // nothing until Glide fills it.
            URLDrawable urlDrawable = new URLDrawable();
            Glide.with(ActiveDetailActivity.this)
                    .load(source)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            urlDrawable.bitmap = resource;
                            // Bounds are set to the bitmap's pixel size, so the image takes up
                            // that much space in the text layout.
                            urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                            textView.invalidate();
                            // Setting the same text again makes the TextView lay out its images
                            // again, this time with the new bounds.
                            textView.setText(textView.getText());
                        }
                    });

            return urlDrawable;
        }
    }

    /**
     * A drawable whose bitmap is filled in after creation by the image parser's Glide callback.
     */
    private class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Until the bitmap arrives, draw paints nothing; after that it draws the bitmap at the
            // top-left corner of its bounds.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

}
