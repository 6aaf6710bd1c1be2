/*
 * Receives the outcome of QILINSDKManager.exit, with no detail arguments.
 */
package com.ql.sdk.listener;

public interface OnExitCallback {
    void success();

    void fail();
}
