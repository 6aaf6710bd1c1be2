package com.vellalor.sdk.util;

import android.util.Log;

/**
 * Writes debug messages to logcat under one tag. String.valueOf turns a null message into "null".
 */
public class MgLog {
    public static void msg(String msg) {
        Log.d("vellalor_sdk", String.valueOf(msg));
    }
}
