/*
 * Adapts the U8 channel SDK to the game's ChannelStub interface. It forwards Android lifecycle
 * calls to U8SDK, turns SDK callbacks for init, login, logout, pay, real-name and share into
 * ChanneListener events with ChannelCode values, and drives login, role reporting and payment.
 * init must run before auth, authWithIndex or any login callback, because it creates the usr
 * object they write into, restores the saved login JSON and registers both SDK listeners. That
 * JSON is persisted through StoreUtils as an object whose "raw" child holds openid, token,
 * nickname and auth_index. pay uses it to log in to the U8 server again and to build the order
 * extension.
 */
package com.obdavex.luobo.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdavex.luobo.plugin.ChanneListener;
import com.obdavex.luobo.plugin.ChannelCode;
import com.obdavex.luobo.plugin.ChannelStub;
import com.obdavex.luobo.plugin.ChannelUserInfo;
import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flags and saved login string below are shared between the SDK callback objects built in
 * doU8Init and the public methods called by the game.
 */
public class U8 extends ChannelStub {

	public static String TAG = "u8-plugin";

	/**
	 * Set true once a channel login callback yields an openid; authWithIndex reads it to choose
	 * between an immediate and a delayed custom login.
	 */
	private boolean sdk_loginOK = false;
	/**
	 * Set true by init result code 1 and false by code 2; other codes leave it unchanged.
	 */
	private boolean sdk_initOK = false;
	/**
	 * Set true by platform login code 4 and false by code 5; pay refuses to send an order while it
	 * is false.
	 */
	private boolean u8_server_loginOK = false;

	/**
	 * Holds the JSON text last saved or loaded under u8_server_login_store_key; an empty string
	 * means no saved login, and both init and pay test that.
	 */
	private String u8_server_login_params = "";
	private String u8_server_login_store_key = "u8_server_login_params";
	private String login_custom_data = "";
	private String login_custom_data_store_key = "usdk_login_custom_data";

	// 保存登录结果状态参数
	private int last_auth_index = -1;

	// 登录结果
	private ChannelUserInfo usr = null;


	/**
	 * Fallback context for loadLoginParams when U8SDK has no context yet.
	 */
	private Activity curActivity = null;


	/**
	 * One-shot hook that pay installs so the payment is retried after the U8 server login
	 * succeeds.
	 */
	private interface LoginSuccessListener {
		void onLoginSuccess();
	}
	/**
	 * Non-null only while a pay call is waiting for the server login; the hook clears it before
	 * re-running pay.
	 */
	private LoginSuccessListener u8_login_result_listener;

