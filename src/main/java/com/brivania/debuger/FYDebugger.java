/*
 * Acts as one shared debug hub for the SDK. While debug mode is on, it reports API call results,
 * module versions and logs to a remote debug service, and shows a floating button that opens the
 * debug info screen. Debug mode can come from the game config, from the core config's debug flag,
 * or from a hidden volume-key sequence that onKeyDown collects into a string of 0s and 1s. A
 * one-second timer drops that string after a few idle ticks, and the count pauses while onStop has
 * marked the app as backgrounded. Reports are signed form maps posted through one shared POST
 * client.
 */
package com.brivania.debuger;

import android.content.Intent;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.activity.FYDebuggerInfoActivity;
import com.brivania.debuger.dialog.FYAlterView;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDebuggerURLManager;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYDebugger {

    /**
     * Timer interval in seconds, passed to setIntervalSecond; each tick advances the idle count by
     * one.
     */
    public static final int ANTI_TIMER_DELAY = 1;
    private static FYDebugger instance;
    /**
     * Both key sequences are compared with the whole of mVolume, which only grows until cleared,
     * so a sequence matches only when typed into an empty buffer with no extra presses before it.
     */
    private final static  String FYD_OPEN_DEBUGER_MODULE_VIEW="0100011100011101";
    private final static  String FYD_OPEN_DEBUGER_MODULE_VIEW2="01101100";
    /**
     * Idle ticks allowed before the collected sequence is dropped; the clear happens on the tick
     * after the count reaches this value.
     */
    private static final int FYD_DEBUGER_TIME=5;
    private long lastClickTime;
    private FYTimer timer;
    private boolean isStopTime;
    public static final String NAME="FYDebuger";
    public static final String VERSION="3.3.49";
    public static final String INTERNAL_VERSION="10266";
    private boolean mIsBackground;


    /**
     * Skips counting while backgrounded so a half-typed sequence is not timed out while the app is
     * stopped; the timer itself keeps running.
     */
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        @Override
        public void onFinish() {

        }
        @Override
        public void onTick() {
            if(mIsBackground){
                return;
            }
            cmdIntervalAction();
        }
    };
    private boolean isDev = false;
    private boolean isOpenDebugFromCMD;
    /**
     * Idle ticks since the last key press; mVolume below holds the presses collected so far.
     */
    private int cmdLastTime = 0;
    private String mVolume = "";
    private boolean mIsDebug;
    private boolean mIsSendDebug;
    private FYVolley mVolley;

    /**
     * Reads the config once: FY_GAME_DEBUG equal to "1" turns debug on outright, otherwise the
     * core config's debug flag decides whether debug was opened from the key sequence.
     */
    private FYDebugger() {
        mIsDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
        mIsSendDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
        mVolley = new FYVolley(Request.Method.POST);
        if (!mIsDebug) {
            isOpenDebugFromCMD =  FYCoreConfigManager.getInstance().getDebug().equals("1");
        }
    }

    /**
     * Created on first call; every caller shares its timer, key buffer and debug flags.
     */
    public static FYDebugger getInstance() {
        if (instance == null){
            instance = new FYDebugger();
        }

        return instance;
    }

    /**
     * Does nothing unless debug is open. The signature is computed over every field, including
     * sign_type and developer, and "sign" is added afterwards so it is not part of its own input.
     * The server reply is ignored.
     */
    public void send(FYDebuggerInfo info) {

        if (!isOpenDebug()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("os", "1");
        map.put("work_id", FYServerConfigManager.getInstance().getStartUpId());
        map.put("sdk", info.getSdk());
        map.put("module", info.getModule());
        map.put("api", info.getMethod());
        map.put("request", info.getParams());
        map.put("sdk_version", FYDebugger.VERSION);
        JSONObject data = new JSONObject();
        String statusText = info.getStatusText();
        String status = info.getStatus();
        // Any status other than exactly "success", null included, is reported as "fail".
        if(!"success".equals(status)){
            status = "fail";
        }
        try {
            data.put("status", status);
            data.put("msg", FYStringUtils.clearNull(info.getMessage()));
            data.put("status_text", statusText);
            data.put("response", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = FYJSONUtils.jsonObjectToJSON(data);
        map.put("response", FYStringUtils.clearNull(jsonStr ));

        map.put("sign_type","md5");
        map.put("developer", FYDeviceInfo.getDeviceModel());
        String sign = FYSignUtils.sign(map, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);

        map.put("sign", sign);

        String url = FYDebuggerURLManager.getInstance().getBaseURL() + "/sdkDebug/reportLog";

        mVolley.request(url, map, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {

            }
        });
    }
    /**
     * Same gate and signing as send, but with a smaller field set and no sign_type; the sdk field
     * carries the module name.
     */
    public void sendVersion(FYDebugerVersionInfo info){
        if (!isOpenDebug()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("os", "1");
        map.put("sdk", info.getModule());
        map.put("version", info.getVerSion());
        map.put("sdk_version", FYDebugger.VERSION);

        String sign = FYSignUtils.sign(map, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);

        map.put("sign", sign);

        String url = FYDebuggerURLManager.getInstance().getBaseURL() + "/sdkDebug/updateGameSdkVersion";

        mVolley.request(url, map, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {

            }
        });
    }

    /**
     * Each entry logged while debug is open re-shows the float button, which also clears any
     * half-entered key sequence, before the entry is queued.
     */
    public void log(FYDebuggerLogInfo info) {

        if (!isOpenDebug()) {
            return;
        }
        showDebugButton();
        FYDLogService.getInstance().addLog(info);

    }


    @Deprecated
    public void logMessage(String log) {

    }
    @Deprecated
    public void logVersion(FYDebugerVersionInfo info) {}


    public void startCmdTimer(){
        starTimer();
    }

    /**
     * Called once per tick. Example: after a press cmdLastTime is 0, ticks one to five raise it to
     * 5, and tick six sets isStopTime and clears the buffer and timer.
     */
    public void cmdIntervalAction() {
        if (cmdLastTime >=  FYD_DEBUGER_TIME) {
            isStopTime = true;
            cleanCmds();
        } else {
            cmdLastTime+=1;
        }

    }


    /**
     * Resets the buffer and idle count and stops the timer, so the next key press starts a fresh
     * sequence with a new timer.
     */
    public void cleanCmds() {

        mVolume = "";
        cmdLastTime = 0;
        stopTimer();
    }

    /**
     * Acts only when no timer exists, so repeated presses reuse the running one; the idle count is
     * reset only when a new timer is made.
     */
    private void starTimer(){
        if (timer == null) {
            cmdLastTime = 0;
            timer = new FYTimer();
            timer.setIntervalSecond(ANTI_TIMER_DELAY);
            timer.setListener(timerListener);
            timer.start();
        }
    }
    /**
     * Nulling the reference lets starTimer create a new timer later.
     */
    public void stopTimer(){
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Not gated on debug mode, so modules are registered even when debug is off.
     */
    public void registModule(FYDRegistModuleInfo registModuleInfo) {
        FYDLogService.getInstance().registerModule(registModuleInfo);
        FYLog.d("registModuleInfo:"+registModuleInfo.getModule());
    }

    @Deprecated
    public void registModuleVersion(String name, String versionName) {
    }

    public  void registVersion(FYDRegistVersionInfo info){
        FYDCacheService.getInstance().updateModuleInfo(info);

    }



    @Deprecated
    public String getSDKVersion(String moduleName, List<String> sdkNames){
        return "";
    }



    @Deprecated
    public void reportSDKVersion(String moduleName, String activityName) {

    }

    @Deprecated
    public void logModuleVersion(String moduleName, String activityName) {
    }

    @Deprecated
    public void logSDKVersion(String moduleName, String activityName) {
    }


    /**
     * Either flag enables reporting; hideDebugButton clears both.
     */
    private boolean isOpenDebug() {
        if (mIsDebug) {
            return true;
        }
        if(isOpenDebugFromCMD){
            return true;
        }
        return false;
    }

    @Deprecated
    public boolean isDev() {
        return isDev;
    }


    @Deprecated
    public void setDev(boolean isDev) {
        // Also passes the setting to the URL manager, which supplies the base URL for every
        // report.
        this.isDev = isDev;
        FYDebuggerURLManager.getInstance().setIsDev(isDev);
    }

    public String version(){
        return VERSION;
    }
    public String name(){
        return NAME;
    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {
         }


    public void registGameVersion(FYDRegistGameVersionInfo regVersionInfo){
        FYDCacheService.getInstance().registGameVersion(regVersionInfo);

    }

    // Records volume key presses (up = "0", down = "1"); a matching sequence toggles the debug float button or opens the alert view.
    public void onKeyDown(int keyCode, KeyEvent event) {
        // When the game config already enables debug, key presses are ignored entirely.
        if (FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1")) {
            return;
        }
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            // A press inside the idle window resets the count and clears isStopTime. If the count
            // has already reached the limit, isStopTime keeps its value, and if still set the
            // buffer, including this press, is dropped instead of the timer restarting.
            if (cmdLastTime < FYD_DEBUGER_TIME) {
                isStopTime = false;
                cmdLastTime = 0;
            }
            if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
                mVolume += "0";
            }
            if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
                mVolume += "1";
            }
            FYLog.d("音量变化记录:" + mVolume);
            if (isStopTime) {
                cleanCmds();
            } else {
                starTimer();
            }

            // The first sequence toggles the button: if it is shown, debug is turned off;
            // otherwise the button is shown, both flags are set and "1" is stored through the
            // server config. showDebugButton clears the buffer before the flags are set.
            if (FYD_OPEN_DEBUGER_MODULE_VIEW.equals(mVolume)) {
                if (FloatPopup.getInstance().isShow()) {
                    hideDebugButton();
                } else {
                    showDebugButton();
                    mIsDebug = true;
                    isOpenDebugFromCMD = true;
                    FYServerConfigManager.getInstance().setDebug("1");
                }
            }

            // The second sequence acts only while the float button is hidden, opening the alert on
            // the top activity's fragment manager; only in that case is the buffer cleared.
            if (FYD_OPEN_DEBUGER_MODULE_VIEW2.equals(mVolume)) {
                if (!FloatPopup.getInstance().isShow()) {
                    FYAlterView alterView = new FYAlterView();
                    if (!alterView.isAdded()) {
                        alterView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }

                    cleanCmds();
                }
            }


        }
    }

    /**
     * The click handler starts the activity from the application context rather than an activity,
     * which is why FLAG_ACTIVITY_NEW_TASK is added. The method ends by clearing the key buffer.
     */
    public void showDebugButton() {
        FYLog.d("关闭悬浮球");
        FloatPopup.getInstance().show();
        FloatPopup.getInstance().setOnClickListener(new FloatPopup.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(), FYDebuggerInfoActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        });
        cleanCmds();

    }

    /**
     * Releases the popup and clears both flags so send, sendVersion and log stop, then stores "0"
     * through the server config.
     */
    public void hideDebugButton() {
        FYLog.d("打开悬浮球");
        FloatPopup.getInstance().release();
        isOpenDebugFromCMD = mIsDebug = false;
        FYServerConfigManager.getInstance().setDebug("0");
        cleanCmds();
    }

    /**
     * onStart and onStop only set the flag read by the tick listener.
     */
    public void onStart(){
        mIsBackground = false;
    }
    public void onStop(){
        mIsBackground = true;
    }
    /**
     * Unlike send, this is not gated on debug mode. Fields are signed before "sign" is added, as
     * in send.
     */
    public void sendCheckReport(JSONArray data, String gameVersion) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("work_id", FYServerConfigManager.getInstance().getStartUpId());
        map.put("game_version", gameVersion);
        map.put("sdk_version", FYDebugger.VERSION);
        map.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        map.put("developer", FYDeviceInfo.getDeviceModel());
        map.put("os", "1");
        map.put("sdk_list", FYStringUtils.clearNull(data.toString()));
        map.put("system_version", FYDeviceInfo.getOSVersion());
        map.put("net_type", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        map.put("sign_type", "md5");
        String sign = FYSignUtils.sign(map, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);

        map.put("sign", sign);

        String url = FYDebuggerURLManager.getInstance().getBaseURL() + "/sdkDebug/createSelfCheckReport";

        mVolley.request(url, map, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {
                if (isSuccess) {
                    JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                    if (json == null) {
                        return;
                    }
                    // optInt gives 0 when status is missing or not a number, so such a reply
                    // counts as passed: both {"status":0} and {} set check to true.
                    String status = String.valueOf(json.optInt("status"));
                    if ("0".equals(status)) {
                        FYDSelfcheck.getInstance().setCheck(true);
                        FYDSelfcheck.getInstance().setEnable(false);

                    }else{
                        FYDSelfcheck.getInstance().setCheck(false);
                        FYDSelfcheck.getInstance().setEnable(false);
                    }

                } else {
                    // On a failed request check is set to false, but enable is left as it was.
                    FYDSelfcheck.getInstance().setCheck(false);
                }
            }
        });
    }
}
