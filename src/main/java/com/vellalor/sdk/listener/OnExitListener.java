/*
 * Called when the SDK's exit step finishes and the game may close.
 */
package com.vellalor.sdk.listener;

public interface OnExitListener {
    void onSuccess();
}
