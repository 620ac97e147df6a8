package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import analytics.AnalyticsHelper;

public final class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // Forces the light theme whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AnalyticsHelper.init(this);
    }
}
