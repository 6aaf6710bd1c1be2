// Stand-in for the QuickSDK host framework (not served by any registry): logout result notifier.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
