/*
 * Default ICommon without WeChat support. It keeps the Application and Activity it is given,
 * reports WeChat as not installed, only logs a warning on an image share and reports every method
 * as unsupported. invoke and the configuration and attach hooks do nothing.
 */
package com.obdavex.luobo.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class CommonStub implements ICommon {
    private String TAG = "luobo-plugin";

    public Activity mContext;
    public Application mApplication;

    @Override
    public void initApplication(Application application) {
        mApplication = application;
    }

    @Override
    public void attachBaseContext(Application context, Context base) {

    }

    @Override
    public void init(Activity context) {
        mContext = context;
    }

    @Override
    public boolean isWXInstalled() {
        return false;
    }

    @Override
    public void shareImgToWX(String path,int scene){
        // Only logs; no share result goes to any listener.
        Log.w(TAG,"微信分享图片功能暂不支持");
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void invoke(String funcName, String params1, String params2) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
