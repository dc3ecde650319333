package com.zalmelor.gjegou;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the app-wide Context that every screen reaches through getInstance().
 */
public class ThisApplication extends Application {

    private static ThisApplication instance;

    public static ThisApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the libraries start up; getInstance returns null until this runs.
        instance = this;
        Fresco.initialize(this);
        JPushInterface.init(this);
    }
}
