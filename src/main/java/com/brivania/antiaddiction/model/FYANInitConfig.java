/*
 * Read-only holder of the server config. Its fields keep the server's snake_case key names and
 * have no setters.
 */
package com.brivania.antiaddiction.model;

/**
 * The health server's config (/v1/health/config/get data).
 */
public class FYANInitConfig {
    private String children_privacy_url;
    private String problem_url;
    private String addiction_tip_title;
    /**
     * Is 0 in the empty fallback that FYModelManger.getInitConfig returns before the config
     * arrives.
     */
    private int ping_interval;

    public String getChildren_privacy_url() {
        return children_privacy_url;
    }

    public String getProblem_url() {
        return problem_url;
    }

    public String getAddiction_tip_title() {
        return addiction_tip_title;
    }

    public int getPing_interval() {
        return ping_interval;
    }
}
