/*
 * A process-wide key-value store over the SharedPreferences file "local_config". init must run
 * before getInstance, which otherwise returns null, and calling init again replaces the instance.
 */
package com.ralrorix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local settings, kept in the SharedPreferences of the application context given at start-up.
 */
public class LocalConfig {
    private static LocalConfig instance;

    private final SharedPreferences prefs;

    private LocalConfig(Context context) {
        // Uses the application context, so the preferences hold no activity.
        prefs = context.getApplicationContext().getSharedPreferences("local_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new LocalConfig(context);
    }

    public static LocalConfig getInstance() {
        return instance;
    }

    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void putString(String key, String val) {
        // apply writes to disk in the background, but getters see the new value at once.
        prefs.edit().putString(key, val).apply();
    }

    public void putBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).apply();
    }
}
