// Stand-in for the QuickSDK host framework (not served by any registry): init result notifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
