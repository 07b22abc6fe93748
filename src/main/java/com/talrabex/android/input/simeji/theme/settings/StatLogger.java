/*
 * Logs each tag at info level under StatLogger while the volatile enabled flag is set, serializing
 * writes on one lock.
 */
package com.talrabex.android.input.simeji.theme.settings;

import android.util.Log;

public final class StatLogger {

    private static final Object LOCK = new Object();
    private static volatile boolean enabled = true;

    public static void log(final String tag) {
        if (enabled) {
            synchronized (LOCK) {
                Log.i("StatLogger", tag);
            }
        }
    }
}
