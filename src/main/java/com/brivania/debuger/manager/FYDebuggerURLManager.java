/*
 * Singleton that chooses the debugger gateway base URL from the environment type reported by
 * FYCUrlService. The environment type and the dev override map are read again on every getBaseURL
 * call, so the result follows the current setting. The deprecated isDev flag and setDevURLMap play
 * no part in that choice.
 */
package com.brivania.debuger.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYDebuggerURLManager {


    // 默认debuger接入系统
    public static final String FY_DEV_DEBUGER_URL = "http://dev-gate.example/open";
    // 默认sit接入系统
    public static final String FY_SIT_DEBUGER_URL = "https://sit-gate.example/open";
    // 默认正式接入系统
    public static final String FY_PRO_DEBUGER_URL = "https://gate.example/open";

    private static FYDebuggerURLManager instance;

    private String baseURL;
    private boolean isDev;
    private Map<String, String> devURLMap;

    public static FYDebuggerURLManager getInstance() {

        if (instance == null) {
            instance = new FYDebuggerURLManager();
        }
        return instance;
    }

    private FYDebuggerURLManager() {

    }

    /**
     * 是否为dev环境
     */
    @Deprecated
    public boolean isDev() {
        return isDev;
    }

    @Deprecated
    public void setIsDev(boolean isDev) {
        this.isDev = isDev;
    }

    /**
     * 接入地址
     */
    public String getBaseURL() {

        // baseURL and devURLMap are overwritten on every call, so the dev URL map used is always
        // the one from FYCUrlService.
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        devURLMap = FYCUrlService.getInstance().getDevURLMap();
        // "dev" uses the FY_DEBUGER_URL override when it is non-empty, otherwise the dev default.
        // "sit" uses the sit URL, and any other value, such as "uat" or null, falls through to
        // production.
        if ("dev".equals(environmentType)) {
            if (devURLMap == null) {
                devURLMap = new HashMap<>();
            }

            String devURL = devURLMap.get("FY_DEBUGER_URL");
            if (FYStringUtils.isEmpty(devURL)) {
                baseURL = FY_DEV_DEBUGER_URL;
            } else {
                baseURL = devURL;
            }
        } else if ("sit".equals(environmentType)) {
            baseURL = FY_SIT_DEBUGER_URL;
        } else {
            baseURL = FY_PRO_DEBUGER_URL;
        }

        return baseURL;
    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {
    }
}
