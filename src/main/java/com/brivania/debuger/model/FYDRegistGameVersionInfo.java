/*
 * Single-field holder that FYService.beforeLogin fills from the game and passes to
 * FYDebugger.registGameVersion.
 */
package com.brivania.debuger.model;

/**
 * The game version given to the debugger.
 */
public class FYDRegistGameVersionInfo {

    private String gameVersion;

    public FYDRegistGameVersionInfo() {
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
