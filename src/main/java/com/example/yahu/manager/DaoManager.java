package com.example.yahu.manager;

import android.content.Context;

import com.example.yahu.db.DaoMaster;
import com.example.yahu.db.DaoSession;

/**
 * Singleton that opens the local database (through MySQHelper, so upgrades keep the rows) and hands
 * out its one DaoSession. The application context is given once by YahuApplication through init;
 * the database is opened on the first getDaoSession.
 */
public class DaoManager {
    private static final String DB_NAME = "yahu.db";

    private static DaoManager INSTANCE;

    private Context mContext;
    private MySQHelper helper;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DaoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DaoManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Keeps the application context. A session opened for an earlier context is closed, so the
     * next getDaoSession opens the database of this one.
     */
    public static void init(Context context) {
        DaoManager manager = getInstance();
        synchronized (manager) {
            manager.mContext = context.getApplicationContext();
            if (manager.helper != null) {
                manager.helper.close();
            }
            manager.helper = null;
            manager.daoSession = null;
        }
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            helper = new MySQHelper(mContext, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
