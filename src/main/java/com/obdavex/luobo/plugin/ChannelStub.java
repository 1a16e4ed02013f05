/*
 * Default IChannel that does nothing of substance. It stores the Application, Activity and
 * listener it is given, reports channel id 0 with an empty name, says no ad is ready and answers
 * each showAd with an onAdFailed callback. Login, pay, logout and lifecycle methods have empty
 * bodies, so those calls return quietly and no listener result follows.
 */
package com.obdavex.luobo.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ChannelStub implements IChannel{
    private String TAG = "luobo-plugin";

    public Activity mContext;
    public Application mApplication;
    public ChanneListener mListener;
    public ChannelUserInfo mUsr;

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
    public int getChannelID() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return "";
    }

    @Override
    public boolean isAdReady(String ads) {
        return false;
    }

    @Override
    public void showAd(int pos, String ads) {
        // With no listener set, showAd has no effect. Otherwise the failure is delivered at once,
        // on the caller's thread, with adCode 0 and an empty ad name.
        if( mListener != null ) {
            mListener.onAdFailed(pos,0,"没有找到广告模块","");
        }
    }

    @Override
    public void setAdIndex(String index) {

    }

    @Override
    public void auth() {

    }

    @Override
    public void authWithIndex(int index) {

    }

    @Override
    public void exitSDK() {

    }

    @Override
    public void pay(String productId,
                    String productName,
                    String productDesc,
                    String roleId,
                    String roleName,
                    int roleLevel,
                    int price,
                    String payNotifyUrl,
                    String extension) {

    }

    /**
     * Not declared in IChannel, so the listener can only be set through the ChannelStub type;
     * passing null makes showAd silent.
     */
    public void setListener(ChanneListener listener) {
        mListener = listener;
    }

    @Override
    public void logout() {

    }

    @Override
    public void createRole(String roleName) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void invoke(String funcName, String params) {
    }

    /**
     * Reports every method name as supported, and invoke then does nothing with the call.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {

    }
}
