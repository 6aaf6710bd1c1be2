/*
 * Reports a platform request: true when it succeeded, false otherwise.
 */
package com.vellalor.sdk.listener;

public interface OnInterfaceCalled {
    void onCall(boolean success);
}
