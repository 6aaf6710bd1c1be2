// Stand-in for the QuickSDK host framework (not served by any registry): callback of an extension call.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
    void onFailed(String message);
}
