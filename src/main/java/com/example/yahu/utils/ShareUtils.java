package com.example.yahu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's SharedPreferences file, holding the signed-in account (patient_id,
 * hospital_id, relative_id, …) and the app's flags. The application context is given once by
 * YahuApplication through init, so getInstance needs none.
 */
public class ShareUtils {
    private static final String FILE_NAME = "yahu_share";

    private static ShareUtils INSTANCE;

    private SharedPreferences sp;

    private ShareUtils() {
    }

    public static ShareUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (ShareUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareUtils();
                }
            }
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        getInstance().sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives "", so callers can call equals on the result.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
