/*
 * Shared holder for the player that FYAntiAddiction.login sets. getUserInfo returns null until
 * login has run, and each later login replaces the previous player.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANUserInfo;

/**
 * Holds the logged-in player (open id and union id).
 */
public class FYANUserManager {
    private static FYANUserManager instance;
    private FYANUserInfo userInfo;

    public static FYANUserManager getInstance() {
        if (instance == null) {
            instance = new FYANUserManager();
        }
        return instance;
    }

    public FYANUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(FYANUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
