// Stand-in for the U8 SDK's StoreUtils: SharedPreferences; an absent key reads as "".
package com.u8.sdk.utils;

import android.content.Context;

public class StoreUtils {

    private static final String PREFS = "u8_store";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
