/*
 * Sends a game role's details to the server, either as a new role record or as an update to an
 * existing one, and reports the outcome through an upload callback. operationRole copies its
 * arguments into a ReqRole and adds the device id, the stored token and username, and a channel
 * id. It then hands the request to addRole or updateRole according to the type flag. Both senders
 * run the request off the main thread, deliver the result on the main thread, and turn it into the
 * same success or failure callbacks.
 */
package com.vellalor.sdk.mvp.presenter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.mvp.Iface.IOperationRoleInfoPresenter;
import com.vellalor.sdk.service.net.req.ReqRole;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.Util;
import com.ql.sdk.listener.OnUploadCallback;
import com.ql.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OperationRoleInfoPresenter extends BasePresenter implements IOperationRoleInfoPresenter {

    /**
     * Posts the role as a new record. The callback reports success only when the response code is
     * 1. Any other code is passed on with the server's own code and message, and a failed request
     * arrives as -999 with the error text. With a null callback the request is still sent, but the
     * result is dropped.
     */
    private void addRole(ReqRole reqRole, final OnUploadCallback callback) {
        MLog.msg(Log.INFO, "走的是addRole");
        ServiceApi2.getInstance()
                .addRoleInfo(reqRole)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {


                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        if (callback != null) {
                            if (t.code == 1) {
                                callback.upLoadSucced();
                            } else {
                                callback.upLoadFail(t.code, t.msg);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (callback != null) {
                            callback.upLoadFail(-999, errorMsg);
                        }
                    }
                });
    }


    /**
     * Uses the same result mapping as addRole but calls the update endpoint, so a caller cannot
     * tell the two apart from the callback alone.
     */
    private void updateRole(ReqRole reqRole, final OnUploadCallback callback) {
        MLog.msg(Log.INFO, "走的是updateRole");
        ServiceApi2.getInstance()
                .updateRoleInfo(reqRole)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        if (callback != null) {
                            if (t.code == 1) {
                                callback.upLoadSucced();
                            } else {
                                callback.upLoadFail(t.code, t.msg);
                            }
                        }
                    }


                    @Override
                    public void onFail(String errorMsg) {
                        if (callback != null) {
                            callback.upLoadFail(-999, errorMsg);
                        }
                    }
                });
    }


    @Override
    public void operationRole(Context context, String serverId, String serverName, String roleName,
                              String roleId, String roleBalance, String viplevel,
                              String rolelevel, String partyName, String roleCTime, int type, OnUploadCallback callback) {
        ReqRole reqRole = new ReqRole();
        reqRole.serverId = serverId;
        reqRole.serverName = serverName;
        reqRole.roleName = roleName;
        reqRole.roleId = roleId;
        reqRole.roleBalance = roleBalance;
        reqRole.rolelevel = rolelevel;
        reqRole.partyName = partyName;
        reqRole.viplevel = viplevel;
        reqRole.roleCTime = roleCTime;
        // These identity fields come from local storage, not from the caller: a device id from
        // Util, and the token and username held by UserManager.
        reqRole.imeil = Util.getUUID(context);
        reqRole.token = UserManager.getInstance().getToken(context);
        reqRole.username = UserManager.getInstance().getUsername(context,false);
        // An empty channel falls back to the default agent id. Otherwise the channel text must be
        // a decimal integer, or parseInt throws NumberFormatException out of this method before
        // any request is sent.
        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            reqRole.channel_id = DeviceManager.agentid;
        } else {
            reqRole.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }
        // Only type 1 creates a role; every other value, including 0 or a negative number, is sent
        // as an update.
        if (1 == type) {
            addRole(reqRole, callback);
        } else {
            updateRole(reqRole, callback);
        }
    }

}
