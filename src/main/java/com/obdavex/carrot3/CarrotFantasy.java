/*
 * Runs the Cocos2d-x game activity and connects the native game to a channel plugin SDK for login,
 * payment, ads, sharing and QR-code login. Requests from the game are posted as Messages to the
 * static shareHelper, and handleChannelMessage dispatches them on msg.what to static helpers that
 * call PluginManager's user, pay and common plugins. Results come back through the ChanneListener
 * registered in initPluginManager, which forwards them to ShareHelper callbacks, mostly queued on
 * the GL thread. The static flags loginAvailable and payInProgress reject repeat login and pay
 * requests. mContent, set in onCreate just before super.onCreate, is the instance that all static
 * code uses.
 */
package com.obdavex.carrot3;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivania.debuger.FYDebugger;
import com.obdavex.carrot3util.CarrotConstants;
import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.obdavex.carrot3util.ShareHelper;
import com.obdavex.carrot3util.ttSNS;
import com.obdavex.luobo.plugin.ChanneListener;
import com.obdavex.luobo.plugin.ChannelCode;
import com.obdavex.luobo.plugin.ChannelUserInfo;
import com.obdavex.luobo.plugin.PluginManager;
import com.torsavik.AppLogger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

import ui.UiStyleHelper;

public class CarrotFantasy extends Cocos2dxActivity {

    public static final String CHANNEL_NAME = "";

    /*
     *  插件回调处理逻辑，回调类型和回调处理使用Handler来写
     */
    public static class StaticShareHelper extends ShareHelper {
        /**
         * Every message delivered to a StaticShareHelper goes to handleChannelMessage, so any case
         * that uses mContent needs onCreate to have run first.
         */
        @Override
        public void handleMessage(Message msg) {
            handleChannelMessage(msg);
        }
    }

    // 渠道登录是否可用
    static boolean loginAvailable = true;

    static {
        // Both native libraries load when the class is initialized, so they are present before any
        // native method of this class, such as onQrcodeScannedCallback, is called.
        System.loadLibrary("logger");
        System.loadLibrary("game");
    }

    /**
     * Returns an empty string in place of null, so reportAdEvent and AppLogger.init can use the
     * result directly.
     */
    public static String getChannelName(){
        String retStr = PluginManager.getInstance().getUserChannel().getChannelName();
        if (retStr == null){
            return "";
        }
        return retStr;
    }

    public static int getChannelID(){
        return PluginManager.getInstance().getChannelID();
    }

    /**
     * Allows one pay at a time. If payInProgress is set, the request is dropped with a toast.
     * Otherwise the flag is set and the pay plugin gets "ali," as its last argument, where doPay
     * passes "". The flag is cleared again in onSinglePayResult, after the result has been queued
     * to the GL thread.
     */
    public static void doAliPay(String productId, String productName, String productDesc,
                        String playerId, String orderId, int payEnvId,
                        int price, String extra){
        if(payInProgress == true) {
            Toast.makeText(mContent, "有订单未完成, 请稍后再试!", Toast.LENGTH_SHORT).show();
        }else {
            payInProgress = true;
            PluginManager.getInstance().getPayChannel().pay(
                    productId,productName,productDesc,
                    playerId, orderId, payEnvId, price,
                    extra, "ali,");
        }
    }

    /**
     * Uses the same payInProgress lock as doAliPay, so a pay of either kind blocks the other until
     * onSinglePayResult clears it.
     */
    public static void doPay(String productId, String productName, String productDesc,
                      String playerId, String orderId, int payEnvId,
                      int price, String extra){
        if(payInProgress == true) {
            Toast.makeText(mContent, "有订单未完成, 请稍后再试!", Toast.LENGTH_SHORT).show();
        }else {
            payInProgress = true;
            PluginManager.getInstance().getPayChannel().pay(
                    productId,productName,productDesc,playerId, orderId, payEnvId, price, extra, "");
        }

    }

    /**
     * Returns at once while a login is pending. loginAvailable is cleared before the auth call and
     * set back by a login result, logout, exit, onExit or QR-code removal.
     */
    public static void doChannelLoginWithIndex(int index){
        if(!loginAvailable) return;
        loginAvailable = false;

        PluginManager.getInstance().getUserChannel().authWithIndex(index);
    }

