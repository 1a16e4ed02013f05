/*
 * Hashes text with MD5 and formats the digest as hex, for FYSignUtils signatures and FYAESUtil
 * keys.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FYMD5Utils {

    /** MD5 of the UTF-8 text as 32 lower-case hex characters. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(FYStringUtils.clearNull(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops sign extension, so byte -1 prints "ff", and %02x pads 10 to
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
