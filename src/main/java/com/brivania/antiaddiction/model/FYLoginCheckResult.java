/*
 * Read-only answer to the login check: the client_action code and its message, named after the
 * server's keys.
 */
package com.brivania.antiaddiction.model;

/**
 * Data of a login check (/v1/health/status/get).
 */
public class FYLoginCheckResult {
    private int client_action;
    private String client_action_msg;

    public int getClient_action() {
        return client_action;
    }

    public String getClient_action_msg() {
        return client_action_msg;
    }
}
