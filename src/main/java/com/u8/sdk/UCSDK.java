/*
 * Connects the game framework's U8SDK singleton to UCGameSdk. initSDK reads the config keys,
 * registers one event receiver and starts the SDK with any pull-up data from the launching intent;
 * login, pay and exit then forward to the SDK. Most outcomes come back later through the
 * receiver's annotated methods, which turn them into U8SDK onResult, onLoginResult and onLogout
 * calls. initSDK must run first, because parseSDKParams fills gameId, orientation and gameName,
 * which ucSdkInit and pay read. mRepeatCreate is the state that links initSDK to the destroy
 * callback.
 */
package com.u8.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import com.u8.sdk.log.Log;
import com.u8.sdk.utils.GUtils;

import org.json.JSONObject;

public class UCSDK {
	
	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static UCSDK instance;
	private int gameId;
	private String gameName;
	private String orientation;
	
	/**
	 * Set when initSDK sees a brought-to-front relaunch and cleared by the next onDestroy, so
	 * exactly one destroy skips unregistering the receiver.
	 */
	private boolean mRepeatCreate = false;
	private boolean hasLogin = false;
	
	public static UCSDK getInstance(){
		if(instance == null){
			instance = new UCSDK();
		}
		return instance;
	}
	
	/**
	 * An exception from parsing, registration or init is reported as result 2; a successful init
	 * is reported only later, by the event 1 handler.
	 */
	public void initSDK(SDKParams data){
		try {
			// A brought-to-front relaunch only finishes itself and returns before any registration
			// or init.
			if ((U8SDK.getInstance().getContext().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.d("U8SDK", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
	            mRepeatCreate = true;
	            U8SDK.getInstance().getContext().finish();
	            return;
	        }
			
			parseSDKParams(data);
			
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
			// Unregistering on destroy keeps the receiver from outliving the activity that
			// registered it.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onDestroy() {
					// The destroy of a brought-to-front relaunch leaves the receiver registered; the
					// next one unregisters it.
					if(mRepeatCreate){
						mRepeatCreate = false;
						return;
					}
					UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
				}
			});
			// getPullupInfo returns null when the activity has no intent, and that null is put
			// into the SDK params as pullupInfo.
			ucSdkInit(getPullupInfo(U8SDK.getInstance().getContext().getIntent()));
		
		} catch (Exception e) {
			U8SDK.getInstance().onResult(2, "init failed");
			e.printStackTrace();
		}
	}
	
	private void parseSDKParams(SDKParams params){
		gameId = params.getInt("UC_GAME_ID");
		orientation = params.getString("UC_ORIENTATION");
		gameName = params.getString("UC_GAME_NAME");
        hasLogin = params.getBoolean("UC_HAS_LOGIN");
	}
	
	private void ucSdkInit(String pullUpInfo){
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(gameId);
		// Only "landscape", in any letter case, selects landscape; null, empty or any other value
		// such as "sensorLandscape" falls back to portrait.
		if ("landscape".equalsIgnoreCase(orientation)) {
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		} else {
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		}

		cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("pullupInfo", pullUpInfo);
		
		// AliLackActivityException is caught and printed here, so initSDK's outer catch never sees
		// it and no failure result is sent for it.
		try {
			UCGameSdk.defaultSdk().initSdk(U8SDK.getInstance().getContext(), sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		// SDK退出事件
		@Subscribe(event = 15)
		private void onExit(String desc) {
			U8SDK.getInstance().getContext().finish();
			// The activity is finished before System.exit(0) ends the process, so no code after
			// this line runs.
			System.exit(0);
		}

		// 取消退出
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
		}

		// 登录成功事件
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d("U8SDK", "login success");
			try {
				// The payload is a JSON string, for example {"ucLogin":true,"sid":"abc"}, built
				// from the sid the SDK delivers.
				JSONObject loginData = new JSONObject();
				loginData.put("ucLogin", true);
				loginData.put("sid", sid);
				U8SDK.getInstance().onLoginResult(loginData.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		// 登录失败事件
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			Log.d("U8SDK", "login failed." + desc);
			U8SDK.getInstance().onResult(5, "login failed");
		}

		// 初始化成功事件
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d("U8SDK", "init success");
			U8SDK.getInstance().onResult(1, "init success");
		}

		// 初始化失败事件
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.d("U8SDK", "init failed");
			U8SDK.getInstance().onResult(2, "init failed.");
		}

		// 登出成功事件
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Log.d("U8SDK", "onLogoutSucc called.");
			U8SDK.getInstance().onLogout();
		}
		
		// 账号切换请求，按登出处理
		@Subscribe(event = 23)
		private void onAccountSwitchRequest(String sid) {
			Log.d("U8SDK", "onAccountSwitchRequest called.");
			U8SDK.getInstance().onLogout();
		}

		// 支付成功事件
		@Subscribe(event = 7)
		private void onPaySucc(Bundle data) {
			// If the bundle has no "response" key, getString returns null and the log reads "pay
			// success:null".
			String response = data.getString("response");
			Log.d("U8SDK", "pay success:" + response);
			U8SDK.getInstance().onResult(10, "pay success");
			data.putString("result", "00");
		}

		// 支付失败事件
		@Subscribe(event = 8)
		private void onPayFail(String data) {
			Log.d("U8SDK", "pay failed. data:" + data);
			U8SDK.getInstance().onResult(11, "pay failed.");
		}

		// 执行功能成功事件
		@Subscribe(event = 20)
		private void onExecutePrivilegeSucc(String data) {
		}

		// 执行功能失败事件
		@Subscribe(event = 21)
		private void onExecutePrivilegeFailed(String msg) {
		}

	};
	
	public void login(){
		try {
			hasLogin = true;
			if (hasLogin) {
	            // Success or failure arrives later through the event 4 and event 5 handlers; this
	            // method itself reports code 5 only when a call throws.
	            UCGameSdk.defaultSdk().login(U8SDK.getInstance().getContext(), null);
	        } else {
	        	String deviceId = GUtils.getDeviceID(U8SDK.getInstance().getContext());
	        	Log.d("U8SDK", "alisingle deviceId is " + deviceId);
	        	if(!TextUtils.isEmpty(deviceId)){
	        		try {
		    			JSONObject loginData = new JSONObject();
		    			loginData.put("ucLogin", false);
		    			loginData.put("sid", deviceId);
		    			U8SDK.getInstance().onLoginResult(loginData.toString());
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
	        	}else{
	        		U8SDK.getInstance().onResult(5, "login failed");
	        	}
	        }
		} catch (AliLackActivityException e) {
			U8SDK.getInstance().onResult(5, "login failed");
			e.printStackTrace();
		} catch (Exception e) {
			U8SDK.getInstance().onResult(5, "login failed");
			e.printStackTrace();
		}
	}
	
	/**
	 * The intent's data URI string is preferred, and the "data" extra is read only when that
	 * string is null or empty; a launch with no URI and the extra data="x" yields "x".
	 */
	private String getPullupInfo(Intent intent)
    {
        if (intent == null)
            return null;
        
        String pullupInfo = intent.getDataString();
        if (TextUtils.isEmpty(pullupInfo))
            pullupInfo = intent.getStringExtra("data");
        return pullupInfo;
    }
	
	public void pay(PayParams data){
	
		try {
			Log.d("U8SDK", "extension from server:" + data.getExtension());
			cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
			sdkParams.put("app_name", gameName);
			sdkParams.put("product_name", data.getProductName());
			// The price is sent as a decimal string, so 600 becomes "600". The server-provided
			// extension becomes the notify URL, and the order id is sent twice, as pass-through
			// info and as the game order number.
			sdkParams.put("order_amount", ""+data.getPrice());
			sdkParams.put("notify_url", data.getExtension()); // 配置支付结果回调地址
			sdkParams.put("attach_info", data.getOrderID()); // 配置支付透传信息
			sdkParams.put("cp_order_id", data.getOrderID()); //设置游戏订单号
			UCGameSdk.defaultSdk().pay(U8SDK.getInstance().getContext(), sdkParams);
		} catch (Exception e) {
			// Only exceptions thrown here map to code 11; asynchronous pay outcomes arrive through
			// the event 7 and event 8 handlers.
			U8SDK.getInstance().onResult(11, "pay failed");
			e.printStackTrace();
		} 
	}
	
	public void exit(){
		try {
			// The game closes only if the SDK later raises event 15; event 16 leaves it running.
			UCGameSdk.defaultSdk().exit(U8SDK.getInstance().getContext(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
