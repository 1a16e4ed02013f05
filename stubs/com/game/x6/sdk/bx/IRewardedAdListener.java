// Stand-in for the x6 ad SDK's IRewardedAdListener.
package com.game.x6.sdk.bx;

public interface IRewardedAdListener {
    void onClicked();
    void onClosed();
    void onFailed(int code, String msg);
    void onLoaded(RewardedVideoAd ad);
    void onReward(String rewardName, int rewardAmount);
    void onShow();
    void onSkip();
}
