/*
 * Describes one module for registration; FYDLogService.registerModule skips it when the module key
 * is null or empty, and otherwise hands it to FYDRegisteMoudleManager under that key.
 */
package com.brivania.debuger.model;

import java.util.ArrayList;

/**
 * A module registered with the debugger: key, label, methods and callbacks.
 */
public class FYDRegistModuleInfo {

    private String module;
    private String moduleName;
    /**
     * Both lists start empty, so a freshly built module can be iterated without null checks; the
     * setters replace the list objects rather than copying them.
     */
    private ArrayList<FYDMethodInfo> methods = new ArrayList<>();
    private ArrayList<FYDMethodInfo> callbackMethods = new ArrayList<>();

    public FYDRegistModuleInfo() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ArrayList<FYDMethodInfo> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<FYDMethodInfo> methods) {
        this.methods = methods;
    }

    public ArrayList<FYDMethodInfo> getCallbackMethods() {
        return callbackMethods;
    }

    public void setCallbackMethods(ArrayList<FYDMethodInfo> callbackMethods) {
        this.callbackMethods = callbackMethods;
    }
}
