/*
 * Instrumentation wrapper that CarrotApplication installs in place of the process's own.
 * execStartActivity drops any start whose Intent matches isQuickApp, returning null without
 * launching. Other starts are forwarded through reflection to the wrapped instance's
 * execStartActivity. newActivity and finish delegate to the wrapped instance directly.
 */
package com.obdavex.carrot3;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class InstrumentationProxy extends Instrumentation {

    private static final String TAG = "InstrumentationProxy";
    /**
     * The Instrumentation that was installed before the proxy; every start that is not dropped
     * goes to it.
     */
    private Instrumentation original;

    /**
     * 代理的instrumation
     */
    public InstrumentationProxy(Instrumentation mbase) {
        this.original = mbase;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options){
        try {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                Log.i("InstrumentationProxy",
                        "execStartActivity() >>> componentName:"
                                + componentName.getClassName() + "packageName:"
                                + componentName.getPackageName());
            }

            Log.i("InstrumentationProxy",
                    "execStartActivity() >>> who:" + who
                            + "scheme:" + intent.getScheme());
            if (isQuickApp(who, intent)) {
                Log.i("InstrumentationProxy", "execStartActivity() >>> quick app");
                return null;
            } else {
                // The base method is hidden, so it is found by reflection and invoked on original.
                // Invoking it on this proxy would dispatch straight back into this method.
                Method execStartActivity = Instrumentation.class.getDeclaredMethod("execStartActivity",
                        Context.class, IBinder.class, IBinder.class, Activity.class,
                        Intent.class, int.class, Bundle.class);
                return (ActivityResult)execStartActivity.invoke(original,who,contextThread,token,target,intent,requestCode,options);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Substring match anywhere in the decoded text, so the schemes are found even inside a params
     * value.
     */
    private static boolean hasQuickAppScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return  url.contains("hap://") ||
                url.contains("hnquickapp://") ||
                url.contains("hwfastapp://");
    }

    /**
     * True in three cases, checked in order: the scheme starts with hap, hnquickapp or hwfastapp;
     * or the scheme is http or intent and the host has the prefix tested below; or the scheme is
     * hiapp or higame and the URL-decoded query contains params= and one of the schemes in
     * hasQuickAppScheme. An Intent without data is never matched.
     */
    public static boolean isQuickApp(Context who, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.getData() == null) {
            return false;
        }
        // startsWith accepts any scheme beginning with these letters, so https also passes the
        // http test below.
        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("hap") ||
                scheme.startsWith("hnquickapp") || scheme.startsWith("hwfastapp"))) {
            return true;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http")
                    || scheme.startsWith("intent")) && !TextUtils.isEmpty(host)
                    && host.startsWith("hapjs.org")) {
                return true;
            }

            String query = uri.getQuery();
            if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("hiapp") || scheme.startsWith("higame")) &&
                    !TextUtils.isEmpty(query) && query.contains("params=")) {
                try {
                    // Decoding turns escapes such as %3A%2F%2F back into ://, which
                    // hasQuickAppScheme needs in order to find a scheme.
                    String url = URLDecoder.decode(query, "UTF-8");
                    if (hasQuickAppScheme(url)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Activity creation is left entirely to the wrapped instance.
        return original.newActivity(cl,className,intent);
    }

    /** Only the wrapped instance is attached to the ActivityThread, so it does the finishing. */
    @Override
    public void finish(int resultCode, Bundle results) {
        original.finish(resultCode, results);
    }
}
