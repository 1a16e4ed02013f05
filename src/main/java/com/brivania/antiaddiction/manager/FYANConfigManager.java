/*
 * Fetches the anti-addiction init config from the server through HttpService, parses the
 * response's "data" value with Gson into FYANInitConfig and stores it in FYModelManger. On a
 * non-zero status or any exception while handling a successful response, it logs the error, raises
 * the failure counter and schedules initConfig to run again after requestDelay seconds on an
 * Android Handler. The delay stays at one second for the first ten failures and then grows by one
 * second for each further failure. A success resets both the counter and the delay, and retries
 * continue with no upper limit until one succeeds.
 */
package com.brivania.antiaddiction.manager;

import android.os.Handler;

import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.model.FYANInitConfig;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;

public class FYANConfigManager {

    /**
     * 单例
     */
    private static FYANConfigManager instance;

    /**
     * 初始化失败请求间隔（秒）
     */
    private int requestDelay = INITIAL_DELAY;

    /**
     * 初始失败计数，重新初始化为0
     */
    private int failureCount;

    /**
     *初始化延迟时间
     */
    private static final int INITIAL_DELAY = 1;

    /**
     *失败次数超过该值后开始递增延迟
     */
    private static final int MAX_FAILURE_COUNT = 10;

    /**
     *最小间隔
     */
    private static final int MIN_DELAY = 1;

    private GsonUtil gsonUtil = new GsonUtil();
    private Gson gson = gsonUtil.getGson();     //解析返回的json字串

    private FYANConfigManager() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object on later
     * calls.
     */
    public static FYANConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANConfigManager();
        }
        return instance;
    }

    /**
     * 初始化配置（业务入口）
     */
    public void initConfig() {
        //参数-日志参数
        LogService.init().eventId("15003").desc("初始化业务-开始初始化").report();
        //参数-http请求相关参数
        HttpService.getInstance().getServerConfig(new HttpServiceListener() {
            @Override
            public void result(FYHealthServerResponse response) {
                // Status 0 is the only success value; every other status is logged and retried.
                if (response.getStatus() == 0) {
                    try {
                        //成功处理
                        resetRequestDelay();
                        String result = String.valueOf(response.getDataValue("data"));

                        FYANInitConfig initConfig = gson.fromJson(result, FYANInitConfig.class);

                        FYModelManger.getInstance().setInitConfig(initConfig);
                        //日志上报
                        LogService.init().eventId("15003").desc("初始化业务-成功").addJsonExtra("resp", response.toJSON()).report();

                    } catch (Exception e) {
                        //日志上报
                        LogService.init().eventId("15003").desc("初始化业务-失败").level("error").addJsonExtra("code", String.valueOf(response.getStatus())).addJsonExtra("message", "JSON解析错误").report();
                        e.printStackTrace();
                        //重新请求配置
                        increaseRequestDelay();
                        // The retry calls initConfig again, which sends a fresh request and logs a
                        // new start event.
                        getNetConfig();
                    }
                } else {
                    //日志上报
                    LogService.init().eventId("15003").desc("初始化业务-请求配置失败").level("error").addJsonExtra("code", String.valueOf(response.getStatus())).addJsonExtra("message", response.getMessage()).report();
                    //重新请求配置
                    increaseRequestDelay();
                    getNetConfig();
                }
            }
        });
    }

    /**
     * 初始化失败时，增加间隔信息
     */
    private void increaseRequestDelay() {
        failureCount++;
        // For example, the eleventh consecutive failure sets requestDelay to 1 + (11 - 10) = 2
        // seconds.
        requestDelay =  delayFromFailureCount(failureCount);
    }

    /**
     * 初始化成功后重置重试次数配置
     */
    private void resetRequestDelay() {
        failureCount = 0;
        requestDelay = MIN_DELAY;
    }

    /**
     *初始化失败后延迟requestDelay秒执行初始化
     */
    private void getNetConfig() {
        // The no-argument Handler posts to the Looper of the thread running this code, so the HTTP
        // callback must arrive on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initConfig();
            }
        }, requestDelay * 1000);
    }

    /**
     * 根据失败次数获取延迟请求时间。
     * 延迟时间=最小延迟时间+(失败次数-最大失败次数) 间隔递增延迟
     * 例如：失败次数为12，最大失败次数为10，最小延迟时间为1，那么延迟时间=1+(12-10)=3;
     *
     * @param failureCount 失败次数
     * @return 延迟时间
     */
    private int delayFromFailureCount(int failureCount) {
        // Counts up to and including 10 give MIN_DELAY, so a count of 10 still waits 1 second.
        if (failureCount > MAX_FAILURE_COUNT) {
            return MIN_DELAY + (failureCount - MAX_FAILURE_COUNT);
        }
        return MIN_DELAY;
    }
}
