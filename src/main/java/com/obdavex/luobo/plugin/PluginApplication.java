/*
 * Application subclass that forwards process-level events to the PluginManager singleton:
 * base-context attach, configuration changes and onCreate. Each override calls super first, so
 * framework state is in place before plugins see the event. Android calls attachBaseContext before
 * onCreate, so plugins get the base context before initApplication.
 */
package com.obdavex.luobo.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class PluginApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginManager.getInstance().attachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginManager.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginManager.getInstance().initApplication(this);
    }

    @Override
    public void onTerminate() {
        // Nothing is forwarded to PluginManager here, and Android does not call onTerminate on
        // real devices.
        super.onTerminate();
    }

}
