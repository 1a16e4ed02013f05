/*
 * Keeps debugger log entries in memory and passes registered modules to FYDRegisteMoudleManager
 * through one lazily created instance. addLog stamps a missing time and puts the same entry first
 * in a flat list and in a per-key list. State-changing methods are synchronized, while the getters
 * hand out the live collections.
 */
package com.brivania.debuger.service;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * In-memory log store of the debugger and the registry entry point for modules. Every entry is in
 * the all-list and in the bucket module + "-" + method, newest first.
 */
public class FYDLogService {

    private static FYDLogService instance;

    private final ArrayList<FYDebuggerLogInfo> mAllList = new ArrayList<>();
    /**
     * Values are raw ArrayLists holding only FYDebuggerLogInfo; they share their objects with
     * mAllList, so editing an entry shows in both.
     */
    private final HashMap<String, ArrayList> mListHashMap = new HashMap<>();

    private FYDLogService() {
    }

    public static synchronized FYDLogService getInstance() {
        if (instance == null) {
            instance = new FYDLogService();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void addLog(FYDebuggerLogInfo info) {
        if (info == null) {
            return;
        }
        // Only a null or empty time is replaced, so a time the caller set is kept.
        if (FYStringUtils.isEmpty(info.getTime())) {
            info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        }
        // Index 0 keeps the list newest first, at the cost of shifting every earlier entry on each
        // add.
        mAllList.add(0, info);
        // Module "account" and method "login" give bucket "account-login"; a null module or method
        // becomes the text "null" through string concatenation.
        String key = info.getModule() + "-" + info.getMethod();
        ArrayList list = mListHashMap.get(key);
        if (list == null) {
            list = new ArrayList<FYDebuggerLogInfo>();
            mListHashMap.put(key, list);
        }
        list.add(0, info);
    }

    public synchronized void registerModule(FYDRegistModuleInfo info) {
        if (info == null || FYStringUtils.isEmpty(info.getModule())) {
            return;
        }
        FYDRegisteMoudleManager manager = FYDRegisteMoudleManager.getInstance();
        manager.setModuleInfoArrayListInfo(info);
        manager.getModuleList().add(info.getModule());
        manager.setRegistModuleInfo(info.getModule(), info);
    }

    /**
     * Unsynchronized and returns the live map, so entries added later by addLog show up in it.
     */
    public HashMap<String, ArrayList> getArrayListHashMap() {
        return mListHashMap;
    }

    public ArrayList<FYDebuggerLogInfo> getArrayAllList() {
        return mAllList;
    }

    /**
     * Only the flat list is cleared; the per-key buckets keep their entries, so the two views can
     * differ afterwards.
     */
    public synchronized void clearArrayAllList() {
        mAllList.clear();
    }

    /**
     * loadModuleInfo feeds the first two lookups and loadStorgeModuleInfo the last two; each
     * yields "" when the cache returns null, else the field passed through
     * FYStringUtils.clearNull.
     */
    public String loadBridgingMoudleVersion(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadModuleInfo(module);
        return info == null ? "" : FYStringUtils.clearNull(info.getVerSion());
    }

    public String loadBridgingLanguage(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadModuleInfo(module);
        return info == null ? "" : FYStringUtils.clearNull(info.getLanguage());
    }

    public String loadBridgingStorageVersion(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadStorgeModuleInfo(module);
        return info == null ? "" : FYStringUtils.clearNull(info.getVerSion());
    }

    public String loadBridgingStorageLanguage(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadStorgeModuleInfo(module);
        return info == null ? "" : FYStringUtils.clearNull(info.getLanguage());
    }
}
