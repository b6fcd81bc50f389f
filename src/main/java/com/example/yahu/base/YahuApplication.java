package com.example.yahu.base;

import android.app.Application;

import com.example.yahu.manager.DaoManager;
import com.example.yahu.utils.ShareUtils;

/**
 * The app's Application (named in the manifest). It gives ShareUtils and DaoManager their context,
 * the only place that does, before any screen or service is created.
 */
public class YahuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShareUtils.init(this);
        DaoManager.init(this);
    }
}
