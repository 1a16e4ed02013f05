// Stand-in for the U8 SDK's U8User: supports the methods listed under U8_SUPPORTED_METHODS in the
// SDK params.
package com.u8.sdk.plugin;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.util.Arrays;

public class U8User {

    private static U8User instance;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public boolean isSupport(String method) {
        SDKParams params = U8SDK.getInstance().getSDKParams();
        if (params == null || !params.contains("U8_SUPPORTED_METHODS")) {
            return false;
        }
        return Arrays.asList(params.getString("U8_SUPPORTED_METHODS").split(",")).contains(method);
    }
}
