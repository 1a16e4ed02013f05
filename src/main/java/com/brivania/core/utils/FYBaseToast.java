package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class FYBaseToast {

    /** A short toast, shown on the main thread. */
    public static void show(final String msg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), FYStringUtils.clearNull(msg), Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
