/*
 * Public fields for a channel user, handed to ChanneListener.onLoginResult.
 */
package com.obdavex.luobo.plugin;

public class ChannelUserInfo {
    public String openid;
    public String nickname;
    public String headimgurl;
    public String token;
}
