/*
 * Contract for a channel plugin: Application and Activity setup, channel identity, ads, login,
 * pay, logout and role creation. It also takes the forwarded Activity lifecycle, result,
 * permission and configuration callbacks. ChannelStub is the do-nothing implementation, and
 * isSupportMethod from IPlugin goes with invoke for calls made by name.
 */
package com.obdavex.luobo.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IChannel extends IPlugin {
    void initApplication(Application app);
    void attachBaseContext(Application app, Context context);
    void init(Activity context);
    int getChannelID();
    String getChannelName();
    boolean isAdReady(String ads);
    void showAd(int pos, String ads);
    void setAdIndex(String tag);
    void auth();
    void authWithIndex(int index);
    void exitSDK();
    /**
     * pay carries product, role and price data plus a notify URL and an extension string; price is
     * an int whose unit this contract leaves open.
     */
    void pay(String productId,
             String productName,
             String productDesc,
             String roleId,
             String roleName,
             int roleLevel,
             int price,
             String payNotifyUrl,String extension);

    void logout();
    void createRole(String roleName);

    void onStart();
    void onPause();
    void onResume();

    void onCreate(Bundle savedInstanceState);
    void onRestart();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onAppConfigurationChanged (Configuration configuration);
    void invoke(String funcName, String params);
}
