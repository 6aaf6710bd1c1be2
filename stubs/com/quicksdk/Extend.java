// Stand-in for the QuickSDK host framework (not served by any registry): passes plug-in calls on to the listener the game registered.
package com.quicksdk;

import android.app.Activity;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    private PluginListener pluginListener;

    public interface PluginListener {
        void onCall(int type, Object... params);
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void setPluginListener(PluginListener listener) {
        pluginListener = listener;
    }

    public void callPlugin(Activity activity, int type, Object... params) {
        if (pluginListener != null) {
            pluginListener.onCall(type, params);
        }
    }
}
