/*
 * Application class that loads the native game library as soon as the class is loaded. In onCreate
 * it replaces the process's Instrumentation with an InstrumentationProxy, so activity starts pass
 * through the proxy. It also forwards base-context attachment, creation and configuration changes
 * to the PluginManager singleton.
 */
package com.obdavex.carrot3;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;

import com.obdavex.luobo.plugin.PluginManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class CarrotApplication extends Application {
    /**
     * 这里加载game.so动态库
     */
    static {
        // Runs once when the class loads, before attachBaseContext, so the native library is
        // available to every later step.
        System.loadLibrary("game");
    }

    /**hook  starActivity*/

    public static void hookStartActivity(){
        //反射+代理
        // 1.获取ActivityThread类
        try {
            // Reads the private mInstrumentation field of the current ActivityThread and writes
            // back a proxy that wraps the original. Any reflection failure is printed, and the
            // original Instrumentation then stays installed.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            //获取当前的ActivityThread (the static currentActivityThread() answers sCurrentActivityThread)
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            // 2.获取mInstrumention变量
            Field mInstrumentionField = activityThreadClass.getDeclaredField("mInstrumentation");
            mInstrumentionField.setAccessible(true);

            Instrumentation base = (Instrumentation) mInstrumentionField.get(activityThread);
            InstrumentationProxy proxy = new InstrumentationProxy(base);
            mInstrumentionField.set(activityThread,proxy);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }



    public static CarrotApplication mContext;



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // PluginManager receives both this application and its base context as soon as the base
        // context is attached.
        PluginManager.getInstance().attachBaseContext(CarrotApplication.this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginManager.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = CarrotApplication.this;
        // The proxy is installed before PluginManager.initApplication runs, and mContext is set
        // before both calls.
        hookStartActivity();
        PluginManager.getInstance().initApplication(CarrotApplication.this);
    }
}
