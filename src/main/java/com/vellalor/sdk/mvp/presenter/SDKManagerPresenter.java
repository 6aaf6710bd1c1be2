/*
 * Backs the SDK's public entry points: init stores the context, sets the AES key, creates the
 * device manager and reports app info, and the float-view methods delegate to the FloatView
 * singleton. showLogin, showPay and exit share one static click guard, and login and pay hand
 * their listeners to the activities they start by class name through static fields. logout and
 * queryVerifiedInfo wrap network presenters and report back through the caller's callbacks. exit
 * builds its dialog from the context saved by init, so init must run first and again after
 * recycle, which clears it.
 */
package com.vellalor.sdk.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.VerifiedInfoEntity;
import com.vellalor.sdk.listener.OnActivityResultListener;
import com.vellalor.sdk.listener.OnExitListener;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.listener.OnLoginListener;
import com.vellalor.sdk.listener.OnLoginWxListener;
import com.vellalor.sdk.listener.OnLogoutListener;
import com.vellalor.sdk.listener.OnPayResultListenter;
import com.vellalor.sdk.mvp.Iface.ISDKManagerPresenter;
import com.vellalor.sdk.mvp.presenter2.OperationRoleInfoPresenter;
import com.vellalor.sdk.mvp.presenter2.SubmitAppInfoPresenter;
import com.vellalor.sdk.mvp.presenter2.account.IsPayRealPopPresenter;
import com.vellalor.sdk.mvp.presenter2.account.LogoutPresenter;
import com.vellalor.sdk.mvp.view.ExitGameDialog;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.ui.FloatView;
import com.ql.sdk.utils.AESUtil;
import com.vellalor.sdk.util.DesUtil;
import com.vellalor.sdk.util.MgLog;
import com.ql.sdk.listener.OnUploadCallback;
import com.ql.sdk.listener.OnVerifiedInfoCallback;
import com.ql.sdk.listener.VerifiedInfoResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 类描述 sdk 管理
 */
public class SDKManagerPresenter implements ISDKManagerPresenter {
    private Context mContext;
    /**
     * Static so the activities started below can read the listener the caller passed;
     * loginListener is assigned in showLogin just before its activity starts.
     */
    public static OnLoginListener loginListener;
    public static OnLoginWxListener loginWxListener;
    public static OnLogoutListener logoutListener;
    public static OnActivityResultListener activityResultListener;
    public static boolean EnableVisitor = false;
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Shared by showLogin, showPay and exit: a call within 2000 ms of the last accepted one is
     * dropped. With showLogin at 10000 ms, showPay at 11500 is ignored (1500 < 2000), while at
     * 12000 it runs (2000 is not below 2000). Zero means nothing accepted yet.
     */
    private static long lastClickTime = 0;


    /**
     * 销毁资源，释放
     */
    @Override
    public void recycle(Context context) {
        // Logs the user out locally and hides the float view before the saved context is dropped.
        MgLog.msg("回收资源");
        UserManager.getInstance().logout(context);
        hideFloatView();
        mContext = null;
    }


    @Override
    public void init(Context context) {
        // Kept for exit, which builds its dialog from this context rather than the one passed in.
        mContext = context;
        // The key is set before app info is submitted, so it is in place for the AESUtil calls
        // after it.
        AESUtil.setKey(DesUtil.AES_KEY);
        // DeviceManager gets the application context, so it does not hold on to an activity.
        DeviceManager.getInstance(mContext.getApplicationContext());
        //上报App信息
        submitAppInfo(context);
    }

    /**
     * 提交应用信息
     */
    private void submitAppInfo(Context context) {
        SubmitAppInfoPresenter submitAppInfoPresenter = new SubmitAppInfoPresenter();
        submitAppInfoPresenter.submitAppInfo(context);
    }

    /**
     * 显示浮标
     */
    @Override
    public void showFloatView(Context context) {
        // The float view is shown only to a logged-in user; hiding and removing have no such
        // check.
        if (!UserManager.getInstance().isLogin()) {
            MgLog.msg("没登录 不显示");
            return;
        }
        FloatView.getInstance().showFloat();
    }

    /***
     * 初始化浮标
     */
    @Override
    public void initFloatView(Context context) {
        FloatView.getInstance().init(context);

    }

    @Override
    public void hideFloatView() {
        FloatView.getInstance().hideFloat();
    }

    @Override
    public void removeFloatView() {
        FloatView.getInstance().removeFloat();
    }

/**--------------------****游戏内信息及角色信息---------------------------------------------------------**/

    /**
     * 设置角色信息
     */
    public void setGameRoleInfo(Context context, String roleId, String roleName, String roleLevel, String serverId,
                                String serverName, String balance, String vipLevel, String partyName, String createTime,
                                int acType, OnUploadCallback callback) {

        OperationRoleInfoPresenter operationRoleInfoPresenter = new OperationRoleInfoPresenter();

        // Arguments are reordered for the presenter: server id and name come first, and role name
        // comes before role id.
        operationRoleInfoPresenter.operationRole(context, serverId, serverName, roleName, roleId,
                balance, vipLevel, roleLevel, partyName, createTime, acType, callback);
    }