    /**
     * Does the same as doChannelLoginWithIndex, but calls auth() with no index.
     * handleChannelMessage chooses this one for a negative login type.
     */
    public static void doChannelLogin(){
        if(!loginAvailable) return;
        loginAvailable = false;
        PluginManager.getInstance().getUserChannel().auth();
    }

    public static void createChannelRole(String roleName){
        Log.d("CarrotFantasy", "createrole: "+roleName);
        PluginManager.getInstance().getUserChannel().createRole(roleName);
    }

    /**
     * Logout and exit set loginAvailable before calling the plugin, so a new login request is
     * accepted even before the plugin reports back.
     */
    public static void doChannelLogout(){
        loginAvailable = true;
        PluginManager.getInstance().getUserChannel().logout();
    }

    public static void doChannelExit(){
        loginAvailable = true;
        PluginManager.getInstance().getUserChannel().exitSDK();
    }

    /**
     * Uses the same common plugin, id 1001, that isWXInstalled queries.
     */
    public static void doShareImageToWX(String imgPath, int scene) {
        PluginManager.getInstance().getCommonPlugin(1001).shareImgToWX(imgPath,scene);
    }

    /**
     * Set to true in onPause and to false at the end of onResume. reportAdEvent reads it to
     * restart the logger session before it logs.
     */
    private boolean paused=false;
    /**
     * Product id that CHANNEL_DO_CHECK_LOST_PAY reports as paid and then clears. An empty string
     * means nothing is pending.
     */
    private String pendingPayProductId = "";

    // vivo渠道的激励广告在onResume时才发送结果
    boolean vivoAdRewarded = false;
    /**
     * Together with vivoAdRewarded and vivoAdName, this holds the adFlag and adName of the last
     * rewarded close on the channel whose reward is deferred. onResume sends the reward and resets
     * the fields to 0 and "".
     */
    int vivoAdType = 0;
    String vivoAdName = "";

    /**
     * 返回广告场景信息
     */
    private String getAdSceneName(int adPos){
        // Maps an ad position constant to the scene segment of the event name. Any unknown
        // position returns null, and reportAdEvent then logs nothing.
        switch (adPos){
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_MAIN: return "main";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_EGG: return "egg";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_PHYSICAL: return "physical";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_REVIVE: return "revive";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_CANDY: return "candy";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_FREE_GOLD: return "gold";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_FREE_STONE: return "stone";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_RESULT_PASS: return "result_pass";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_RESULT_FRIENDLY: return "result_friendly";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_LEVELSELECT: return "levelselect";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_GAMEPROP: return "gameprop";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_ROLE_TOP: return "share_role_top";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_NEW_IMAGE: return "share_new_image";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_IMAGE_TOP: return "share_image_top";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_PASS: return "share_pass";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_FRIEND: return "share_friend";
            case CarrotConstants.CHANNEL_AD_VIDEO_POS_SHARE_THEME: return "share_theme";
            default:return null;
        }
    }


    /**
     * 上报广告状态事件
     * @param opType 操作类型(1-->start, 2-->finish, 3-->failed)
     * @param adPos 广告位置
     * @param adName 广告名称
     */
    private void reportAdEvent(int opType, int adPos, String adName){
        // Any opType outside the START to FAILED constants returns before anything is logged.
        if(opType < CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_START || opType > CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FAILED) return;
        String opInfo = null;
        switch (opType){
            case CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_START: opInfo=".start";break;
            case CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FINISH: opInfo=".finish";break;
            case CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FAILED: opInfo=".failed";break;
        }

        String adSubSceneInfo = getAdSceneName(adPos);

        String channelName = getChannelName();

        if(adSubSceneInfo != null){
            // Each call logs two events, a total and a per-scene one. For example, channel "X",
            // adName "video", position EGG and opType FINISH give "X.AD.video.total.finish" and
            // "X.AD.video.egg.finish".
            String adTotalFailedEvent = channelName + ".AD." + adName + ".total" + opInfo;
            String adSubSceneFailedEvent = channelName + ".AD." + adName + "." + adSubSceneInfo + opInfo;

            // onPause calls AppLogger.onEnd, so while paused the session is restarted before the
            // events are logged. paused itself stays true until onResume.
            if(paused){
                AppLogger.onStart();
            }
            AppLogger.onEvent(adTotalFailedEvent,"@last");
            AppLogger.onEvent(adSubSceneFailedEvent,"@last");
        }
    }


