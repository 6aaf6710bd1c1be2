// Stand-in for the QuickSDK host framework (not served by any registry): exit result notifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
