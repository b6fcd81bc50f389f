/*
 * Entry screen of the relative side. It hosts bottom navigation bound to a NavController with four
 * top-level destinations, starts DataExchangeServiceRel and, on Android 13 or later, asks for
 * notification permission. Its back-key handling sends the whole task to the background instead of
 * finishing, so this activity is kept rather than destroyed by back.
 */
package com.example.yahu.ui.relative.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.service.DataExchangeServiceRel;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class RelativeMainActivity extends BaseActivity {

    private static final String TAG ="yahuPatientRelativeMainAct" ;
    /**
     * Request code used for the POST_NOTIFICATIONS request.
     */
    private static final int REQUEST_NOTIFICATIONS_PERMISSION_CODE = 12345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_relative);
        BottomNavigationView navView = findViewById(R.id.nav_view1);
        navView.setItemIconTintList(null);// 设置图标上下班原色，不然就是按钮默认色
        // the itemcount in mMainNav
        BottomNavigationMenuView menuview = (BottomNavigationMenuView) navView.getChildAt(0);
        int mItemCount = menuview.getChildCount();

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home_relative, R.id.navigation_notifications, R.id.navigation_health,R.id.navigation_my)
                .build();
        // nav_host_fragment1 must host the navigation graph. setupWithNavController then switches
        // destinations when a bottom item is tapped, matching menu item ids to destination ids.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment1);
        NavigationUI.setupWithNavController(navView, navController);

        //启动亲属端后台服务
        Intent intent=new Intent();
        // The service is started on each run of onCreate. If a started service is already running,
        // Android delivers the new start to it instead of creating a second instance.
        Log.e(TAG,"启动亲属端service");
        intent.setClass(this,DataExchangeServiceRel.class);
        startService(intent);

        checkAndRequestNotificationPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.e(TAG,"KEYCODE_BACK");
            // moveTaskToBack(true) keeps the activity and its task alive. Returning true consumes
            // the key, so super does not finish the activity.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so below that nothing is
     * requested.
     */
    private void checkAndRequestNotificationPermission() {
        // 检查Android版本是否为Android 13或更高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If the permission is already granted, the method does nothing; otherwise the system
            // dialog is shown with the request code above.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 尚未授予权限，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS_PERMISSION_CODE);
            }
        }
    }
}
