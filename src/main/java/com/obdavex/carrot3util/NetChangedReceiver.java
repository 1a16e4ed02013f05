/*
 * Reports network changes from Android to the native game. startNotifier registers one shared
 * NetworkCallback, and each available, losing, lost or unavailable event queues
 * jniNetworkingChanged onto the Cocos2dx GL thread. getAPNType sorts the active connection into
 * the int codes below. Only onAvailable calls it, and its result only reaches the log, because the
 * native call takes no arguments. CarrotApplication.mContext has to be set before startNotifier
 * runs or any callback fires.
 */
package com.obdavex.carrot3util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdavex.carrot3.CarrotApplication;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NetChangedReceiver {

    private static final String logTag = "NetChangedReceiver";

    private static final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 无网络
     */
    private static final int mobile = 0;
    /**
     * wifi网络
     */
    private static final int wifi = 1;
    /**
     * 3G网络
     */
    private static final int _3G = 3;
    /**
     * 2G网络
     */
    private static final int _2G = 2;
    /**
     * LTE
     */
    private static final int lte = 4;

    /**
     * A coarser view used only for log text: in onAvailable the 2G, 3G and LTE codes all map to
     * GPRS.
     */
    private enum NetworkType {
        WIFI,
        GPRS,
        NONE
    }
    /**
     * 通知C++网络变化
     */
    private static void queueNetworkChangedEvent(){
        // queueEvent hands the call to the GL render thread, so native code is entered from the
        // thread running the game loop rather than from the ConnectivityManager callback thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                jniNetworkingChanged();
            }
        });
    }
    public static native void jniNetworkingChanged();

    /**
     * 获取网络状态类型
     */
    public static int getAPNType(Context context) {
        // 0 is returned when there is no active network. It is also returned when the active
        // network is neither Wi-Fi nor mobile, such as Ethernet, because only those two types
        // change netType.
        int netType = mobile;
        // 获取连接管理器 --- 是用于获取网络状态
        ConnectivityManager connectivityManger = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 创建网络信息类
        NetworkInfo networkInfo = connectivityManger.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and the method then
        // returns 0.
        if (networkInfo == null) {
            return netType;
        }
        // 获取网络类型
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = wifi;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            // Because && binds tighter than ||, roaming is checked only for LTE and for the last
            // subtype of each later test. UMTS and HSDPA count as 3 even when roaming, and GPRS
            // and EDGE count as 2. Roaming LTE, EVDO_0 or CDMA fall through every test to the else
            // and give 2.
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // 在TelephonyManager中有以下静态变量，代表了各种网络 NETWORK_TYPE_CDMA NETWORK_TYPE_EDGE
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = lte;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = _3G;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                netType = _2G;
            } else {
                // Every other mobile subtype, for example HSPA, HSUPA or EVDO_A, also ends up as
                // 2.
                netType = _2G;
            }
        }
        return netType;
    }

    /**
     * This single static callback object is created when the class loads and is handed to
     * ConnectivityManager by startNotifier.
     */
    static ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // The type is read from getActiveNetworkInfo rather than from the network argument, so
            // it describes whichever network is active at that moment. getAPNType only returns 0
            // to 4, and the switch covers all five.
            int apnType = getAPNType(CarrotApplication.mContext);
            NetworkType nType = NetworkType.NONE;
            switch (apnType) {
                case wifi:
                    nType = NetworkType.WIFI;
                    break;
                case mobile:
                    nType = NetworkType.NONE;
                    break;
                case _2G:
                    nType = NetworkType.GPRS;
                    break;
                case _3G:
                    nType = NetworkType.GPRS;
                    break;
                case lte:
                    nType = NetworkType.GPRS;
                    break;
            }
            // The event is queued whatever nType turned out to be, so even a NONE result notifies
            // native code.
            queueNetworkChangedEvent();
            Log.d(logTag, "网络状态 : onAvailable" + nType);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // Capability and link changes only reach the base class and do not notify native code.
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);

        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            // Losing, lost and unavailable notify native code without calling getAPNType; NONE
            // here is only the log label.
            queueNetworkChangedEvent();
            Log.d(logTag, "网络状态 : onLosing" + NetworkType.NONE);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            queueNetworkChangedEvent();
            Log.d(logTag, "网络状态 : onLost" + NetworkType.NONE);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            queueNetworkChangedEvent();
            Log.d(logTag, "网络状态 : onUnavailable" + NetworkType.NONE);
        }
    };
    public static void startNotifier() {
        ConnectivityManager manager = (ConnectivityManager) CarrotApplication.mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        // From API 26 the callback follows the system default network, so a switch from mobile to
        // Wi-Fi arrives as onAvailable for the new default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(logTag, "开启网络监听 26");
            manager.registerDefaultNetworkCallback(networkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 to 25, the request built with no changes matches networks that have the
            // builder's default capabilities. onAvailable and onLost can then fire for each such
            // network, not only the default one.
            Log.d(logTag, "开启网络监听 21");
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction( connectivityAction );
        }
    }
}
