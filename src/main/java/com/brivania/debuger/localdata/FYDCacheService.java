/*
 * Singleton that keeps registered module info in memory, saves it through FYStorageUtils, and
 * stores the health-monitoring duration and open flag. updateModuleInfo puts each module's params
 * into modulesRegisterMap, and that map sits in modulesMap under FY_MODULE_CACHEKEY.
 * updateCacheModuleInfo saves the inner map, and loadModuleInfoFromCache reads it back wrapped
 * under the same key, so the in-memory and stored lookups share one parsing path. isNeedReport
 * compares the saved module versions and languages with the current ones. isOpenHealth only
 * returns the saved open flag when game debug or the device debug flag is "1".
 */
package com.brivania.debuger.localdata;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDHealthCacheModel;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYDCacheService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FYDCacheService instance;

    private FYStorageUtils mStorageUtils = new FYStorageUtils();

    // 保存全部模块的信息缓存
    public static final String FY_MODULE_CACHEKEY = "FY_MODULE_CACHEKEY";

    public static final String FY_NATIVE_MODULE_CACHEKEY = "FY_NATIVE_MODULE_CACHEKEY";
    // 保存游戏版本信息
    private String gameVerSion;

    public static final String FY_DHEALTH_TIME_CACHEKEY = "FY_DHEALTH_TIME_CACHEKEY";

    public static final String FY_DHEALTH_TIME_OPEN_CACHEKEY = "FY_DHEALTH_OPEN_TIME_CACHEKEY";

    /**
     * Maps module name to its params, built up across updateModuleInfo calls; it is the same
     * object stored in modulesMap, so later puts are visible through modulesMap.
     */
    private Map modulesRegisterMap = new HashMap();

    private FYDCacheService () {

    }

    // 保存所有注册的模块的信息
    private Map modulesMap = new HashMap();

    // 保存本地缓存注册的模块的信息
    private Map mStorageModulesMap = new HashMap();

    public static FYDCacheService getInstance() {
        if (instance == null) {
            instance = new FYDCacheService();
        }
        return instance;
    }

    /**
     * 注册游戏版本号
     * @param gameVersionInfo
     */
    public void registGameVersion(FYDRegistGameVersionInfo gameVersionInfo) {

        // Only the first non-empty version is kept; once gameVerSion has a value, later
        // registrations are ignored.
        if (gameVersionInfo != null && FYStringUtils.isEmpty(gameVerSion)) {
            gameVerSion = gameVersionInfo.getGameVersion();
        }

    }

    /**
     * 读取游戏版本号
     */
    public String loadGameVersion() {
        return FYStringUtils.clearNull(gameVerSion);
    }


    /**
     * 读取保存的模块信息(注册过或打开的)
     */
    public Map loadModuleInfoFromCache() {

        // Wraps the stored map under FY_MODULE_CACHEKEY so its shape matches modulesMap. If
        // nothing is stored, earlier loaded content stays, and the returned field is never null.
        Map cacheMap = mStorageUtils.getMap(FY_MODULE_CACHEKEY);
        if (cacheMap != null) {
            Map cacheMapTemp = new HashMap();
            cacheMapTemp.put(FY_MODULE_CACHEKEY, cacheMap);
            mStorageModulesMap.putAll(cacheMapTemp);
        }
        return mStorageModulesMap;
    }


    /**
     * 返回本地保存的模块信息(注册过或打开的)
     * @param moudule
     */
    public FYDRegistVersionInfo loadStorgeModuleInfo(String moudule) {

        FYDRegistVersionInfo info = null;

        Map cacheData = loadModuleInfoFromCache();
        if (cacheData == null) {
            return info;
        }

        // JSONObject(Map) turns nested maps into JSONObjects, so a module's params must themselves
        // be a Map for optJSONObject(moudule) to find them.
        JSONObject data = new JSONObject(cacheData);
        JSONObject dataInfo = data.optJSONObject(FY_MODULE_CACHEKEY);
        if (dataInfo == null) {
            return info;
        }

        JSONObject dataMap = dataInfo.optJSONObject(moudule);
        if (dataMap == null) {
            return info;
        }

        info = new FYDRegistVersionInfo();

        // optString returns "" for a missing key, so a module saved without "language" comes back
        // with language "" rather than null.
        String version = String.valueOf(dataMap.optString("version"));
        String language = String.valueOf(dataMap.optString("language"));

        info.setLanguage(language);
        info.setVerSion(version);
        info.setModule(moudule);

        return info;
    }

    /**
     * 返回内存中的模块信息(注册过或打开的)
     * @param moudule
     */
    public FYDRegistVersionInfo loadModuleInfo(String moudule) {

        // Same lookup as loadStorgeModuleInfo, but reads modulesMap, which holds only what
        // updateModuleInfo put there in this process.
        FYDRegistVersionInfo info = null;

        Map cacheData = loadAllModulesInfo();
        if (cacheData == null) {
            return info;
        }

        JSONObject data = new JSONObject(cacheData);
        JSONObject dataInfo = data.optJSONObject(FY_MODULE_CACHEKEY);
        if (dataInfo == null) {
            FYLog.d("dataInfo: null");
            return info;
        }

        JSONObject dataMap = dataInfo.optJSONObject(moudule);
        if (dataMap == null) {
            return info;
        }

        info = new FYDRegistVersionInfo();

        String version = String.valueOf(dataMap.optString("version"));
        String language = String.valueOf(dataMap.optString("language"));

        info.setLanguage(language);
        info.setVerSion(version);
        info.setModule(moudule);

        return info;
    }

    /**
     * 返回内存中所有模块的信息(注册过或打开的)
     */
    public Map loadAllModulesInfo() {
        return modulesMap;
    }


    /**
     * The model must be non-null; its duration string and open flag are written as two separate
     * storage entries.
     */
    public void updateHealthModuleInfo(FYDHealthCacheModel fydHealthCacheModel) {


        FYLog.d("存储持久话时间："+fydHealthCacheModel.getDuration());
        mStorageUtils.setString(FY_DHEALTH_TIME_CACHEKEY, fydHealthCacheModel.getDuration());
        mStorageUtils.setBool(FY_DHEALTH_TIME_OPEN_CACHEKEY, fydHealthCacheModel.isOpen());
    }

    /**
     * Keeps the saved duration, falling back to "3600" when none is saved, and switches the open
     * flag off, so a later getHealthModuleInfo still reports a duration.
     */
    public void closeHealthModuleInfo() {

        String duration = mStorageUtils.getString(FY_DHEALTH_TIME_CACHEKEY);

        FYLog.d("关闭读取持久话时间："+duration);
        if (FYStringUtils.isEmpty(duration)) {
            FYLog.d("如果读取读取持久话时间为空："+duration);
            duration = "3600";
        }
        mStorageUtils.setString(FY_DHEALTH_TIME_CACHEKEY, duration);
        mStorageUtils.setBool(FY_DHEALTH_TIME_OPEN_CACHEKEY, false);
    }


    public FYDHealthCacheModel getHealthModuleInfo() {

        FYDHealthCacheModel fydHealthCacheModel = new FYDHealthCacheModel();
        String duration = mStorageUtils.getString(FY_DHEALTH_TIME_CACHEKEY);

        FYLog.d("读取持久话时间："+duration);

        // An empty stored duration is returned as "".
        if (FYStringUtils.isEmpty(duration)) {
            fydHealthCacheModel.setDuration("");
        } else {
            fydHealthCacheModel.setDuration(duration);
        }

        boolean isOpen = mStorageUtils.getBool(FY_DHEALTH_TIME_OPEN_CACHEKEY);
        fydHealthCacheModel.setOpen(isOpen);

        return fydHealthCacheModel;
    }

    /**
     * 更新内存的模块信息(注册过或打开的)
     * @param info 添加的模块信息
     */
    public void updateModuleInfo(FYDRegistVersionInfo info) {

        // Entries with an empty module name are skipped, and a repeated name overwrites the
        // earlier params.
        if (!FYStringUtils.isEmpty(info.getModule())) {
            modulesRegisterMap.put(info.getModule(), info.getParams());
            modulesMap.put(FY_MODULE_CACHEKEY, modulesRegisterMap);
        }
    }

    /**
     * 更新本地的模块信息(注册过或打开的)
     */
    public void updateCacheModuleInfo() {

        // Saves only the inner module map, which is null until updateModuleInfo has accepted a
        // module.
        if (modulesMap != null) {
            Map cacheMap = (Map)modulesMap.get(FY_MODULE_CACHEKEY);
            mStorageUtils.setMap(FY_MODULE_CACHEKEY, cacheMap);
        }
    }


    // 判断是否需要上报
    public boolean isNeedReport() {
        // The returned map is empty when nothing has been stored yet, and in that case a report is
        // needed.
        Map storageMap = loadModuleInfoFromCache();
        if (storageMap == null || storageMap.size() == 0) {
            return true;
        }


        boolean result = false;
        // With a null or empty module list, no report is needed even when stored data exists.
        ArrayList<String> list  = FYDRegisteMoudleManager.getInstance().getModuleList();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {

                String newLanguage = FYDLogService.getInstance()
                        .loadBridgingLanguage(list.get(i));

                String newVersion = FYDLogService.getInstance()
                        .loadBridgingMoudleVersion(list.get(i));

                String storedLanguage = FYDLogService.getInstance()
                        .loadBridgingStorageLanguage(list.get(i));

                String storedVersion = FYDLogService.getInstance()
                        .loadBridgingStorageVersion(list.get(i));

                // The first module whose language or version differs from its stored value ends
                // the loop; e.g. stored version "1.0" and current "1.1" give true. newLanguage and
                // newVersion must be non-null.
                if (!newLanguage.equals(storedLanguage) || !newVersion.equals(storedVersion)) {
                    result = true;
                    break;
                }

            }

        } else {
            return false;
        }

        return result;
    }

    public boolean isOpenHealth() {
        FYDHealthCacheModel healthInfo = FYDCacheService.getInstance().getHealthModuleInfo();

        // The game debug switch takes precedence; without it, the device debug flag stored under
        // IS_DEBUG_DEVICE must be "1", otherwise health stays off whatever flag is saved.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {
            return healthInfo.isOpen();

        }

        String isDebugDevice = mStorageUtils.getString(FYServerConfigManager.IS_DEBUG_DEVICE);
        if ("1".equals(isDebugDevice)) {
            return healthInfo.isOpen();
        }

        return false;
    }
}
