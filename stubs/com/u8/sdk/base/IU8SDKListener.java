// Stand-in for the U8 SDK's IU8SDKListener: the channel-level callbacks.
package com.u8.sdk.base;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface IU8SDKListener {
    void onAuthResult(UToken token);
    void onLoginResult(String result);
    void onLogout();
    void onProductQueryResult(List<ProductQueryResult> results);
    void onRealNameResult(URealNameInfo info);
    void onResult(int code, String desc);
    void onSinglePayResult(int code, U8Order order);
    void onSwitchAccount();
    void onSwitchAccount(String result);
}
