/*
 * Writes debug lines under one shared tag; null messages log as empty.
 */
package com.brivania.core.utils;

import android.util.Log;

public class FYLog {

    public static final String TAG = "FYSDK";

    public static void d(String msg) {
        Log.d(TAG, FYStringUtils.clearNull(msg));
    }
}
