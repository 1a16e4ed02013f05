/*
 * Manages rewarded video ads across the ad-network plugins that the U8 plugin factory provides.
 * init wraps each plugin returned by initPlugins(7) in an Ad kept in adSupportList. setAdIndex
 * then takes a JSON array of brand keys, maps them through adMap to class names, matches those
 * against plugin names, and makes the matches the ordered active list adCurList, starting a load
 * on each. show and isReady walk adCurList in order and use the first Ad whose cached video is
 * still fresh. Each Ad reloads after a close and retries on the main thread after a failure, and
 * it reports events to the ChanneListener tagged with the show position and brand.
 */
package com.obdavex.luobo.plugin.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obdavex.luobo.plugin.ChanneListener;
import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.IAdInitListener;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.IECPMListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.PluginFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class U8Ad {

    public static String ad_name_gdt = "gdt"; //广点通
    public static String ad_name_csj = "csj"; // 穿山甲
    public static String ad_name_topon = "topon"; // topon
    public static String ad_name_huawei = "huawei"; // 华为
    public static String ad_name_xiaomi = "xiaomi"; // 小米
    public static String ad_name_oppo = "oppo"; // oppo
    public static String ad_name_vivo = "vivo"; // vivo
    public static String ad_name_4399 = "4399"; // 4399
    public static String ad_name_yuyou = "yuyoumob"; // 娱游
    public static String ad_name_tobid = "tobid"; // 自动出价系统

    /**
     * Maps brand keys to plugin class names; setAdIndex compares these values with Ad.name, which
     * is the key from initPlugins, so an empty value such as the one for yuyoumob is skipped there
     * and that brand never enters the active list.
     */
    public static HashMap<String, String> adMap = new HashMap<String, String>();
    static{
        adMap.put(ad_name_gdt,"com.u8.sdk.ad.tengxun.TengxunAd");
        adMap.put(ad_name_csj,"com.u8.sdk.ad.toutiao.ToutiaoAd");
        adMap.put(ad_name_topon,"com.u8.sdk.ad.topon.ToponAd");
        adMap.put(ad_name_huawei,"com.u8.sdk.ad.huawei.HuaWeiAd");
        adMap.put(ad_name_xiaomi,"com.u8.sdk.ad.mimo.MimoAd");
        adMap.put(ad_name_oppo,"com.game.x6.sdk.oppo.OppoAd");
        adMap.put(ad_name_vivo,"com.u8.sdk.ad.vivo.VivoAd");
        adMap.put(ad_name_yuyou,"");
        adMap.put(ad_name_4399,"com.u8.sdk.ad.m4399.M4399Ad");
        adMap.put(ad_name_tobid,"com.u8.sdk.ad.ToBidAd");
    }
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static U8Ad instance = null;
    /**
     * Used by show to report that no ad was ready; init and setListener set it.
     */
    private ChanneListener lbListener = null;
    public static String TAG = "luobo-ad";

    public static U8Ad getInstance(){
        if (instance == null){
            instance = new U8Ad();
        }
        return instance;
    }

    /**
     * Holds the last string passed to setAdIndex so an identical repeat returns at once; it is
     * cleared on a parse error so the same bad string is parsed again next time.
     */
    private String last_ads = ""; // 防止重复加载
    /**
     * Ordered active ads chosen by setAdIndex; the order is the priority for show and isReady, and
     * the list stays empty until setAdIndex finds a match.
     */
    private List<Ad> adCurList = new ArrayList();
    /**
     * Every plugin wrapped by init, in the iteration order of the factory's map.
     */
    private List<Ad> adSupportList = new ArrayList();
    /**
     * Wraps one plugin together with its single cached rewarded video and the state around loading
     * and showing it.
     */
    public class Ad{
        public String name = "";
        public String brand = "";
        private Activity activity;
        private IAd adPlugin;
        private int index = 0;
        /**
         * Position passed to the last show call, echoed in every listener callback.
         */
        private int last_show_pos = 0;
        /**
         * Set by onReward, reported in onClosed, then reset.
         */
        private boolean last_reward = false;
        private RewardedVideoAd rewardedVideoAd = null;
        /**
         * True means there is no unused cached video; onLoaded sets it false and show sets it true
         * before playing, so one video is never offered twice.
         */
        private boolean last_show_finished = true;
        /**
         * Set before the plugin is asked and cleared in onLoaded or onFailed, so load does not
         * send a second request meanwhile; it stays false when the plugin is null.
         */
        public boolean requesting_video = false;
        public long last_cached_time = 0;
        /**
         * Retry delays in seconds, indexed by retry_count; past the end the last entry is reused.
         */
        private int[] retry_delays = {10,15,15,20,30,30,60};
        public int retry_count = 0;
        public int max_retry_count = 1;

        private ChanneListener listener = null;
        private IECPMListener ecpmListener = null;
        private IAdInitListener initListener = null;

        private Ad() {

        }

        private boolean isPluginInited(){
            if (adPlugin == null){
                Log.e(TAG, "The ad plugin is not inited or inited failed.");
                return false;
            }
            return true;
        }

        /**
         * The result is false whether or not the plugin was called.
         */
        public boolean bindAdToView(Activity activity, NativeAdData nativeAdData, ViewGroup containerView, List<View> clickableViews, View creativeView, IAdListener listener){
            if(isPluginInited()){
                adPlugin.bindAdToView(activity, nativeAdData, containerView, clickableViews, creativeView, listener);
            }
            return false;
        }

        public void closeBannerAd() {
            if(isPluginInited()){
                adPlugin.closeBannerAd();
            }
        }

        // 1小时失效
        public boolean isLoaded(){

            // A video cached at time t is still usable at t+3599999 ms, but at t+3600000 this
            // returns false and drops the cache.
            long now_time = System.currentTimeMillis();
            if (rewardedVideoAd == null || now_time - last_cached_time >= 3600000){
                last_reward = false;
                last_show_finished = true;
                rewardedVideoAd = null;
                return false;
            }
            return !last_show_finished; // 只有视频没用过的情况才返回true
        }

        public boolean isSupport(String method) {
            if (adPlugin == null) {
                return false;
            }
            return adPlugin.isSupportMethod(method);
        }

        public void load(){
            // Skips when an unused video is cached or a request is already in flight; otherwise it
            // requests with an empty reward name and zero amount, with callbacks going to
            // rewardListener.
            if (rewardedVideoAd != null && !last_show_finished){
                Log.d(TAG,"不重新加载广告，上次缓存还没展示，" + name);
                return;
            }
            if (requesting_video){
                return;
            }
            loadRewardVideoAd("", 0, rewardListener);
        }

        public void loadNativeAd(Activity activity, INativeAdListener listener){
            if(isPluginInited()){
                adPlugin.loadNativeAd(activity,listener);
            }

        }

        public void loadRewardVideoAd(String reward_name, int reward_amount, IRewardedAdListener listener){
            if(isPluginInited()){
                requesting_video = true;
                adPlugin.loadRewardVideoAd(reward_name, reward_amount, listener);
            }
        }

        public void setAd(IAd ad){
            adPlugin = ad;
        }

        public void setListener(ChanneListener listener){
            this.listener = listener;
        }

        /**
         * Plays on the activity given to init; marking the video finished first makes isLoaded
         * false from now until the next onLoaded.
         */
        public void show(int pos){
            if (rewardedVideoAd == null){
                Log.w(TAG,"广告显示失败，还未开始缓存，广告类：" + name);
                return;
            }
            last_reward = false;
            last_show_pos = pos;
            last_show_finished = true;
            rewardedVideoAd.show(activity);
            Log.d(TAG,"广告开始显示，广告类：" + name);
        }

        public void showBannerAd(int gravity, IAdListener banneradListener){
            if(isPluginInited()){
                adPlugin.showBannerAd(gravity, banneradListener);
            }

        }

        public void showBannerAd(ViewGroup parentView, IAdListener banneradListener){
            if(isPluginInited()){
                adPlugin.showBannerAd(parentView, banneradListener);
            }
        }

        public void showPopupAd(IAdListener listener){
            if(isPluginInited()){
                adPlugin.showPopupAd(listener);
            }
        }

        public void showRewardVideoAd(String reward_name, int reward_amount, IRewardVideoAdListener listener) {
            if(isPluginInited()){
                adPlugin.showRewardVideoAd(reward_name, reward_amount, listener);
            }
        }

        public void showSplashAd(IAdListener listener){
            if(isPluginInited()){
                adPlugin.showSplashAd(listener);
            }
        }

        public void showVideoAd(IAdListener listener){
            if(isPluginInited()){
                adPlugin.showVideoAd(listener);
            }
        }

        /**
         * Callbacks shared by every load from this Ad; they update the cache state and forward
         * events with last_show_pos and brand.
         */
        private IRewardedAdListener rewardListener = new IRewardedAdListener() {
            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdClicked(last_show_pos,brand);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdClosed(last_show_pos,last_reward,brand);
                }

                // State is cleared before the reload is posted so load is not blocked by the used
                // video.
                last_show_finished = true;
                last_reward = false;
                // 播放完重新拉取视频缓存
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                });
            }

            @Override
            public void onFailed(int error_code, String error_msg) {
                requesting_video = false;
                last_show_finished = true;
                if (listener != null) {
                    listener.onAdFailed(last_show_pos,error_code,error_msg,brand);
                }
                // With retry_count 0 the delay is 10 s; once retry_count is 7 or more, every retry
                // waits 60 s.
                int delay = retry_count < retry_delays.length ? retry_delays[retry_count] : retry_delays[retry_delays.length-1];
                delay *= 1000;
                // With max_retry_count 1, the first failure schedules one retry after 10 s and
                // raises retry_count to 1; a second failure finds 1 < 1 false and resets the count
                // instead.
                if (retry_count < max_retry_count){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            retry_count ++;
                            Log.d(TAG,"重新加载广告,第" + retry_count + "次重试，" + name);
                            load();
                        }
                    }, delay);
                }else{
                    // Resetting lets the next failure cycle start again from the first delay.
                    retry_count = 0;
                }

            }

            @Override
            public void onLoaded(RewardedVideoAd rewardedVideoAd) {
                retry_count = 0;
                requesting_video = false;
                // Timestamp used by isLoaded for the one-hour expiry.
                last_cached_time = System.currentTimeMillis();
                last_show_finished = false;
                Ad.this.rewardedVideoAd = rewardedVideoAd;
            }

            @Override
            public void onReward(String reward_name, int reward_amount) {
                last_reward = true;
                if (listener != null) {
                    listener.onAdReward(last_show_pos,reward_name, reward_amount,brand);
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow(last_show_pos,brand);
                }
            }

            @Override
            public void onSkip() {
                if (listener != null) {
                    listener.onAdSkip(last_show_pos,brand);
                }
            }
        };

    }

    private U8Ad() {

    }


    /**
     * 传入Activity对象 调用此方法
     *
     * @param activity
     */
    public void init(final Activity activity, ChanneListener listener) {

        final Map<String,Object>plugins = PluginFactory.getInstance().initPlugins(7);
        // If the factory returns null, nothing is wrapped and lbListener stays unset.
        if (plugins == null){
            return;
        }
        lbListener = listener;
        Iterator<Map.Entry<String,Object>> adRow = plugins.entrySet().iterator();
        while(adRow.hasNext()){
            Map.Entry<String,Object> entry = adRow.next();
            Ad adObj = new Ad();
            adObj.name = entry.getKey();
            adObj.activity = activity;
            adObj.setListener(listener);
            adObj.setAd((IAd)entry.getValue());
            adSupportList.add(adObj);
        }
        // With exactly one plugin, loading starts at once; with several, it waits until setAdIndex
        // picks brands.
        if (adSupportList.size() == 1){
            adSupportList.get(0).load();
        }

    }

    /**
     * Returns true at the first loaded ad; each ad checked before it that was not loaded is asked
     * to load, and ads after it are not touched.
     */
    public boolean isReady(){
        Iterator<Ad> adRow = adCurList.iterator();
        while(adRow.hasNext()){
            Ad ad = adRow.next();
            if (ad.isLoaded()){
                return true;
            }
            ad.load();
        }
        return false;
    }

    /**
     * For example, ["csj","gdt"] maps to the Toutiao and Tengxun class names; the Ads with those
     * names get brands "csj" and "gdt", start loading, and become adCurList in that order.
     */
    public void setAdIndex(String ads){
        if (ads.equals(last_ads)) {
            return;
        }
        last_ads = ads;
        List<String> ids = new ArrayList();
        try {
            JSONArray array = new JSONArray(last_ads);
            for(int i = 0;i < array.length(); i++) {
                // toString turns non-string entries such as numbers into their text, which then
                // must match an adMap key.
                ids.add(array.get(i).toString());
            }
        }catch (JSONException e) {
            last_ads = "";
            return;
        }
        // last_ads still keeps the empty array, so repeating it returns early.
        if (ids.size() == 0){ // 无服务器配置
            return;
        }
        List<Ad> tmpList = new ArrayList<Ad>();
        Iterator<String> adRow = ids.iterator();
        while(adRow.hasNext()) {
            String ad_name = adRow.next();
            if (ad_name.isEmpty()) {
                continue;
            }
            String className = adMap.get(ad_name);
            if (className == null || className.isEmpty()){
                continue;
            }
            Iterator<Ad> it = adSupportList.iterator();
            while(it.hasNext()){
                Ad ad = it.next();
                if (ad.name.equals(className)){
                    ad.brand = ad_name;
                    ad.load();
                    tmpList.add(ad);
                }
            }
        }
        // When nothing matches, the previous active list stays in use.
        if (tmpList.size() > 0){
            adCurList = tmpList;
        }
    }

    /**
     * Updates every wrapped Ad, including those not in the active list.
     */
    public void setListener(ChanneListener listener){
        this.lbListener = listener;
        Iterator<Ad> adRow = adSupportList.iterator();
        while(adRow.hasNext()){
            Ad ad = adRow.next();
            ad.setListener(listener);
        }
    }


    /**
     * Uses the first loaded ad in priority order; calling isLoaded may drop expired caches, but
     * unlike isReady nothing here starts a reload.
     */
    public void show(int pos){
        Iterator<Ad> adRow = adCurList.iterator();
        boolean shown = false;
        while(adRow.hasNext()){
            Ad ad = adRow.next();
            if (ad.isLoaded()){
                shown = true;
                ad.show(pos);
                break;
            }
        }
        if(shown == false){
            if (lbListener != null){
                // Reported with error code 0 and an empty brand because no ad was chosen.
                lbListener.onAdFailed(pos,0,"广告未准备好，无法显示","");
            }
        }


    }
}
