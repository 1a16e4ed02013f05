/*
 * An Activity that shows one real-name fragment, chosen by the Intent's "type" extra, in a
 * fullscreen window. onCreate first configures display-cutout and soft-input handling on the
 * window and keeps the decor view as mContentView. It then copies the "msg", "type" and
 * "businessStatus" extras into an argument Bundle and swaps the chosen fragment into the "content"
 * container. onPostCreate and onResume each call delayedHide(100), which reposts mHideRunnable.
 * That calls hide(), which after a further 300 ms applies immersive system-UI flags to the decor
 * view. All hide steps run on mHideHandler, which is created when the activity is constructed.
 */
package com.brivania.antiaddiction.businiss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivania.antiaddiction.base.BaseActivity;
import com.brivania.antiaddiction.businiss.certification.FYRealNameCertificationFragment;
import com.brivania.antiaddiction.businiss.parentrealname.FYGuardianRealNameFragment;
import com.brivania.antiaddiction.businiss.personrealname.FYRealNameFragment;
import com.brivania.core.utils.FYResUtils;

public class FYRealNameActivity extends BaseActivity {

    /**
     * 实名认证
     */
    private FYRealNameFragment realNameFragment;
    /**
     * Shown for type 40; like the other fragment fields it is created lazily in onCreate and
     * starts null for every new activity instance.
     */
    private FYRealNameCertificationFragment certificationFragment;
    /**
     * 家长实名
     */
    private FYGuardianRealNameFragment guardianRealNameFragment;

    /**
     * The window's decor view, set in onCreate; mHidePart2Runnable skips the flag change while it
     * is still null.
     */
    private View mContentView;
    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler mHideHandler = new Handler();
    @SuppressLint("InlinedApi")
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
                if (mContentView != null) {
                    mContentView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
        }
    };
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // A delay of exactly 300 does nothing; any other value cancels a pending mHideRunnable and
        // reposts it. With the 100 passed by onPostCreate and onResume, the flags land about 100 +
        // 300 = 400 ms later.
        if (delayMillis != 300)  {
            mHideHandler.removeCallbacks(mHideRunnable);
            mHideHandler.postDelayed(mHideRunnable, delayMillis);
        }
    }

    /**
     * Does not cancel earlier posts, so two hide() calls within 300 ms apply the flags twice.
     */
    private void hide() {
        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }
    @Override
    public void managerPage(Bundle bundle) {
        super.managerPage(bundle);
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fyan_activity_realname");
    }

    @Override
    public void initView(View view) {
        super.initView(view);


    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window attributes are changed here, before any fragment is attached.
        setupScreenLayout();
        setupSoftInputMode();
        mContentView = getWindow().getDecorView();
        Intent intent = getIntent();
        // A missing int extra reads as 0 and a missing "msg" as null. A type other than 20, 30, 40
        // or 70 matches no branch below, so no fragment is added to the container.
        int type = intent.getIntExtra("type", 0);
        int businessStatus = intent.getIntExtra("businessStatus", 0);
        String msg = intent.getStringExtra("msg");

        // The same three values are passed to whichever fragment is picked, so the fragment reads
        // "type" and "businessStatus" from its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putInt("type", type);
        bundle.putInt("businessStatus", businessStatus);

        if (type == 20) {

            if (realNameFragment == null) realNameFragment = new FYRealNameFragment();
            realNameFragment.setArguments(bundle);

            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved, in which case the change may not be restored later.
            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), realNameFragment).commitAllowingStateLoss();
        } else if (type == 30) {
            if (guardianRealNameFragment == null) guardianRealNameFragment = new FYGuardianRealNameFragment();
            guardianRealNameFragment.setArguments(bundle);

            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), guardianRealNameFragment).commitAllowingStateLoss();
        } else if (type == 40) {
            if (certificationFragment == null) certificationFragment = new FYRealNameCertificationFragment();
            certificationFragment.setArguments(bundle);

            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), certificationFragment).commitAllowingStateLoss();
        } else if (type == 70) {
            // Type 70 reuses the guardian fragment from type 30; the two differ only by the "type"
            // value in the arguments.
            if (guardianRealNameFragment == null) guardianRealNameFragment = new FYGuardianRealNameFragment();
            guardianRealNameFragment.setArguments(bundle);

            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), guardianRealNameFragment).commitAllowingStateLoss();
        }
    }

    private void setupScreenLayout() {
        // 检查系统版本是否支持刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取 Activity 的 WindowManager.LayoutParams 对象
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            // 设置 layoutInDisplayCutoutMode 值为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            // 将修改后的 LayoutParams 对象设置回 Window 中
            getWindow().setAttributes(lp);
        }
    }

    private void setupSoftInputMode() {
        // 这个变量，在WindowManager中定义，用于设置，输入法显示时，窗口如何调整大小。
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Run on both creation and each resume so the bars are hidden again whenever the activity
        // returns to the foreground.
        delayedHide(100);
    }

    @Override
    protected void onResume() {
        super.onResume();

        delayedHide(100);
    }
}
