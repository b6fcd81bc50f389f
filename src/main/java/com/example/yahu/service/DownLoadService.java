/*
 * Fetches an update APK to the app's external files directory as "yahu.apk" and passes it to
 * CommonUtils.installApk. IntentService runs onHandleIntent on a worker thread. It first handles
 * any file left from an earlier run: it installs the file when CommonUtils.isNewVersion is true
 * and the file is signed like this app, and otherwise deletes it. Only when no file remains does
 * downloadFile stream a fresh copy, reporting progress through NotifyManager and DOWN_LOAD events,
 * and then apply the same signature and version checks.
 */
package com.example.yahu.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.yahu.manager.NotifyManager;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.EventData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class DownLoadService extends IntentService {
    private String TAG = "yahuPatientDownLoadService";
    private static final int NOTIFICATION_ID = 100;

    /**
     * Android creates services through a public no-argument constructor; the worker thread gets an
     * empty name.
     */
    public DownLoadService() {
        super("");
    }

    public DownLoadService(String name) {
        super(name);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String path = intent.getStringExtra("url");
        // The "size" extra is the expected byte count used for progress; it defaults to 0 when
        // absent.
        long total = intent.getLongExtra("size", 0);
        Log.d(TAG, "path==" + path);
        Log.d(TAG, "total==" + total);
        File appDir = new File(String.valueOf(getApplicationContext().getExternalFilesDir(null)));
        if (!appDir.exists()) {
            // mkdir creates only the last path element.
            appDir.mkdir();
        }
        Log.d(TAG, "appdir==  " + appDir.getAbsolutePath());
        File file = new File(appDir, "yahu.apk");

        if (file.exists()) {
            Log.d(TAG, "file is exist : " + file.getAbsolutePath());
            //判断是否是最新版本
            try {
                boolean newVersion = CommonUtils.isNewVersion(getApplicationContext());
                if (newVersion && isSignedAsThisApp(file)) {
                    CommonUtils.installApk(getApplicationContext(), file.getAbsolutePath());
                } else {
                    if (CommonUtils.deleteApk(file.getAbsolutePath())) {
                        Log.d(TAG, "deleteApk ok  ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked again after the block above, so a file that was kept and installed, or whose
        // delete failed, is not downloaded again.
        if (!file.exists()) {
            Log.d(TAG, "FILE IS NOT EXIST");

            downloadFile(path, file, total);
        }
    }

    private void downloadFile(String apkUrl, File apkFile, Long total) {
        Log.d(TAG, "total::" + total);
        // Clears any notification posted under NOTIFICATION_ID (100) before the new download
        // starts.
        cancelNotification();
        try {
            NotifyManager.getInstance(DownLoadService.this).setNotifyContent("开始下载");
            EventData data = new EventData(EventData.DOWN_LOAD);
            data.setObject("开始下载");
            EventBus.getDefault().post(data);
            URL url = new URL(Constant.DOWNLOAD_URL_PREFIX + apkUrl);
            Log.d(TAG, "url:" + Constant.DOWNLOAD_URL_PREFIX + apkUrl);
            InputStream is = url.openStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            // Reads up to 100 KB per chunk and flushes after each write.
            byte[] buf = new byte[100 * 1024];
            int readCount = -1;
            int count = 0;
            while ((readCount = is.read(buf)) != -1) {
                fos.write(buf, 0, readCount);
                fos.flush();
                count += readCount;
                // 百分比进度，保留一位小数
                double percent = Math.floor(count * 1000.0 / total) / 10;

                // With total 1,000,000, count 250,000 gives floor(250000000 / 1000000) / 10 =
                // 25.0, which is skipped, while count 300,000 gives 30.0, which is shown. Progress
                // therefore appears only when a chunk ends exactly on a multiple of 10%. With
                // total 0 the quotient is Infinity, Infinity % 10 is NaN, and no progress is ever
                // shown.
                if (percent % 10 == 0) {
                    Log.d(TAG, "progress:" + percent);
                    NotifyManager.getInstance(DownLoadService.this).setNotifyContent("下载进度："+percent + "%");
                }
            }
            fos.close();
            //下载完成之后，调用系统api，安装apk
            NotifyManager.getInstance(DownLoadService.this).setNotifyContent("下载完成");

            // Posts the same EventData object a second time, now carrying the completion text.
            data.setObject("下载完成");
            EventBus.getDefault().post(data);

            // The signature check comes before the version check; a mismatched file is deleted, so
            // the next request downloads again.
            if (!isSignedAsThisApp(apkFile)) {
                Log.d(TAG, "apk signature mismatch");
                CommonUtils.deleteApk(apkFile.getAbsolutePath());
                return;
            }
            boolean newVersion = CommonUtils.isNewVersion(getApplicationContext());
            if (newVersion) {
                CommonUtils.installApk(getApplicationContext(), apkFile.getAbsolutePath());
            }else Log.d(TAG,"当前已是最新版本:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the archive parses, has at least one signature, names this app's
     * package, and has signatures equal, element by element and in order, to those of the
     * installed app. A parse failure yields a null PackageInfo, which returns false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void cancelNotification() {
        //取消通知栏
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
