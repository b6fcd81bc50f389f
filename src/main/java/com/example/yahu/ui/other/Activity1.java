/*
 * Shows a one-pixel window pinned to the top-left corner and closes it either when the screen is
 * found to be on at resume or when a broadcast with action "finish" arrives. The receiver
 * registered in onCreate is unregistered in onDestroy, so these two calls must stay paired.
 */
package com.example.yahu.ui.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;

public class Activity1 extends BaseActivity {
    private static final String TAG = "yahuPatientActivity1";
    private boolean isScreenOn = true;
    private BroadcastReceiver endReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_1);

        Window window = Activity1.this.getWindow();

        //放在左上角
        window.setGravity(Gravity.START | Gravity.TOP);
        // A width and height of 1 with x and y of 0 make the window a single pixel at the
        // START|TOP origin set above.
        WindowManager.LayoutParams lp = window.getAttributes();

        //设置x, y坐标
        lp.x = 0;
        lp.y = 0;
        //1px
        lp.height = 1;
        lp.width = 1;

        window.setAttributes(lp);

        //注册接收广播的receiver
        endReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(endReceiver,new IntentFilter("finish"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkScreen();
    }

    private void checkScreen() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This runs on every resume, so if the activity comes to the front while the screen is on,
        // it closes at once.
        if (pm.isScreenOn()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        unregisterReceiver(endReceiver);
        super.onDestroy();
    }



}
