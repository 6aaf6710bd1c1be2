// Stand-in for the QuickSDK host framework (not served by any registry): the host's config values, filled by the host.
package com.quicksdk.utility;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public int getChannelType() {
        String v = values.get("channel_type");
        return TextUtils.isEmpty(v) ? 0 : Integer.parseInt(v);
    }

    public String getProductCode() {
        return values.get("product_code");
    }
}
