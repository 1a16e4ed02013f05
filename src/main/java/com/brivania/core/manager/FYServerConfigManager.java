/*
 * Shared source of per-run values: the current time in epoch seconds, a random start-up id fixed
 * for the life of this instance, and the stored debug-device flag that
 * FYCoreConfigManager.getDebug reads back.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYServerConfigManager {

    public static final String IS_DEBUG_DEVICE = "IS_DEBUG_DEVICE";

    private static FYServerConfigManager instance;

    private final String mStartUpId = FYStringUtils.getRandomUUID();

    private FYServerConfigManager() {
    }

    public static synchronized FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /** Epoch seconds. */
    public String getServerTime() {
        // Integer division truncates; for example, 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** One id per process start. */
    public String getStartUpId() {
        return mStartUpId;
    }

    public void setDebug(String debug) {
        new FYStorageUtils().setString(IS_DEBUG_DEVICE, debug);
    }
}
