/*
 * Hosts the bottom-navigation tabs and keeps a badge on the notifications tab while there are
 * unseen messages. onCreate wires the navigation controller, starts DataExchangeService if it is
 * not running, opens the message DAO, registers with EventBus and fetches the message list. The
 * fetch adds up six message lists and compares an MD5 of the whole response, serialized by Gson,
 * with the hash stored for the patient in the local database. A badge is shown when the hashes
 * differ or no row exists. The badge is also set by a NEW_MESSAGE event and removed when the
 * notifications fragment calls onResetMessage.
 */
package com.example.yahu.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.db.PatientMessageDbBeanDao;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MessageBean;
import com.example.yahu.entity.PatientMessageDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.notifications.NotificationFragment;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.MD5;
import com.example.yahu.utils.ShareUtils;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements NotificationFragment.SetMessageListener{

    private String TAG = "yahuPatientMainActivity";
    BottomNavigationView navView;
    private PatientMessageDbBeanDao dao;
    /**
     * Read once in the constructor, so a patient id saved after this activity is created is not
     * seen by this field.
     */
    private String patientId;
    /**
     * Total count of items across all six message lists in the last successful response; only
     * whether it is above zero is used.
     */
    private int messageSum;
    QBadgeView qBadgeView;

    private static final int REQUEST_NOTIFICATIONS_PERMISSION_CODE = 12345;

    /**
     * Set to the current activity in onCreate, so it points to the most recently created
     * MainActivity.
     */
    public static MainActivity Instance;
    public MainActivity(){
        super();
        messageSum = 0;
        patientId = ShareUtils.getInstance().getString("patient_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Instance = this;

        navView = findViewById(R.id.nav_view);

        /**
         * tab切换时，图标颜色随着字体变色的解决办法
         */
        navView.setItemIconTintList(null);
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navView.getChildAt(0);
        int childCount = menuView.getChildCount();
        // Each menu ID is treated as a top level destination.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home,
                R.id.navigation_notifications,
                R.id.navigation_health,
                R.id.navigation_my)
                .build();
        // The controller comes from the nav host fragment in activity_main; setupWithNavController
        // then switches fragments as tabs are picked.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        // The service is started only when CommonUtils does not report it running by class name,
        // so reopening this screen does not issue another start.
        if(!CommonUtils.isServiceWork(getApplicationContext(), DataExchangeService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, DataExchangeService.class);
            // From API 26 on, a service started this way has to be started as a foreground
            // service, and the service itself must then call startForeground within the system's
            // time limit.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        // The DAO must exist before getMessageDataFromServer runs, because its callback queries
        // it.
        dao = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao();
        // Registered here and unregistered in onDestroy, pairing with onEvent.
        EventBus.getDefault().register(this);
        getMessageDataFromServer();

        checkAndRequestNotificationPermission();
    }

    private void getMessageDataFromServer(){
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this).getMessageList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<MessageBean>>() {
                    @Override
                    public void accept(HttpResult<MessageBean> result) {
                        Log.d(TAG, "getMessageList result" + result);
                        if (result.getState().equals("success")) {
                            MessageBean data = result.getData();
                            // Example: 2 medical-advice items, 1 booking and 0 in the other four
                            // lists give messageSum 3, which is enough to consider a badge.
                            messageSum = data.getMadviceList().size();
                            messageSum += data.getBookingList().size();
                            messageSum += data.getEatDrugsList().size();
                            messageSum += data.getFurtherList().size();
                            messageSum += data.getMeasureList().size();
                            messageSum += data.getRejectList().size();

                            Gson gson = new Gson();
                            // The hash covers the whole MessageBean as Gson serializes it, so a
                            // change in any list, not only in the count, gives a different value
                            // to compare with the stored one.
                            String messageMd5 = MD5.md5SumString(gson.toJson(data));
                            Log.d(TAG, "main messageMd5 " + MD5.md5SumString(gson.toJson(data)));
                            // Raw WHERE clause on the PATIENT_ID column; only the first row's
                            // stored hash is compared.
                            List<PatientMessageDbBean> list = dao.queryRaw("where PATIENT_ID=?", patientId);

                            // No badge is added when all lists are empty, whatever the stored hash
                            // says; an existing badge is not removed here either.
                            if(messageSum > 0){
                                if(null != list && list.size() > 0){
                                    Log.d(TAG, "DATA DB == " +list.get(0).toString());
                                    if(!messageMd5.equals(list.get(0).getMessageMd5())){
                                        // getOrCreateBadge reuses the tab's badge if one is
                                        // already there, so repeated fetches or events do not
                                        // stack badges.
                                        navView.getOrCreateBadge(R.id.navigation_notifications);
                                    }
                                }
                                else{
                                    navView.getOrCreateBadge(R.id.navigation_notifications);
                                }
                            }
                        }
                        else {
                            Log.d(TAG, "getMessageList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMessageList throwable: "+throwable);
                    }
                });
    }

    //设置消息提示红点
    private void setRed() {
        // Sets the same badge as the fetch does; reached from onEvent on the main thread.
        navView.getOrCreateBadge(R.id.navigation_notifications);
    }

    //设置消息提示红点
    private void setBadgeNotice() {
        // Builds a QBadgeView bound to the notifications tab's item view, with empty text so it
        // draws a plain dot at the top end corner.
        if (qBadgeView == null)
            qBadgeView = new QBadgeView(this);

        qBadgeView.bindTarget(navView.getChildAt(0).findViewById(R.id.navigation_notifications))
                .setBadgeText("")
                .setExactMode(false)
                .setBadgeBackground(getResources().getDrawable(R.drawable.round_button_red))
                .setBadgeGravity(Gravity.END | Gravity.TOP);
    }

    private void checkAndRequestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that no request is
        // made.
        if (Build.VERSION.SDK_INT >= 33) {
            // 检查权限是否被授予
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS ) != PackageManager.PERMISSION_GRANTED) {
                // Asks on each onCreate for as long as the permission is not granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS_PERMISSION_CODE);
            }
        }
    }

    @Override
    public void onResetMessage() {
        Log.d(TAG, "onResetMessage");
        // Removes the tab badge however it was set; the stored message hash is not touched here.
        navView.removeBadge(R.id.navigation_notifications);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus的处理函数，必须有这个注释
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData event){
        // Other statuses are ignored; ThreadMode.MAIN makes the badge change run on the UI thread
        // even when the event is posted from a background thread.
        if(event.getStatus() == EventData.NEW_MESSAGE){
            Log.d(TAG, "receive onEvent:"+event.getStatus());
            setRed();
        }
    }
}
