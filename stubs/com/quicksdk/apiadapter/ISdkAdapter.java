// Stand-in for the QuickSDK host framework (not served by any registry): the init/exit calls the host forwards to a channel plug-in.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);
    void exit(Activity activity);
    void checkUpdate(Activity activity);
    String getChannelSdkVersion();
    boolean isShowExitDialog();
    String getSdkSubVersion();
}
