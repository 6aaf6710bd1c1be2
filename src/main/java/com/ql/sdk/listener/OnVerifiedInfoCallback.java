/*
 * Answer of the real-name query made through QILINSDKManager.getVerifiedInfo.
 */
package com.ql.sdk.listener;

public interface OnVerifiedInfoCallback {
    void requestSucc(VerifiedInfoResult data);

    void requestFail(int code, String msg);
}
