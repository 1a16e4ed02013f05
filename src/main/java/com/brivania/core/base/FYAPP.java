/*
 * Process-wide SDK root. init stores the Application and registers lifecycle callbacks that keep
 * mTopActivity pointing at the most recently created or resumed activity, then loads the SDK
 * settings through FYCoreConfigManager. Other classes, such as FYRealNameFragmentManager, call
 * getTopActivity to find the screen on top; it returns null before init and after that activity is
 * destroyed.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivania.core.manager.FYCoreConfigManager;

/**
 * SDK entry: keeps the application, tracks the resumed activity and loads the SDK settings.
 */
public class FYAPP {

    private static FYAPP instance;

    private Application mApplication;
    private Activity mTopActivity;

    private FYAPP() {
    }

    public static synchronized FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    public void init(Application application) {
        // A second init with the same Application returns early, so the callbacks are not
        // registered twice; a different Application registers another set.
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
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
                // Cleared only when the destroyed activity is the tracked one, so destroying a
                // background activity leaves the top unchanged.
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
        FYCoreConfigManager.getInstance().load(application);
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }
}
