/*
 * Stores and reads strings in one private preferences file, "common", through App.context.
 * putString commits synchronously, and getString returns "" for a missing key.
 */
package com.welvomex.sis_market.util;

import android.content.Context;

import com.welvomex.sis_market.App;

public class Prefs {
    public static void putString(String key, String value) {
        App.context.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return App.context.getSharedPreferences("common", Context.MODE_PRIVATE).getString(key, "");
    }
}
