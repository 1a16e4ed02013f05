/*
 * Signs a parameter map so that the same keys and values always hash alike, whatever their
 * insertion order; sign() is a typed entry to signV2.
 */
package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class FYSignUtils {

    /**
     * md5(k1=v1&k2=v2&...&kn=vn + appKey): keys sorted, "sign" and null values left out, values as
     * String.valueOf.
     */
    public static String sign(Map<String, String> params, String appKey) {
        return signV2(params, appKey);
    }

    public static String signV2(Map params, String appKey) {
        // TreeMap keeps keys in String order, so {b=2, a=1, sign=x} with key K hashes "a=1&b=2K".
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                sorted.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            // There is no separator before the app key, and values are not URL-encoded.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
        }
        return FYMD5Utils.md5(sb.append(FYStringUtils.clearNull(appKey)).toString());
    }
}
