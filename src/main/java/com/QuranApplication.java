package com;

import android.app.Application;

/**
 * The app's Application: keeps itself reachable for code that has no Context at hand, such as
 * Downloader.ROOT.
 */
public class QuranApplication extends Application {
    private static QuranApplication instance;

    public static QuranApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
