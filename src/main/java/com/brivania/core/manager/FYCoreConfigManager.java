/*
 * Reads fy_sdk_config.properties from the app's assets once per process and exposes its values.
 * The public FY_GAME_* fields take the file's trimmed values or keep their defaults, the *_URL
 * keys and environment type are passed on to FYCUrlService, and the raw properties stay available
 * for the combine extras. FYAPP.init triggers the load, and getCombineExtraJson also loads on
 * demand, so it works even if init has not run.
 */
package com.brivania.core.manager;

import android.content.Context;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's SDK settings, read once from the assets file fy_sdk_config.properties.
 */
public class FYCoreConfigManager {

    public static final String CONFIG_FILE = "fy_sdk_config.properties";

    private static FYCoreConfigManager instance;

    public String FY_GAME_APPID = "";
    public String FY_GAME_APPKEY = "";
    public String FY_GAME_CHANNELID = "";
    public String FY_GAME_COMPANYID = "";
    public String FY_GAME_ORIENTATION = "0";
    public String FY_GAME_DEBUG = "0";

    private final Properties mSettings = new Properties();
    private boolean mLoaded;

    private FYCoreConfigManager() {
    }

    public static synchronized FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    public synchronized void load(Context context) {
        if (mLoaded) {
            return;
        }
        // Set before reading, so a missing or unreadable file is never retried; the fields then
        // keep their defaults, and only a log line records the failure.
        mLoaded = true;
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Read as UTF-8 through a Reader, so non-ASCII values load as written instead of being
            // read as ISO-8859-1, as the InputStream overload would do.
            mSettings.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            FYLog.d("读取配置失败:" + e);
        }
        FY_GAME_APPID = value("FY_GAME_APPID", FY_GAME_APPID);
        FY_GAME_APPKEY = value("FY_GAME_APPKEY", FY_GAME_APPKEY);
        FY_GAME_CHANNELID = value("FY_GAME_CHANNELID", FY_GAME_CHANNELID);
        FY_GAME_COMPANYID = value("FY_GAME_COMPANYID", FY_GAME_COMPANYID);
        FY_GAME_ORIENTATION = value("FY_GAME_ORIENTATION", FY_GAME_ORIENTATION);
        FY_GAME_DEBUG = value("FY_GAME_DEBUG", FY_GAME_DEBUG);
        FYCUrlService.getInstance().loadSettings(mSettings);
    }

    private String value(String key, String def) {
        // Trims the value, so a line "FY_GAME_DEBUG = 1 " yields "1".
        return mSettings.getProperty(key, def).trim();
    }

    /** The stored debug-device flag that FYServerConfigManager.setDebug writes: "1" or "0". */
    public String getDebug() {
        // Any stored value other than exactly "1", including no value at all, reads as "0".
        return "1".equals(new FYStorageUtils().getString(FYServerConfigManager.IS_DEBUG_DEVICE)) ? "1" : "0";
    }

    /** An extra of the settings (passport_code, payment_code); null when the settings lack it. */
    public String getCombineExtra(String key) {
        return mSettings.getProperty(key);
    }

    public String getCombineExtraJson(Context context) {
        load(context);
        JSONObject json = new JSONObject();
        try {
            json.put("passport_code", mSettings.getProperty("passport_code", ""));
            json.put("payment_code", mSettings.getProperty("payment_code", ""));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
