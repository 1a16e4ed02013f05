package com.brivania.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK storage: one SharedPreferences file shared by all instances; maps are kept as JSON text.
 */
public class FYStorageUtils {

    private static final String PREFS_NAME = "fy_sdk_storage";

    private SharedPreferences prefs() {
        Application app = FYAPP.getInstance().getApplication();
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public boolean getBool(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** The stored map, nested objects given back as maps; null when nothing is stored. */
    public Map getMap(String key) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(getString(key));
        return json == null ? null : toMap(json);
    }

    public void setMap(String key, Map map) {
        setString(key, map == null ? null : new JSONObject(map).toString());
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray || value == JSONObject.NULL) {
                value = value == JSONObject.NULL ? null : value.toString();
            }
            map.put(key, value);
        }
        return map;
    }
}
