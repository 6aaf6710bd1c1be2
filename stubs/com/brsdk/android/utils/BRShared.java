// Stand-in for the BR protocol SDK (not served by any registry): the protocol-accepted flag, kept in SharedPreferences.
package com.brsdk.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brsdk.android.core.BRInitProvider;

public class BRShared {
    private static final BRShared INSTANCE = new BRShared();

    public static BRShared getInstance() {
        return INSTANCE;
    }

    /** Whether the protocol was accepted before. */
    public boolean f() {
        return prefs().getBoolean("protocol_accepted", false);
    }

    public void setAccepted() {
        prefs().edit().putBoolean("protocol_accepted", true).apply();
    }

    private SharedPreferences prefs() {
        return BRInitProvider.getAppContext().getSharedPreferences("br_sdk", Context.MODE_PRIVATE);
    }
}
