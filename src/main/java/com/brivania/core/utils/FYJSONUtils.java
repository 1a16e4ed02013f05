/*
 * Converts between maps, JSON text and JSONObject, turning null or bad input into "" or null
 * instead of throwing.
 */
package com.brivania.core.utils;

import java.util.Map;

import org.json.JSONObject;

public class FYJSONUtils {

    public static String mapToJSON(Map map) {
        // A null map gives "", never the text "null" or "{}".
        return map == null ? "" : new JSONObject(map).toString();
    }

    /** Null for empty or malformed text. */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Parse errors, e.g. from "{a:", are caught and give null, like empty text.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String jsonObjectToJSON(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
