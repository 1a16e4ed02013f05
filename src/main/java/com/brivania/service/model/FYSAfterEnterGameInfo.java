/*
 * Plain bean of the player's session details; FYService.afterEnterGame reads only openId and
 * playerId from it.
 */
package com.brivania.service.model;

/**
 * What the game tells the FY service once the player has entered the game.
 */
public class FYSAfterEnterGameInfo {
    private String gameVersion;
    /**
     * Sent as the anti-addiction open id, and used as the union id as well when playerId is null
     * or empty.
     */
    private String openId;
    /**
     * When non-empty this becomes the union id, so two players sharing an openId but with
     * different playerIds get different union ids.
     */
    private String playerId;
    private String playerName;
    /**
     * Levels are kept as text, so a game passing numbers has to format them first.
     */
    private String playerLevelVip;
    private String playerLevel;
    private String serverName;
    private String serverId;

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevelVip() {
        return playerLevelVip;
    }

    public void setPlayerLevelVip(String playerLevelVip) {
        this.playerLevelVip = playerLevelVip;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
