/*
 * Shared store for the environment type and the *_URL entries of the SDK settings, filled by
 * FYCoreConfigManager.load through loadSettings.
 */
package com.brivania.core.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Environment type and dev URL map from the settings. URLs already put at run time win over the
 * settings file.
 */
public class FYCUrlService {

    private static FYCUrlService instance;

    private String mEnvironmentType;
    private final Map<String, String> mDevURLMap = new HashMap<String, String>();

    private FYCUrlService() {
    }

    public static synchronized FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    void loadSettings(Properties settings) {
        // Null when the settings lack the key.
        mEnvironmentType = settings.getProperty("FY_ENVIRONMENT_TYPE");
        for (String key : settings.stringPropertyNames()) {
            // Only keys ending in _URL are copied, with trimmed values. A key already in the map
            // is kept, so an X_URL entry put through getDevURLMap before loading is not
            // overwritten.
            if (key.endsWith("_URL") && !mDevURLMap.containsKey(key)) {
                mDevURLMap.put(key, settings.getProperty(key).trim());
            }
        }
    }

    public String getEnvironmentType() {
        return mEnvironmentType;
    }

    public Map<String, String> getDevURLMap() {
        return mDevURLMap;
    }
}
