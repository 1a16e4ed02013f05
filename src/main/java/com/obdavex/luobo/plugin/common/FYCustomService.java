/*
 * Connects the plugin host to the FY anti-addiction and reporting services. init sets up FYAPP
 * once per process with the inherited mApplication, then registers the anti-addiction listener.
 * invoke passes the "ConnectFYService" command's JSON to a parser, which reports a before-login
 * event or an after-enter-game event to FYService.
 */
package com.obdavex.luobo.plugin.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obdavex.carrot3util.ShareHelper;
import com.obdavex.luobo.plugin.CommonStub;
import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.core.base.FYAPP;
import com.brivania.service.FYService;
import com.brivania.service.model.FYSAfterEnterGameInfo;
import com.brivania.service.model.FYSBeforeLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FYCustomService extends CommonStub {
    private String TAG = "luobo-plugin";
    /**
     * Static, so every instance in the process shares it; it is set only after FYAPP init returns,
     * so if that init throws, the next init call tries again.
     */
    public static boolean fyapp_instanced = false;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        super.attachBaseContext(application, base);
    }

    @Override
    public void init(Activity context) {
        super.init(context);
        if (!fyapp_instanced) {
            FYAPP.getInstance().init(mApplication);
            fyapp_instanced = true;
        }
        // A failed check or the online check's offline call sends the player back to login (the
        // engine's "掉线" callback); a success lets play go on.
        FYAntiAddiction.getInstance().setListener(new FYAntiAddiction.FYANListener() {
            @Override
            public void onCheckSuccess(int businessStatus) {
            }

            @Override
            public void onCheckFailure(int businessStatus) {
                ShareHelper.onChannelExitLogin();
            }

            @Override
            public void onOffline() {
                ShareHelper.onChannelExitLogin();
            }
        });
    }

    @Override
    public void invoke(String funcName, String params1, String params2) {
        // funcName must be non-null; any command other than "ConnectFYService" is ignored, and
        // params2 is never read.
        if (funcName.equals("ConnectFYService")) {
            ConnectFYService(params1);
        }
    }

    /**
     * Turns a JSON string into one FYService report; a null string is dropped quietly, and any key
     * other than "type" that is missing stays as an empty string.
     */
    private void ConnectFYService(String json) {
        if (json == null) {
            return;
        }
        String GameVersion = "";
        String OpenId = "";
        String PlayerId = "";
        String PlayerName = "";
        String PlayerLevelVip = "";
        String PlayerLevel = "";
        String ServerName = "";
        String ServerId = "";

        try {
            JSONObject jo = new JSONObject(json);

            if (jo.has("GameVersion")) {
                // getString turns non-string values into text, so {"GameVersion":5} is reported as
                // "5".
                GameVersion = jo.getString("GameVersion");
            }
            if (jo.has("OpenId")) {
                OpenId = jo.getString("OpenId");
            }
            if (jo.has("PlayerId")) {
                PlayerId = jo.getString("PlayerId");
            }
            if (jo.has("PlayerName")) {
                PlayerName = jo.getString("PlayerName");
            }
            if (jo.has("PlayerLevelVip")) {
                PlayerLevelVip = jo.getString("PlayerLevelVip");
            }
            if (jo.has("PlayerLevel")) {
                PlayerLevel = jo.getString("PlayerLevel");
            }
            if (jo.has("ServerName")) {
                ServerName = jo.getString("ServerName");
            }
            if (jo.has("ServerId")) {
                ServerId = jo.getString("ServerId");
            }
            // "type" is read only after the optional fields; if it is missing or not a number,
            // getInt throws a JSONException, which is caught below, so no report is sent.
            int type = jo.getInt("type");
            // Only 0 means before-login; any other value, such as 1 or -1, goes to the
            // after-enter-game branch. For example, {"type":0,"GameVersion":"1.2"} calls
            // beforeLogin with "1.2".
            if (type == 0) {
                // This report carries only GameVersion; the player and server fields parsed above
                // are not used on this path.
                FYSBeforeLoginInfo loginInfo = new FYSBeforeLoginInfo();
                loginInfo.setGameVersion(GameVersion);
                FYService.getInstance().beforeLogin(loginInfo);
            } else {
                FYSAfterEnterGameInfo loginInfo = new FYSAfterEnterGameInfo();
                loginInfo.setGameVersion(GameVersion);
                loginInfo.setOpenId(OpenId);
                loginInfo.setPlayerId(PlayerId);
                loginInfo.setPlayerName(PlayerName);
                loginInfo.setPlayerLevelVip(PlayerLevelVip);
                loginInfo.setPlayerLevel(PlayerLevel);
                loginInfo.setServerName(ServerName);
                loginInfo.setServerId(ServerId);
                FYService.getInstance().afterEnterGame(loginInfo);
            }
        } catch (JSONException e) {
            // Parse failures are only printed, and the caller gets no signal that nothing was
            // reported.
            e.printStackTrace();
        }

    }
}
