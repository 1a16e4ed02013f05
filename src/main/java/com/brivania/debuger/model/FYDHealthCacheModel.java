/*
 * Plain holder with Java defaults: open starts false and duration null.
 */
package com.brivania.debuger.model;

/**
 * The anti-addiction test panel values: switch and duration in seconds.
 */
public class FYDHealthCacheModel {

    /**
     * Kept as text, so readers must parse it and cope with null or non-numeric values.
     */
    private String duration;
    private boolean open;

    public FYDHealthCacheModel() {
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
