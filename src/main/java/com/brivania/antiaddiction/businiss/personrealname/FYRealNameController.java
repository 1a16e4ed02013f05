/*
 * Validates a name and ID number locally, then sends them with the user's unionId and openId
 * through HttpService.checkCertificationPlayer and routes the asynchronous reply to the
 * IFYRealNameListener given at construction. A status of 0 with a data payload is parsed into an
 * FYRealNameResult, stored in FYModelManger and passed to onRealNameSuccess. Every other reply,
 * and any exception while handling one, ends in onRealNameError with a status and message map.
 * Local validation failures also call onRealNameError, but they never reach the network.
 */
package com.brivania.antiaddiction.businiss.personrealname;

import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYCheckHealthUserInfo;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYRealNameResult;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;
import com.brivania.core.utils.FYLog;

import java.util.HashMap;
import java.util.Map;

public class FYRealNameController {
    /**
     * Receives every outcome of an attempt, including those raised inside the HTTP callback.
     */
    private IFYRealNameListener listener;
    private GsonUtil gsonUtil;
    /**
     * Taken once from GsonUtil and reused for each response parse.
     */
    private Gson gson;

    public FYRealNameController(IFYRealNameListener listener) {
        this.listener = listener;
        gsonUtil       = new GsonUtil();
        gson = gsonUtil.getGson();
    }

    /**
     * Returns at once, and results arrive only through the listener. A null or whitespace-only
     * name or card number is rejected before any request is made. The card number is not trimmed
     * here, so surrounding spaces are sent as typed.
     */
    public void realName(String unionId, String openId, String name, String cardNumber) {
        if (name == null || name.trim().isEmpty()) {
            LogService.init().eventId("15006").desc("实名认证业务-姓名格式错误").level("error").report();
            // Local validation errors carry -1 under the key "code", while the server and
            // exception paths use "status". "message" is the only key common to every error map.
            Map<String, Object> map = getErrorMessageMap("请输入正确的姓名");
            listener.onRealNameError(map);
            return;
        }

        if (cardNumber == null || cardNumber.trim().isEmpty()) {
            LogService.init().eventId("15006").desc("实名认证业务-身份证错误").level("error").report();
            Map<String, Object> map = getErrorMessageMap("请输入正确的身份证号");
            listener.onRealNameError(map);
            return;
        }
        LogService.init().eventId("15006").desc("实名认证业务-实名认证开始").report();
        //开始实名认证
        FYCheckHealthUserInfo userInfo = new FYCheckHealthUserInfo();
        userInfo.setIdentityName(name);
        userInfo.setIdentityNo(cardNumber);
        userInfo.setOpenId(openId);
        userInfo.setUnionId(unionId);
        HttpService.getInstance().checkCertificationPlayer(userInfo, new HttpServiceListener() {
            @Override
            public void result(FYHealthServerResponse response) {
                // A new map for each reply, filled only by the failure paths.
                Map<String, Object> errMap = new HashMap<>();
                try {
                    // A null response is not dereferenced here; it goes to handleOtherStatuses,
                    // which substitutes -1.
                    if (response != null && response.getStatus() == 0) {
                        /**
                         * 实名认证成功
                         * 根据data的不同进行不同的处理
                         */
                        handleSuccess(response, errMap);
                    } else {
                        //其他情况都算错误
                        handleOtherStatuses(response, errMap);
                    }
                } catch (Exception e) {
                    // Catches Gson parse failures and anything thrown by the listener callbacks. A
                    // success callback that throws is therefore followed by onRealNameError with
                    // status -2.
                    handleException(e, errMap);
                }
            }
        });
    }

    /**
     * 实名认证成功
     * 根据data的不同进行不同的处理
     */
    private void handleSuccess(FYHealthServerResponse response, Map<String, Object> errMap) {
        // Parsing relies on String.valueOf(data) producing JSON text. If it does not, fromJson
        // throws and the caller's catch reports status -2.
        Object data = response.getDataValue("data");
        if (data != null) {
            String jsonStr = String.valueOf(data);
            FYRealNameResult realNameResult = gson.fromJson(jsonStr, FYRealNameResult.class);
            // Stored before the listener is told, so the listener can already read it from
            // FYModelManger.
            FYModelManger.getInstance().setRealNameResult(realNameResult);
            listener.onRealNameSuccess(realNameResult);
        } else {
            //其他情况都算错误
            errMap.put("status", response.getStatus());
            errMap.put("message", response.getMessage());
            listener.onRealNameError(errMap);
        }
    }

    // 处理其他情况的实名认证结果
    private void handleOtherStatuses(FYHealthServerResponse response, Map<String, Object> errMap) {
        // For example, a null response yields status -1 and an empty message, while a reply with
        // status 5 passes 5 and its own message through.
        int status = (response != null) ? response.getStatus() : -1;
        String message = (response != null) ? response.getMessage() : "";
        errMap.put("status", status);
        errMap.put("message", message);
        // The listener runs before the event is reported. If it throws, the report is skipped and
        // handleException runs instead.
        listener.onRealNameError(errMap);
        LogService.init().eventId("15006").level("error")
                .desc("实名认证业务-实名认证失败")
                .addJsonExtra("code", String.valueOf(status))
                .addJsonExtra("message", message)
                .report();
    }

    // 处理异常情况
    private void handleException(Exception e, Map<String, Object> errMap) {
        // -2 separates exceptions from server statuses and from the -1 used for a null response.
        errMap.put("status", -2);
        errMap.put("message", e.getMessage());
        listener.onRealNameError(errMap);
        FYLog.d("An error occurred: " + e.getMessage());
        e.printStackTrace();
        LogService.init().eventId("15006").level("error")
                .desc("实名认证业务-JSON解析失败")
                .addJsonExtra("code", String.valueOf(-2))
                .addJsonExtra("message", e.getMessage())
                .report();
    }

    // 构建错误消息的 Map
    private Map<String, Object> getErrorMessageMap(String message) {
        // A fresh map on each call, so listeners may keep or change it.
        Map<String, Object> map = new HashMap<>();
        map.put("code", -1);
        map.put("message", message);
        return map;
    }
}
