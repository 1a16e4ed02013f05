/*
 * Holds the scene value for an anti-addiction request. Both the getter and getParams pass the
 * field through FYStringUtils.clearNull, and getParams writes it as a one-key JSON string.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 防沉迷
 */
public class FYANAntiAddictionInfo {
    private String scene;

    public String getScene() {
        return FYStringUtils.clearNull(this.scene);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("scene", FYStringUtils.clearNull(this.scene));
        return FYJSONUtils.mapToJSON(paramsMap);
    }
}
