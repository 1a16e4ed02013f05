// Stand-in for the U8 SDK's U8InitListener: the game-level callbacks of U8Platform.
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {
    void onDestroy();
    void onInitResult(int code, String desc);
    void onLoginResult(int code, UToken token);
    void onLogout();
    void onPayResult(int code, String orderId);
    void onProductQueryResult(List<ProductQueryResult> productList);
    void onRealnameResult(URealNameInfo info);
    void onResult(int code, String desc);
    void onSinglePayResult(int code, U8Order order);
    void onSwitchAccount(UToken token);
}