    /** --------------------****账号及支付----------------------------------------------------------**/
    /**
     * 显示登录界面
     */
    @Override
    public void showLogin(final Context context, final OnLoginListener listener) {
        if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The source emits a single 1 and completes at once; debounce passes a pending item on
        // completion, so the consumer runs exactly once.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (e.isDisposed()) return;
                e.onNext(1);

                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .debounce(2000, TimeUnit.MICROSECONDS)
                .subscribe((new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        MgLog.msg("线程  showLogin====" + Thread.currentThread());
                        // Stored statically before the launch so the started activity can report
                        // the login result to it.
                        loginListener = listener;

                        Intent intent = new Intent();
                        // The activity is named by string, so renaming or moving it breaks this
                        // launch without a compile error.
                        intent.setClassName(context, "com.vellalor.sdk.ui.SDKMainActivity");
                        context.startActivity(intent);
                    }
                }));


    }


    /**
     * 显示支付界面
     */
    @Override
    public void showPay(final Context context, final double money, final String roleid, final String rolename,
                        final String rolelevel, final String serverid, final String productname, final String attach,
                        final String servername, final OnPayResultListenter listener) {
        // The login check comes before the click guard, so a call while logged out only shows a
        // toast and leaves lastClickTime unchanged.
        if (!UserManager.getInstance().isLogin()) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (e.isDisposed()) return;
                e.onNext(1);

                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .debounce(2000, TimeUnit.MICROSECONDS)
                // The debounce may emit on the computation scheduler; the real-name check below
                // builds a dialog, which needs the main thread.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {

                        MgLog.msg("线程  showPay====" + Thread.currentThread());
                        // The pay result listener is handed to PayPresenter through its static
                        // field.
                        PayPresenter.mOnPayResultListener = listener;
                        IsPayRealPopPresenter presenter = new IsPayRealPopPresenter();

                        // The pay activity starts inside this callback, whatever its success flag,
                        // so it waits for the real-name check to finish.
                        presenter.isRealName(context, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean success) {
                                Intent intent = new Intent();

                                // The extras keys are read by the pay activity; money travels as a
                                // double, the others as strings.
                                intent.putExtra("charge_money", money);
                                intent.putExtra("charge_roleid", roleid);
                                intent.putExtra("charge_rolename", rolename);
                                intent.putExtra("charge_rolelevel", rolelevel);
                                intent.putExtra("charge_productname", productname);
                                intent.putExtra("charge_serverid", serverid);
                                intent.putExtra("charge_attach", attach);
                                intent.putExtra("charge_servername", servername);


                                intent.setClassName(context, "com.vellalor.sdk.ui.PayActivity");
                                context.startActivity(intent);

                            }
                        });

                    }
                }));


    }


    @Override
    public void setUserLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }


    @Override
    public void logout(final Context context) {
        LogoutPresenter presenter = new LogoutPresenter();
        presenter.logout(context, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean success) {
                // The local logout, listener notification and float hiding run for either result
                // of the server call.
                UserManager.getInstance().logout(context);
                if (logoutListener != null) {
                    logoutListener.onSuccess();
                }
                hideFloatView();

            }
        });

    }

    @Override
    public void exit(Context context, final OnExitListener eListener) {
        if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Uses the mContext saved by init, not the context argument.
        ExitGameDialog exitGameDialog = new ExitGameDialog(mContext, new ExitGameDialog.Callback() {
            @Override
            public void confirm() {
                hideFloatView();
                eListener.onSuccess();
                // Terminates the process after the caller's listener has run, so it is the last
                // thing done here.
                System.exit(0);

            }
        });
        exitGameDialog.show();
    }

    @Override
    public void queryVerifiedInfo(final Context context, final OnVerifiedInfoCallback callback) {
        ReqIsVerified req_data = new ReqIsVerified();
        req_data.token = UserManager.getInstance().getToken(context);
        // Channel id comes from HumeSDK when it is non-empty, else from DeviceManager.agentid;
        // parseInt throws NumberFormatException if the channel is not numeric.
        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            req_data.channel_id = DeviceManager.agentid;
        } else {
            req_data.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }
        ServiceApi2.getInstance().verifyInfo(req_data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<VerifiedInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<VerifiedInfoEntity> data) {
                        VerifiedInfoEntity value = data.data;
                        // Code 1 means success and the entity is copied field by field into the
                        // public result type; any other code goes to requestFail with the server's
                        // code and message.
                        if (data.code == 1){
                            VerifiedInfoResult result = new VerifiedInfoResult();
                            result.setCode(data.code);
                            result.setMsg(data.msg);
                            result.setTime(data.time);
                            VerifiedInfoResult.DataBean databean = new VerifiedInfoResult.DataBean();
                            databean.setAge(value.age);
                            databean.setBirthday(value.birthday);
                            databean.setIdcard(value.idcard);
                            databean.setSex(value.sex);
                            databean.setIs_verified(value.is_verified);
                            databean.setRealname(value.realname);
                            result.setData(databean);
                            callback.requestSucc(result);
                        }else {
                            callback.requestFail(data.code,data.msg);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Transport failures are reported with the fixed code -99 and the
                        // observer's message.
                        callback.requestFail(-99,msg);
                    }
                });
    }
}
