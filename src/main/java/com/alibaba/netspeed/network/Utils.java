/*
 * Holds process-wide static settings for the network diagnosis code and reads device and network
 * facts through the Android Application. getApplication supplies the Application, either one
 * stored by storeApplication or one fetched by reflection, and caches it. getStoragePath,
 * getDeviceId, obtainWifiInfo and getAPNType all depend on it. getDeviceId keeps a generated id as
 * JSON under the storage path through storeJsonObject and readJsonObject, so later processes reuse
 * the same id. Most other members are plain setters and getters; setCountryId also asks Log to
 * rebuild its client when the country moves between CN and any other value.
 */
package com.alibaba.netspeed.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Cached Application. It is set by storeApplication or by the first successful reflective
     * lookup in getApplication, and no method here clears it.
     */
    static Application mAapplication;
    static String appKey = null;
    /**
     * Starts true; setDisableExNetInfo only turns it off, and nothing in this class turns it back
     * on.
     */
    static boolean getExNetInfo = true;
    /**
     * Null or empty means not yet resolved, and getDeviceId then loads or creates an id.
     * setDeviceId ignores null or empty input, so an id once set can't be blanked through it.
     */
    static String deviceId = null;
    private static String aliyunUid;
    private static String ipaAppId;
    /**
     * Compared case-insensitively against CN by isOversea and setCountryId. Any other value, for
     * example US, counts as oversea.
     */
    private static String countryId = "CN";
    private static JSONObject userEx;
    private static String mSiteId;
    private static boolean persistentDetection = true; // 默认始终检测

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        Utils.appKey = appKey;
    }

    /**
     * Resolves the id once per process. A cached value wins; otherwise the .deviceId JSON file
     * under getStoragePath is read. If the file is absent or unreadable, a new random UUID with
     * its dashes removed (32 hex characters) is written there so later runs reuse it.
     */
    public static String getDeviceId() {
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            String id = null;
            String path = Utils.getStoragePath() + "/.deviceId";
            try {
                JSONObject content = readJsonObject(path);
                if (content == null) {
                    content = new JSONObject();
                    id = UUID.randomUUID().toString().replace("-", "");
                    content.put("deviceId", id);
                    storeJsonObject(content, path);
                } else {
                    // getString throws JSONException when the file parsed but has no deviceId key,
                    // which lands in the catch below.
                    id = content.getString("deviceId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The field stays unset on a JSON error, so the next call tries the file again.
                return id;
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            return;
        } else {
            Utils.deviceId = deviceId;
        }
    }

    static void setDisableExNetInfo() {
        getExNetInfo = false;
    }

    public static boolean isExNetInfoEnable() {
        return getExNetInfo;
    }

    static void storeApplication(Application application) {
        if (application != null) {
            mAapplication = application;
        }
    }

    /**
     * Returns the cached Application, or asks the platform's ActivityThread through reflection for
     * the current one and caches it. Any reflection failure is printed and yields null.
     */
    public static Application getApplication() {
        if (mAapplication != null) {
            return mAapplication;
        }

        try {
            // 获取ActivityThread对象
            Class<?> activityThreadClass = Class
                    .forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass
                    .getMethod("currentActivityThread");

            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThreadObject = currentActivityThreadMethod.invoke(
                    null, (Object[]) null);

            // 获取Application对象
            Method getApplicationMethod = activityThreadClass
                    .getMethod("getApplication");

            Application application = (Application) getApplicationMethod
                    .invoke(activityThreadObject, (Object[]) null);
            mAapplication = application;
            return application;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Before Android M (API 23) there is no runtime write-settings permission to check, so true is
     * returned directly.
     */
    public static boolean canWriteSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(getApplication()
                    .getApplicationContext());
        }

        return true;
    }

    /**
     * The app's private files directory plus /.netspeed; getDeviceId keeps its .deviceId file
     * inside it.
     */
    public static String getStoragePath() {
        Application app = getApplication();
        return app.getApplicationContext().getFilesDir().getPath()
                + "/.netspeed";
    }

    /**
     * Writes the JSON text as UTF-8 over any previous contents. Null content writes nothing, and
     * IO failures are only logged.
     */
    public static void storeJsonObject(JSONObject content, String path) {
        if (content == null) {
            return;
        }

        try {
            String jsonStr = content.toString();

            File f = new File(path);
            // Missing parent directories are created first, since createNewFile fails when they
            // are absent.
            if (!f.exists()) {
                String parentPath = f.getParent();
                File parentFile = new File(parentPath);
                parentFile.mkdirs();
                f.createNewFile();
            }

            f.setWritable(true);

            FileOutputStream of = new FileOutputStream(f);
            of.write(jsonStr.getBytes(Charset.forName("UTF-8")));
            of.close();
        } catch (IOException e) {
            android.util.Log.e("Utils", "storeJsonObject: " + e.getMessage() + "\n"
                    + e.toString());
        }
    }

    /**
     * Returns null both when the file is missing and when reading or parsing fails, so getDeviceId
     * treats an unreadable file like a missing one.
     */
    public static JSONObject readJsonObject(String path) {
        final File f = new File(path);
        if (!f.exists()) {
            return null;
        }

        try (FileInputStream inputStream = new FileInputStream(f)) {
            // Reads at most one 16 KB buffer in a single read call.
            byte buff[] = new byte[16 * 1024];
            inputStream.read(buff);
            String jsonStr = new String(buff, "UTF-8"); // 必须加编码
            return new JSONObject(jsonStr);
        } catch (IOException | JSONException e) {
            android.util.Log.e("Utils", "readJsonObject: " + e.getMessage() + "\n"
                    + e.toString());
        }

        return null;
    }

    public static void deleteFile(String path) {
        final File f = new File(path);
        if (!f.exists()) {
            return;
        }

        f.delete();
    }

    /**
     * Logs the SSID, RSSI and link speed when a BSSID is present and returns WifiInfo's own
     * toString text. The supplicant-state check only affects logging.
     */
    @SuppressLint("NewApi")
    public static String obtainWifiInfo() {
        Application app = getApplication();
        final WifiManager wifiManager = (WifiManager) app
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            android.util.Log.i("Utils", "supplicant completed");
            wifiInfo.getSSID();
        } else {
            android.util.Log.i("Utils", "supplicant not completed");
        }

        if (wifiInfo.getBSSID() != null) {
            int rssi = wifiInfo.getRssi();
            int speed = wifiInfo.getLinkSpeed();
            String units = WifiInfo.LINK_SPEED_UNITS;
            String ssid = wifiInfo.getSSID();
            android.util.Log.i("Utils", "ssid: " + ssid + ", rssi: " + rssi + ", speed: "
                    + speed + ", units: " + units);
        }

        return wifiInfo.toString();
    }

    /**
     * Classifies the active network from its type and subtype as wifi, 2G, 3G, 4G or 5G. It
     * returns unknow when there is no active network, or when the type is neither wifi nor mobile.
     */
    public static String getAPNType() {
        String result = "unknow";
        Application app = getApplication();
        Context context = app.getBaseContext();
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "unknow";
        }
        int nType = networkInfo.getType();
        android.util.Log.i("Diagnosis", "network type: " + nType + " sub type "
                + networkInfo.getSubtype());
        if (nType == ConnectivityManager.TYPE_WIFI) {
            result = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // For example, an LTE subtype gives 4G. A mobile subtype that no case lists falls to
            // the default and reports 2G.
            int nSubType = networkInfo.getSubtype();
            // 核查是否为3G还是2G网络，1xRTT是2G，EVDO或HSPA是3G
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "4G";
                    break;
                // Subtype 20 is matched by its literal value and reported as 5G.
                case 20: // 没有定义，不加此行代码，报错
                    result = "5G";
                    break;
                default:
                    result = "2G";
                    break;
            }
        }
        return result;
    }

    /**
     * Stores both values together; they are read back only through the two getters below.
     */
    static void saveAliyunUserInfo(String uid, String appId) {
        aliyunUid = uid;
        ipaAppId = appId;
    }

    static String getAliyunUid() {
        return aliyunUid;
    }

    static String getIpaAppId() {
        return ipaAppId;
    }

    /**
     * Copies the map into a new JSONObject and swaps it in only after every entry is copied. Any
     * failure, including a null map, is caught and keeps the previous userEx.
     */
    static void setUserEx(Map<String, String> userEx) {
        try {
            JSONObject object = new JSONObject();
            for (String key : userEx.keySet()) {
                object.put(key, userEx.get(key));
            }
            Utils.userEx = object;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static JSONObject getUserEx() {
        return userEx;
    }

    /**
     * Applies only a non-null value that differs from the current country, ignoring case.
     * isOversea must still see the old country during the comparison, so the assignment comes
     * last. CN to US triggers Log.updateLogClient, but US to JP does not.
     */
    static void setCountryId(String countryId) {
        // 国家变化，更新日志client信息
        if (countryId != null && !countryId.equalsIgnoreCase(Utils.countryId)) {
            boolean newOverSea = !countryId.equalsIgnoreCase("CN");
            if (newOverSea != isOversea()) {
                Log.updateLogClient();
            }

            Utils.countryId = countryId;
        }
    }

    static String getCountryId() {
        return countryId;
    }

    static boolean isOversea() {
        return !countryId.equalsIgnoreCase("CN");
    }

    /**
     * True for null or a zero-length string; whitespace alone counts as non-empty.
     */
    static boolean isEmpty(String object) {
        return object == null || object.equalsIgnoreCase("");
    }

    static String getSiteId() {
        return mSiteId;
    }

    static void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    /**
     * The flag starts true, so start only matters after stop; neither call does anything besides
     * toggling it.
     */
    static void startPersistentDetection() {
        persistentDetection = true;
    }

    static void stopPersistentDetection() {
        persistentDetection = false;
    }

    static boolean isPersistentDetection() {
        return persistentDetection;
    }
}
