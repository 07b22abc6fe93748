/*
 * Keeps the process's Application object in a static field, set in onCreate and null until then.
 */
package com.talrabex.android.input.simeji.theme;

import android.app.Application;

/**
 * The start: Android creates it from the manifest, and the settings code reads it as instance.
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
