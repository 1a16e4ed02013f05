/*
 * Holds the fields of a real-name verification exchange: scene, open id, union id, birthday and
 * age, plus the deprecated uuid, name and identity number. Most getters pass their field through
 * FYStringUtils.clearNull, but getUnionId and the deprecated getters return the raw field.
 * getParams sends only open id, union id, birthday, scene and age as JSON.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 实名认证
 */
public class FYANRealNameInfo {
    private String scene;
    private String openId;
    private String unionId;
    private String uuid;
    private String identityName;
    private String identityNo;
    private String identityBirthday;
    private String identityAge;

    public String getScene() {
        return FYStringUtils.clearNull(scene);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Unlike the other plain getters, this returns the field unchanged, so it gives null when the
     * field was never set. getParams applies clearNull to the same value.
     */
    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public String getUuid() {
        return uuid;
    }

    @Deprecated
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Deprecated
    public String getIdentityName() {
        return identityName;
    }

    @Deprecated
    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    @Deprecated
    public String getIdentityNo() {
        return identityNo;
    }

    @Deprecated
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getIdentityBirthday() {
        return FYStringUtils.clearNull(identityBirthday);
    }

    public void setIdentityBirthday(String identityBirthday) {
        this.identityBirthday = identityBirthday;
    }

    public String getIdentityAge() {
        return FYStringUtils.clearNull(identityAge);
    }

    public void setIdentityAge(String identityAge) {
        this.identityAge = identityAge;
    }

    /**
     * Name, identity number and uuid are not put in this map, so values set through the deprecated
     * setters never reach the JSON built here. Age and birthday are sent as the strings the caller
     * stored.
     */
    public String getParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("openId", FYStringUtils.clearNull(this.openId));
        paramsMap.put("unionId", FYStringUtils.clearNull(this.unionId));
        paramsMap.put("identityBirthday", FYStringUtils.clearNull(this.identityBirthday));
        paramsMap.put("scene", FYStringUtils.clearNull(this.scene));
        paramsMap.put("identityAge", FYStringUtils.clearNull(this.identityAge));
        return FYJSONUtils.mapToJSON(paramsMap);
    }
}
