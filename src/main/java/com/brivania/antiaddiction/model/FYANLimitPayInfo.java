/*
 * Carries the values of a payment-limit request: open id, amount, player id, server id, extra and
 * uuid, all kept as strings set by the caller. Each getter passes its field through
 * FYStringUtils.clearNull, and getParams packs five of the fields into a JSON string.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 充值限额
 */
public class FYANLimitPayInfo {
    private String openId;
    /**
     * The amount is stored and sent as a string; apart from clearNull, nothing here parses it as a
     * number or checks its range.
     */
    private String amount;
    private String playerId;
    private String serverId;
    private String extra;
    private String uuid;

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUuid() {
        return FYStringUtils.clearNull(uuid);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Builds a new map on each call with the keys openId, amount, playerId, serverId and extra.
     * The uuid is held by the object but is not one of these keys, so a caller that needs it must
     * read getUuid.
     */
    public String getParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("openId", FYStringUtils.clearNull(this.openId));
        paramsMap.put("amount", FYStringUtils.clearNull(this.amount));
        paramsMap.put("playerId", FYStringUtils.clearNull(this.playerId));
        paramsMap.put("serverId", FYStringUtils.clearNull(this.serverId));
        paramsMap.put("extra", FYStringUtils.clearNull(this.extra));
        return FYJSONUtils.mapToJSON(paramsMap);
    }
}
