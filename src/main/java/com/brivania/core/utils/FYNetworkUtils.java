/*
 * Classifies the active connection as a one-character code through ConnectivityManager, falling
 * back to "0" whenever the answer is unknown.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FYNetworkUtils {

    /** "1" Wi-Fi, "2" mobile, "0" anything else or no network. */
    public static String networkType(Context context) {
        try {
            // A missing network-state permission or a null context throws here and ends in the
            // catch, which gives "0".
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as none; ethernet and other types also
            // fall through to "0".
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "1";
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "2";
                }
            }
        } catch (Exception e) {
            FYLog.d("networkType:" + e);
        }
        return "0";
    }
}
