/*
 * Small string helpers that treat null as empty and make random dashless ids.
 */
package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    /** A random UUID without dashes (32 hex characters). */
    public static String getRandomUUID() {
        // The 36-character UUID text loses its four dashes, leaving 32.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
