package com.vellalor.sdk.listener;

public interface OnLoginWxListener {
    void onSuccess(String openId);

    void onError(int code, String msg);
}
