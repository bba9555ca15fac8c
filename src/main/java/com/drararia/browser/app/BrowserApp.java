/*
 * Stores the application context in a static field when the app starts. getContext returns null if
 * it is called before onCreate has run.
 */
package com.drararia.browser.app;

import android.app.Application;
import android.content.Context;

/**
 * The application, which hands its context to the parts that have none.
 */
public class BrowserApp extends Application {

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
