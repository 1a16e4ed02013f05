/*
 * Mutable bean the caller fills with a person's name, identity number and ids before passing it to
 * IHttpService.checkCertificationPlayer or checkGuardianPlayer. One type serves both calls.
 */
package com.brivania.antiaddiction.model;

/**
 * Name, ID number and ids of the person being checked (player or guardian).
 */
public class FYCheckHealthUserInfo {
    private String identityName;
    private String identityNo;
    private String openId;
    private String unionId;

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
