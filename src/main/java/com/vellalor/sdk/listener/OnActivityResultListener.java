/*
 * Passes an activity's requestCode, resultCode and data on to whoever registered.
 */
package com.vellalor.sdk.listener;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
