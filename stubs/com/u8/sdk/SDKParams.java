// Stand-in for the U8 SDK's SDKParams: the SDK settings, read by U8SDK from the shipped asset
// u8_sdk_params.properties.
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {

    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(values.getProperty(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.getProperty(key));
    }

    public void put(String key, String value) {
        values.setProperty(key, value);
    }
}
