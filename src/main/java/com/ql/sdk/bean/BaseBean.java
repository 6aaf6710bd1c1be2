/*
 * Base for request beans: subclasses override toJson and toTreeMap, whose defaults return an empty
 * string and an empty map; getAesJson encrypts the bean through EncryptInterceptor, and
 * createRequestBody wraps text as a UTF-8 JSON OkHttp body.
 */
package com.ql.sdk.bean;

import android.content.Context;

import com.ql.sdk.utils.EncryptInterceptor;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseBean {
    public String toJson() {
        return "";
    }

    public TreeMap<String, String> toTreeMap() {
        return new TreeMap<>();
    }

    public String getAesJson(Context mContext) {
        try {
            EncryptInterceptor encryptInterceptor = new EncryptInterceptor();
            byte[] bodyByte = encryptInterceptor.encrypt(mContext, this);
            String bodyString = new String(bodyByte);
            return bodyString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }
    }

    public RequestBody createRequestBody(String content) {
        MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(CONTENT_TYPE, content);
    }
}
