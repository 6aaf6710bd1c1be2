/*
 * Wraps a single platform presenter behind a process-wide singleton and connects its screens to
 * the channel HTTP API. Lifecycle calls only set up, show, hide or remove the presenter's floating
 * view. Login and pay each run in two stages: login goes platform first and then channel, while
 * pay goes channel first and then platform. Each channel request is a bean serialised by its
 * getAesJson. HTTP answers arrive off the main thread, so their outcomes are posted through
 * mainHandler before the game's callback runs, and parse failures become code -1 failures.
 */
package com.ql.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ql.sdk.bean.LoginBean;
import com.ql.sdk.bean.OtderBean;
import com.ql.sdk.bean.RoleInfo;
import com.ql.sdk.impl.GetDataImpl;
import com.ql.sdk.listener.LoginResultParam;
import com.ql.sdk.listener.OnExitCallback;
import com.ql.sdk.listener.OnPayCallback;
import com.ql.sdk.listener.OnUploadCallback;
import com.ql.sdk.listener.OnVerifiedInfoCallback;
import com.ql.sdk.listener.PayParam;
import com.ql.sdk.listener.PayResultParam;
import com.ql.sdk.net.VELLALORHttpCliecnt;
import com.ql.sdk.utils.MLog;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.listener.LoginResult;
import com.vellalor.sdk.listener.OnExitListener;
import com.vellalor.sdk.listener.OnLoginListener;
import com.vellalor.sdk.listener.OnLogoutListener;
import com.vellalor.sdk.listener.OnPayResultListenter;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.util.Util;

/**
 * The channel facade: drives the platform SDK (SDKManagerPresenter) and exchanges the platform
 * account and orders with the channel API.
 */
public class QILINSDKManager {

    /**
     * loginFail gets -1 for failures in the channel stage, or the platform's own code when the
     * platform login fails.
     */
    public interface OnLoginCallback {
        void loginSuccess(LoginResultParam result);

        void loginFail(int code, String msg);
    }

    /**
     * Created eagerly once per process; all activities share this instance and its presenter.
     */
    private static final QILINSDKManager instance = new QILINSDKManager();
    private final SDKManagerPresenter presenter = new SDKManagerPresenter();
    /**
     * VELLALORHttpCliecnt answers on its own thread; results are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static QILINSDKManager getInstance() {
        return instance;
    }

    /** --------------------****生命周期---------------------------------------------------------**/

