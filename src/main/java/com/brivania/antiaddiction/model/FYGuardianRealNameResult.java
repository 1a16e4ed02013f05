/*
 * Holds guardian_token and guardian_ack_msg under the server's key names; it has no setters.
 */
package com.brivania.antiaddiction.model;

/**
 * Data of a guardian real-name check (/v1/certification/guardian/check).
 */
public class FYGuardianRealNameResult {
    private String guardian_token;
    private String guardian_ack_msg;

    public String getGuardian_token() {
        return guardian_token;
    }

    public String getGuardian_ack_msg() {
        return guardian_ack_msg;
    }
}
