/*
 * Each alarm broadcast is checked for Constant.ALARM_ACTION, its type and time are read from the
 * extras, the type is mapped to one EventData code, and the event, carrying the time, is posted on
 * the default EventBus for whichever subscriber handles it.
 */
package com.example.yahu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.yahu.manager.TimeAlarmManager;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收 TimeAlarmManager 设置的闹钟广播（Constant.ALARM_ACTION），转成 EventBus 事件：
 * 用药开始/结束闪烁 11/12，测量开始/结束闪烁 13/14，事件对象为闹钟时间（Long）。
 */
public class TimeArrivedReceiver extends BroadcastReceiver {
    private static final String TAG = "yahuPatientTimeArrivedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are dropped here, before any extra is read.
        if (!Constant.ALARM_ACTION.equals(intent.getAction())) {
            return;
        }
        // Reads -1 when the extra is missing, which falls to the default branch and posts nothing.
        int actionType = intent.getIntExtra(Constant.ALARM_ACTION_TYPE, -1);
        // A missing time reads as 0, so the event then carries 0L, the epoch start, and the log
        // shows that instant.
        Long date = intent.getLongExtra("date", 0);
        Log.d(TAG, "alarm arrived action_type:" + actionType + " date:" + DateTool.format(date));
        EventData eventData;
        switch (actionType) {
            case TimeAlarmManager.BEGIN:
                eventData = new EventData(EventData.MEDCINE_RECEIVE_START);
                break;
            case TimeAlarmManager.END:
                eventData = new EventData(EventData.MEDCINE_RECEIVE_STOP);
                break;
            case TimeAlarmManager.BEGIN2:
                eventData = new EventData(EventData.MEASURE_RECEIVE_START);
                break;
            case TimeAlarmManager.END2:
                eventData = new EventData(EventData.MEASURE_RECEIVE_STOP);
                break;
            default:
                // NEWDAY 等其他闹钟没有对应的事件
                return;
        }
        eventData.setObject(date);
        EventBus.getDefault().post(eventData);
    }
}
