/*
 * Connects the game-facing account calls to QILINSDKManager and reports results back through
 * QuickSDK's login and logout notifiers. The singleton keeps the last logged-in user, and
 * getUserInfo returns it. Login and logout both register the same logout listener first, so a
 * logout that finishes on the platform side clears the user and then notifies the game. An
 * exception thrown while a login or logout starts goes to ExCollector and becomes a failure
 * notice. An exception in the role report goes to ExCollector and is only logged.
 */
package com.quicksdk.apiadapter.vellalor;

import android.app.Activity;
import android.util.Log;

import com.ql.sdk.QILINSDKManager;
import com.ql.sdk.bean.RoleInfo;
import com.ql.sdk.listener.LoginResultParam;
import com.ql.sdk.listener.OnUploadCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.vellalor.sdk.listener.OnLogoutListener;

/**
 * Singleton for the account calls: login, logout, the logged-in user and the role report.
 */
public class UserAdapter {

    /**
     * Uses the same log tag as CheckGameRoleInfo, so the adapter's logs and the role check's logs
     * appear together.
     */
    private String TAG = ActivityAdapter.tag;
    /**
     * The user of the last successful login; null before it and after a logout.
     */
    private UserInfo userInfo;

    /**
     * Set on login and on logout; SDKManagerPresenter.logout calls it when the logout request
     * returns, and it clears the user and reports the logout to the game.
     */
    private final OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void onSuccess() {
            // The user is cleared before the game is notified, so a getUserInfo call inside the
            // game's logout callback already returns null.
            userInfo = null;
            logoutSuccessed();
        }
    };

    public static UserAdapter getInstance() {
        // The holder class is initialised on the first getInstance call, and the JVM builds the
        // single adapter exactly once, even across threads.
        return AdapterHolder.adapter;
    }

    /**
     * Returns the user saved by the last loginSuccess, or null before any login and after a
     * logout.
     */
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    public void login(Activity activity) {
        Log.d(TAG, "login");
        try {
            // The listener is registered before login starts, so a later logout on the platform
            // reaches this adapter even if the game never calls logout.
            QILINSDKManager.getInstance().setLogoutListener(logoutListener);
            QILINSDKManager.getInstance().login(activity, new QILINSDKManager.OnLoginCallback() {
                @Override
                public void loginSuccess(LoginResultParam result) {
                    UserInfo info = new UserInfo();
                    // UID and user name both come from the platform username; for example,
                    // username "abc" gives UID "abc" and user name "abc".
                    info.setUID(result.getUsername());
                    info.setUserName(result.getUsername());
                    info.setToken(result.getToken());
                    // The user is stored before the game is told, so the game's onSuccess can
                    // already read it through getUserInfo.
                    userInfo = info;
                    loginSuccessed(info);
                }

                @Override
                public void loginFail(int code, String msg) {
                    // The notice joins code and message with a tab; for example, code 3 and msg
                    // "x" give "code 3\tmsg x".
                    loginFailed("code " + code + "\tmsg " + msg);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while login is being started land here; failures reported
            // later arrive through loginFail.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // The listener is set again here, so a logout requested without a login in this
            // process still clears the user and notifies the game.
            QILINSDKManager.getInstance().setLogoutListener(logoutListener);
            QILINSDKManager.getInstance().logout(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    /**
     * isCreate true reports a new role (added on the platform), false an update of it.
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(TAG, "setGameRoleInfo isCreate " + isCreate);
        try {
            // The check only logs. A null role still reaches role.getServerID(), throws a
            // NullPointerException and lands in the catch below.
            CheckGameRoleInfo.setGameRoleInfo(role);
            RoleInfo info = new RoleInfo();
            info.serverId = role.getServerID();
            info.serverName = role.getServerName();
            info.roleId = role.getGameRoleID();
            info.roleName = role.getGameRoleName();
            info.roleLevel = role.getGameRoleLevel();
            info.vipLevel = role.getVipLevel();
            info.roleBalance = role.getGameBalance();
            info.partyName = role.getPartyName();
            info.roleCreateTime = role.getRoleCreateTime();
            info.power = role.getGameRolePower();
            // true sends RoleInfo.CREATE_ROLE and false sends RoleInfo.ENTER_SERVER; nothing else
            // picks the event.
            info.roleEvent = isCreate ? RoleInfo.CREATE_ROLE : RoleInfo.ENTER_SERVER;
            // The upload result is only logged, and the game is never told whether the report went
            // through.
            QILINSDKManager.getInstance().setGameRoleInfo(activity, info, new OnUploadCallback() {
                @Override
                public void upLoadSucced() {
                    Log.d(TAG, "setGameRoleInfo successed");
                }

                @Override
                public void upLoadFail(int code, String msg) {
                    Log.e(TAG, "setGameRoleInfo failed: code " + code + "\tmsg " + msg);
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.SET_GAME_ROLE_INFO);
            SdkAdapter.printThrowableInfo(e);
        }
    }

    public void loginSuccessed(UserInfo info) {
        Log.d(TAG, "login successed");
        // If the game has set no login notifier, the result is dropped and only the log line
        // remains.
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
        }
    }

    public void loginFailed(String message) {
        Log.e(TAG, "login failed" + ":" + message);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null message is sent as "", so the notifier always gets a string.
            QuickSDK.getInstance().getLoginNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    public void loginFailed(Throwable e) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // The exception's message goes out as it is and may be null.
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    /**
     * The adapter is created inside this holder rather than in a field of UserAdapter itself, so
     * it is built only when getInstance is first called.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

}
