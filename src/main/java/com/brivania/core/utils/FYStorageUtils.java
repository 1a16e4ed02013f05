/*
 * Reads and writes SDK values through SharedPreferences taken from FYAPP's application, and maps
 * round-trip through JSON text. Each call fetches the preferences afresh, so instances hold no
 * state.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK storage: one SharedPreferences file shared by all instances; maps are kept as JSON text.
 */
public class FYStorageUtils {

    private static final String PREFS_NAME = "fy_sdk_storage";

    private SharedPreferences prefs() {
        Application app = FYAPP.getInstance().getApplication();
        // Null before FYAPP has an application; reads then give null or false, and writes are
        // dropped.
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() writes to disk in the background, but the new value is readable at once.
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

    /** The stored map (nested objects stay JSONObjects); null when nothing is stored. */
    public Map getMap(String key) {
        // A missing key and text that does not parse as an object both give null.
        JSONObject json = FYJSONUtils.jsonToJSONObject(getString(key));
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String k = keys.next();
            // Only the top level is unpacked, and numbers come back in the parser's type, so 5L
            // stored returns as an Integer.
            map.put(k, json.opt(k));
        }
        return map;
    }

    public void setMap(String key, Map map) {
        // A null map stores null, which SharedPreferences treats as removing the key.
        setString(key, map == null ? null : new JSONObject(map).toString());
    }
}
