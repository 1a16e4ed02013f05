/*
 * Pairs an identifier with a display name; FYDRegistModuleInfo uses this same type for both its
 * methods and its callback methods.
 */
package com.brivania.debuger.model;

/**
 * A method or callback of a registered module: its id and its readable name.
 */
public class FYDMethodInfo {

    private String method;
    private String methodName;

    public FYDMethodInfo() {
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
}
