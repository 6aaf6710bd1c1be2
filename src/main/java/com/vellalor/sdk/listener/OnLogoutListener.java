/*
 * Called when a logout has finished; UserAdapter uses it to clear its user.
 */
package com.vellalor.sdk.listener;

public interface OnLogoutListener {
    void onSuccess();
}
