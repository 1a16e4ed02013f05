/*
 * Singleton registry of debugger modules. setModleMap stores the given map and merges it into
 * mRegistMap, and isRegisteMoudle and version answer from that merged map. The other fields hold
 * the module name list, the external list, per-module registration info and a list of registration
 * entries, all set and read through plain accessors. FYDCacheService.isNeedReport reads
 * getModuleList to decide which modules to compare.
 */
package com.brivania.debuger.manager;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYDRegisteMoudleManager {

	/**
	 * Gains entries from every setModleMap call, while modleMap keeps only the last map passed in.
	 */
	private Map mRegistMap = new HashMap();
	@SuppressWarnings("rawtypes")
	private Map modleMap;
	// 保存注册模块的信息
	private Map mRegistModuleInfoMap = new HashMap();

	// 单个注册的模块的数组
	private ArrayList<FYDRegistModuleInfo> moduleInfoArrayList = new ArrayList();

	private Map mRegistModleMap = new HashMap();

	private FYDRegistModuleInfo registModuleInfo;
	private ArrayList<String> moduleList = new ArrayList();

	private ArrayList<String> moduleExternal;

	public ArrayList<String> getModuleExternal() {
		return moduleExternal;
	}

	public void setModuleExternal(ArrayList<String> moduleExternal) {
		this.moduleExternal = moduleExternal;
	}

	public ArrayList<FYDRegistModuleInfo> getModuleInfoArrayList() {
		return moduleInfoArrayList;
	}

	/**
	 * Null is ignored; the entry is added to whichever list is current, including one installed by
	 * setModuleInfoArrayList.
	 */
	public void setModuleInfoArrayListInfo(FYDRegistModuleInfo moduleInfo) {

		if (moduleInfo == null) {
			return;
		}

		moduleInfoArrayList.add(moduleInfo);
	}

	public void setModuleInfoArrayList(ArrayList<FYDRegistModuleInfo> moduleInfoArrayList) {
		this.moduleInfoArrayList = moduleInfoArrayList;
	}

	public Map getRegistModuleInfo() {
		return mRegistModuleInfoMap;
	}

	public void setRegistModuleInfo(String moudle, FYDRegistModuleInfo registModuleInfo) {
		this.mRegistModuleInfoMap.put(moudle, registModuleInfo);
	}

	// 清除模块信息
	public void clear() {
		// Only the registration-info map is replaced; maps already handed out by
		// getRegistModuleInfo keep their old entries, and the other collections are untouched.
		mRegistModuleInfoMap = new HashMap();
	}

	private static FYDRegisteMoudleManager instance;

	private FYDRegisteMoudleManager() {

	}

	public static FYDRegisteMoudleManager getInstance() {
		if (instance == null) {
			instance = new FYDRegisteMoudleManager();
		}
		return instance;
	}

	public boolean isRegisteMoudle(String model) {
		if (mRegistMap != null) {
			return mRegistMap.containsKey(FYStringUtils.clearNull(model));
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Map getModleMap() {
		return modleMap;
	}


	@SuppressWarnings("rawtypes")
	public void setModleMap(Map modleMap) {
		this.modleMap = modleMap;
		// modleMap must be non-null, because HashMap.putAll throws on null.
		mRegistMap.putAll(modleMap);

		JSONObject data = new JSONObject(modleMap);
		FYJSONUtils.jsonObjectToJSON(data);

	}

	public String version(String model) {
		if (mRegistMap != null) {
			// An unregistered module yields the string "null", because String.valueOf turns the
			// missing value into that text.
			return String.valueOf(mRegistMap.get(FYStringUtils.clearNull(model)));
		}
		return "";
	}

	public ArrayList<String> getModuleList() {
		return moduleList;
	}

	/**
	 * Setting null or an empty list makes FYDCacheService.isNeedReport return false whenever
	 * stored module data exists.
	 */
	public void setModuleList(ArrayList<String> moduleList) {
		this.moduleList = moduleList;
	}

	public Map getmRegistModleMap() {
		return mRegistModleMap;
	}

	public void setmRegistModleMap(Map mRegistModleMap) {
		this.mRegistModleMap = mRegistModleMap;
	}
}
