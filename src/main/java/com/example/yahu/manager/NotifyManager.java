/*
 * Posts app notifications through the system NotificationManager from one shared instance.
 * getInstance builds that instance with the first Context passed, and the NotificationManager is
 * looked up once at that point. setNotifyContent then registers the channel when the platform
 * needs one and shows the given text under a fixed title.
 */
package com.example.yahu.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.yahu.R;

public class NotifyManager  {
    private String TAG =  "yahuPatient" + com.example.yahu.manager.NotifyManager.class.getSimpleName();
    private Context mContext;
    private static NotifyManager INSTANCE;
    private NotificationManager notificationManager;

    private NotifyManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * Double-checked creation: only the first caller's Context is kept, and Contexts passed later
     * are ignored.
     */
    public static NotifyManager getInstance(Context context){
        if(INSTANCE == null){
            synchronized (com.example.yahu.manager.NotifyManager.class){
                if(INSTANCE == null){
                    INSTANCE = new com.example.yahu.manager.NotifyManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private void init(){
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotifyContent(String content){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android8.0才支持声音渠道
            // The channel is created on every call with the same ID. On Android 8.0 and later the
            // builder must name a channel, or the notification is not shown.
            NotificationChannel notificationChannel = new NotificationChannel("ID", "NAME", NotificationManager.IMPORTANCE_LOW);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("ID");
        }

        Log.d(TAG, "setNotifyContent!" +content);
        // The title is fixed, and only the body text comes from the caller.
        builder.setContentTitle("医珍通提醒您：").setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setWhen(System.currentTimeMillis())
                .setTicker("")
                .setDefaults(Notification.DEFAULT_SOUND);
        // A fixed notification ID of 0 means each call replaces the previous notification instead
        // of adding another.
        notificationManager.notify(0, builder.build());
    }
}
