/*
 * Result of QILINSDKManager.pay; failures on the channel side use code -1.
 */
package com.ql.sdk.listener;

public interface OnPayCallback {
    void paySuccess(int code, String msg);

    void payError(int code, String msg);
}
