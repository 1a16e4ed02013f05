/*
 * Holds only the game version, which FYService.beforeLogin copies into an FYDRegistGameVersionInfo
 * for the debugger.
 */
package com.brivania.service.model;

/**
 * What the game tells the FY service before login.
 */
public class FYSBeforeLoginInfo {
    private String gameVersion;

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
