// Stand-in for the AES helper of the com.android.common utility library, which no registry
// serves: AES/ECB/PKCS5Padding with the SHA-256 of the key string as the key, Base64 text.
package com.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    public static String encodeData(String content, String key) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key, content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decodeData(String content, String key) {
        return new String(run(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
