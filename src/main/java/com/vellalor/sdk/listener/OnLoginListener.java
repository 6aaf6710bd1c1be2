/*
 * Reports a login: the platform account on success, else an error code and message.
 */
package com.vellalor.sdk.listener;

public interface OnLoginListener {
    void onSuccess(LoginResult result);

    void onError(int code, String msg);
}
