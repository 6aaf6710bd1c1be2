/*
 * Sends one role record to the platform with every value as a string; type picks the event, and
 * the callback gets the upload result.
 */
package com.vellalor.sdk.mvp.Iface;

import android.content.Context;

import com.ql.sdk.listener.OnUploadCallback;

public interface IOperationRoleInfoPresenter {
    void operationRole(Context context, String serverId, String serverName, String roleName,
                       String roleId, String roleBalance, String viplevel,
                       String rolelevel, String partyName, String roleCTime, int type, OnUploadCallback callback);
}
