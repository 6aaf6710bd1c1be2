package com.vellalor.sdk.listener;

/**
 * Codes: 1 success (with the order id), -1 cancel, -999 failure, 0 closed by the user.
 */
public interface OnPayResultListenter {
    void onSuccess(int code, String orderId);

    void onError(int code, String msg);
}
