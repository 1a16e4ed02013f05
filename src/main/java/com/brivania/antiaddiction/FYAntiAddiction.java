/*
 * Entry point the game calls. getInstance returns one shared object, and setListener stores where
 * outcomes go. init registers the module's event and callback names with the debugger, then asks
 * FYANConfigManager for the server config. login stores the player in FYANUserManager, logs event
 * 15004 and starts the login check for the player's union id. FYANCallbackManager reads the
 * listener only when an outcome arrives, so outcomes that arrive while no listener is set are only
 * logged.
 */
package com.brivania.antiaddiction;

import com.brivania.antiaddiction.manager.FYANConfigManager;
import com.brivania.antiaddiction.manager.FYANLoginCheckManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The anti-addiction SDK's facade: init (debugger registration and the config fetch), login (the
 * player, then the login check), and the listener that gets the outcomes.
 */
public class FYAntiAddiction {

    public static final String MODULE = "antiaddiction";
    public static final String VERSION = "1.0.0";

    /** Where the outcomes of the checks go. */
    public interface FYANListener {
        /** The player may play (businessStatus 50 login check, 60 online check). */
        void onCheckSuccess(int businessStatus);

        /** The player did not pass and may not play. */
        void onCheckFailure(int businessStatus);

        /** The online check sends the player offline. */
        void onOffline();
    }

    private static FYAntiAddiction instance;
    private FYANListener listener;
    /**
     * Set by the first init only, so later init calls skip registration but still fetch the config
     * again.
     */
    private boolean registered;

    public static FYAntiAddiction getInstance() {
        if (instance == null) {
            instance = new FYAntiAddiction();
        }
        return instance;
    }

    public String version() {
        return VERSION;
    }

    public void setListener(FYANListener listener) {
        this.listener = listener;
    }

    public FYANListener getListener() {
        return listener;
    }

    /** Registers with the debugger once, then fetches the server config. */
    public void init() {
        if (!registered) {
            registered = true;
            FYDRegistModuleInfo moduleInfo = new FYDRegistModuleInfo();
            moduleInfo.setModule(MODULE);
            moduleInfo.setModuleName("防沉迷");
            // Both lists come from LogService's maps, so the names the debugger knows match the
            // ids that LogService.report logs under.
            moduleInfo.setMethods(methods(LogService.EVENTS));
            moduleInfo.setCallbackMethods(methods(LogService.CALLBACKS));
            FYDebugger.getInstance().registModule(moduleInfo);

            FYDRegistVersionInfo versionInfo = new FYDRegistVersionInfo();
            versionInfo.setModule(MODULE);
            versionInfo.setVerSion(VERSION);
            versionInfo.setLanguage("java");
            FYDebugger.getInstance().registVersion(versionInfo);
        }
        FYANConfigManager.getInstance().initConfig();
    }

    /** Keeps the player and runs the login check for it. */
    public void login(FYANUserInfo userInfo) {
        FYANUserManager.getInstance().setUserInfo(userInfo);
        // userInfo must not be null, because its union id is read here and again for the check.
        LogService.init().eventId("15004").desc("登录检查业务-开始").addExtra("unionId", userInfo.getUnionId()).report();
        FYANLoginCheckManager.getInstance().checkHealth(userInfo.getUnionId());
    }

    /**
     * Turns a key-to-name map into debugger method infos in the map's iteration order;
     * LogService's maps are LinkedHashMaps, so they keep insertion order.
     */
    private static ArrayList<FYDMethodInfo> methods(Map<String, String> names) {
        ArrayList<FYDMethodInfo> list = new ArrayList<FYDMethodInfo>();
        for (Map.Entry<String, String> e : names.entrySet()) {
            FYDMethodInfo info = new FYDMethodInfo();
            info.setMethod(e.getKey());
            info.setMethodName(e.getValue());
            list.add(info);
        }
        return list;
    }
}
