/*
 * Wraps a failure map and produces the message to show: the map's "message" value as text, or
 * DEFAULT_MESSAGE.
 */
package com.brivania.core.networkservice;

import java.util.Map;

/** The message of a failed request's failure map ("code", "message"). */
public class FYNetErrorResponse {

    public static final String DEFAULT_MESSAGE = "网络连接失败，请稍后重试";

    private final Map<String, Object> mFailedMap;

    public FYNetErrorResponse(Map<String, Object> failedMap, boolean isSuccess) {
        mFailedMap = failedMap;
    }

    public String getDataValue() {
        Object message = mFailedMap == null ? null : mFailedMap.get("message");
        // A null map, a missing or null message, or a message that prints as empty all give
        // DEFAULT_MESSAGE.
        return message == null || String.valueOf(message).length() == 0 ? DEFAULT_MESSAGE : String.valueOf(message);
    }
}
