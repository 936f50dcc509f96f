package com.zenvatec.qinaotong;

import android.app.Application;

import org.xutils.x;

/**
 * Initialises xUtils, which view injection, x.http() and LogUtil need.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
