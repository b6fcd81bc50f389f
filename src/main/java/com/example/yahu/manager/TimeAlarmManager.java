/*
 * Schedules exact AlarmManager broadcasts with the action yahu.action.ACTION_SCHEDULE_ARRIVED from
 * one shared instance. Each alarm's type doubles as the PendingIntent request code. Callers arm
 * alarms with setAlarm or setAlarmLong, which build the PendingIntent and record it in
 * pendingIntents, and cancelAllAlarm later cancels everything recorded. setTomorrowAlarm
 * separately arms a wake-up at the next midnight under the NEWDAY code.
 */
package com.example.yahu.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.example.yahu.utils.DateTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAlarmManager {
    private final String TAG = "yahuPatient" + getClass().getSimpleName();

    private Context mContext;

    /**
     * These are alarm types, sent as the action_type extra and used as request codes. Extras do
     * not tell PendingIntents apart, so setting another alarm of the same type through the same
     * method cancels the earlier PendingIntent.
     */
    public static final int BEGIN = 0;

    private AlarmManager alarmManager;

    /**
     * Holds every PendingIntent armed by setAlarm or setAlarmLong so cancelAllAlarm can cancel
     * them. It only grows until then, and the midnight alarm is not in it.
     */
    private List<PendingIntent> pendingIntents = new ArrayList<>();

    public static final int END = 1;

    public static final int BEGIN2 = 2;
    public static final int END2 = 3;
    public static final int NEWDAY = 4;
    public static final int MUSIC = 5;


    private HashMap<String, List<PendingIntent>> alarmMap = new HashMap<>();

    private static TimeAlarmManager INSTANCE;

    private TimeAlarmManager(Context context){
        mContext = context;
        alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public static TimeAlarmManager getInstance(Context context){
        if(INSTANCE == null){
            synchronized (com.example.yahu.manager.TimeAlarmManager.class){
                if(INSTANCE == null){
                    INSTANCE = new com.example.yahu.manager.TimeAlarmManager(context);
                }
            }
        }
        return INSTANCE;
    };

    /**
     * Finds today's 00:00 from the formatted date and moves it a day ahead when now is past it.
     * For example, at 14:30 today's midnight is already behind, so the alarm fires at tomorrow's
     * 00:00.
     */
    public void setTomorrowAlarm(){
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "setTomorrowAlarm currnet: " + currentTime);
        String today = DateTool.getYMDString(currentTime);
        long midnight = DateTool.getMillSecond(today + " 00:00:00");
        if(currentTime > midnight){
            midnight += DateUtils.DAY_IN_MILLIS;
        }
        Log.d(TAG, "setTomorrowAlarm: " + DateTool.format(midnight));
        Intent intent = new Intent();
        intent.setAction("yahu.action.ACTION_SCHEDULE_ARRIVED");
        intent.putExtra("data_type",NEWDAY);
        // Here data_type carries the int NEWDAY, while the other alarms put their string id in
        // data_type, so the two kinds differ in the type of that extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,NEWDAY,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        Log.d(TAG, "pendingIntent: " + pendingIntent);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,midnight,pendingIntent);
    }

    public void setAlarmLong(Long date, String id,int type){
        PendingIntent pendingIntent = createPendingIntentL(date,id,type);
        Log.i(TAG, "setAlarm:"+DateTool.format(date) +", id=="+type);
        // Picks the strongest exact API available: setExactAndAllowWhileIdle from Android 6.0 so
        // the alarm still fires in Doze, setExact from 4.4, and plain set before that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,date,pendingIntent);
            }else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,date,pendingIntent);
            }
        }else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,date,pendingIntent);
        }
        pendingIntents.add(pendingIntent);
    }

    /**
     * Builds the same intent as createPendingIntent, except the date extra is a long and the
     * PendingIntent is immutable.
     */
    public PendingIntent createPendingIntentL(long date, String id,int type){
        Intent intent = new Intent();
        intent.setAction("yahu.action.ACTION_SCHEDULE_ARRIVED");
        intent.putExtra("date",date);
        intent.putExtra("data_type",id);
        intent.putExtra("action_type",type);
        return PendingIntent.getBroadcast(mContext,type,intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public void setAlarm(String date, String id,int type){
        PendingIntent pendingIntent = createPendingIntent(date,id,type);
        Log.i(TAG, "setAlarm:"+date +", id=="+type);
        // The string date is parsed with DateTool.getMillSecond and set with setExact whatever the
        // API level.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,DateTool.getMillSecond(date),pendingIntent);
        pendingIntents.add(pendingIntent);
    }

    /**
     * Cancels only the alarm; the PendingIntent stays in pendingIntents.
     */
    public void cancelAlarm(PendingIntent pendingIntent){
        alarmManager.cancel(pendingIntent);
    }

    public void cancelEndAlarm(long date, String id,int type){
        // Rebuilds the PendingIntent the way setAlarmLong does. Date and id are extras, which play
        // no part in PendingIntent matching, so which alarm is reached depends on type alone.
        PendingIntent pendingIntent = createPendingIntentL(date,id,type);
        alarmManager.cancel(pendingIntent);
    }

    public PendingIntent createPendingIntent(String date, String id,int type){
        Intent intent = new Intent();
        intent.setAction("yahu.action.ACTION_SCHEDULE_ARRIVED");
        intent.putExtra("date",date);
        intent.putExtra("data_type",id);
        intent.putExtra("action_type",type);
        return PendingIntent.getBroadcast(mContext,type,intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Cancels every intent held in pendingIntents and alarmMap and then empties them. Any
     * exception is logged and swallowed, which can leave them partly cleared.
     */
    public void cancelAllAlarm() {
        Log.i(TAG, "cancelAllAlarm:");
        try {
            for(PendingIntent intent: pendingIntents){
                alarmManager.cancel(intent);
            }
            pendingIntents.clear();
            for(Map.Entry<String, List<PendingIntent>> entry: alarmMap.entrySet())
            {
                List<PendingIntent> intents = entry.getValue();
                if(intents != null && !intents.isEmpty()){
                    for(PendingIntent intent: intents){
                        alarmManager.cancel(intent);
                    }
                    intents.clear();
                }
            }
            alarmMap.clear();
        } catch (Exception e) {
            Log.d(TAG, "removeAllFragments err:" + e.toString());
            e.printStackTrace();
        }

    }
}
