/*
 * Static helpers grouped around three jobs: finding the next alarm time in a list of epoch
 * milliseconds, driving the system alarm clock and phone dialer through intents, and self-update
 * by comparing a downloaded APK's version code with the installed one. The update path runs
 * getApkVersionCode and getCurrentVersionCode through isNewVersion, then installApk and deleteApk
 * work on the file path. Every intent started from here carries FLAG_ACTIVITY_NEW_TASK, so callers
 * may pass a non-activity context.
 */
package com.example.yahu.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * 查找当前时间之后的下一个闹铃时间
     * @return 下一个不早于当前时间的闹铃时间，没有则返回 null
     */
    public static Long getCurrentTwinkleTime(List<Long> list){
        Long now = System.currentTimeMillis();
        Long twinkle = now;
        int i;
        for (i = 0; i < list.size(); i++) {
            if(twinkle <= list.get(i)){
                twinkle = list.get(i);
                break;
            }
        }
        if(twinkle == now) {     //后面没有闹铃时间
            twinkle = null;
        }
        return twinkle;
    }

    /**
     * 查找当前时间之后的下一个闹铃时间的位置
     * @return 如果没有需要闹铃的，返回列表长度，处理时要进行过滤
     */
    public static int getCurrentTwinklePosition(List<Long> list){
        int count = 0;
        Long twinkle = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            if(twinkle <= list.get(i)){
                twinkle = list.get(i);
                break;
            }
            count ++;
        }
        return count;
    }
    /**
     * Joins today's local date with an "HH:mm" time, e.g. "08:30" becomes "yyyy-MM-dd 08:30:00"
     * for today, and converts it to milliseconds; a malformed time makes getMillSecond return 0.
     */
    public static long getBeginTime(String time){
        return DateTool.getMillSecond(DateTool.getYMDString(System.currentTimeMillis()) + " " + time + ":00");
    }

    /**
     * 直接拨打电话
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
        Log.d(TAG, "callPhone____");
    }

    /**
     * 判断服务是否开启
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceWork(Context context, String serviceName) {
        Log.d(TAG, "isServiceWork:" +  serviceName);
        boolean isWork = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(40);
        if (runningServices.size() <= 0) {
            Log.d(TAG, "isWork===kong ");
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            String className = runningServices.get(i).service.getClassName().toString();
            if (className.equals(serviceName)) {
                isWork = true;
                Log.d(TAG, "mName===" + className);
                break;
            }
        }
        Log.d(TAG, "isWork===" + isWork);
        return isWork;
    }

    /**
     * 设置系统闹钟
     *
     * @param message 设置标签 UI显示的
     * @param hour    时
     * @param minutes 分
     */
    public static void createAlarm(Context context, String message, int hour, int minutes) {
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
        alarmIntent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        alarmIntent.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        alarmIntent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        alarmIntent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
        alarmIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // The resolve result is only logged; the start is attempted regardless and any failure,
        // such as no matching alarm app, is printed instead of thrown.
        boolean canHandleIntent = alarmIntent.resolveActivity(context.getPackageManager()) != null;
        Log.v(TAG, "resolvedActivity = " + canHandleIntent);
        try {
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same alarm request as createAlarm, but started only when some activity resolves the intent,
     * so nothing happens on a device without an alarm app.
     */
    public static void createAlarmIfResolvable(Context context, String message, int hour, int minutes) {
        Log.e(TAG, "createAlarm ");
        Log.e(TAG, "hour1: " + hour + " minutes1: " + minutes);
        List<AlarmManager.AlarmClockInfo> alarmClockInfoList = new ArrayList<AlarmManager.AlarmClockInfo>();
        String packageName = context.getPackageName();
        //请求创建闹钟
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_HOUR, hour)//闹铃的小时
                .putExtra(AlarmClock.EXTRA_MINUTES, minutes)//闹铃的分钟
                .putExtra(AlarmClock.EXTRA_MESSAGE, message)//提示信息
                .putExtra(AlarmClock.EXTRA_VIBRATE, true)//是否震动
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);//SKIP_UI为true不显示铃声选择界面 直接开启
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 取消闹铃
     */
    public static void deleteAlarm(Context context, String message, int hour, int minutes) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            Toast.makeText(context, "手机版本过低,需手动取消闹钟", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        } else {
            Intent intent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
            // The alarm is found by its label; hour and minutes are not used.
            intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * Reads the installed package's own versionCode, the value isNewVersion compares the
     * downloaded APK against.
     */
    public static int getCurrentVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersionName = packageInfo.versionName;
        int currentVersionCode = packageInfo.versionCode;
        Log.d(TAG, "current VersionCode: " + currentVersionCode);
        Log.d(TAG, "current versionName: " + currentVersionName);
        return currentVersionCode;
    }
    public static String getCurrentVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersionName = packageInfo.versionName;
        int currentVersionCode = packageInfo.versionCode;
        Log.d(TAG, "current VersionCode: " + currentVersionCode);
        Log.d(TAG, "current versionName: " + currentVersionName);
        return currentVersionName;
    }

    /**
     * 获取APK版本号
     * @param context 上下文
     * @return apk版本号
     */
    public static int getApkVersionCode(Context context) {
        //获取应用外部文件夹路径
        String comPath = String.valueOf(context.getExternalFilesDir(null));
        //设置下载文件存放文件夹与名称
        File file = new File(comPath, Constant.APK_FILE);
        if (file.exists()) {
            String apkFilePath = file.getAbsolutePath();
            Log.d(TAG, "apk path: " + apkFilePath);
            //获取安装包中的版本信息
            PackageInfo apkPackageInfo = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if(null != apkPackageInfo) {
                String apkVersionName = apkPackageInfo.versionName;
                int apkVersionCode = apkPackageInfo.versionCode;
                Log.d(TAG, "apk VersionCode: " + apkVersionCode);
                Log.d(TAG, "apk versionName: " + apkVersionName);
                return apkVersionCode;
            }
        }
        return -1;
    }

    /**
     * 判断是不是新版本
     */
    public static boolean isNewVersion(Context context) {
        // A missing download gives -1, which is below any installed version code, so the result is
        // then false.
        return (getApkVersionCode(context) > getCurrentVersionCode(context));
    }

    /**
     * Returns true only when the file existed and File.delete succeeded.
     */
    public static boolean deleteApk(String path) {
        boolean result = false;
        File file = new File(path);
        if (file.exists()) {
            Log.d(TAG, "file delete");
            result = file.delete();
        } else {
            Log.d(TAG, "file is null");
        }
        return result;
    }
    public static void installApk(Context context, String path) {
        Log.d(TAG, "installApk");
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7.0 a file URI cannot be handed to another app, so a content URI comes from
        // the FileProvider whose authority is packageName + ".fileprovider" (it must match the
        // manifest declaration), with read permission granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本是否在7.0以上
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
