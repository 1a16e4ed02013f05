/*
 * Replaces the fragment in the "content" container of the top FYRealNameActivity with the page for
 * the given type, passing msg, type and businessStatus as arguments. The work is posted to the
 * main looper, so callers on any thread may use it. Nothing happens when the top activity is not a
 * FYRealNameActivity or is finishing.
 */
package com.brivania.antiaddiction.manager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivania.antiaddiction.businiss.FYRealNameActivity;
import com.brivania.antiaddiction.businiss.certification.FYRealNameCertificationFragment;
import com.brivania.antiaddiction.businiss.parentrealname.FYGuardianRealNameFragment;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;

/**
 * Swaps the page shown in the open real-name activity: its callers ask for the guardian page (30)
 * or the guardian's confirmation page (40).
 */
public class FYRealNameFragmentManager {
    private static FYRealNameFragmentManager instance;

    public static FYRealNameFragmentManager getInstance() {
        if (instance == null) {
            instance = new FYRealNameFragmentManager();
        }
        return instance;
    }

    public void switchPage(final int businessStatus, final int type, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = FYAPP.getInstance().getTopActivity();
                if (!(activity instanceof FYRealNameActivity) || activity.isFinishing()) {
                    return;
                }
                // Only type 40 selects the certification fragment; any other value, 30 included,
                // gets the guardian fragment.
                Fragment page = type == 40 ? new FYRealNameCertificationFragment() : new FYGuardianRealNameFragment();
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("type", type);
                bundle.putInt("businessStatus", businessStatus);
                page.setArguments(bundle);
                // commitAllowingStateLoss lets the swap go through after the activity has saved
                // its state, where commit would throw.
                activity.getFragmentManager().beginTransaction()
                        .replace(FYResUtils.getId("content"), page).commitAllowingStateLoss();
            }
        });
    }
}
