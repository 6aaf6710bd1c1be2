/*
 * Reports a request's result flag together with the data it returned, if any.
 */
package com.vellalor.sdk.listener;

public interface OnInterfaceCalledData {
    void onCall(boolean result, Object data);
}
