package com.vellalor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {
    /**
     * A random id made on the first call and kept in the app's preferences, so it stays the same
     * for this install.
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vellalor_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
