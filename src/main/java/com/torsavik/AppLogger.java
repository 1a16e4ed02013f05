/*
 * Static facade over a native library named "logger", which the static block loads when the class
 * is first initialized; a load failure is logged and recorded in libraryLoaded instead of being
 * thrown. init stores the Context through setContext, then calls native onInit, then creates the
 * crash handler without installing it. Most methods are native event calls. log forwards text to
 * an optional LoggerCallback, and sync runs a blocking request through SyncHttp, which reports
 * back through its native finishedCallback.
 */
package com.torsavik;

import android.content.Context;
import android.util.Log;

import com.torsavik.util.DeviceInfo;

public class AppLogger {

    /**
     * log copies this into a local before testing it, so another thread setting it to null between
     * the check and the call cannot cause a NullPointerException.
     */
    public static LoggerCallback logCallback = null;
    /**
     * Values for setDebugLog's debugMode argument; the DEBUG_LEVEL constants below go to its
     * debugLevel argument.
     */
    public static final int DEBUG_MODE_OFF=0;
    public static final int DEBUG_MODE_LOGCAT=1;
    public static final int DEBUG_MODE_LOGFILE=2;
	public static final int DEBUG_MODE_LOGALL=3;
    public static final int DEBUG_LEVEL_VERBOSE=0;
    public static final int DEBUG_LEVEL_INFO=1;
    public static final int DEBUG_LEVEL_WARN=2;
    public static final int DEBUG_LEVEL_ERROR=3;
	public static final String STAGE_CURRENT="@current";
	public static final String STAGE_LAST="@last";
	public static final String STAGE_MAX="@max";
	public static final String STAGE_NULL="@null";

    /**
     * Passes null appId and channelId to onInit. setContext runs first, so DeviceInfo holds the
     * Context and setEnv has run before native init. setup(false) only creates the crash handler,
     * which is installed only by CrashHandler.initHandler or setup(true).
     */
    public static void init(Context ctx){
        setContext(ctx);
        onInit(null,null);
		CrashHandler.setup(false);
    }
    public static void init(Context ctx,String appid,String channel){
        setContext(ctx);
        onInit(appid,channel);
		CrashHandler.setup(false);
    }

    /**
     * Calling any native method here after the library failed to load throws UnsatisfiedLinkError.
     */
    public static native void onStart();
    public static native void onEnd();
    public static native void onPostSuccess();
    public static native void onPostFailure(int status);
    public static native void setUser(String id,int level,String name,String gender,String servicer);
    public static native void onLevelUp(String level,String type,String sub_type,String servicer);
    public static native void onEvent(String id, String param);
	public static native void onReward(String itemId,int count,String reason);
    public static native void onBalance(String balanceId,String reason,int total,String currency);
    public static native void onBuy(String itemId,String channelId,int total,float price,String currency);
	public static native void onUse(String itemId,int count,String servicer);
	public static native void onCollect(String itemId,int count,String servicer);
	public static native void onExchange(String from,int count,String to);
    public static native void onShare(String shareReason,String passId,String result);
    public static native void onPassFail(boolean isFinish);
	public static native int onSubStart(String stageId);
	public static native void onSubEnd(String stageId);
	
	private static native void onInit(String appId,String channelId);
    public static native void onExit();
    public static native void setOnline(boolean isOnline);
    public static native void setSessionInterval(int second);
    public static native void enableCrashReport();
    public static native void enableOnlineConfig();
    public static native String getOnlineConfig(String param,String defValue);

    public static native void setDebugLog(int debugMode,int debugLevel);
    public static native void setStatus(String status, int tmp, boolean isHideSelf);
	public static native void clearStatus();

	/**
	 * Starts true and is set false only when loadLibrary fails.
	 */
	private static boolean libraryLoaded=true;

    static {
        int errno=0;
        try {
            System.loadLibrary("logger");
        } catch(UnsatisfiedLinkError e){
            Log.e("torsavik",e+"");
            errno =-1;
        }
        if(errno==-1){
            libraryLoaded=false;
        }
    }
    private static String tag="torsavik";
    private static native void setEnv();
	private static final String httpPrefix="http://";
    public static void log(String msg){
        LoggerCallback cb =logCallback;
        if(cb!=null){
            cb.logMessage(msg);
        }
    }
    public static void setContext(Context ctx){
        DeviceInfo.init(ctx);
        setEnv();
    }
	
	public static void doRequest(String data){
	}
    /**
     * Runs the request on the calling thread and blocks until it finishes. type is compared
     * case-sensitively. Anything other than "POST" or "GET" sends nothing and reports no result.
     */
    public static void sync(int id,String url,String type,byte[] data,int timeout){
        // A null type throws NullPointerException; a negative timeout makes SyncHttp use its
        // 10-second default.
        if(type.equals("POST")){
            SyncHttp.POST(id,url,data,timeout);
        }else if(type.equals("GET")){
            SyncHttp.GET(id,url,timeout);
        }
    }

}
