/*
 * Read-only answer to the player check: a client_action code with its message, the check_success
 * flag and player_token. The primitives default to 0 and false when unset.
 */
package com.brivania.antiaddiction.model;

/**
 * Data of a player real-name check (/v1/certification/player/check).
 */
public class FYRealNameResult {
    private int client_action;
    private String client_action_msg;
    private boolean check_success;
    private String player_token;

    public int getClient_action() {
        return client_action;
    }

    public String getClient_action_msg() {
        return client_action_msg;
    }

    public boolean isCheck_success() {
        return check_success;
    }

    public String getPlayer_token() {
        return player_token;
    }
}
