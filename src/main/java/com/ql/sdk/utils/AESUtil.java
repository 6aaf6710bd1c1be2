package com.ql.sdk.utils;

import android.util.Base64;

import com.vellalor.sdk.util.DesUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-char key; the cipher text travels as Base64 text (no line breaks).
 */
public class AESUtil {
    private static String sKey = DesUtil.AES_KEY;

    public static void setKey(String key) {
        sKey = key;
    }

    private static byte[] doFinal(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Returns the Base64 text of the cipher text, as bytes.
     */
    public static byte[] encrypt(byte[] plain) throws Exception {
        return Base64.encode(doFinal(Cipher.ENCRYPT_MODE, plain), Base64.NO_WRAP);
    }

    /**
     * Takes Base64 text (as bytes) and returns the plain bytes.
     */
    public static byte[] decrypt(byte[] base64Text) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, Base64.decode(base64Text, Base64.DEFAULT));
    }
}
