/*
 * Pairs a module key with its version string; unlike FYDRegistVersionInfo it carries no language
 * and builds no parameter map.
 */
package com.brivania.debuger.model;

/**
 * A module version reported to the debug gateway by sendVersion().
 */
public class FYDebugerVersionInfo {

    private String module;
    private String verSion;

    public FYDebugerVersionInfo() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVerSion() {
        return verSion;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }
}
