// Stand-in for the x6 ad SDK's IAd: an ad plugin. Only the rewarded-video load does anything
// here (see RewardedAdPlugin).
package com.game.x6.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;

import java.util.List;

public interface IAd {
    boolean isSupportMethod(String method);
    void loadRewardVideoAd(String rewardName, int rewardAmount, IRewardedAdListener listener);
    void bindAdToView(Activity activity, NativeAdData data, ViewGroup container, List<View> clickableViews, View creativeView, IAdListener listener);
    void closeBannerAd();
    void loadNativeAd(Activity activity, INativeAdListener listener);
    void showBannerAd(int gravity, IAdListener listener);
    void showBannerAd(ViewGroup parent, IAdListener listener);
    void showPopupAd(IAdListener listener);
    void showSplashAd(IAdListener listener);
    void showVideoAd(IAdListener listener);
    void showRewardVideoAd(String rewardName, int rewardAmount, IRewardVideoAdListener listener);
}