    /**
     * Waits delay ms on the main looper, then hands the runnable to the GL surface view's queue,
     * so it runs on the GL thread. The surface view instance must exist when the timer fires.
     */
    private void runOnGLThreadDelayed(final Runnable runnable, long delay){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
                    instance.queueEvent(runnable);
                }
            }, delay);
    }

    /**
     * The QR-code overlay currently added to the activity, or null when none is shown. It is
     * changed only inside runnables posted to the UI thread.
     */
    static FrameLayout qrcodeLayout = null;

    /**
     * Called straight from onResult when the code has been scanned. onGotQrcodeCallback, by
     * contrast, is queued on the GL thread once the image is shown.
     */
    static native void onQrcodeScannedCallback();
    static native void onGotQrcodeCallback();

    /**
     * The first null check avoids posting when no overlay exists. The check is repeated inside the
     * runnable because an earlier runnable may already have cleared the layout. Login is
     * re-enabled and focus returned even if that inner check finds null.
     */
    public static void removeQRCodeLayout(){
        // 防止重复移除UI
        if(qrcodeLayout == null) return;
        
        mContent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(qrcodeLayout!=null){
                    qrcodeLayout.removeAllViews();
                    ((ViewGroup) qrcodeLayout.getParent()).removeView(qrcodeLayout);
                    qrcodeLayout = null;
                }

                // 让登录再次可用
                loginAvailable = true;
                // Gives focus back to the game view once the overlay is gone.
                Cocos2dxGLSurfaceView.getInstance().requestFocus();
            }
        });
    }

    public void noop() {
    }

    /**
     * Every branch reads its inputs from msg.getData(). Cases that reach mContent need the
     * activity to have been created.
     */
    private static void handleChannelMessage(Message msg){
        switch (msg.what){
            // Posted by onCreate right after super.onCreate, so the UI style is applied once the
            // engine view exists.
            case 30:
                new UiStyleHelper().apply();
                break;

            case CarrotConstants.CHANNEL_DO_LOGIN:
                Bundle bundle = msg.getData();
                // A null or empty bundle only logs, and loginAvailable is left unchanged. A
                // negative type calls auth(), and any other value is an index. For example, -1
                // calls doChannelLogin and 2 calls authWithIndex(2). A bundle with other keys but
                // no "type" reads 0.
                if(bundle == null || bundle.size() <= 0){
                    Log.e("CarrotFantasy", "Login type未指定，无法登录");
                }else{
                    int loginType = bundle.getInt("type");
                    if(loginType < 0){
                        doChannelLogin();
                    } else {
                        doChannelLoginWithIndex(loginType);
                    }

                }
                break;

            case CarrotConstants.CHANNEL_DO_SHARE:
                // The type is read, but the request only shows a not-supported toast.
                msg.getData().getInt("type");
                Toast.makeText(mContent, "抱歉!当前版本不支持分享", Toast.LENGTH_SHORT).show();
                break;

            case CarrotConstants.CHANNEL_DO_PAY:
                bundle = msg.getData();
                // Price arrives as an int. The order id is empty, the environment is 0 and extra
                // is empty, and productName serves as both name and description. An "ext" value of
                // exactly "ali" selects doAliPay.
                int price = bundle.getInt("price");
                String productId = bundle.getString("productId");
                bundle.getInt("count");
                String playerId = bundle.getString("playerId");
                String productName = bundle.getString("productName");

                String bizStr = bundle.getString("ext");
                if("ali".equals(bizStr)){
                    doAliPay(productId, productName, productName, playerId, "", 0, price, "");
                } else {
                    doPay(productId, productName, productName, playerId, "", 0, price, "");
                }
                break;

            case CarrotConstants.CHANNEL_DO_EXIT:
                // If the plugin supports "exit", its SDK handles exiting. Otherwise the activity
                // is finished and the process ends with System.exit(0).
                if(PluginManager.getInstance().getUserChannel().isSupportMethod("exit")) {
                    PluginManager.getInstance().getUserChannel().exitSDK();
                }else {
                    mContent.finish();
                    System.exit(0);
                }
                break;

            case CarrotConstants.CHANNEL_DO_CHECK_LOST_PAY:
                // Reports the pending product as paid once and then clears it, so a second check
                // sends nothing.
                if(!mContent.pendingPayProductId.isEmpty()){
                    Log.d("U8SDK", "autopay start product: " + mContent.pendingPayProductId);
                    ShareHelper.onChannelPaySuccessCallback(mContent.pendingPayProductId);
                    // reset for next pay
                    mContent.pendingPayProductId = "";
                }
                break;
            case CarrotConstants.GO_SETTING_REQUEST_ANDROID_PERMISSION:
                Log.d("CarrotFantasy", "start go setting request permissions");
                // Opens this app's system settings page so the user can grant permissions by hand.
                mContent.openAppSettings();
                break;
            case CarrotConstants.CHANNEL_PLAY_AD_VIDEO:

                Bundle adBundle = msg.getData();
                //获取广告类型
                int adType = adBundle.getInt("type");
                Log.d("CarrotFantasy", "video ad play");

                // The ad id is looked up by the lower-cased channel name, so channelAdMap keys
                // must be lower case to match.
                String channelName = PluginManager.getInstance().getUserChannel().getChannelName().toLowerCase();
                String adId = DeviceOrChannelHelper.channelAdMap.get(channelName);
                PluginManager.getInstance().getUserChannel().showAd(adType, adId);

                break;
            // Posted by the listener's onAdClosed, or by onResume for the deferred channel. It
            // passes the ad position on as the type.
            case CarrotConstants.CHANNEL_PLAY_VIDEO_SUCCESS_CALLBACK:{
                Bundle adBundle1 = msg.getData();
                //获取广告类型
                int adType1 = adBundle1.getInt("type");

                ShareHelper.onChannelAdVideoPlaySuccessCallback(adType1);
            }break;
            // Posted by onAdFailed and by non-rewarded closes. The ad position is passed on as the
            // type.
            case CarrotConstants.CHANNEL_PLAY_VIDEO_FAILED_CALLBACK:{
                Bundle adBundle1 = msg.getData();
                //获取广告类型
                int adType2 = adBundle1.getInt("type");
                ShareHelper.onChannelAdVideoPlayFailedCallback(adType2);
            }
                break;

            // These two ad results are only logged. Nothing is forwarded to the game.
            case CarrotConstants.CHANNEL_PLAY_YUYOUMOB_VIDEO_SUCCESS_CALLBACK:
                Log.d("CarrotFantasy", "yuyoumob video play finish");
                break;

            case CarrotConstants.CHANNEL_PLAY_YUYOUMOB_VIDEO_FAILED_CALLBACK:
                Log.d("CarrotFantasy", "yuyoumob video play finish");
                break;

            case CarrotConstants.CHANNEL_DO_OFFICIAL_ALI_PAY:{
                Bundle payBundle = msg.getData();
                // Price is read as a float and truncated by the int cast, so 6.9 becomes 6. Name,
                // description and player id are passed empty.
                float aliPrice = payBundle.getFloat("price");
                Log.d("CHANNEL_DO_PAY", "price is " + aliPrice);
                String aliProductId = payBundle.getString("productId");
                payBundle.getInt("count");
                doAliPay(aliProductId, "", "", "", "", 0, (int) aliPrice, "");
            }
                break;

            case CarrotConstants.CHANNEL_DO_OFFICIAL_WECHAT_PAY:{
                Bundle priceBundle = msg.getData();
                priceBundle.getInt("productId");
                priceBundle.getFloat("price");
            }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to ttSNS first and then to the channel plugin. Both get the same request
        // code.
        ttSNS.onActivityResult(requestCode, resultCode, data);

        PluginManager.getInstance().getUserChannel().onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isWXInstalled(){
        return PluginManager.getInstance().getCommonPlugin(1001).isWXInstalled();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the channel plugin handle permission requests it started.
        PluginManager.getInstance().getUserChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openAppSettings(){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above, the app details screen opens for this package URI. On API 8 and
        // below, the settings component is named explicitly with the package as an extra. NEW_TASK
        // is added in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    private void initPluginManager() {
        PluginManager pluginManager = PluginManager.getInstance();
        // The plugin is initialized with this activity before getUserChannel is used or the
        // listener is set. onCreate calls this after super.onCreate.
        pluginManager.init(this);

        Log.d("CarrotFantasy", PluginManager.getInstance().getUserChannel().getChannelName());

        PluginManager.getInstance().setChannelListener(new ChanneListener() {
            String logTag = "U8SDK";

            @Override
            public void onInitResult(int statusCode, String result) {
                Log.d(logTag, "plugin channel init result:" + statusCode + " msg:" + result);
                // An init failure is only logged, and nothing is reported to the game.
                if (statusCode == ChannelCode.INIT_FAIL) {
                    Log.d("CarrotFantasy", "init failed");
                }
            }

            /**
             * 渠道登录完成回调
             * @param statusCode 渠道登录的返回码
             * @param userInfo 渠道登录完成时返回的用户信息
             */
            @Override
            public void onLoginResult(int statusCode, ChannelUserInfo userInfo) {
                // Every code sets loginAvailable back to true, so the next login request is taken.
                if (statusCode == ChannelCode.CHANNEL_LOGIN_SUCCESS) {
                    Log.d(logTag, "plugin channel login success, openid:" + userInfo.openid);
                    loginAvailable = true;

                    String openID = userInfo.openid;
                    String token = userInfo.token;
                    String nickName = userInfo.nickname;
                    String avatarURL = userInfo.headimgurl;

                    // For the channel whose name matches this check, a fixed prefix is added to
                    // the openid. For example, "abc" becomes "5915-abc".
                    if(PluginManager.getInstance().getUserChannel().getChannelName().equals("Bilibili")){
                        openID = "5915-" + openID;
                    }

                    Log.d("CarrotFantasy", "授权登录成功回调 : openid=" + openID +", nick="+nickName);
                    // A non-empty openid is reported with status 0 and an empty one with status 1,
                    // with the same fields in both cases. The prefix above means that channel
                    // always reports 0.
                    if(openID.length()>0){
                        ShareHelper.onRespAuthOfChannel(0, token, openID, nickName, avatarURL);
                    }else{
                        ShareHelper.onRespAuthOfChannel(1, token, openID, nickName, avatarURL);
                    }
                } else if(statusCode == ChannelCode.CHANNEL_LOGIN_FAIL || statusCode == ChannelCode.CHANNEL_LOGIN_CANCEL) {
                    Log.d(logTag, "plugin channel login fail!");
                    loginAvailable = true;

                    // Fail and cancel are both reported as status 1 with empty token, id, nickname
                    // and avatar.
                    ShareHelper.onRespAuthOfChannel(1, "", "", "", "");
                } else {
                    // 其他渠道登录失败情况
                    loginAvailable = true;
                    ShareHelper.onRespAuthOfChannel(1, "", "", "", "");
                }
            }

            @Override
            public void onLogout(int statusCode) {
                Log.d(logTag, "plugin channel logout");
                // The user switch is queued on the GL thread for every status code. Only the
                // success code adds a log line.
                Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
                instance.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.onChannelUserSwitch();
                        Log.d("CarrotFantasy", "run: onChannelUserSwitch");
                    }
                });
                if (statusCode == ChannelCode.CHANNEL_LOGOUT_SUCCESS) {
                    Log.d(logTag, "plugin channel logout Success");
                }
                loginAvailable = true;
            }

            @Override
            public void onSinglePayResult(int statusCode, String result) {
                Log.d(logTag, "Single Pay plugin pay result, code:" + statusCode + " productID:" + result);
                Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
                // The whole result is handled on the GL thread. Success reports the returned
                // string as the product id. Fail and cancel send the failed callback after 3000
                // ms, and any other code sends nothing. payInProgress is cleared for every code.
                instance.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == ChannelCode.PAY_SUCCESS) {
                            ShareHelper.onChannelPaySuccessCallback(result);
                            Log.d(logTag, "pay Success");
                        } else if (statusCode == ChannelCode.PAY_FAIL) {
                            Log.d(logTag, "Pay Failed");
                            ShareHelper.onChannelPayFailedCallbackDelay(result, 3000L);
                        } else if (statusCode == ChannelCode.PAY_CANCEL) {
                            Log.d(logTag, "Pay Cancel");
                            ShareHelper.onChannelPayFailedCallbackDelay(result, 3000L);
                        }
                        payInProgress = false;
                    }
                });
            }

            @Override
            public void onPayResult(int statusCode, String msg) {
                // This result only logs and does not clear payInProgress. Only onSinglePayResult
                // releases the pay lock.
                Log.d(logTag, "plugin pay result, code:" + statusCode + " orderID:" + msg);
            }

            @Override
            public void onResult(int code, String result) {
                if(code == ChannelCode.SHOW_IMG){
                    // The string "scanned" removes the overlay and calls the native callback
                    // directly on the listener's thread, with no image decoding.
                    if("scanned".equals(result)){
                        // 需要在android线程中移除二维码view
                        removeQRCodeLayout();

                        // 引擎线程中调用回调，告诉扫码成功并且取消
                        onQrcodeScannedCallback();

                        return;
                    }
                    // Any other SHOW_IMG result is treated as a Base64 image. It is decoded before
                    // the UI thread runs, and the bitmap is captured by the runnable.
                    byte[] decode = Base64.decode(result, Base64.DEFAULT);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

                    mContent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each image result builds a new layout in place of the one shown
                            // before.
                            if (qrcodeLayout != null) {
                                ((ViewGroup) qrcodeLayout.getParent()).removeView(qrcodeLayout);
                            }
                            qrcodeLayout = new FrameLayout(mContent);
                            // The same 300 by 300 pixel centered params are used for both the
                            // layout and the image view.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 300, Gravity.CENTER);
                            qrcodeLayout.setLayoutParams(params);

                            ImageView qrcodeImageView = new ImageView(mContent);
                            qrcodeImageView.setImageBitmap(bitmap);
                            qrcodeImageView.setLayoutParams(params);
                            // 将ImageView添加到FrameLayout
                            qrcodeLayout.addView(qrcodeImageView);
                            // 将FrameLayout添加到Activity的布局中
                            mContent.addContentView(qrcodeLayout, qrcodeLayout.getLayoutParams());

                            // The native side is told only after the overlay has been added to the
                            // activity.
                            Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
                            instance.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    onGotQrcodeCallback();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onRealnameResult(int status) {
                Log.d(logTag, "plugin realname result, age:" + status);
            }

            @Override
            public void onAdFailed(final int adPos, int code, String msg, final String adName) {
                // After 500 ms on the GL thread, the failure is posted to shareHelper and the
                // failed event is logged. Both are keyed by the ad position.
                Log.d(logTag, adName + "广告播放失败= " + adPos+" code: " + code);
                //接下来刷新广告,需要在游戏线程中进行
                runOnGLThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = CarrotConstants.CHANNEL_PLAY_VIDEO_FAILED_CALLBACK;
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", adPos);
                        msg.setData(bundle);
                        shareHelper.sendMessage(msg);
                        //上报广告播放失败
                        reportAdEvent(CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FAILED, adPos, adName);
                    }
                }, 500L);
            }

            /**
             * 广告被点击后的回调
             * @param adType 广告类型
             * @param value 具体名称为什么值
             */
            @Override
            public void onAdClicked(int adType, String value) {
                Log.d("Carrot3Ad", "adClicked");
            }

            /**
             * 广告展示时的回调
             * @param adType 广告类型
             * @param value 具体名称为什么值
             */
            @Override
            public void onAdShow(int adType, String value) {
                Log.d("Carrot3Ad", "AdSHow");
            }

            /**
             * 广告跳过的回调
             * @param adFlag 广告标志
             * @param adName 广告名称
             */
            @Override
            public void onAdSkip(int adFlag, String adName) {
                Log.d("Carrot3Ad", "onAdSkip");
            }

            // 广告关闭时的回调函数
            @Override
            public void onAdClosed(final int adFlag, final boolean isAwardVideo, final String adName) {
                Log.d("Carrot3Ad", adName + "广告关闭，激励="+isAwardVideo);
                // On the channel matching this check, a rewarded close is only stored for
                // onResume, and a non-rewarded close sends nothing. On other channels, after 500
                // ms, a rewarded close posts success and logs a finish event, while a non-rewarded
                // close posts only the failure message.
                if(PluginManager.getInstance().getUserChannel().getChannelName().equals("Vivo")){
                    if(isAwardVideo){
                        Log.d("Carrot3Ad", "vivo send Ad");
                        vivoAdRewarded = true;
                        vivoAdType = adFlag;
                        vivoAdName = adName;
                    }
                } else {
                    runOnGLThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isAwardVideo) {
                                Message msg = new Message();
                                msg.what = CarrotConstants.CHANNEL_PLAY_VIDEO_SUCCESS_CALLBACK;
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", adFlag);
                                msg.setData(bundle);
                                shareHelper.sendMessage(msg);
                                reportAdEvent(CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FINISH, adFlag, adName);

                                Log.d("Carrot3Ad", "send Ad");
                            } else {
                                Message msg = new Message();
                                msg.what = CarrotConstants.CHANNEL_PLAY_VIDEO_FAILED_CALLBACK;
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", adFlag);
                                msg.setData(bundle);
                                shareHelper.sendMessage(msg);
                            }
                        }
                    },500L);
                }
            }

            @Override
            public void onAdReward(int adPos, String adName, int rewardAmount, String rewardName) {
                // Only logs. The reward reaches the game through onAdClosed, not here.
                Log.d("Carrot3Ad", "adFinish,adPos" + String.valueOf(adPos) + " name:" + adName
                        + " count:" + String.valueOf(rewardAmount) + " brand:" + rewardName);
            }

            @Override
            public void onExit() {
                // Re-enables login after the SDK's exit flow returns.
                loginAvailable = true;
            }

            @Override
            public void onShareResult(boolean success) {

            }

            @Override
            public void onSwitchAccount() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Window features and flags are set before super.onCreate, because
            // requestWindowFeature must come before the content view is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            final Window window=getWindow();

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                WindowManager.LayoutParams lp=window.getAttributes();

                // On API 14 and above, the system bars are dimmed.
                lp.systemUiVisibility =View.SYSTEM_UI_FLAG_LOW_PROFILE;

                window.setAttributes(lp);
            }

            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD)
            {
                // Keeps landscape but allows either landscape side by sensor.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }


            //适配全面屏
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                // On API 28 and above, content extends into the display cutout on the short edges.
                // Navigation and status bars are hidden through the decor view's flags, which are
                // ORed onto the current ones.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);

                int flag = window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN; //全屏

                window.getDecorView().setSystemUiVisibility(flag);
            }

            // mContent is set before super.onCreate, so static code reached during engine setup
            // already has the activity.
            mContent = this;
            super.onCreate(savedInstanceState);

            Message msg = new Message();
            msg.what=30;
            // This is handled by case 30 in handleChannelMessage.
            shareHelper.sendMessage(msg);

            // 初始化Plugin SDK
            initPluginManager();

            //handle intent
            ttSNS.setIntent(getIntent());

            ttSNS.init(this);
            AppLogger.setOnline(false);

            //只有在包内才开启日志
            if(ShareHelper.isInsidePkg() == 1) {
                AppLogger.setDebugLog(Log.DEBUG, 0);
            }

            // A useTestKey result of 1 selects the test key with an empty channel. Otherwise the
            // plugin's channel name is passed to AppLogger.
            if(ShareHelper.useTestKey() == 1){
                Log.d("CarrotFantasy", "useTestKey  ");
                AppLogger.init(this, "YOUR_TEST_APP_KEY", "");
            } else {
                AppLogger.init(this, "YOUR_APP_KEY", getChannelName());
            }

            //launch online config module
            AppLogger.enableOnlineConfig();

            //set session interval to 2000 ms
            AppLogger.setSessionInterval(2000);

            //set debug mode , disable debug mode on release!
            AppLogger.setDebugLog(android.util.Log.DEBUG, 0);

            // 默认打开
            AppLogger.enableCrashReport();

            //get online config param
            String strAdSdkCanUse = AppLogger.getOnlineConfig("AdOn&Off", "");
            Log.d("CarrotFantasy", "strAdSdkCanUse ====== " + strAdSdkCanUse);
            // A non-empty config value is parsed as JSON, and its "yuyoumob" entry is read. A
            // malformed value or missing key throws, and the outer catch takes it after all other
            // setup has run.
            if(strAdSdkCanUse.length() > 0){
                JSONObject adSettings = new JSONObject(strAdSdkCanUse);
                Object yuyoumob = adSettings.get("yuyoumob");
            }

        }
        catch(Exception e)
        {
            // Any exception from these steps, including super.onCreate, is logged and not
            // rethrown. The steps after the failing one are skipped.
            Log.d("ttSNS", "异常捕获"+e.toString());
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // ttSNS is released before the channel plugin, and both run after the activity's own
        // teardown.
        ttSNS.onDestroy();
        PluginManager.getInstance().getUserChannel().onDestroy();
    }

    @Override
    protected void onNewIntent (Intent intent){
        super.onNewIntent(intent);
        // The plugin sees the new intent first. If ttSNS.onNewIntent throws, setIntent is skipped
        // and the error is ignored.
        PluginManager.getInstance().getUserChannel().onNewIntent(intent);

        try{
            ttSNS.onNewIntent(intent);
            setIntent(intent);
        }
        catch(Exception e){

        }
    }

    @Override
    protected void  onPause(){
        super.onPause();
        ttSNS.onPause();
        // The logger session ends here, which is why reportAdEvent restarts it while paused is
        // true.
        AppLogger.onEnd();
        Log.d("onPause","onPause");
        PluginManager.getInstance().getUserChannel().onPause();
        paused = true;
    }

    @Override
    protected void  onRestart(){
        super.onRestart();
        PluginManager.getInstance().getUserChannel().onRestart();
        Log.d("onRestart","onRestart");
        ttSNS.onRestart();
    }

    @Override
    protected void  onResume(){
        super.onResume();

        PluginManager.getInstance().getUserChannel().onResume();

        // 判断当前渠道名称
        String channelName = PluginManager.getInstance().getUserChannel().getChannelName();
        Log.d("onResume", "qudao" + channelName+":"+vivoAdRewarded);
        // A reward stored by onAdClosed is delivered here. It is posted as a success, logged as
        // finished, and then the fields are reset so it is sent only once.
        if(channelName.equals("Vivo")&&vivoAdRewarded){
            Message msg = new Message();
            msg.what = CarrotConstants.CHANNEL_PLAY_VIDEO_SUCCESS_CALLBACK;
            Bundle bundle = new Bundle();
            bundle.putInt("type", vivoAdType);
            msg.setData(bundle);
            shareHelper.sendMessage(msg);
            reportAdEvent(CarrotConstants.CHANNEL_AD_TORSAVIK_EVENT_FINISH, vivoAdType, vivoAdName);
            vivoAdType = 0;
            vivoAdName = "";
            vivoAdRewarded = false;
        }

        Log.d("onResume","onResume");

        try{
            ttSNS.onResume();
            // The logger restart and clearing of paused sit after ttSNS.onResume in the same try.
            // If that call throws, paused stays true.
            AppLogger.onStart();
            paused=false;
        }
        catch(Exception e)
        {
            Log.d("onResume", "异常捕获"+e.toString());
        }
    }

    @Override
    protected void  onStart(){
        super.onStart();
        PluginManager.getInstance().getUserChannel().onStart();
        // The plugin is started before FYDebugger.
        FYDebugger.getInstance().onStart();
    }

    @Override
    protected void  onStop(){
        super.onStop();
        PluginManager.getInstance().getUserChannel().onStop();
        // The plugin is stopped first, then FYDebugger, then ttSNS.
        FYDebugger.getInstance().onStop();
        ttSNS.onStop();
        Log.d("onStop","onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The debugger sees every key, and the return value still comes from the default handling.
        FYDebugger.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    private static final String LOG_TAG = "CarrotFantasy";
    /**
     * The single activity instance used by all static code. It is null until onCreate runs.
     */
    public static CarrotFantasy mContent = null;
    /**
     * Created once when the class is initialized. Every Message in this class is sent through it.
     */
    public static ShareHelper shareHelper = new StaticShareHelper();

    // 订单锁, 防止并发
    static boolean payInProgress = false;
}
