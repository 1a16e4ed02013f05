/*
 * Holds a user's open id and union id, each read back through FYStringUtils.clearNull, and turns
 * both into a two-key JSON string through getParams.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 用户信息
 */
public class FYANUserInfo {
    private String openId;
    private String unionId;

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * A new map is built on every call, so setter calls made after an earlier call show up in the
     * next JSON string.
     */
    public String getParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("openId", FYStringUtils.clearNull(this.openId));
        paramsMap.put("unionId", FYStringUtils.clearNull(this.unionId));
        return FYJSONUtils.mapToJSON(paramsMap);
    }
}
