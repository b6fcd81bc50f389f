/*
 * Holds at most one partial wake lock for the app through one shared instance. acquireWakeLock
 * creates and acquires it lazily, and releaseWakeLock drops it.
 */
package com.example.yahu.manager;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private final String TAG = "yahuPatient" + getClass().getSimpleName();

    private Context mContext;

    private static WakeLockManager INSTANCE;

    private PowerManager.WakeLock wakeLock;

    private WakeLockManager(Context context){
        mContext = context;
    }

    public static WakeLockManager getInstance(Context context){
        if(INSTANCE == null){
            synchronized (com.example.yahu.manager.WakeLockManager.class){
                if(INSTANCE == null){
                    INSTANCE = new com.example.yahu.manager.WakeLockManager(context);
                }
            }
        }
        return INSTANCE;
    };

    /**
     * Repeated calls while a lock is held do nothing, so acquire and release do not nest. The lock
     * has no timeout and keeps the CPU awake until releaseWakeLock.
     */
    public void acquireWakeLock(){
        if(wakeLock == null){
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "myapp:PostLocationService");
            if(wakeLock != null){
                wakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock(){
        if(wakeLock != null){
            wakeLock.release();
            // Clearing the field lets the next acquire create a fresh lock.
            wakeLock = null;
        }
    }
}
