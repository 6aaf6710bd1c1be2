package com.vellalor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellalor.sdk.bean.account.UserInfoEntity;

/**
 * The logged-in platform account: token and names kept in the app's preferences, the account
 * details (mobile, customer service) as the platform last sent them.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private boolean login = false;
    private UserInfoEntity userInfo = new UserInfoEntity();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences("vellalor_user", Context.MODE_PRIVATE);
    }

    public void saveToken(Context context, boolean isVisitor, String token, String username, String password,
                          String subUsername, long offlinetime) {
        sp(context).edit().putString("token", token).putString("username", username)
                .putString("sub_username", subUsername).apply();
        login = true;
    }

    public boolean isLogin() {
        return login;
    }

    public String getToken(Context context) {
        return sp(context).getString("token", "");
    }

    /**
     * @param sub true for the game's sub account name, false for the platform account name
     */
    public String getUsername(Context context, boolean sub) {
        return sp(context).getString(sub ? "sub_username" : "username", "");
    }

    public String getUsername(Context context) {
        return getUsername(context, false);
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public void logout(Context context) {
        sp(context).edit().remove("token").remove("sub_username").apply();
        login = false;
        userInfo = new UserInfoEntity();
    }
}
