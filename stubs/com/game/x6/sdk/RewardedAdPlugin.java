// Stand-in for an x6 ad SDK plugin: a rewarded video that always loads (onLoaded, posted to the
// main looper). Other ad kinds show nothing.
package com.game.x6.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.bx.RewardedVideoAd;

import java.util.List;

public class RewardedAdPlugin implements IAd {

    @Override
    public boolean isSupportMethod(String method) {
        return "loadRewardVideoAd".equals(method);
    }

    @Override
    public void loadRewardVideoAd(final String rewardName, final int rewardAmount, final IRewardedAdListener listener) {
        // Every load succeeds here: onLoaded comes on a later main-looper turn and onFailed is
        // never called, though the listener's onFailed exists because a real ad load can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(new RewardedVideoAd(rewardName, rewardAmount, listener));
            }
        });
    }

    @Override
    public void bindAdToView(Activity activity, NativeAdData data, ViewGroup container, List<View> clickableViews, View creativeView, IAdListener listener) {
    }

    @Override
    public void closeBannerAd() {
    }

    @Override
    public void loadNativeAd(Activity activity, INativeAdListener listener) {
    }

    @Override
    public void showBannerAd(int gravity, IAdListener listener) {
    }

    @Override
    public void showBannerAd(ViewGroup parent, IAdListener listener) {
    }

    @Override
    public void showPopupAd(IAdListener listener) {
    }

    @Override
    public void showSplashAd(IAdListener listener) {
    }

    @Override
    public void showVideoAd(IAdListener listener) {
    }

    @Override
    public void showRewardVideoAd(String rewardName, int rewardAmount, IRewardVideoAdListener listener) {
    }
}
