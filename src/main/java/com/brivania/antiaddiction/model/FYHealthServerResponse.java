/*
 * One health server reply as the listeners receive it: a status and message, the raw extra text,
 * and a map of data values keyed by string. toJSON rebuilds a JSON text from these, taking only
 * the "data" entry of the map.
 */
package com.brivania.antiaddiction.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One health server reply: status, message, the raw extra text and the data values.
 */
public class FYHealthServerResponse {
    private int status;
    private String message;
    private String extraMessage;
    /**
     * Final and created with the object, so getDataValue never meets a null map and returns null
     * for a key never set.
     */
    private final Map<String, Object> dataValues = new HashMap<String, Object>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public Object getDataValue(String key) {
        return dataValues.get(key);
    }

    public void setDataValue(String key, Object value) {
        dataValues.put(key, value);
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
            json.put("extraMessage", extraMessage);
            // A null value leaves the key out of the output, because JSONObject.put removes a key
            // when given null; the same applies to message and extraMessage.
            json.put("data", dataValues.get("data"));
        } catch (Exception e) {
            // put only fails on a non-finite number, which none of these is
        }
        return json.toString();
    }
}
