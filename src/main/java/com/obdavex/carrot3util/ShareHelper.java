/*
 * Bridges platform events from Java to the native game. Each callback wrapper puts its native call
 * in a Runnable and queues it on the Cocos2dx GL thread, either at once or after a delay through a
 * handler on the main looper. The rest of the class exposes native getters and setters for player
 * id, pause and sound state, two clock helpers and a way to open a URL in an external viewer.
 */
package com.obdavex.carrot3util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obdavex.carrot3.CarrotFantasy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Every member is static, and delayed work goes through mainHandler, not through this Handler
 * subclass.
 */
public class ShareHelper extends Handler {
    /**
     * The handler is bound to the main looper when the class loads, so postDelayed works from any
     * calling thread, including one without a Looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 启动判定 通用
     * @return 毫秒数
     */
    public static long getElapsedTime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and does not jump
        // when the wall clock is changed.
        return SystemClock.elapsedRealtime();
    }
    /**
     * 获取启动时间 通用
     * @return 秒数
     */
    public static int getRunTimeSinceStartUp() {
        // Integer division truncates, so 12,345 ms gives 12 seconds.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }
    public static void intentWebView(String url) {
        // Any exception is swallowed, so nothing opens and nothing is reported. This happens for a
        // null url, which fails in Uri.parse, and for a device with no app for ACTION_VIEW, which
        // throws ActivityNotFoundException.
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            CarrotFantasy.mContent.startActivity(intent);
        }catch(Exception e){}
    }
    ////////////////////////////////////////////////jni函数////////////////////////////////////////////////////
    /**
     *
     * @param cmdType 广告位置类型
     */
    public static native void onNativeChannelAdVideoPlaySuccessCallback(final int cmdType);
    public static void onChannelAdVideoPlaySuccessCallback(final int cmdType){
        // Queued with no delay, which is the same as calling queueEventDelay with 0.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeChannelAdVideoPlaySuccessCallback(cmdType);
            }
        });
    }

    /**
     * @param adid 广告ID
     */
    public static native void onChannelAdVideoPlayFailedCallback(final int adid);

    /**
     * 支付成功后的回调
     */
    public static native void onNativeChannelPaySuccessCallback(final String productId);
    /**
     * The delay-free pay callbacks pass 0, which queueEventDelay sends straight to the GL queue.
     * The Delay variants first wait delayTime milliseconds on the main looper.
     */
    public static void onChannelPaySuccessCallback(final String productId){
        queueEventDelay(new Runnable() {
            @Override
            public void run() {
                onNativeChannelPaySuccessCallback(productId);
            }
        }, 0);
    }
    public static void onChannelPaySuccessCallbackDelay(final String productId, long delayTime){
        queueEventDelay(new Runnable() {
            @Override
            public void run() {
                onNativeChannelPaySuccessCallback(productId);
            }
        }, delayTime);
    }
    /**
     * 支付失败后的回调
     */
    public static native void onNativeChannelPayFailedCallback(final String productId);
    public static void onChannelPayFailedCallback(final String productId){
        queueEventDelay(new Runnable() {
            @Override
            public void run() {
                onNativeChannelPayFailedCallback(productId);
            }
        }, 0);
    }
    public static void onChannelPayFailedCallbackDelay(final String productId, long delayTime){
        queueEventDelay(new Runnable() {
            @Override
            public void run() {
                onNativeChannelPayFailedCallback(productId);
            }
        }, delayTime);
    }
    /**
     * 平台退出时回调方法
     */
    public static native void onChannelExitGameCallback();
    /**
     * 返回用户登陆信息
     * @param userId       用户id
     * @param userNickName 用户昵称
     */
    public static native void onRespAuthOfChannel(int platform, final String userId, final String userNickName, final String displayName, final String accessToken);

    /**
     * 掉线回调
     */
    public static native void onNativeChannelExitLogin();
    /**
     * onChannelExitGameCallback and onChannelUserSwitch have no wrapper and run on the caller's
     * thread. This one, by contrast, is queued onto the GL thread.
     */
    public static void onChannelExitLogin(){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeChannelExitLogin();
            }
        });
    }
    /**
     * 切换账户
     */
    public static native void onChannelUserSwitch();

    public static void onNativeCrashed() {}

    /**
     * FYSdkHelper reads this value for both the OpenId and PlayerId fields.
     */
    public static native String getPlayerID();
    public static native String getShareImagePath();
    public static native int useTestKey();
    public static native int isInsidePkg();
    public static native boolean getZhifuEnv();


    public static native void showNoWxDlg();
    public static native boolean isDirectorPaused();
    public static native void setDirectorPaused(boolean isDirectorPaused);
    public static native boolean isSoundEffectCanPlay();
    public static native void setSoundEffectCanPlay(boolean isPlay);
    public static native void destroyAllStoppedSound();
    public static native void setBgMusicPause(boolean isPause);
   /**
     * WebView加载完成后回调
     */
    public static native void onWebviewLoadedCallback();

    /**
     * A delay of 0 or less, including a negative one, queues at once. A positive delay first waits
     * on the main looper and then queues, so the native call runs after at least delayTime ms plus
     * whatever the GL queue still holds.
     */
    public static void queueEventDelay(final Runnable r, final long delayTime){
        if ( delayTime <= 0 ) {
         Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
                }
            }, delayTime);
        }
    }
}
