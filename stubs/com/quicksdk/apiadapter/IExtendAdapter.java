// Stand-in for the QuickSDK host framework (not served by any registry): the extension calls the host forwards to a channel plug-in.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity activity, int funcType);
    void callFunctionWithParams(Activity activity, int funcType, Object... params);
    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... params);
    boolean isFunctionSupported(int funcType);
}