	/**
	 * Registers two listeners: the U8SDK listener receives the channel's own login data, and the
	 * U8Platform listener receives init, U8 server login, pay and real-name results. Both read and
	 * write the shared flags and usr.
	 */
	private void doU8Init(Activity activity) {

		U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
			@Override
			public void onAuthResult(UToken token) {

			}

			@Override
			public void onLoginResult(String msg) {
				// msg is expected to be JSON with a "raw" object holding at least openid.
				Log.d(TAG, "sdk login success," + msg);

				// login
				if(mListener != null) {
					try {
						JSONObject loginJsonObject = new JSONObject(msg);
						// A message without "raw" marks the channel login as failed but sends no
						// event.
						if(!loginJsonObject.has("raw")) {
							sdk_loginOK = false;
							return;
						}
						JSONObject rawJsonObject = loginJsonObject.getJSONObject("raw");
						if(rawJsonObject.has("openid")) {
							// usr is created in init, so this callback must not fire before init.
							usr.openid = rawJsonObject.getString("openid");

							if(rawJsonObject.has("token")) {
								usr.token = rawJsonObject.getString("token");
							}
							if(rawJsonObject.has("nickname")) {
								usr.nickname = rawJsonObject.getString("nickname");
							}
							if(rawJsonObject.has("figureurl")) {
								usr.headimgurl = rawJsonObject.getString("figureurl");
							}

							// Writing auth_index into the saved JSON lets the next init restore
							// it: after authWithIndex(2), the saved raw holds auth_index 2, init
							// sets last_auth_index to 2, and auth then calls authWithIndex(2).
							rawJsonObject.put("auth_index" , last_auth_index);

							sdk_loginOK = true;

							// The listener hears of the success before the JSON is saved, so a
							// handler that calls pay still sees the previous saved params.
							if(mListener != null)
								mListener.onLoginResult(ChannelCode.CHANNEL_LOGIN_SUCCESS, usr);
							// 保存登录状态
							saveLoginParams(loginJsonObject.toString());
						} else {
							// No openid means a failed channel login, again with no event sent.
							sdk_loginOK = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON is logged and counted as a failed login.
						sdk_loginOK = false;
					}
				}

			}

			@Override
			public void onLogout() {

				// A channel-level logout is reported with the channel code, unlike the platform
				// onLogout further down.
				if(mListener != null)
					mListener.onLogout(ChannelCode.CHANNEL_LOGOUT_SUCCESS);
			}

			@Override
			public void onProductQueryResult(List<ProductQueryResult> results) {

			}

			@Override
			public void onRealNameResult(final URealNameInfo info) {
				// Only the age is forwarded.
				if(mListener != null)
					mListener.onRealnameResult(info.getAge());
			}



			/** 所有SDK回调信息汇总 */
			@Override
			public void onResult(int code, String desc) {
				// Code 5 reports a login failure, 8 a logout, 29 the age carried as text in desc,
				// 23 and 24 a share success or failure; any other code is ignored. Integer.valueOf
				// throws if desc is not a number.
				if (code == 5) {
					if(mListener != null)
						mListener.onLoginResult(ChannelCode.CHANNEL_LOGIN_FAIL, null);
				}else if (code == 8){
					if(mListener != null)
						mListener.onLogout(ChannelCode.CHANNEL_LOGOUT_SUCCESS);
				}else if (code == 29){
					// desc 为年龄
					if(mListener != null)
						mListener.onRealnameResult(Integer.valueOf(desc));
				} else if (code == 23) {
					if(mListener != null)
						mListener.onShareResult(true);
				} else if (code == 24) {
					if(mListener != null)
						mListener.onShareResult(false);
				}

			}

			@Override
			public void onSinglePayResult(int code, U8Order order) {

			}

			@Override
			public void onSwitchAccount() {

			}

			@Override
			public void onSwitchAccount(String desc) {
			    // A switch carrying a description goes through the normal login parsing, so the
			    // new account replaces usr and the saved params.
			    onLoginResult(desc);
			}

		});

