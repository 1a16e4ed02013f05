/*
 * Sends a connect request by packing login data into a JSON string and passing it to
 * "ConnectFYService" on common plugin 1000. A playerlogin of 0 sends only the type and game
 * version, 1 also sends the player fields, and any other value sends nothing.
 */
package com.obdavex.carrot3util;

import com.obdavex.luobo.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FYSdkHelper {
    public static void connectGM(int playerlogin) {
        // The name and code are joined with no separator, so a name "3.0" and a code 12 would give
        // "3.012".
        String version = DeviceOrChannelHelper.versionName() + DeviceOrChannelHelper.versionCode();
        if(playerlogin ==  0){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", playerlogin);
                jsonObject.put("GameVersion", version);
                PluginManager.getInstance().getCommonPlugin(1000).invoke("ConnectFYService", jsonObject.toString(), "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (playerlogin == 1) {
            String openId = ShareHelper.getPlayerID();
            // OpenId and PlayerId both come from the same native getPlayerID call, so the same id
            // is sent twice. The name, level and server fields below are fixed strings.
            String playerId = ShareHelper.getPlayerID();
            JSONObject jsonObject = new JSONObject();
            // If any put throws JSONException, the invoke is skipped and only the stack trace is
            // printed.
            try {
                jsonObject.put("type", playerlogin);
                jsonObject.put("GameVersion", version);
                jsonObject.put("OpenId", openId);
                jsonObject.put("PlayerId", playerId);
                jsonObject.put("PlayerName", "1");
                jsonObject.put("PlayerLevelVip", "1");
                jsonObject.put("PlayerLevel", "1");
                jsonObject.put("ServerName", "保卫萝卜3--");
                jsonObject.put("ServerId", "1");
                PluginManager.getInstance().getCommonPlugin(1000).invoke("ConnectFYService", jsonObject.toString(), "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
