/*
 * Shows short toasts through FYAPP's application context, so no activity is needed; null text
 * shows as empty.
 */
package com.brivania.core.utils;

import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class FYBaseToast {

    /** A short toast (its callers are on the main thread). */
    public static void show(String msg) {
        Toast.makeText(FYAPP.getInstance().getApplication(), FYStringUtils.clearNull(msg), Toast.LENGTH_SHORT).show();
    }
}
