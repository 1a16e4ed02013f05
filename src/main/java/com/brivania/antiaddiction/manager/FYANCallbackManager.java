/*
 * Turns check outcomes into calls on the game's FYANListener. Each method first logs a LogService
 * event under its own name, which is a CALLBACKS key. It then reads the listener from
 * FYAntiAddiction at call time, so a listener set or replaced later is used, and without one the
 * outcome is only logged.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.service.LogService;

/**
 * Hands each outcome of the checks to the listener the game gave FYAntiAddiction. A success
 * (re)starts the online check.
 */
public class FYANCallbackManager {
    private static FYANCallbackManager instance;

    public static FYANCallbackManager getInstance() {
        if (instance == null) {
            instance = new FYANCallbackManager();
        }
        return instance;
    }

    public void checkHealthSuccess(int businessStatus) {
        LogService.init().eventId("checkHealthSuccess").desc("回调-检查通过").addExtra("businessStatus", String.valueOf(businessStatus)).report();
        // Started before the listener runs, so polling is already under way when the game hears of
        // the success.
        FYANOnlineCheckManager.getInstance().star();
        FYAntiAddiction.FYANListener listener = FYAntiAddiction.getInstance().getListener();
        if (listener != null) {
            listener.onCheckSuccess(businessStatus);
        }
    }

    public void checkHealthFailure(int businessStatus) {
        LogService.init().eventId("checkHealthFailure").desc("回调-检查未通过").addExtra("businessStatus", String.valueOf(businessStatus)).report();
        FYAntiAddiction.FYANListener listener = FYAntiAddiction.getInstance().getListener();
        if (listener != null) {
            listener.onCheckFailure(businessStatus);
        }
    }

    public void offlineCallback() {
        LogService.init().eventId("offlineCallback").desc("回调-下线").report();
        FYAntiAddiction.FYANListener listener = FYAntiAddiction.getInstance().getListener();
        if (listener != null) {
            listener.onOffline();
        }
    }
}
