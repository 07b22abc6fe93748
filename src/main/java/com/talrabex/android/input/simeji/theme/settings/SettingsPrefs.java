/*
 * Reads and writes single int, string and boolean values in the app's default SharedPreferences,
 * falling back to the caller's default when no preferences object is returned. Writers use
 * asynchronous apply() on API 14 and later and blocking commit() below that. The first-start pair
 * works through App.instance, so App.instance must be set before either is called; the flag reads
 * true until markFirstStartDone stores false.
 */
package com.talrabex.android.input.simeji.theme.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.theme.App;

public class SettingsPrefs {
    /**
     * Each setter opens its own editor and writes one key, so several values set in a row are each
     * persisted separately rather than in one batch.
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            // apply() queues the disk write and returns at once, while commit() blocks until the
            // write has finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Getters return defValue both when the key is absent and when no preferences object is
     * obtained.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            value = sp.getBoolean(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static int getInt(Context context, String key, int defValue) {
        int value;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            value = sp.getInt(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static String getString(Context context, String key, String defValue) {
        String value;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            value = sp.getString(key, defValue);
        } else {
            value = defValue;
        }
        return value;
    }

    public static void markFirstStartDone() {
        setBoolean(App.instance, "APP_FIRST_START", false);
    }

    /**
     * Defaults to true, so an install that never called markFirstStartDone is treated as a first
     * start.
     */
    public static boolean isFirstStart() {
        return getBoolean(App.instance, "APP_FIRST_START", true);
    }
}
