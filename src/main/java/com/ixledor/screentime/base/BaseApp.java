package com.ixledor.screentime.base;

import android.app.Application;

import unnamed.AppSettings;

/**
 * The application. It opens the settings store first, so every later component can read it.
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSettings.init(this);
    }
}
