/*
 * Shows the patient's QR code, titled with the stored hospital and patient names. getQRCode
 * fetches a path from the server asynchronously and builds qrUrl from it. updateUI then loads that
 * URL into the ImageView with Glide and adds a long-press action that downloads the image and
 * saves it as a JPEG registered with MediaStore. The title bar's share button shares a screenshot
 * of the screen, and its back button closes it.
 */
package com.example.yahu.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.ShareFileUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:二维码
 */
public class MyQrActivity extends BaseActivity {

    private final static String TAG = "yahuPatientMyQrActivity";
    private TitleView titleView;
    private TextView qrTitle;
    private TextView name;
    private ImageView qrImage;
    private Context mContext;

    /**
     * Stays null until the server responds; updateUI runs only from that callback, so the image
     * and the long-press action exist only after a successful response.
     */
    private String qrUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"ON CREATE");
        setContentView(R.layout.activity_myqrcode);

        mContext = this;

        titleView = findViewById(R.id.qr_back);
        qrTitle = findViewById(R.id.qrtitle_text);
        name = findViewById(R.id.name_text);
        qrImage = findViewById(R.id.qr_icon);

        // Both texts come from values stored earlier in ShareUtils; this screen does not fetch
        // them.
        qrTitle.setText(ShareUtils.getInstance().getString("hospital_name"));
        name.setText(ShareUtils.getInstance().getString("patient_name"));
        titleView.setTitle(getResources().getString(com.example.yahu.R.string.my_qr));
        titleView.setEnjoyVisible(true);
        titleView.setEnjoyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareFileUtils.shareScreenShot(MyQrActivity.this, TAG);
            }
        });
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getDataFromServer();
    }

    private void getDataFromServer() {
        getQRCode();
    }

    private void getQRCode(){
        // enqueue runs the request asynchronously, and onResponse is the only place that continues
        // the flow; onFailure and an answer without a body leave the screen without a QR image.
        RetrofitHttp.getInstance(this).getQRCode().enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                Log.d(TAG, "getQRCode result" + response.body());
                if (response.body() == null) {
                    return;
                }

                String data= response.body().getData().toString();
                // The first two characters of the data's string form are dropped, and the rest is
                // joined to Constant.DOWNLOAD_URL_PREFIX with a path separator. For a 10-character
                // data string, only its last 8 characters follow the prefix and separator.
                qrUrl = Constant.DOWNLOAD_URL_PREFIX + File.separator + data.substring(2);
                Log.d(TAG, "qrUrl: " + qrUrl);

                updateUI();
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
            }
        });
    }

    private void updateUI() {
        // Skips loading when ifStringOk rejects the URL, for example when qrUrl is still null.
        if(StringUtils.ifStringOk(qrUrl)) {
            Glide.with(this).load(qrUrl).into(qrImage);

            qrImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Requests the URL as a Bitmap instead of a drawable so it can be compressed
                    // to a file. The bitmap actually saved is the one delivered by the inner load
                    // on mContext.
                    Glide.with(getApplicationContext())
                            .load(qrUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Glide.with(mContext)
                                            .load(qrUrl)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    saveImageToGallery(mContext, resource);
                                                }
                                            });
                                }
                            });

                    // Returning true consumes the long press so no normal click follows it.
                    return true;
                }
            });
        } else {
            Log.d(TAG, "未获取到正确的二维码 ");
        }
    }

    /**
     * Writes the bitmap to the app's external files directory under a fixed name, so each save
     * replaces the previous file. It then copies the file into MediaStore images and broadcasts a
     * media scan for it.
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        File galleryPath = new File(String.valueOf(getApplicationContext().getExternalFilesDir(null)));
        if (!galleryPath.exists()){
            galleryPath.mkdir();
        }
        File file = new File(galleryPath, "shy_111.jpg");

        if(file.exists()){
            Log.d(TAG, file.getAbsolutePath());
        }else{
            Log.d(TAG, "FILE IS NOT EXIST");
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the maximum for JPEG; PNG or lossless output would need a different
            // CompressFormat.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("111", e.getMessage());
            e.printStackTrace();
        }
        String path = file.getAbsolutePath();
        try {
            // insertImage reads the file written above by path and adds it to the shared image
            // collection, titled with the same fixed name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, "shy_111.jpg", null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
    }
}