		U8Platform.getInstance().init(activity, new U8InitListener() {

			@Override
			public void onDestroy() {
				Log.d(TAG, "game onDestroy callback called.");
			}

			@Override
			public void onInitResult(int statecode, String desc) {
				Log.d(TAG, "init result.code:" + statecode + ";msg:" + desc);

				// Only codes 1 and 2 reach the listener; any other init state is only logged.
				switch (statecode) {
					case 1:
						sdk_initOK = true;
						if(mListener != null)
							mListener.onInitResult(ChannelCode.INIT_SUCCESS, desc);

						break;
					case 2:
						sdk_initOK = false;
						if(mListener != null)
							mListener.onInitResult(ChannelCode.INIT_FAIL, desc);
						break;
					default:
						break;
				}
			}

			/** 登录结果返回 */
			@Override
			public void onLoginResult(int code, UToken token) {
				// Code 4 is a U8 server login success and code 5 a failure; any other code is
				// dropped.
				switch (code) {
					case 4:
						Log.d(TAG,"login success from sdk.");
						// U8 服务器 Login 成功，用户信息通过 token.getSdkUserID() 和 token.getSdkUsername() 可以获取到
						u8_server_loginOK = true;

						// login
						if(usr.openid.isEmpty()) {
							// This runs only when no channel identity was found. The token's SDK
							// user id and name then become the identity, and a minimal raw JSON is
							// saved so the next init restores the same openid and auth_index.
							usr.openid = token.getSdkUserID();
							usr.nickname = token.getSdkUsername();

							JSONObject loginJsonObject = new JSONObject();
							JSONObject rawJsonObject = new JSONObject();
							try {

								rawJsonObject.put("openid", usr.openid);
								rawJsonObject.put("nickname", usr.nickname);
								rawJsonObject.put("auth_index" , last_auth_index);
								loginJsonObject.put("raw", rawJsonObject);

								sdk_loginOK = true;

								if(mListener != null)
									mListener.onLoginResult(ChannelCode.CHANNEL_LOGIN_SUCCESS, usr);
								// 保存登录状态
								saveLoginParams(loginJsonObject.toString());

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// Lets a pay call that was waiting for this login run now.
						if (null != u8_login_result_listener) {
							u8_login_result_listener.onLoginSuccess();
						}
						break;

					case 5:
						Log.d(TAG,"login failed from sdk.");
						// With no channel identity, a channel login failure is reported first, so
						// one callback can produce two failure events.
						if(usr.openid.isEmpty()) {
							sdk_loginOK = false;
							if(mListener != null)
								mListener.onLoginResult(ChannelCode.CHANNEL_LOGIN_FAIL, usr);
						}

						// A U8 server failure is always reported, with a null user.
						u8_server_loginOK = false;
						if(mListener != null)
							mListener.onLoginResult(ChannelCode.USERVER_LOGIN_FAIL, null);
						break;

				}
			}

			@Override
			public void onLogout() {
				// Uses the U8 server logout code, separate from the channel logout above.
				if(mListener != null)
					mListener.onLogout(ChannelCode.USERVER_LOGOUT_SUCCESS);
			}

			@Override
			public void onPayResult(int code, String orderId) {
				Log.d(TAG, "pay result. code:" + code + ";orderID:" + orderId);

				// Single-game builds report purchases through onSinglePayResult, so no event is
				// sent here.
				if (U8SDK.getInstance().isSingleGame()) {
					return;
				}

				// Code 10 maps to success, 11 to fail, 33 to cancel and 34 to unknown; other codes
				// send nothing.
				switch (code) {
					case 10:
						if(mListener != null)
							mListener.onPayResult(ChannelCode.PAY_SUCCESS, orderId);

						break;

					case 11:
						if(mListener != null)
							mListener.onPayResult(ChannelCode.PAY_FAIL, orderId);

						break;

					case 33:
						if(mListener != null)
							mListener.onPayResult(ChannelCode.PAY_CANCEL, orderId);

						break;

					case 34:
						if(mListener != null)
							mListener.onPayResult(ChannelCode.PAY_UNKNOWN, orderId);

						break;

					default:
						break;
				}
			}

			@Override
			public void onProductQueryResult(
					List<ProductQueryResult> productList) {
				Log.d(TAG, "product query result:" + productList.size());
			}

			/** 实名制结果回调 */
			@Override
			public void onRealnameResult(final URealNameInfo info) {
				Log.d(TAG,"realname result. isRealName:" + info.isRealname() + ";age:" + info.getAge());

				// The completed case shows its tip through runOnMainThread; the other branch shows
				// its tip on the calling thread.
				if (info.isRealname()) {
					U8SDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							ResourceHelper.showTipStr(mContext,
									"玩家已完成实名，年龄：" + info.getAge());
						}
					});
				} else {
					ResourceHelper.showTipStr(mContext,
							"玩家未完成实名");
					info.isTypeQuery();
				}
			}

			/** 所有SDK回调信息汇总 */
			@Override
			public void onResult(int code, String desc) {
				// Code 59 is only logged; code 55 passes desc to the listener as SHOW_IMG.
				switch (code) {
					case 59:
						Log.d(TAG,"special func callback." + desc);
						break;
					case 55:
						if(mListener != null)
							mListener.onResult(ChannelCode.SHOW_IMG, desc);

						break;

				}
			}

			@Override
			public void onSinglePayResult(int code, U8Order order) {
				Log.d(TAG, "single pay callback. code:" + code);
				Log.d(TAG, "single pay callback. productID:"
						+ order.getProductID());
				// Same code mapping as onPayResult but without code 34, and the product id is
				// reported instead of an order id.
				switch (code) {
					case 10:
						if(mListener != null)
							mListener.onSinglePayResult(ChannelCode.PAY_SUCCESS, order.getProductID());

						break;

					case 11:
						if(mListener != null)
							mListener.onSinglePayResult(ChannelCode.PAY_FAIL, order.getProductID());

						break;

					case 33:
						if(mListener != null)
							mListener.onSinglePayResult(ChannelCode.PAY_CANCEL, order.getProductID());

						break;

					default:
						break;
				}
			}

			@Override
			public void onSwitchAccount(UToken token) {

			}


		});
	}

	/**
	 * Prefers the U8SDK context and falls back to curActivity. With no usable context it returns
	 * early and keeps the in-memory value; otherwise it overwrites the value with the stored
	 * string.
	 */
	private void loadLoginParams() {
		Activity activity = U8SDK.getInstance().getContext();
		if(activity == null)
			activity = curActivity;

		if (null == activity) {
			Log.e(TAG, "U8SDK Context is null");
			return;
		}

		if (null == activity.getPackageName()) {
			Log.e(TAG, "U8SDK Context package is null");
			return;
		}

		Log.d(TAG, "U8SDK Context package :" + activity.getPackageName());


		u8_server_login_params = StoreUtils.getString(activity, u8_server_login_store_key);

	}

	/**
	 * Updates memory first and then storage; storage always uses the U8SDK context, without the
	 * curActivity fallback.
	 */
	private void saveLoginParams(String value) {
        u8_server_login_params = value;
		StoreUtils.putString(U8SDK.getInstance().getContext(), u8_server_login_store_key, value);
	}

	public U8(){}

    @Override
    public void attachBaseContext(Application app, Context base) {
        // Forwards the attach step to U8SDK.
        U8SDK.getInstance().onAppAttachBaseContext(app, base);
    }

    @Override
    public void auth() {
		// The old identity is cleared so the login callbacks can tell a fresh login by the empty
		// openid; usr must already exist, which init ensures.
		usr.openid = "";
		usr.token = "";
		usr.nickname = "";
		usr.headimgurl = "";

		// -1 means no index was ever chosen, so the platform's default login runs; otherwise the
		// saved index is reused.
		if (last_auth_index < 0 ) {
			U8Platform.getInstance().login(U8SDK.getInstance().getContext());
		} else {
			authWithIndex(last_auth_index);
		}
    }


	@Override
	public void authWithIndex(final int index) {
		usr.openid = "";
		usr.token = "";
		usr.nickname = "";
		usr.headimgurl = "";

	    // Stored before logging in so the callbacks write this index into the saved JSON.
	    last_auth_index = index;
		// If a channel login already succeeded, the custom login starts at once. Otherwise it is
		// posted to the main looper 200 ms later, for example right after init when sdk_loginOK is
		// still false.
		if(sdk_loginOK) {

			U8Platform.getInstance().loginCustom(U8SDK.getInstance().getContext(), "" + index);

		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run(){
					U8Platform.getInstance().loginCustom(U8SDK.getInstance().getContext(), "" + index);
				}

			}, 200);
		}
	}

    @Override
    public void createRole(String session) {

		// The last reported role id is stored under "u8_roleid". For a new role, data type 2 is
		// sent and the id is stored, and data type 3 is then sent every time. A repeated call with
		// the same session sends only type 3.
		String roleID = StoreUtils.getString(U8SDK.getInstance().getContext(), "u8_roleid");
		if(!roleID.equals(session)) {
			UserExtraData extraData = new UserExtraData();
			extraData.setDataType(2);
			// The session string fills both role id and role name; the level is fixed at "0" and
			// the server at 1.
			extraData.setRoleID(session);
			extraData.setRoleName(session);
			extraData.setRoleLevel("0");
			extraData.setServerID(1);
			U8Platform.getInstance().submitExtraData(extraData);

			StoreUtils.putString(U8SDK.getInstance().getContext(), "u8_roleid",session);
		}

		UserExtraData extraData = new UserExtraData();
		extraData.setDataType(3);
		extraData.setRoleID(session);
		extraData.setRoleName(session);
		extraData.setRoleLevel("0");
		extraData.setServerID(1);
		U8Platform.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exitSDK() {

        // The game is told to exit only when the SDK's exit callback fires.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
			@Override
			public void onGameExit() {
				if(mListener != null)
					mListener.onExit();
			}
        });
    }

    @Override
    public int getChannelID() {
        // The id comes straight from U8SDK.
        return U8SDK.getInstance().getCurrChannel();
    }

	// 获取渠道名称
	@Override
    public String getChannelName() {
		// Reads the "ChannelName" SDK parameter and returns an empty string when the params or the
		// key are missing.
		SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
		if(sdkParams != null && sdkParams.contains("ChannelName")) {
			return sdkParams.getString("ChannelName");

		} else {
			return "";
		}
    }

	/**
	 * 渠道初始化
	 * @param activity : 游戏中的主导位 activity
	 */
    @Override
    public void init(Activity activity) {
		super.init(activity);
		curActivity = activity;

        Log.d(TAG,"initSDK");

		// usr starts with an empty openid so the isEmpty checks in the login callbacks work before
		// any login.
		usr = new ChannelUserInfo();
		usr.openid = "";

		// A saved login restores the openid and auth_index, so a later auth call reuses the same
		// index and the code 4 handler keeps the restored identity.
		loadLoginParams();

		if(!u8_server_login_params.isEmpty()) {
			try {
				JSONObject loginJsonObject = new JSONObject(u8_server_login_params);
				if(loginJsonObject.has("raw")) {
					JSONObject rawJsonObject = loginJsonObject.getJSONObject("raw");
					if(rawJsonObject.has("openid")) {
						usr.openid = rawJsonObject.getString("openid");
					}

					if(rawJsonObject.has("auth_index")) {
						last_auth_index = rawJsonObject.getInt("auth_index");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The listeners are registered only after the saved state is restored, because their
		// callbacks read usr and last_auth_index.
		doU8Init(activity);

		// The ad helper receives the listener set at this moment; setListener passes later
		// listeners to it as well.
		U8Ad.getInstance().init(activity, mListener);
    }

    @Override
    public void initApplication(Application app) {
		super.initApplication(app);

        // Both application-create hooks of U8SDK are called, in this order.
        U8SDK.getInstance().onAppCreateAll(app);
        U8SDK.getInstance().onAppCreate(app);

    }

    @Override
    public void invoke(String method, String data) {
        // 检查是否支持此接口
        if(U8User.getInstance().isSupport(method)){

            // A supported method is sent as extra data of type 5000, with the method name in the
            // role-name field and data in the role-level field; unsupported methods are silently
            // ignored.
            UserExtraData extraData=new UserExtraData();
            extraData.setDataType(5000);
            extraData.setRoleName(method);
            extraData.setRoleLevel(data);
            U8Platform.getInstance().submitExtraData(extraData);
        }
    }

	@Override
	public boolean isAdReady(String type) {
		// The ad type is selected before readiness is checked, so the answer is for that type.
		U8Ad.getInstance().setAdIndex(type);
		return U8Ad.getInstance().isReady();
	}

    public boolean isSingleGame() {
    	return U8SDK.getInstance().isSingleGame();
	}

	@Override
	public boolean isSupportMethod(String method) {
		return U8User.getInstance().isSupport(method);
	}

    @Override
    public void logout() {

        // When the channel has no logout, a logout success is reported at once without calling the
        // SDK.
        if(U8User.getInstance().isSupport("logout")){
            U8Platform.getInstance().logout();
        }else{
			if(mListener != null)
				mListener.onLogout(ChannelCode.CHANNEL_LOGOUT_SUCCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAppConfigurationChanged(Configuration config) {
        // Needs mApplication, which initApplication sets through the stub.
        U8SDK.getInstance().onAppConfigurationChanged(mApplication, config);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onDestroy() {
    	U8SDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        U8SDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
    }


    @Override
    public void pay(String productId, String productName, String productDesc, String roleId, String roleName,
					int roleLevel, int price, String payNotifyUrl, final String extension) {
		// Each order is for a single unit with zero coins.
		final PayParams payParams = new PayParams();
		payParams.setBuyNum(1);
		payParams.setCoinNum(0);
		payParams.setPrice(price);
		payParams.setProductId(productId);
		payParams.setProductName(productName);
		payParams.setProductDesc(productDesc);
		payParams.setRoleId(roleId);
		payParams.setRoleLevel(roleLevel);
		payParams.setRoleName(roleName);
		// A null or empty notify URL is left unset.
		if(payNotifyUrl != null && !payNotifyUrl.isEmpty()) {
			payParams.setPayNotifyUrl(payNotifyUrl);
		}

		/// 检查 U8登录状态 是否有效
		if(!u8_server_loginOK) {
			// While the U8 server login is missing, the order is not sent. A hook captures the
			// params and extension, and on the next code 4 login callback it clears itself and
			// calls pay again on the main thread, where the login check now passes.
			u8_login_result_listener = new LoginSuccessListener() {
				@Override
				public void onLoginSuccess() {
					// U8 登录成功后，再次 pay
					u8_login_result_listener = null;
					U8SDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							U8.this.pay(payParams.getProductId(), payParams.getProductName(), payParams.getProductDesc(),
									payParams.getRoleId(), payParams.getRoleName(), payParams.getRoleLevel(),
									payParams.getPrice(), payParams.getPayNotifyUrl(), extension);
						}
					});
				}
			};

			// 重新读取登录状态
			Log.d(TAG,"读取渠道登录信息");
			// With saved login JSON, U8SDK is asked to log in to the server with it; without it, a
			// full channel auth starts again, reusing the saved index when there is one.
			loadLoginParams();
			if (!u8_server_login_params.isEmpty()) {
				// 登录信息有效，再次登录
				Log.d(TAG,"准备登录支付服务器");
				U8SDK.getInstance().onLoginResult(u8_server_login_params);
			} else {
				Log.d(TAG,"渠道信息为空，需重新授权登录");
				// 登录信息无效，再次授权登录
				if (last_auth_index < 0) {
					auth();
				} else {
					authWithIndex(last_auth_index);
				}
			}
			// Returns without sending an order, and no pay result is reported for this call.
			return;
		}
		// A direct payment drops any hook left by an earlier deferred call.
		u8_login_result_listener = null;

		// 处理额外字段
		loadLoginParams();
		if(!u8_server_login_params.isEmpty()) {
			try {
				JSONObject loginJsonObject = new JSONObject(u8_server_login_params);
				if(loginJsonObject.has("raw")) {
					JSONObject rawJsonObject = loginJsonObject.getJSONObject("raw");
					if (rawJsonObject.has("openid")) {
						// The openid is appended to the caller's extension: extension "abc" with
						// openid "1001" gives "abc1001".
						payParams.setExtension(extension + rawJsonObject.getString("openid"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// When no openid was appended, a non-empty plain extension is used.
		if(!extension.isEmpty() && payParams.getExtension().isEmpty()) {
			payParams.setExtension(extension);
		}

		// The order goes out with mContext, not the U8SDK context.
		U8Platform.getInstance().pay(mContext, payParams);
    }

	@Override
	public void setAdIndex(String type){
		U8Ad.getInstance().setAdIndex(type);
	}

	@Override
	public void setListener(ChanneListener listener) {
		// The listener is also passed to the ad helper so ad events reach the game.
		super.setListener(listener);

		U8Ad.getInstance().setListener(listener);
	}

	@Override
	public void showAd(int pos, String type) {
		// The ad type is selected before the ad is shown at pos.
		U8Ad.getInstance().setAdIndex(type);
		U8Ad.getInstance().show(pos);
	}
}
