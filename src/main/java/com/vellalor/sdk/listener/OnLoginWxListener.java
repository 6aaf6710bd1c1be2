/*
 * Reports an authorisation step: a code string on success, else an error code and message.
 */
package com.vellalor.sdk.listener;

public interface OnLoginWxListener {
    void onSuccess(String code);

    void onError(int code, String msg);
}
