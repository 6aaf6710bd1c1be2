// Stand-in for the QuickSDK host framework (not served by any registry): error reporting, here only logged.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("ExCollector", "error in " + node, e);
    }
}
