/*
 * Holds one Gson per instance, so each new GsonUtil creates its own.
 */
package com.brivania.antiaddiction.util;

import com.google.gson.Gson;

public class GsonUtil {
    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
