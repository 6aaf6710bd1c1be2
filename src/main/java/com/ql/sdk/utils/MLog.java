package com.ql.sdk.utils;

import android.util.Log;

public class MLog {
    /**
     * @param priority a android.util.Log level, e.g. Log.INFO (4)
     */
    public static void msg(int priority, String msg) {
        Log.println(priority, "ql_sdk", String.valueOf(msg));
    }
}
