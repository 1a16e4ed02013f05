/*
 * Callback base for channel events: init, login, pay, logout, account switch, real-name, share and
 * ad results. Every method has an empty body, so a listener overrides only the events it handles.
 */
package com.obdavex.luobo.plugin;

public abstract class ChanneListener {
    public void onLoginResult(int channelCode, ChannelUserInfo ur) {};
    public void onPayResult(int channelCode, String msg) {};
    public void onResult(int code, String msg){};
    public void onSinglePayResult(int code,String msg){};
    public void onExit(){
    }
    public void onDestroy() {}
    public void onSwitchAccount() {}
    public void onLogout(int channelCode) {}
    public void onInitResult(int channelCode, String msg ) {}
    public void onRealnameResult(int code) {}
    public void onAdShow(int groupId, String adName) {}
    /**
     * ChannelStub.showAd calls this with adCode 0 and an empty adName.
     */
    public void onAdFailed(int groupId, int adCode, String msg, String adName){}
    public void onAdClicked(int groupId, String adName){}
    public void onAdClosed(int groupId, boolean clicked, String adName){}
    public void onAdReward(int groupId, String adName, int rewardAmount, String rewardName) {}
    public void onShareResult(boolean result) {}
    public void onAdSkip(int groupId,String adName){}
}
