/*
 * One mutable record per logged call; FYDLogService.addLog joins module and method into its bucket
 * key, so both should be set first or the literal "null" appears in the key.
 */
package com.brivania.debuger.model;

/**
 * One console log entry; filed under module + "-" + method.
 */
public class FYDebuggerLogInfo {

    private String module;
    private String method;
    /**
     * The bucket key is built from method, not from this readable name.
     */
    private String methodName;
    private String status;
    /**
     * Free-form text; when it is null or empty, addLog fills it with the current time as
     * yyyy-MM-dd HH:mm:ss in the default locale, and a preset value is kept.
     */
    private String time;
    private String params;
    private String response;

    public FYDebuggerLogInfo() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
