package com.vellalor.sdk;

import com.vellalor.sdk.util.MgLog;

/**
 * Logs the pay type of each pay request.
 */
public class AppLogManager {
    private static final AppLogManager instance = new AppLogManager();

    public static AppLogManager getInstance() {
        return instance;
    }

    public void setPayType(String payType) {
        MgLog.msg("payType: " + payType);
    }
}
