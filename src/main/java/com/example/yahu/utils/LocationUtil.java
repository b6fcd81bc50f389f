/*
 * Wraps a single Baidu LocationClient per process. The private constructor sets GPS on, bd09ll
 * coordinates, a one-second scan span and high-accuracy mode. It registers a listener that wraps
 * each fix in an EventData with code 17 and posts it on the default EventBus. Screens call
 * startMonitor to begin and stopMonitor to end, and receive fixes through EventBus subscriptions
 * rather than from this class.
 */
package com.example.yahu.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位封装（单例）：startMonitor 开始定位，每次定位结果以 EventData(17)（对象为 BDLocation）发出，
 * stopMonitor 停止定位。
 */
public class LocationUtil {
    private static final String TAG = "yahuPatientLocationUtil";
    /**
     * Written only inside the class lock in getInstance, but read outside it by the first null
     * check.
     */
    private static LocationUtil INSTANCE;
    private final LocationClient locationClient;

    private LocationUtil(Context context) {
        // Holding the application context keeps the singleton from holding on to whichever
        // activity asked first.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // While started, a fix is requested every 1000 ms, so subscribers get a stream of events
        // rather than one.
        option.setScanSpan(1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.d(TAG, "onReceiveLocation: " + location.getLatitude() + "," + location.getLongitude());
                // Subscribers tell location events apart by code 17 and must cast the object back
                // to BDLocation.
                EventData eventData = new EventData(17);
                eventData.setObject(location);
                EventBus.getDefault().post(eventData);
            }
        });
    }

    /**
     * The context matters only on the first call; later calls return the existing client whatever
     * context they pass.
     */
    public static LocationUtil getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocationUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationUtil(context);
                }
            }
        }
        return INSTANCE;
    }

    public void startMonitor() {
        locationClient.start();
        // Asks for a fix at once, in addition to the periodic scans that start() begins.
        locationClient.requestLocation();
    }

    public void stopMonitor() {
        locationClient.stop();
    }
}
