/*
 * Every broadcast is logged, then matched against the screen-off and screen-on actions; any other
 * action does nothing beyond the log line.
 */
package com.example.yahu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.yahu.ui.other.Activity1;

/**
 * 保活：灭屏时启动 1 像素的 Activity1，亮屏时发送 "finish" 广播关闭它。
 */
public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "yahuPatientScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Intent onePixelIntent = new Intent(context, Activity1.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK or Android throws.
            onePixelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onePixelIntent);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            context.sendBroadcast(new Intent("finish"));
        }
    }
}
