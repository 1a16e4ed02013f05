/*
 * Asks the server for a user's login check by unionId, parses the "data" value into
 * FYLoginCheckResult, stores it in FYModelManger and turns its client_action into one outcome.
 * Action 1 reports success to FYANCallbackManager. Actions 2 and 5 open real-name verification
 * through FYANNavigater, with 20 and 70 as the second argument. Action 4 shows an SDK tip. Any
 * other action, a non-zero status or an exception while parsing or dispatching reports failure.
 * Every callback and navigator call here passes 50 as its first argument.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYLoginCheckResult;
import com.brivania.antiaddiction.navigater.FYANNavigater;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;
import com.brivania.core.utils.FYLog;

/**
 * 游戏登录调用接口
 */
public class FYANLoginCheckManager {

    //单例
    private static FYANLoginCheckManager instance;

    private GsonUtil gsonUtil = new GsonUtil();
    private Gson gson = gsonUtil.getGson();


    //构造
    private FYANLoginCheckManager() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static FYANLoginCheckManager getInstance() {
        if (instance == null) {
            instance = new FYANLoginCheckManager();
        }
        return instance;
    }

    //验证实名状态
    public void checkHealth(String unionId) {
        //请求实名验证
        HttpService.getInstance().getHealthStatus(unionId, new HttpServiceListener() {
            @Override
            public void result(FYHealthServerResponse serverRespone) {
                // Only status 0 goes on to parsing; any other status is logged with its code and
                // message and reported as not passed.
                if (serverRespone.getStatus() == 0) {
                    //服务端返回成功
                    resultHealthSuccess(serverRespone);
                } else {
                    LogService.init().eventId("15004").desc("登录检查业务-服务端返回失败").level("error").addJsonExtra("code", String.valueOf(serverRespone.getStatus())).addJsonExtra("message", String.valueOf(serverRespone.getMessage())).report();
                    //服务端返回失败
                    callBackNoPassClientAction();
                }
            }
        });
    }

    /**
     * 处理服务端返回成功
     */
    private void resultHealthSuccess(FYHealthServerResponse serverRespone) {
        try {
            String result = String.valueOf(serverRespone.getDataValue("data"));

            //解析JSON
            FYLoginCheckResult healthResult = gson.fromJson(result, FYLoginCheckResult.class);

            // The parsed result is stored before the switch, so it is kept even when the action
            // falls to the default failure branch.
            FYModelManger.getInstance().setLoginCheckResult(healthResult);

            // Any exception thrown by parsing or by the chosen branch is caught below and reported
            // as a failure.
            switch (healthResult.getClient_action()) {
                case 1: //通过
                    LogService.init().eventId("15004").desc("登录检查业务-通过").report();
                    callBackSuccessAction();
                    break;
                // Cases 2, 4 and 5 hand control to FYANNavigater and make no success or failure
                // callback here.
                case 2: //提示实名
                    LogService.init().eventId("15004").desc("登录检查业务-拉起玩家实名认证").report();
                    //拉起弹窗进入实名
                    handleRealNameVerificationAction(healthResult);
                    break;
                case 4: //防沉迷提醒
                    //ClientAction-SDKTip
                    LogService.init().eventId("15004").desc("登录检查业务-防沉迷提醒").report();
                    handleSdkTipAction(healthResult);
                    break;
                case 5: //拉起提示实名
                    //ClientAction-GuRealNameVerification
                    LogService.init().eventId("15004").desc("登录检查业务-拉起监护人实名认证").report();
                    handleGuRealNameVerificationAction(healthResult);
                    break;
                // Covers 0, 3 and every value above 5.
                default:
                    //默认处理为未通过
                    callBackNoPassClientAction();
                    break;
            }
        } catch (Exception e) {
            FYLog.d("服务端返回数据JSON解析失败:" + e.toString());
            //日志上报
            LogService.init().eventId("15004").desc("登录检查业务-JSON解析报错").level("error").addJsonExtra("message", e.toString()).report();
            //处理失败
            callBackNoPassClientAction();
        }
    }

    /**
     * 处理（1）通过
     * 直接回调登录结果
     */
    private void callBackSuccessAction() {
        FYANCallbackManager.getInstance().checkHealthSuccess(50);
    }

    /**
     * 拉起玩家实名认证：处理（2）提示实名
     */
    private void handleRealNameVerificationAction(FYLoginCheckResult healthResult) {
        //ClientAction-RealNameVerification
        FYANNavigater.doRealName(50, 20, healthResult.getClient_action_msg());
    }

    /**
     * 拉起监护人实名认证：处理（5）拉起提示实名
     */
    private void handleGuRealNameVerificationAction(FYLoginCheckResult healthResult) {
        //ClientAction-GuRealNameVerification
        FYANNavigater.doRealName(50, 70, healthResult.getClient_action_msg());
    }

    /**
     * 处理（4）防沉迷提醒
     */
    private void handleSdkTipAction(FYLoginCheckResult healthResult) {
        //ClientAction-SDKTip
        FYANNavigater.showSDKTip(50, healthResult.getClient_action_msg());
    }

    /**
     * 处理服务端失败、解析失败或非（1，2，4，5）的其他，均为未通过，直接回调
     */
    private void callBackNoPassClientAction() {
        // Reached from three paths: a non-zero status, an unlisted client_action, or an exception
        // during parsing or dispatch.
        FYANCallbackManager.getInstance().checkHealthFailure(50);
    }

}
