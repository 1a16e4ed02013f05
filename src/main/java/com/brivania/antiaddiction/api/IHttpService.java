/*
 * Endpoints of the health server. Every call gives its answer later, as one FYHealthServerResponse
 * passed to the given HttpServiceListener.
 */
package com.brivania.antiaddiction.api;

import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.model.FYCheckHealthUserInfo;

/**
 * The health server's endpoints.
 */
public interface IHttpService {
    void getServerConfig(HttpServiceListener listener);

    void getHealthStatus(String unionId, HttpServiceListener listener);

    /**
     * Overload of the status query that also sends the ignore_guardian_check flag, passed as an
     * int.
     */
    void getHealthStatus(String unionId, int ignore_guardian_check, HttpServiceListener listener);

    void checkCertificationPlayer(FYCheckHealthUserInfo playerInfo, HttpServiceListener listener);

    void checkGuardianPlayer(FYCheckHealthUserInfo playerInfo, HttpServiceListener listener);

    void submitGuardianPlayer(String unionId, String playertoken, String guardiantoken, HttpServiceListener listener);

    void pingLogout(String unionId, HttpServiceListener listener);
}
