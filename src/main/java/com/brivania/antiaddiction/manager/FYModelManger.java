/*
 * Shared cache of server answers: the init config and the latest player, guardian and login check
 * results. Each setter replaces the value stored before it, so only the most recent answer is
 * kept. The result getters return null for any result never set, while getInitConfig always
 * returns an object.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANInitConfig;
import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYLoginCheckResult;
import com.brivania.antiaddiction.model.FYRealNameResult;

/**
 * Keeps the server's config and the latest results of each check.
 */
public class FYModelManger {
    private static FYModelManger instance;
    private FYANInitConfig initConfig;
    private FYRealNameResult realNameResult;
    private FYGuardianRealNameResult guardianRealNameResult;
    private FYLoginCheckResult loginCheckResult;

    public static FYModelManger getInstance() {
        if (instance == null) {
            instance = new FYModelManger();
        }
        return instance;
    }

    /**
     * An empty config until the server's has arrived, never null.
     */
    public FYANInitConfig getInitConfig() {
        // The fallback is a new object on each call, and its fields are null or 0
        // (getPing_interval() gives 0) until setInitConfig stores the server's config.
        return initConfig != null ? initConfig : new FYANInitConfig();
    }

    public void setInitConfig(FYANInitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public FYRealNameResult getRealNameResult() {
        return realNameResult;
    }

    public void setRealNameResult(FYRealNameResult realNameResult) {
        this.realNameResult = realNameResult;
    }

    public FYGuardianRealNameResult getGuardianRealNameResult() {
        return guardianRealNameResult;
    }

    public void setGuardianRealNameResult(FYGuardianRealNameResult guardianRealNameResult) {
        this.guardianRealNameResult = guardianRealNameResult;
    }

    public void setLoginCheckResult(FYLoginCheckResult loginCheckResult) {
        this.loginCheckResult = loginCheckResult;
    }
}
