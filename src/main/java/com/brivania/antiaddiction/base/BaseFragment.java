/*
 * A Fragment base that inflates its view from getLayoutId() in onCreateView, then calls initView
 * and then initData on it. It also hides the system bars. initView posts hide() to the top
 * activity's UI thread once mContentView is set. hide() waits 300 ms on mHideHandler and then
 * applies immersive flags to mContentView, again on the top activity's UI thread. mContentView is
 * assigned before initView runs, so the null check there passes for any subclass that calls super.
 */
package com.brivania.antiaddiction.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.antiaddiction.api.IPage;
import com.brivania.core.base.FYAPP;

public class BaseFragment extends Fragment implements IPage {
    /**
     * Holds the same view as mContentView; both point at the inflated layout root.
     */
    public View mRootView;
    private View mContentView;
    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler mHideHandler = new Handler();
    @SuppressLint("InlinedApi")
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            FYAPP.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Hides the status and navigation bars and lays content out behind them. With
                    // IMMERSIVE_STICKY, a swipe shows the bars only briefly and they hide again
                    // without resetting these flags.
                    mContentView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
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
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    public void hide() {
        // Calls are not cancelled here, so each hide() call queues its own pass 300 ms later.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @Override
    public void managerPage(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself; passing container still supplies layout params for the root.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mContentView = mRootView;

        initView(mContentView);

        initData();

        return mRootView;
    }

    @Override
    public void initView(View view) {
        // mContentView is non-null only after onCreateView has run, so calling initView earlier
        // does not schedule a hide.
        if (mContentView != null) {
            FYAPP.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }

    @Override
    public void initData() {

    }
}
