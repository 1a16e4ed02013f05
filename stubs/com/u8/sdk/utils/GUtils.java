// Stand-in for the U8 SDK's GUtils: the device id is the ANDROID_ID.
package com.u8.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
