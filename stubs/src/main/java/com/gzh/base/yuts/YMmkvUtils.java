// Stand-in for the app's base SDK (com.gzh.base): its key-value store, kept in SharedPreferences.
package com.gzh.base.yuts;

import android.content.Context;
import android.content.SharedPreferences;

import com.gzh.base.ybase.YBastApp;

public final class YMmkvUtils {
    private YMmkvUtils() {
    }

    private static SharedPreferences prefs() {
        return YBastApp.context.getSharedPreferences("y_mmkv", Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
