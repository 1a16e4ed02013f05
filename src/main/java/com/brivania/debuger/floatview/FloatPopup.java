/*
 * Keeps one float button on screen while mShow is set. show() sets the flag, registers activity
 * callbacks once per Application and attaches to the top activity; after that, each resumed
 * activity pulls the button onto itself, and a destroyed owner drops it. release() clears the flag
 * and detaches, while the callbacks stay registered and find attach() returning early.
 */
package com.brivania.debuger.floatview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;

/**
 * The debugger's float button: one small view laid over the content of the resumed activity (no
 * overlay window). show() and release() may be called from any thread; the view work runs on the
 * main thread.
 */
public class FloatPopup {

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Created on the first getInstance call, so there is one button for the whole process.
     */
    private static FloatPopup instance;

    /**
     * Volatile because show() and release() write it on any thread while attach() reads it on the
     * main thread.
     */
    private volatile boolean mShow;
    /**
     * The one attached view, touched only on the main thread.
     */
    private View mFloatView;
    private OnClickListener mListener;
    /**
     * Remembers which Application got the callbacks, so repeated show() calls register only once.
     */
    private Application mCallbacksApp;

    private FloatPopup() {
    }

    public static synchronized FloatPopup getInstance() {
        if (instance == null) {
            instance = new FloatPopup();
        }
        return instance;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void show() {
        mShow = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registerCallbacks();
                // If no activity is on top yet, attach() returns, and the button appears at the
                // next resume.
                attach(FYAPP.getInstance().getTopActivity());
            }
        });
    }

    public void release() {
        mShow = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                detach();
            }
        });
    }

    // Follows the resumed activity, so the button stays on whichever screen is in front.
    private void registerCallbacks() {
        Application app = FYAPP.getInstance().getApplication();
        if (app == null || app == mCallbacksApp) {
            return;
        }
        mCallbacksApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // E.g. A shows the button and B opens over it: B's resume moves the button to B,
                // and going back, A's resume moves it back.
                attach(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the owner's destruction detaches, so the view never keeps a destroyed
                // activity alive.
                if (mFloatView != null && mFloatView.getContext() == activity) {
                    detach();
                }
            }
        });
    }

    private void attach(Activity activity) {
        if (!mShow || activity == null || activity.isFinishing()) {
            return;
        }
        // If the view is already on this activity, repeated resumes keep the same view instead of
        // rebuilding it.
        if (mFloatView != null && mFloatView.getContext() == activity && mFloatView.getParent() != null) {
            return;
        }
        // The view leaves the previous activity first, so at most one exists.
        detach();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Inflated with the activity's inflater, so its context is the activity that the checks
        // above compare; attachToRoot is false because addView below adds it.
        mFloatView = LayoutInflater.from(activity).inflate(FYResUtils.getLayoutId("fy_debuger_float_view"), content, false);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        // Placed at the right edge and vertically centred; added last, so it is drawn above the
        // screen's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(mFloatView, params);
    }

    private void detach() {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }
}
