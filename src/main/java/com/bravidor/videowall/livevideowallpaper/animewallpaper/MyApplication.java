package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import analytics.AnalyticsHelper;

public final class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // Mode 1 forces the light theme whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(1);
        AnalyticsHelper.init(this);
    }
}
