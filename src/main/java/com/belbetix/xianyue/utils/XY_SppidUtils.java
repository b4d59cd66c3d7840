package com.belbetix.xianyue.utils;

import com.android.common.utils.GsonUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class XY_SppidUtils {

    /**
     * The server's RSA public key (X.509, Base64).
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDG3yJM9/rjxfyVp0UziTYZwRCLDjMyV36TB9BRywxG01KjH1NSsBt16kDR7xf4iLlHBSPh8uAyAMegGXqW6TS/RR7POcuk9rKuj8t62wZQwQcKBwaUrvVqFtGKpYCDe4yJRqOG7m0eO1Re5BQv3vE0Gt34uQrA0Wl5CNPz7F7ZiQIDAQAB";

    /**
     * What the sppid is salted with when the caller names no salt.
     */
    private static final String SPPID_SALT = "xianyue";

    /**
     * The "sppid" header: the md5 of the request's JSON, the same JSON that the body carries,
     * followed by the salt, so that the server can check the body against it.
     */
    public static String getHeaderSppid(Object request, String salt) {
        String content = GsonUtils.get().toJson(request) + (salt == null ? SPPID_SALT : salt);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RSA-encrypts the data with the server's public key, Base64 encoded.
     */
    public static String rsa(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
