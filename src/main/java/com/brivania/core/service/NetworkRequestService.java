/*
 * Builds a JSON body from a parameter map, posts it through FYVolley's shared queue, and passes
 * the result to the caller's handler with a success flag and the body text.
 */
package com.brivania.core.service;

import com.android.volley.Request;
import com.brivania.core.volley.FYVolley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** JSON POST over the SDK's Volley queue; answers come on the main thread. */
public class NetworkRequestService {

    public interface NetworkResponseHandler {
        void onResponse(boolean isSuccess, String body, Map failedMap);
    }

    /** Sends params as a JSON object body; null values are dropped. */
    public void postJson(String url, Map params, HashMap<String, String> headers, final NetworkResponseHandler handler) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() != null && e.getValue() != null) {
                    try {
                        // JSONObject.wrap converts maps, collections and arrays to JSON types. A
                        // value it cannot wrap becomes null, which put then drops, and a put that
                        // throws skips that entry.
                        json.put(String.valueOf(e.getKey()), JSONObject.wrap(e.getValue()));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Encoded as UTF-8 to match the charset named in the content type.
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        FYVolley.getRequestQueue().add(new FYVolley.FYRequest(Request.Method.POST, url, body,
                "application/json; charset=utf-8", headers, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map header) {
                handler.onResponse(isSuccess, response, header);
            }
        }));
    }
}
