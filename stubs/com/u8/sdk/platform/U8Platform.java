// Stand-in for the U8 SDK's U8Platform: the game's entry to the SDK. Init, login, pay and exit go
// to the project's UC adapter UCSDK; logout is reported at once; submitted role data is kept.
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UCSDK;
import com.u8.sdk.UserExtraData;

import java.util.ArrayList;
import java.util.List;

public class U8Platform {

    private static U8Platform instance;
    private final List<UserExtraData> extraData = new ArrayList<>();

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        U8SDK.getInstance().init(activity, listener);
        UCSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    public void login(Activity activity) {
        UCSDK.getInstance().login();
    }

    public void loginCustom(Activity activity, String customData) {
        UCSDK.getInstance().login();
    }

    public void logout() {
        U8SDK.getInstance().onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        U8SDK.getInstance().pay(params);
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
    }

    public List<UserExtraData> getSubmittedExtraData() {
        return extraData;
    }

    public void exitSDK(U8ExitListener listener) {
        UCSDK.getInstance().exit();
    }
}
