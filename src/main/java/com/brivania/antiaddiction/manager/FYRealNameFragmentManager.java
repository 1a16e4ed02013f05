package com.brivania.antiaddiction.manager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivania.antiaddiction.businiss.FYRealNameActivity;
import com.brivania.antiaddiction.businiss.certification.FYRealNameCertificationFragment;
import com.brivania.antiaddiction.businiss.parentrealname.FYGuardianRealNameFragment;
import com.brivania.antiaddiction.businiss.personrealname.FYRealNameFragment;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * Swaps the page shown in the open real-name activity (same type mapping as the activity).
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
                Fragment page;
                if (type == 20) {
                    page = new FYRealNameFragment();
                } else if (type == 30 || type == 70) {
                    page = new FYGuardianRealNameFragment();
                } else if (type == 40) {
                    page = new FYRealNameCertificationFragment();
                } else {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("msg", FYStringUtils.clearNull(msg));
                bundle.putInt("type", type);
                bundle.putInt("businessStatus", businessStatus);
                page.setArguments(bundle);
                activity.getFragmentManager().beginTransaction()
                        .replace(FYResUtils.getId("content"), page).commitAllowingStateLoss();
            }
        });
    }
}
