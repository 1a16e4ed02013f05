// Stand-in for the U8 SDK's U8SDK: holds the game activity (set by U8Platform.init), the SDK params
// (asset u8_sdk_params.properties) and the two listeners. Its channel is the project's UCSDK; the
// U8 server login takes the user id from the channel login data. Lifecycle calls are only logged.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class U8SDK {

    private static final String TAG = "U8SDK";
    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private IU8SDKListener sdkListener;
    private U8InitListener initListener;
    private ActivityCallbackAdapter activityCallback;
    private PayParams currentOrder;
    private int orderCount = 0;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Properties values = new Properties();
        try (InputStream in = base.getAssets().open("u8_sdk_params.properties")) {
            values.load(in);
        } catch (Exception e) {
            Log.e(TAG, "u8_sdk_params.properties: " + e);
        }
        sdkParams = new SDKParams(values);
    }

    public void init(Activity activity, U8InitListener listener) {
        context = activity;
        initListener = listener;
    }

    public void setSDKListener(IU8SDKListener listener) {
        sdkListener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        return sdkParams == null ? 0 : sdkParams.getInt("U8_CHANNEL");
    }

    public boolean isSingleGame() {
        return sdkParams != null && sdkParams.getBoolean("U8_SINGLE_GAME");
    }

    public void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void pay(PayParams params) {
        // Order ids come from a local counter, so they restart at u8order1 in each process. Only
        // the latest order is kept, so a second pay before a result replaces the first, and the
        // earlier one never gets a pay result.
        params.setOrderID("u8order" + (++orderCount));
        currentOrder = params;
        UCSDK.getInstance().pay(params);
    }

    /** The channel login succeeded: the U8 server login follows with the user id it carries. */
    public void onLoginResult(String result) {
        if (sdkListener != null) {
            sdkListener.onLoginResult(result);
        }
        String userId = "";
        try {
            JSONObject login = new JSONObject(result);
            userId = login.optString("sid");
            if (userId.isEmpty() && login.has("raw")) {
                userId = login.getJSONObject("raw").optString("openid");
            }
        } catch (Exception e) {
            Log.e(TAG, "login data: " + e);
        }
        if (initListener == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            initListener.onLoginResult(5, null);
        } else {
            // No verification request is made: the token is built locally, with the channel user
            // id passed as both constructor arguments.
            initListener.onLoginResult(4, new UToken(userId, userId));
        }
    }

    public void onResult(int code, String desc) {
        if (sdkListener != null) {
            sdkListener.onResult(code, desc);
        }
        if (initListener == null) {
            return;
        }
        initListener.onResult(code, desc);
        if (code == 1 || code == 2) {
            initListener.onInitResult(code, desc);
        } else if ((code == 10 || code == 11 || code == 33) && currentOrder != null) {
            PayParams order = currentOrder;
            currentOrder = null;
            if (isSingleGame()) {
                initListener.onSinglePayResult(code, new U8Order(order.getProductId()));
            } else {
                initListener.onPayResult(code, order.getOrderID());
            }
        }
    }

    public void onLogout() {
        if (sdkListener != null) {
            sdkListener.onLogout();
        }
        if (initListener != null) {
            initListener.onLogout();
        }
    }

    public void onAppCreateAll(Application app) {
        Log.d(TAG, "lifecycle onAppCreateAll");
    }

    public void onAppCreate(Application app) {
        Log.d(TAG, "lifecycle onAppCreate");
    }

    public void onAppConfigurationChanged(Application app, Configuration config) {
        Log.d(TAG, "lifecycle onAppConfigurationChanged");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "lifecycle onActivityResult(" + requestCode + "," + resultCode + ")");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "lifecycle onNewIntent");
    }

    public void onStart() {
        Log.d(TAG, "lifecycle onStart");
    }

    public void onPause() {
        Log.d(TAG, "lifecycle onPause");
    }

    public void onResume() {
        Log.d(TAG, "lifecycle onResume");
    }

    public void onRestart() {
        Log.d(TAG, "lifecycle onRestart");
    }

    public void onStop() {
        Log.d(TAG, "lifecycle onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "lifecycle onDestroy");
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "lifecycle onRequestPermissionResult(" + requestCode + ")");
    }
}
