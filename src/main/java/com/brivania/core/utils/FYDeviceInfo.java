/*
 * Gives a random device id that persists through FYStorageUtils, plus the model and OS version
 * with nulls turned into "".
 */
package com.brivania.core.utils;

import android.os.Build;

public class FYDeviceInfo {

    private static final String DEVICE_UUID_KEY = "FY_DEVICE_UUID";

    private static String sDeviceUUID;

    /** A random id made on first use and kept in storage across starts. */
    public static synchronized String getDeviceUUID() {
        // Cached in memory after the first call; synchronized, so two first callers can't store
        // different ids.
        if (FYStringUtils.isEmpty(sDeviceUUID)) {
            FYStorageUtils storage = new FYStorageUtils();
            sDeviceUUID = storage.getString(DEVICE_UUID_KEY);
            // When nothing is stored yet, or there is no Application and storage reads null, a new
            // 32-character id is made and saved.
            if (FYStringUtils.isEmpty(sDeviceUUID)) {
                sDeviceUUID = FYStringUtils.getRandomUUID();
                storage.setString(DEVICE_UUID_KEY, sDeviceUUID);
            }
        }
        return sDeviceUUID;
    }

    public static String getDeviceModel() {
        return FYStringUtils.clearNull(Build.MODEL);
    }

    public static String getOSVersion() {
        return FYStringUtils.clearNull(Build.VERSION.RELEASE);
    }
}
