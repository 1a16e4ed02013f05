/*
 * Two process-wide flags held in one lazily created instance; both start false until set.
 */
package com.brivania.debuger.model;

/**
 * The self-check report state of this run: check = a report passed, enable = one is under way.
 */
public class FYDSelfcheck {

    private static FYDSelfcheck instance;
    private boolean check;
    private boolean enable;

    private FYDSelfcheck() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance; the flag accessors
     * themselves are not synchronized.
     */
    public static synchronized FYDSelfcheck getInstance() {
        if (instance == null) {
            instance = new FYDSelfcheck();
        }
        return instance;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
