/*
 * Encrypts text with AES, keying it from the app key's MD5 hex, and returns Base64 text or "" on
 * failure.
 */
package com.brivania.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FYAESUtil {

    /**
     * AES/CBC/PKCS5Padding, Base64 NO_WRAP. With h = md5 hex of the app key: key = UTF-8 bytes of
     * h[0..16), IV = UTF-8 bytes of h[16..32). Null plain text is encrypted as "".
     */
    public static String aesCBCEncrypt(String plain, String appKey) {
        try {
            // md5 gives 32 hex characters, one UTF-8 byte each, so the halves make a 16-byte
            // AES-128 key and a 16-byte IV.
            String h = FYMD5Utils.md5(appKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(h.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(h.substring(16).getBytes(StandardCharsets.UTF_8)));
            // Padding fills whole 16-byte blocks (5 bytes become 16, and 16 become 32), so "" only
            // ever means failure.
            byte[] out = cipher.doFinal(FYStringUtils.clearNull(plain).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            FYLog.d("aesCBCEncrypt:" + e);
            return "";
        }
    }
}
