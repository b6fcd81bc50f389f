/*
 * Runs the launch screen. On first start it shows a protocol dialog, and once that is accepted it
 * stores the choice under "protocol_dialog_accept" in ShareUtils so later starts skip it. After
 * acceptance it initializes the Baidu map SDK and asks the server for the latest app version. When
 * no newer version is found, or the request fails, it opens CharacterSelectActivity after two
 * seconds; when one is found, it offers an update that starts DownLoadService. An EventBus
 * subscription, held from onCreate to onDestroy, shows download progress as toasts.
 */
package com.example.yahu.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.AppBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DownLoadService;
import com.example.yahu.ui.dialog.ProtocolDialog;
import com.example.yahu.ui.dialog.UpdateDialog;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartingActivity extends BaseActivity {

    private static final String TAG = "yahuPatientStartingActivity";
    private boolean isAuthorized = true;
    private static final int REQUEST_NOTIFICATIONS_PERMISSION_CODE = 12345;
    /**
     * Replaced by the server's data when checkNewVersion succeeds; the update dialog reads its url
     * and size from here.
     */
    private AppBean          appBean  = new AppBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        // Cancelling the protocol dialog finishes the activity without storing anything, so the
        // dialog returns on the next launch.
        if (!ShareUtils.getInstance().getBoolean("protocol_dialog_accept")) {
            showProtocolDialog();
        } else {
            initAll();
            checkNewVersion();
        }
        // Registered on every path, including while the protocol dialog is pending, and matched by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String action = intent.getAction();     //获取已知的Intent Action
        Uri uri = intent.getData();             //获取Data
    }

    /**
     * Both the navigation and finish() run on the Timer's own thread after a 2000 ms delay. Every
     * path of the version check that does not offer an update ends here.
     */
    private void startCharacterSelectActivity() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(StartingActivity.this, CharacterSelectActivity.class);
                startActivity(intent);
                StartingActivity.this.finish();
            }
        }, 2000);
    }

    private void tryRequestBatteryOptimizations() {
        if (isIgnoringBatteryOptimizations()) {
            Log.e(TAG, "permisson true");
        } else {
            Log.e(TAG, "permisson false");

            requestIgnoreBatteryOptimizations();
        }
        Log.e(TAG, "permisson =" + isIgnoringBatteryOptimizations());
    }

    // 请求将应用加入电池优化白名单
    private void requestIgnoreBatteryOptimizations() {
        // The battery-optimization API on PowerManager exists only from API 23, so older devices
        // skip the request entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                Log.e(TAG, "forbidInternetRequestDialog");
                // Opens the system prompt for this package alone, identified by a package: URI.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        .setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns false below API 23, so callers treat older devices as not exempt.
     */
    public boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    private void checkNewVersion() {
        // 删除旧版本apk
        String defaultPath = String.valueOf(getExternalFilesDir(null));
        // Removes any previously downloaded yahu.apk from the app's external files directory
        // before asking for a new version; the deletion result is only logged.
        String filePath    = new File(defaultPath, "yahu.apk").getAbsolutePath();
        Log.d(TAG, "IFDELETE:" + CommonUtils.deleteApk(filePath));
        RetrofitHttp.getInstance(this).updateApp().subscribe(new Consumer<HttpResult<AppBean>>() {
            @Override
            public void accept(HttpResult<AppBean> appBeanHttpResult) throws Exception {
                // A success state with data goes on to the version comparison. Success without
                // data, any other state, and errors all move on to CharacterSelectActivity.
                if (appBeanHttpResult.getState().equals("success")) {
                    Log.d(TAG, "get updateApp success:" + appBeanHttpResult);
                    if (appBeanHttpResult.getData() != null) {
                        appBean = appBeanHttpResult.getData();
                        checkVersionAndDownload();
                    } else {
                        startCharacterSelectActivity();
                    }
                } else {
                    startCharacterSelectActivity();
                    Log.d(TAG, "updateApp fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, throwable.toString());
                startCharacterSelectActivity();
            }
        });
    }

    private void checkVersionAndDownload() {
        if (TextUtils.isEmpty(appBean.getVersion())) {
            startCharacterSelectActivity();
            return;
        }
        // The server version is parsed as an integer and compared with the installed version code.
        // For example, "12" against 11 opens the update dialog, while "11" or "10" proceeds. An
        // empty or null version string skips the comparison entirely.
        if (Integer.parseInt(appBean.getVersion()) > CommonUtils.getCurrentVersionCode(this)) {
            showUpdateDialog();
        } else {
            Log.d(TAG, "当前已是最新版本");
            startCharacterSelectActivity();
        }
    }

    private void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(this, new ProtocolDialog.Callback() {
            @Override
            public void onOk() {
                Log.i(TAG, "onOk");
                ShareUtils.getInstance().putBoolean("protocol_dialog_accept", true);
                initAll();
                checkNewVersion();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel");
                finish();
            }
        });
        dialog.show();
    }

    private void showUpdateDialog() {
        UpdateDialog dialog = new UpdateDialog(this, new UpdateDialog.Callback() {
            @Override
            public void onOk() {
                Toast.makeText(getApplicationContext(), "已发现新版本，正在下载升级", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "已发现新版本，正在升级" + appBean);
                // Accepting does not move on to CharacterSelectActivity: the screen stays while
                // DownLoadService fetches the file using the url and size extras. Rejecting the
                // update closes this screen.
                Intent it = new Intent(getApplicationContext(), DownLoadService.class);
                it.putExtra("url", appBean.getUrl());
                it.putExtra("size", appBean.getSize());
                startService(it);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    private void initAll() {
        // Runs on both the first-accept path and later launches, always before the version check.
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData eventData) {
        // 18: 下载进度状态
        if (eventData.getStatus() == EventData.DOWN_LOAD) {
          String  text  = eventData.getObject().toString();
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
            // The completion message is cancelled right after being shown, while other progress
            // texts stay for the short duration.
            if (text.equals("下载完成")) {
                toast.cancel();
            }
        }
    }
}
