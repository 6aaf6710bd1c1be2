/*
 * Passed with role reports, and given only to the platform presenter.
 */
package com.ql.sdk.listener;

public interface OnUploadCallback {
    void upLoadSucced();

    void upLoadFail(int code, String msg);
}
