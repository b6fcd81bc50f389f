/*
 * Sends web-page shares to WeChat through its open SDK. The constructor reads the app id from
 * resources and creates the IWXAPI, and register and unregister tie this app to WeChat. shareUrl
 * wraps the URL, title, description and optional thumbnail in a WXMediaMessage and sends it as a
 * SendMessageToWX request. The listener hears only the two local failures, WeChat not installed
 * and a refused send; nothing here calls onSuccess or onCancel.
 */
package com.example.yahu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.example.yahu.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：register() 向微信注册本应用，unregister() 解除；
 * shareUrl() 分享一个网页（标题、描述、缩略图），scene 0 为会话，1 为朋友圈；发不出时告诉 OnResponseListener。
 */
public class WXshare {

    private final String appId;
    private final IWXAPI api;
    /**
     * Optional: every use checks for null, so shares still go out when no listener is set.
     */
    private OnResponseListener listener;

    public WXshare(Context context) {
        this.appId = context.getString(R.string.wx_app_id);
        // The final true asks the SDK to check the WeChat app's signature.
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
    }

    public void register() {
        api.registerApp(appId);
    }

    public void unregister() {
        api.unregisterApp();
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * scene passes unchanged into req.scene. A thumbnail should be small, such as one from
     * FileUtils.scaleBmp.
     */
    public void shareUrl(int scene, Context context, String url, String title, String description, Bitmap thumb) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onFail("微信未安装");
            }
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each request its own tag, for example
        // webpage1700000000000.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // false means the request never reached WeChat. true only means it was handed over, so no
        // success is reported here.
        if (!api.sendReq(req) && listener != null) {
            listener.onFail("分享失败");
        }
    }
}
