// Stand-in for the U8 SDK's UToken: the result of the U8 server login.
package com.u8.sdk.verify;

public class UToken {

    private final String sdkUserID;
    private final String sdkUsername;

    public UToken(String sdkUserID, String sdkUsername) {
        this.sdkUserID = sdkUserID;
        this.sdkUsername = sdkUsername;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }
}
