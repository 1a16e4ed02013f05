/*
 * Opens the debugger screen and puts FYDebuggerInfoFragment into its container once.
 */
package com.brivania.debuger.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.fragment.FYDebuggerInfoFragment;

/**
 * The debugger's own screen: its "content" container holds the hub and the pages opened from it.
 */
public class FYDebuggerInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fy_debuger_info_activity"));
        // This runs only on first creation, because after a rotation or a restore the
        // FragmentManager brings the fragment back itself, and adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(FYResUtils.getId("content"), new FYDebuggerInfoFragment())
                    .commit();
        }
    }
}
