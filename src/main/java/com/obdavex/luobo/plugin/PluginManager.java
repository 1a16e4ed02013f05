/*
 * Loads plugin classes named in two JSON asset files, keeps them in maps keyed by an integer type,
 * and forwards application and activity lifecycle calls to them. The first initApplication or
 * attachBaseContext call made in the main process reads both files and creates each entry by
 * reflection. Types below 4 go into the channel map and types from 1000 up go into the common map.
 * Later lifecycle calls walk both maps, and init passes the activity to every plugin held at that
 * moment. The getters fall back to stub objects that they store in the maps, so a stub created
 * early also receives later broadcast calls.
 */
package com.obdavex.luobo.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static PluginManager instance;
    /**
     * Set once by whichever of attachBaseContext or initApplication first runs in the main
     * process; a non-null value means both plugin files have already been loaded.
     */
    private Application mApplication;
    /**
     * Activity handed to each plugin's init; stays null until init is called.
     */
    private Activity mContext;
    private String TAG = "luobo-plugin";
    /**
     * Type to class name for every config entry that has both keys, including types 4 to 999,
     * which land in neither plugin map; a repeated type keeps the last name read.
     */
    private Map<Integer, String> mPluginsInfo = new HashMap<>();
    private Map<Integer, IChannel> mChannelMap = new HashMap<>();
    private Map<Integer, ICommon> mCommonMap = new HashMap<>();

    private String mChannelPluginFile = "luobo_channel_plugins.json";
    private String mNormalPluginFile = "luobo_normal_plugins.json";

    /**
     * 获得当前进程的名字
     *
     * @return 进程名称
     */
    private String getCurrentProcessName(Context context) {

        // The pid is matched against the running processes with no break, so the last match wins,
        // and the name stays empty when nothing matches.
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public static PluginManager getInstance() {
        if( instance == null ) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Also reaches stubs the getters have already placed in the maps, and unlike the lifecycle
     * broadcasts it does not skip channel keys of 4 or above.
     */
    private void initPlugins() {
        for(Map.Entry<Integer, IChannel> entry : mChannelMap.entrySet()) {
            IChannel plugin = entry.getValue();
            if( plugin == null ) {
                continue;
            }
            Log.d(TAG, "初始化平台插件 type=" + entry.getKey().toString());
            plugin.init(mContext);
        }
        for(Map.Entry<Integer, ICommon> entry : mCommonMap.entrySet()) {
            ICommon plugin = entry.getValue();
            if( plugin == null ) {
                continue;
            }
            Log.d(TAG, "初始化通用插件 type=" + entry.getKey().toString());
            plugin.init(mContext);
        }
    }

    /**
     * Needs a public no-argument constructor; any lookup or construction failure is printed and
     * yields null, which loadPlugins logs as a load failure.
     */
    private Object instancePlugin(String clsName) {
        Object plugin = null;
        try {
            Class<?> cls = Class.forName(clsName);
            if( cls != null ) {
                plugin = cls.newInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return plugin;
    }

    /**
     * Any exception while resolving the names counts as not main, so the lifecycle entry points
     * then do nothing.
     */
    private boolean isMainProcess (Context ctx) {
        try {
            String packageName = ctx.getPackageName();
            String processName = getCurrentProcessName(ctx);
            return packageName.equals(processName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void loadPlugins(String filename) {
        String config = readConfigs(mApplication, filename);
        if( null == config || config.length() == 0 ) {
            Log.w(TAG, filename+"读取失败");
            return;
        }

        try {
            JSONObject json = new JSONObject(config);
            // A file without a plugins array throws here and the catch ends the load; a malformed
            // entry likewise stops the loop, but plugins added before it stay in the maps.
            JSONArray plugins = json.getJSONArray("plugins");
            if( plugins == null ) {
                return;
            }
            int count = plugins.length();
            for(int i = 0; i < count; i++){
                JSONObject object = plugins.getJSONObject(i);
                if( !object.has("type") ) {
                    continue;
                }
                if( !object.has("name") ) {
                    continue;
                }

                int type = object.getInt("type");
                String name = object.getString("name");
                // Recorded before the class is created, so entries whose class fails to load still
                // appear here.
                mPluginsInfo.put(type, name);
                //平台插件
                if( type < 4 ) {
                    // The first load wins. If both files declare type 2, mPluginsInfo ends up with
                    // the second name, but the map keeps the instance made from the first.
                    if (mChannelMap.get(type) == null) {
                        IChannel plugin = (IChannel) instancePlugin(name);
                        if (plugin != null) {
                            Log.d(TAG, "加载平台插件 type=" + type + " " + name);
                            mChannelMap.put(type, plugin);
                        } else {
                            Log.e(TAG, "加载平台插件失败 type=" + type + " " + name);
                        }
                    }
                }
                //通用插件
                if( type >= 1000 ) {
                    if (mCommonMap.get(type) == null) {
                        ICommon plugin = (ICommon) instancePlugin(name);
                        if (plugin != null) {
                            Log.d(TAG, "加载通用插件 type=" + type + " " + name);
                            mCommonMap.put(type, plugin);
                        } else {
                            Log.e(TAG, "加载通用插件失败 type=" + type + " " + name);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an asset into one string, joining lines with no separator. It returns null if opening
     * or reading fails, and the finally block closes both readers on either path.
     */
    public static String readConfigs(Context context, String fileName)
    {
        String content = null;
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        StringBuilder builder = null;
        String line = "";
        try
        {
            inputReader = new InputStreamReader(context.getAssets().open(fileName));
            reader = new BufferedReader(inputReader);
            builder = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
            content = builder.toString();
            return content;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inputReader != null)
            {
                try
                {
                    inputReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public void attachBaseContext(Application application, Context context) {
        // Only the main process, whose process name equals the package name, loads plugins or
        // notifies them.
        if( !isMainProcess(application) ) {
            Log.d(TAG, "attachBaseContext: NOT MAIN");
            return;
        }
        // Load guard shared with initApplication, so the files are parsed at most once.
        if( mApplication == null ) {
            mApplication = application;
            loadPlugins(mChannelPluginFile);
            loadPlugins(mNormalPluginFile);
        }
        // Channel keys 4 and up are skipped, so keys below 4 get the call, including any stub the
        // getters stored.
        for (Map.Entry<Integer, IChannel> entry : mChannelMap.entrySet()) {
            IChannel plugin = entry.getValue();
            if (entry.getKey() >= 4 || null == plugin) {
                continue;
            }
            plugin.attachBaseContext(application, context);
        }
        for (Map.Entry<Integer, ICommon> entry : mCommonMap.entrySet()) {
            ICommon plugin = entry.getValue();
            if (null == plugin) {
                continue;
            }
            plugin.attachBaseContext(application, context);
        }
    }

    /**
     * Looks up type 0, then type 2. If neither exists, a stub is stored under 0 so later calls and
     * broadcasts reuse it. For example, with only type 2 loaded, type 2's ID is returned and
     * nothing is stored.
     */
    public int getChannelID() {
        IChannel chn = mChannelMap.get(0);
        if( chn == null ) {
            chn = mChannelMap.get(2);
        }
        if( null == chn ) {
            chn = new ChannelStub();
            mChannelMap.put(0, chn);
        }
        return chn.getChannelID();
    }

    /**
     * A missing type gets a new CommonStub cached under that type, so repeated calls return the
     * same object and it joins later lifecycle broadcasts.
     */
    public ICommon getCommonPlugin(int pluginType) {
        ICommon plugin = mCommonMap.get(pluginType);
        if( null == plugin ) {
            plugin = new CommonStub();
            mCommonMap.put(pluginType, plugin);
        }
        return plugin;
    }

    /**
     * Same fallback as getUserChannel but looked up first under type 1, with any stub stored under
     * 1 instead of 0.
     */
    public IChannel getPayChannel() {
        IChannel chn = mChannelMap.get(1);
        if( chn == null ) {
            chn = mChannelMap.get(2);
        }
        if( null == chn ) {
            chn = new ChannelStub();
            mChannelMap.put(1, chn);
        }
        return chn;
    }

    public IChannel getUserChannel() {
        IChannel chn = mChannelMap.get(0);
        if( chn == null ) {
            chn = mChannelMap.get(2);
        }
        if( null == chn ) {
            chn = new ChannelStub();
            mChannelMap.put(0, chn);
        }
        return chn;
    }
    /**
     * Only plugins already in the maps receive init, so plugins loaded after this call are never
     * initialised by it.
     */
    public void init(Activity ctx) {
        mContext = ctx;
        initPlugins();
    }

    /**
     * Mirrors attachBaseContext: the same main-process check and one-time load, then
     * initApplication goes to channel keys below 4 and to every common plugin.
     */
    public void initApplication(Application application) {
        if( !isMainProcess(application) ) {
            Log.d(TAG, "initApplication: NOT MAIN");
            return;
        }
        if( mApplication == null ) {
            mApplication = application;
            loadPlugins(mChannelPluginFile);
            loadPlugins(mNormalPluginFile);
        }
        for (Map.Entry<Integer, IChannel> entry : mChannelMap.entrySet()) {
            IChannel plugin = entry.getValue();
            if (entry.getKey() >= 4 || null == plugin) {
                continue;
            }
            plugin.initApplication(application);
        }
        for (Map.Entry<Integer, ICommon> entry : mCommonMap.entrySet()) {
            ICommon plugin = entry.getValue();
            if (null == plugin) {
                continue;
            }
            plugin.initApplication(application);
        }
    }

    /**
     * Has no process check; it notifies whatever the maps hold, which is nothing if loading never
     * ran.
     */
    public void onAppConfigurationChanged(Configuration configuration) {
        for (Map.Entry<Integer, IChannel> entry : mChannelMap.entrySet()) {
            IChannel plugin = entry.getValue();
            if (entry.getKey() >= 4 || null == plugin) {
                continue;
            }
            plugin.onAppConfigurationChanged(configuration);
        }
        for (Map.Entry<Integer, ICommon> entry : mCommonMap.entrySet()) {
            ICommon plugin = entry.getValue();
            if (null == plugin) {
                continue;
            }
            plugin.onAppConfigurationChanged(configuration);
        }
    }

    /**
     * Sets the listener on the entries under keys 0, 1 and 2, each cast to ChannelStub; keys with
     * no entry are skipped.
     */
    public void setChannelListener(ChanneListener listener) {
        ChannelStub chn = (ChannelStub) mChannelMap.get(0);
        if( null != chn ) {
            chn.setListener(listener);
        }
        chn = (ChannelStub) mChannelMap.get(1);
        if( null != chn ) {
            chn.setListener(listener);
        }
        chn = (ChannelStub) mChannelMap.get(2);
        if( null != chn ) {
            chn.setListener(listener);
        }
    }

}
