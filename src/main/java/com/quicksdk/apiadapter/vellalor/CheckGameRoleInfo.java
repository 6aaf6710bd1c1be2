package com.quicksdk.apiadapter.vellalor;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Checks the role the game hands in and logs what is missing; it never throws, so callers report
 * their own failure when a role is unusable.
 */
public class CheckGameRoleInfo {

    public static void setGameRoleInfo(GameRoleInfo role) {
        if (role == null) {
            Log.e(ActivityAdapter.tag, "GameRoleInfo is null");
            return;
        }
        if (TextUtils.isEmpty(role.getServerID()) || TextUtils.isEmpty(role.getGameRoleID())
                || TextUtils.isEmpty(role.getGameRoleName())) {
            Log.e(ActivityAdapter.tag, "GameRoleInfo lacks server id, role id or role name");
        }
    }
}
