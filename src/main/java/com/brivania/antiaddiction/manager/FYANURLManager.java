/*
 * Chooses the base URL of the anti-addiction service from the environment type that FYCUrlService
 * reports. "dev" uses the FY_ANTIADDICTION_URL entry of that service's dev URL map, falling back
 * to the built-in dev address when the map or the entry is missing or empty. "sit" uses the fixed
 * sit address, and any other value, including null, uses production. The result is recomputed and
 * stored in baseURL on every call.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYANURLManager {

    private static final String FY_DEV_ANTIADDICTION_URL = "http://dev-api-health.sdk.example"; //开发包的地址
    private static final String FY_SIT_ANTIADDICTION_URL = "https://sit-api-health.sdk.example";
    private static final String FY_PRO_ANTIADDICTION_URL = "https://api-health.sdk.example";

    private static FYANURLManager instance; //默认为null
    private String baseURL;

    private Map<String, String> devURLMap;

    /**
     * Lazily creates a shared instance; the class declares no constructor, so other code can still
     * create separate instances.
     */
    public static FYANURLManager getInstance() {
        if (instance == null) {
            instance = new FYANURLManager();
        }
        return instance;
    }


    public String getBaseURL() {
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> baseURLMap = FYCUrlService.getInstance().getDevURLMap();

        // Calling equals on the literal keeps a null environment type from throwing and sends it
        // to the production branch.
        if ("dev".equals(environmentType)) {
            //开发包，尝试从打包配置中获取地址，如果失败则使用默认地址
            if (baseURLMap == null) {
                baseURLMap = new HashMap<>();
            }
            String devURL = baseURLMap.get("FY_ANTIADDICTION_URL");
            // An entry that is present but empty also falls back to the built-in dev address.
            if (FYStringUtils.isEmpty(devURL)) {
                devURL = FY_DEV_ANTIADDICTION_URL;
            }
            baseURL = devURL;
        } else if ("sit".equals(environmentType)) {
            baseURL = FY_SIT_ANTIADDICTION_URL;
        } else {
            baseURL = FY_PRO_ANTIADDICTION_URL;
        }
        return baseURL;
    }

    /**
     * 设置dev版本url配置（getBaseURL不再使用）
     */
    @Deprecated
    public void setDevURLMap(Map devURLMap) {
        this.devURLMap = devURLMap;
    }

}
