/*
 * Sends a guardian confirmation request through HttpService and turns the asynchronous reply into
 * listener callbacks. A reply with status 0 and a non-null "data" value is parsed into
 * FYSubGuardianRealNameResult and passed to onGuardianSubmitSuccess. A null reply, a non-zero
 * status, status 0 with no data, or an exception thrown while handling the reply instead reach
 * onRealNameError with a map of "status" and "message". Failures with a server status are also
 * reported through LogService.
 */
package com.brivania.antiaddiction.businiss.certification;

import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYSubGuardianRealNameResult;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;
import com.brivania.core.utils.FYLog;

import java.util.HashMap;
import java.util.Map;

public class FYRealNameCertificationController {

    // 事件回调监听
    private IFYRealNameListener listener;
    /**
     * The Gson instance is taken from GsonUtil once in the constructor and reused for every parse.
     */
    private GsonUtil gsonUtil;
    private Gson gson;

    public FYRealNameCertificationController(IFYRealNameListener listener) {
        this.listener = listener;
        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();
    }

    /**
     * 家长实名确认
     *
     * @param unionId       用户 unionId
     * @param playerToken   玩家 token
     * @param guardianToken 监护人 token
     */
    public void submitGuardianPlayer(String unionId, String playerToken, String guardianToken) {
        // The report is sent before the HTTP request starts, so it is logged whether or not the
        // submission succeeds.
        LogService.init().eventId("15008").desc("监护人确认业务-同意认证").report();
        // 提交监护人确认信息到服务器
        HttpService.getInstance().submitGuardianPlayer(unionId, playerToken, guardianToken, new HttpServiceListener() {
            @Override
            public void result(FYHealthServerResponse response) {

                // A fresh map is built for each reply; it is filled only on the error paths.
                Map<String, Object> errMap = new HashMap<>();
                try {
                    // A null reply goes to handleOtherStatuses, which handles null itself instead
                    // of dereferencing it.
                    if (response != null && response.getStatus() == 0) {
                        handleSuccess(response, errMap);
                    } else {
                        handleOtherStatuses(response, errMap);
                    }
                } catch (Exception e) {
                    handleException(e, errMap);
                }
            }
        });
    }

    private void handleSuccess(FYHealthServerResponse response, Map<String, Object> errMap) {
        Object data = response.getDataValue("data");
        if (data != null) {
            // The value is turned into text with String.valueOf before parsing, so its string form
            // must be JSON that maps onto FYSubGuardianRealNameResult.
            String jsonStr = String.valueOf(data);
            FYSubGuardianRealNameResult realNameResult = gson.fromJson(jsonStr, FYSubGuardianRealNameResult.class);
            listener.onGuardianSubmitSuccess(realNameResult);
        } else {
            // Status 0 without data is reported as an error whose status is 0.
            errMap.put("status", response.getStatus());
            errMap.put("message", response.getMessage());
            listener.onRealNameError(errMap);
        }
    }

    private void handleOtherStatuses(FYHealthServerResponse response, Map<String, Object> errMap) {
        // For a null reply the listener receives status -1 and an empty message.
        int status = response != null ? response.getStatus() : -1;
        String message = response != null ? response.getMessage() : "";

        errMap.put("status", status);
        errMap.put("message", message);
        listener.onRealNameError(errMap);
        // Logged after the listener is notified; if logging throws, the catch in
        // submitGuardianPlayer reports a second error.
        LogService.init().eventId("15008")
                .desc("监护人确认业务-提交认证失败")
                .addJsonExtra("code", String.valueOf(status))
                .addJsonExtra("message", message)
                .report();
    }

    private void handleException(Exception e, Map<String, Object> errMap) {
        // Status -2 marks an exception while handling the reply, separate from -1 for a null
        // reply. The message is null when the exception has none.
        errMap.put("status", -2);
        errMap.put("message", e.getMessage());
        listener.onRealNameError(errMap);
        FYLog.d("An error occurred: " + e.getMessage());
        e.printStackTrace();
    }

    /**
     * 获取错误回调
     */
    private Map<String, Object> getErrorMessageMap(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", -1);
        map.put("message", message);
        return map;
    }
}
