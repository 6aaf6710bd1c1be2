/*
 * Lists the game's entry points into the platform: setup and teardown, the floating view, login,
 * pay, logout, exit and the real-name query. Each asynchronous result comes back through the
 * listener or callback passed with the call. For logout, the listener is registered beforehand
 * through setUserLogoutListener.
 */
package com.vellalor.sdk.mvp.Iface;

import android.content.Context;

import com.ql.sdk.listener.OnVerifiedInfoCallback;
import com.vellalor.sdk.listener.OnExitListener;
import com.vellalor.sdk.listener.OnLoginListener;
import com.vellalor.sdk.listener.OnLogoutListener;
import com.vellalor.sdk.listener.OnPayResultListenter;

public interface ISDKManagerPresenter {
    void init(Context context);

    void recycle(Context context);

    void initFloatView(Context context);

    void showFloatView(Context context);

    void hideFloatView();

    void removeFloatView();

    void showLogin(Context context, OnLoginListener listener);

    /**
     * Starts one order for the given amount; the role, server and product fields describe who pays
     * and for what, and the outcome goes to listener.
     */
    void showPay(Context context, double money, String roleid, String rolename, String rolelevel, String serverid,
                 String productname, String attach, String servername, OnPayResultListenter listener);

    void setUserLogoutListener(OnLogoutListener listener);

    void logout(Context context);

    void exit(Context context, OnExitListener eListener);

    void queryVerifiedInfo(Context context, OnVerifiedInfoCallback callback);
}