    public void onCreate(Activity activity) {
        // init must come before initFloatView, which builds the floating view for this activity.
        presenter.init(activity);
        presenter.initFloatView(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * The floating view is shown on resume and hidden on pause, so it appears only while the
     * activity is in the foreground.
     */
    public void onResume(Activity activity) {
        presenter.showFloatView(activity);
    }

    public void onPause(Activity activity) {
        presenter.hideFloatView();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // The floating view is removed before the presenter releases its resources for this
        // activity.
        presenter.removeFloatView();
        presenter.recycle(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The listener is a static field on SDKManagerPresenter; if none is set, the result is
        // dropped.
        if (SDKManagerPresenter.activityResultListener != null) {
            SDKManagerPresenter.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** --------------------****账号---------------------------------------------------------**/

    /**
     * Platform login first, then the platform account is exchanged for the channel account.
     */
    public void login(final Activity activity, final OnLoginCallback callback) {
        // The channel request is sent only after the platform login succeeds.
        presenter.showLogin(activity, new OnLoginListener() {
            @Override
            public void onSuccess(LoginResult result) {
                DeviceManager device = DeviceManager.getInstance(activity);
                LoginBean bean = new LoginBean();
                bean.appid = device.appId;
                bean.gameid = device.gameId;
                bean.prefix = device.channelMark;
                bean.imeil = Util.getUUID(activity);
                // The platform username and token from the first stage go into the channel
                // request.
                bean.username = result.username;
                bean.channelToken = result.token;
                bean.ext = "1";
                // No OAID provider in this SDK: sent empty (left out of the sign).
                bean.oaid = "";
                VELLALORHttpCliecnt.complexLogin(bean.getAesJson(activity), new VELLALORHttpCliecnt.AyHttpListener() {
                    @Override
                    public void onSucc(String responseBody) {
                        // A parse exception is printed and leaves param null, which the posted
                        // runnable turns into loginFail(-1, "登录失败").
                        LoginResultParam param = null;
                        try {
                            param = GetDataImpl.getInstance().parseLoginResult(responseBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A final copy is needed because the anonymous Runnable can capture only
                        // final locals.
                        final LoginResultParam lrp = param;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (lrp == null) {
                                    callback.loginFail(-1, "登录失败");
                                } else {
                                    callback.loginSuccess(lrp);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final String reason) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.loginFail(-1, reason);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Not posted through mainHandler; it runs on whichever thread the presenter calls
                // back on.
                callback.loginFail(code, msg);
            }
        });
    }

    /**
     * The listener is called when logout(activity) finishes; a later listener replaces it.
     */
    public void setLogoutListener(OnLogoutListener listener) {
        presenter.setUserLogoutListener(listener);
    }

    public void logout(Activity activity) {
        presenter.logout(activity);
    }

    /**
     * Reports the role to the platform (added when roleEvent is CREATE_ROLE, else updated) and to
     * the channel.
     */
    public void setGameRoleInfo(Activity activity, RoleInfo info, OnUploadCallback callback) {
        // The game's OnUploadCallback goes only to the platform report; the channel upload below
        // is logged and never reaches the callback.
        presenter.setGameRoleInfo(activity, info.roleId, info.roleName, info.roleLevel, info.serverId,
                info.serverName, info.roleBalance, info.vipLevel, info.partyName, info.roleCreateTime,
                info.roleEvent, callback);
        // These fields are written into the caller's RoleInfo object before it is encrypted and
        // sent.
        info.appid = DeviceManager.getInstance(activity).appId;
        info.prefix = DeviceManager.getInstance(activity).channelMark;
        info.token = UserManager.getInstance().getToken(activity);
        info.imeil = Util.getUUID(activity);
        VELLALORHttpCliecnt.uploadRoleInfo(info.getAesJson(activity), new VELLALORHttpCliecnt.AyHttpListener() {
            @Override
            public void onSucc(String responseBody) {
                MLog.msg(Log.INFO, "uploadRoleInfo " + responseBody);
            }

            @Override
            public void onFail(String reason) {
                MLog.msg(Log.ERROR, "uploadRoleInfo fail " + reason);
            }
        });
    }

    public void getVerifiedInfo(Activity activity, OnVerifiedInfoCallback callback) {
        presenter.queryVerifiedInfo(activity, callback);
    }

    /** --------------------****支付及退出---------------------------------------------------------**/

    /**
     * Places the order with the channel, then opens the platform pay screen for it; the channel
     * order id travels in attach.
     */
    public void pay(final Activity activity, final PayParam param, final OnPayCallback callback) {
        // The channel order is placed before any platform screen opens; a channel failure stops
        // here with payError.
        DeviceManager device = DeviceManager.getInstance(activity);
        OtderBean bean = new OtderBean();
        bean.third_userid = UserManager.getInstance().getUsername(activity, true);
        bean.token = UserManager.getInstance().getToken(activity);
        bean.amount = param.money;
        bean.serverid = param.serverid;
        bean.roleid = param.roleId;
        bean.attach = param.attach;
        bean.appid = device.appId;
        bean.gameid = device.gameId;
        bean.prefix = device.channelMark;
        bean.imeil = Util.getUUID(activity);
        bean.ext = param.ext;
        // The channel order request starts the first stage; its answer is handled on the main
        // thread through mainHandler.
        VELLALORHttpCliecnt.complexPay(bean.getAesJson(activity), new VELLALORHttpCliecnt.AyHttpListener() {
            @Override
            public void onSucc(String responseBody) {
                PayResultParam result = null;
                try {
                    // A parse exception is printed and leaves result null, which the posted
                    // runnable reports as payError(-1, "下单失败").
                    result = GetDataImpl.getInstance().parsePayResult(responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final PayResultParam prp = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no channel order, the platform pay screen is never opened.
                        if (prp == null) {
                            callback.payError(-1, "下单失败");
                            return;
                        }
                        // money must be a decimal string such as "6" or "6.00"; parseDouble throws
                        // on anything else, here on the main thread. The channel order id from the
                        // first stage is passed to the platform.
                        presenter.showPay(activity, Double.parseDouble(param.money), param.roleId, param.roleName,
                                param.roleLevel, param.serverid, param.productName, prp.getOrderId(),
                                param.serverName, new OnPayResultListenter() {
                                    @Override
                                    public void onSuccess(int code, String orderId) {
                                        // The platform's code and order id reach the game
                                        // unchanged.
                                        callback.paySuccess(code, orderId);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        callback.payError(code, msg);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFail(final String reason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.payError(-1, reason);
                    }
                });
            }
        });
    }

    /**
     * Only the presenter's success is forwarded to the callback.
     */
    public void exit(Activity activity, final OnExitCallback callback) {
        presenter.exit(activity, new OnExitListener() {
            @Override
            public void onSuccess() {
                callback.success();
            }
        });
    }
}
