package com.branero.core;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the library: keeps the application context for the library's helpers.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
