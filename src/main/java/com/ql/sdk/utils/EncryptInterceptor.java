package com.ql.sdk.utils;

import android.content.Context;

import com.ql.sdk.bean.BaseBean;
import com.vellalor.sdk.DeviceManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Signs a request bean and encrypts it for the channel API.
 */
public class EncryptInterceptor {

    /**
     * Sign rule: the bean's toTreeMap entries in key order whose value is neither null nor empty
     * (the JSON drops null fields, so the server sees the same set), written "k1=v1&k2=v2&...",
     * then "&key=" + sign key; the sign is the lowercase hex MD5 of that UTF-8 text.
     */
    public static String sign(Map<String, String> sortedParams, String signKey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(signKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Puts the sign into the bean's JSON and returns AESUtil.encrypt of that JSON (Base64 text).
     */
    public byte[] encrypt(Context context, BaseBean bean) throws Exception {
        JSONObject json = new JSONObject(bean.toJson());
        json.put("sign", sign(bean.toTreeMap(), DeviceManager.getInstance(context).signKey));
        return AESUtil.encrypt(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
