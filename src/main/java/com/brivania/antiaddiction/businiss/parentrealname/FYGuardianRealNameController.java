/*
 * Checks a guardian's name and ID number, sends them through HttpService.checkGuardianPlayer, and
 * reports the outcome to the IFYRealNameListener given at construction. A blank name or number is
 * rejected before any request is sent, with a map holding code -1. Otherwise the asynchronous
 * callback takes one of three paths: status 0 with a data payload (parsed by Gson and stored in
 * FYModelManger), any other status, or an exception. Every failure path ends in onRealNameError
 * with a map that has a "message" entry, so a caller can re-enable its UI from that single
 * callback.
 */
package com.brivania.antiaddiction.businiss.parentrealname;

import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYCheckHealthUserInfo;
import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;
import com.brivania.core.utils.FYLog;

import java.util.HashMap;
import java.util.Map;

public class FYGuardianRealNameController {

    /**
     * Called directly for blank input and from inside the HttpService callback for every server
     * outcome.
     */
    private IFYRealNameListener listener;
    private GsonUtil gsonUtil;
    /**
     * Taken from GsonUtil once per controller and reused to parse every successful response.
     */
    private Gson gson;



    public FYGuardianRealNameController(IFYRealNameListener listener) {
        this.listener = listener;
        this.gsonUtil = new GsonUtil();
        this.gson = gsonUtil.getGson();

    }

    /**
     * Local validation errors use the key "code" with -1, while server and exception errors use
     * the key "status", so a listener that reads the number gets a different key on this path.
     */
    private Map<String,Object> getErrorMessageMap(String message){
        Map<String,Object> map = new HashMap<>();
        map.put("code",-1);
        map.put("message",message);
        return map;
    }

    /**
     * Name and card number must be non-null and not blank after trimming. Each check returns after
     * one error callback, so the request is sent only when both pass. The values are sent as
     * given, without trimming. Example: cardNumber "   " fails the second check, and the listener
     * receives {code=-1, message=...}.
     */
    public void guardianRealName(String unionId,String openId, String name, String cardNumber) {
        if(name == null || name.trim().isEmpty()){
            LogService.init().eventId("15007").desc("监护人认证业务-姓名格式错误").level("error").report();
            Map<String,Object> map = getErrorMessageMap("请输入正确的姓名");
            listener.onRealNameError(map);
            return;
        }
        if(cardNumber == null || cardNumber.trim().isEmpty()){
            LogService.init().eventId("15007").desc("监护人认证业务-身份证号格式错误").level("error").report();
            Map<String,Object> map = getErrorMessageMap("请输入正确的身份证号");
            listener.onRealNameError(map);
            return;
        }

        LogService.init().eventId("15007").desc("监护人认证业务-认证开始").report();
        FYCheckHealthUserInfo fyCheckHealthUserInfo = new FYCheckHealthUserInfo();
        fyCheckHealthUserInfo.setIdentityName(name);
        fyCheckHealthUserInfo.setIdentityNo(cardNumber);
        fyCheckHealthUserInfo.setOpenId(openId);
        fyCheckHealthUserInfo.setUnionId(unionId);

        // The request is asynchronous. guardianRealName returns before result runs, so success or
        // failure reaches the listener only through this callback.
        HttpService.getInstance().checkGuardianPlayer(fyCheckHealthUserInfo, new HttpServiceListener() {
            @Override
            public void result(FYHealthServerResponse response) {
                // A new map is made for each response and handed to whichever handler runs, so
                // errors from different requests never share state.
                Map<String,Object> errMap = new HashMap<>();
                // The try also covers Gson parsing and the listener's own success handling. An
                // exception thrown in either place becomes an error callback with status -2.
                try {

                    if(response != null && response.getStatus() == 0) {
                        handleSuccess(response,errMap);
                    }else{
                        handleOtherStatuses(response,errMap);
                    }

                } catch (Exception e) {
                    handleException(e,errMap);
                }
            }
        });
    }

    /**
     * A status-0 response with no data entry still counts as a failure: the status (0) and message
     * are passed on and nothing is stored. When data is present, String.valueOf turns it into text
     * before Gson parses it, so the value's string form must be JSON. The parsed result is stored
     * in FYModelManger before the listener is told.
     */
    private void handleSuccess(FYHealthServerResponse response,Map<String,Object> errMap){
        Object data = response.getDataValue("data");
        if(data != null){
            String json = String.valueOf(data);
            FYGuardianRealNameResult fyGuardianRealNameResult = gson.fromJson(json,FYGuardianRealNameResult.class);
            FYModelManger.getInstance().setGuardianRealNameResult(fyGuardianRealNameResult);
            listener.onGuardianRealNameSuccess(fyGuardianRealNameResult);
        }else{

            errMap.put("status", response.getStatus());
            errMap.put("message", response.getMessage());
            listener.onRealNameError(errMap);
        }
    }

    /**
     * Also handles a null response, reporting status -1 and an empty message. The listener is
     * notified before the failure is logged.
     */
    private void handleOtherStatuses(FYHealthServerResponse response,Map<String,Object> errMap){
        int status = response != null ?response.getStatus():-1;
        String message = response != null ? response.getMessage():"";
        errMap.put("status", status);
        errMap.put("message", message);

        listener.onRealNameError(errMap);
        LogService.init().eventId("15007").level("error").desc("监护人认证业务-实名认证失败")
                .addJsonExtra("code",String.valueOf(status)).addJsonExtra("message",message)
                .report();
    }


    /**
     * Any exception is mapped to status -2 with the exception's own message, which can be null.
     */
    private void handleException(Exception e ,Map<String,Object> errMap){

        int exceptionCode = -2;
        String exceptionMsg = e.getMessage();
        errMap.put("status", exceptionCode);
        errMap.put("message", exceptionMsg);
        listener.onRealNameError(errMap);
        FYLog.d("An error occurred: " + e.getMessage());
        e.printStackTrace();
    }
}
