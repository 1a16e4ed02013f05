// Stand-in for the U8 SDK's PluginFactory. Only type 7 (ads) is served: one rewarded-video plugin
// of the ad SDK for each class name listed under U8_AD_PLUGINS in the SDK params.
package com.u8.sdk.base;

import com.game.x6.sdk.RewardedAdPlugin;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginFactory {

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Map<String, Object> initPlugins(int type) {
        SDKParams params = U8SDK.getInstance().getSDKParams();
        if (type != 7 || params == null || !params.contains("U8_AD_PLUGINS")) {
            return null;
        }
        Map<String, Object> plugins = new LinkedHashMap<>();
        for (String name : params.getString("U8_AD_PLUGINS").split(",")) {
            if (!name.trim().isEmpty()) {
                plugins.put(name.trim(), new RewardedAdPlugin());
            }
        }
        return plugins;
    }
}
