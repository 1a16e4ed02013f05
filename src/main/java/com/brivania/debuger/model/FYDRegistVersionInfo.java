/*
 * Version and language of one module as FYDCacheService hands them back; FYDLogService's
 * loadBridging methods read these fields and return empty strings when no info is cached.
 */
package com.brivania.debuger.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A module's version and language; getParams() is what FYDCacheService stores for the module.
 */
public class FYDRegistVersionInfo {

    private String module;
    private String verSion;
    private String language;

    public FYDRegistVersionInfo() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVerSion() {
        return verSion;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Map<String, String> getParams() {
        // Builds a new map on each call and turns nulls into "": version null and language "en"
        // give {version="", language="en"}.
        Map<String, String> params = new HashMap<>();
        params.put("version", verSion == null ? "" : verSion);
        params.put("language", language == null ? "" : language);
        return params;
    }
}
