/*
 * Integer result codes for channel events, grouped as init, channel login, user-server login,
 * channel logout, user-server logout, pay, share and one image code. The values run from 0 to 20
 * with no gaps or repeats, so each code names one outcome.
 */
package com.obdavex.luobo.plugin;

public class ChannelCode {
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL = 1;

    public static final int CHANNEL_LOGIN_SUCCESS = 2;
    public static final int CHANNEL_LOGIN_FAIL = 3;
    public static final int CHANNEL_LOGIN_CANCEL = 4;

    public static final int USERVER_LOGIN_SUCCESS = 5;
    public static final int USERVER_LOGIN_FAIL = 6;
    public static final int USERVER_LOGIN_CANCEL = 7;
    public static final int USERVER_LOGIN_TIMEOUT = 8;
    public static final int USERVER_UNLOGIN = 9;

    public static final int CHANNEL_LOGOUT_SUCCESS = 10;
    public static final int CHANNEL_LOGOUT_FAIL = 11;

    public static final int USERVER_LOGOUT_SUCCESS = 12;
    public static final int USERVER_LOGOUT_FAIL = 13;

    public static final int PAY_SUCCESS = 14;
    public static final int PAY_FAIL = 15;
    public static final int PAY_CANCEL = 16;
    public static final int PAY_UNKNOWN = 17;

    public static final int SHARE_SUCCESS = 18;
    public static final int SHARE_FAIL = 19;

    public static final int SHOW_IMG = 20;

}
