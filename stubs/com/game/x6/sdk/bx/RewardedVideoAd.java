// Stand-in for the x6 ad SDK's RewardedVideoAd: show plays it through, posted to the main looper:
// onShow, onReward, onClosed.
package com.game.x6.sdk.bx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    private final String rewardName;
    private final int rewardAmount;
    private final IRewardedAdListener listener;

    public RewardedVideoAd(String rewardName, int rewardAmount, IRewardedAdListener listener) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.listener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onReward(rewardName, rewardAmount);
                listener.onClosed();
            }
        });
    }
}
