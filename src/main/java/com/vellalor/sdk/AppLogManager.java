package com.vellalor.sdk;

import com.vellalor.sdk.util.MgLog;

/**
 * Keeps the pay type of the last pay request for the SDK's log.
 */
public class AppLogManager {
    private static final AppLogManager instance = new AppLogManager();
    private String payType;

    public static AppLogManager getInstance() {
        return instance;
    }

    public void setPayType(String payType) {
        this.payType = payType;
        MgLog.msg("payType: " + payType);
    }
}
