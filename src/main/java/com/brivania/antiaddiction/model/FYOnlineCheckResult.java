/*
 * Read-only answer to an online check, with the same client_action code and message fields as the
 * login result.
 */
package com.brivania.antiaddiction.model;

/**
 * Data of an online check (/v1/health/ping).
 */
public class FYOnlineCheckResult {
    private int client_action;
    private String client_action_msg;

    public int getClient_action() {
        return client_action;
    }

    public String getClient_action_msg() {
        return client_action_msg;
    }
}
