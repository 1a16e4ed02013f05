/*
 * Contract for shared features outside the channel: setup hooks, a WeChat install check and
 * sharing an image path to a WeChat scene. Its invoke takes two string parameters, one more than
 * IChannel.invoke, and CommonStub is the default implementation.
 */
package com.obdavex.luobo.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ICommon extends IPlugin {
    void initApplication(Application app);
    void attachBaseContext(Application app, Context context);
    void init(Activity context);
    boolean isWXInstalled();
    void shareImgToWX(String path,int scene);
    void onAppConfigurationChanged (Configuration configuration);
    void invoke(String funcName, String params1, String params2);
}
