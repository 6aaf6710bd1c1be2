/*
 * Drives phone-number registration: sending the sign-up SMS code, validating and submitting the
 * form, then checking real-name status for the new account. register validates input locally,
 * posts the request, notifies the global login listener and saves the returned credentials. It
 * then chains into isRealName, whose callback hides the loading view and closes the page. For an
 * unverified account, isRealName asks isLoginRealPop whether to show a certification page. Results
 * reach the screen through the attached view, and several callbacks return early if the view has
 * been detached.
 */
package com.vellalor.sdk.mvp.presenter2.account;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.LoginPopupBean;
import com.vellalor.sdk.bean.account.UserEntity;
import com.vellalor.sdk.entity.RealNameEntity;
import com.vellalor.sdk.listener.LoginResult;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.service.net.req.ReqSendSms;
import com.vellalor.sdk.service.net.req.ReqUserRegister;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.ui.FloatView;
import com.vellalor.sdk.util.CheckUtils;
import com.vellalor.sdk.util.DialogUtil;
import com.vellalor.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterPhonePresenter extends BasePresenter {


    /**
     * 方法描述：获取实名认证状态接口
     */
    private void isLoginRealPop(ReqIsVerified reqIsVerified, final OnInterfaceCalled call) {
        // A popup flag above 1 opens the certification page and does not call back. The stored
        // token is URL-encoded first, and an empty result stops the flow with a toast.
        ServiceApi2.getInstance().isLoginRealPop(reqIsVerified)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<LoginPopupBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginPopupBean> t) {

                        // A detached view ends the flow here without invoking call, so the
                        // caller's completion step does not run.
                        if (!isViewAttached()) return;

                        if (t.data.isLoginPopup > 1) {


                            String token = "";
                            try {
                                token = URLEncoder.encode(UserManager.getInstance().getToken(getView().getContext()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // If encoding throws, token keeps its empty initial value, and this
                            // check stops the flow as well.
                            if (TextUtils.isEmpty(token)) {
                                getView().showToast("token 不能为空");
                                return;
                            }
                            ViewManager.startFragment((Activity) getView().getContext(), "com.vellalor.sdk.ui.CertificationFragment");
                        } else {
                            // No certification asked: the page finishes as for a verified account.
                            call.onCall(true);
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (!isViewAttached()) return;
                        getView().showToast(errorMsg);
                        // A failed popup query still reports true, so registration finishes
                        // instead of waiting on the lookup.
                        call.onCall(true);
                    }
                });


    }

    /**
     * Requires an attached view, because the channel lookup reads its context before any request
     * is made. The token comes in as an argument rather than from UserManager, which lets register
     * pass the one the server just returned.
     */
    public void isRealName(final String token, final OnInterfaceCalled call) {
        final ReqIsVerified req = new ReqIsVerified();
        req.token = token;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }


        ServiceApi2.getInstance()
                .isVerified(req)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {


                    @Override
                    public void onSuccess(BaseResponse<RealNameEntity> t) {
                        // Any value other than 1 counts as unverified and hands off to the popup
                        // check. Only 1 shows the success toast and calls back true.
                        if (t.data.isVerified != 1) {
                            isLoginRealPop(req, call);
                        } else {
                            if (!isViewAttached()) return;
                            getView().showToast("登录成功");
                            call.onCall(true);

                        }


                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (!isViewAttached()) return;
                        getView().showToast(errorMsg);
                        // Failure also reports true, so register still hides its loading view and
                        // closes the page after a failed status check.
                        DialogUtil.hideLoading();
                        call.onCall(true);
                    }
                });
    }


    public void register(String username, final String password, final String smsCode) {
        // The checks run in a fixed order, which decides the message shown: missing fields first,
        // then phone format, then password length. The password must be 6 to 15 characters
        // inclusive, so a 5-character password is rejected and a 15-character one passes.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(smsCode)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "vellalor_string_phone_or_validcode_not_null")));
            return;
        }
        if (!CheckUtils.isPhone(username)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "vellalor_string_error_phone")));
            return;
        }
        if (password.length() < 6 || password.length() > 15) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "vellalor_string_error_pwd")));
            return;
        }
        // Loading is shown only after validation passes. It is hidden here on failure, or by the
        // isRealName callback on success.
        getView().showLoading();

        final ReqUserRegister phoneLogin = new ReqUserRegister();
        phoneLogin.username = username;
        phoneLogin.smsCode = smsCode;
        phoneLogin.password = password;
        phoneLogin.type = "mobile";
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            phoneLogin.channel_id = DeviceManager.agentid;
        } else {
            phoneLogin.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance()
                .register(phoneLogin)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {


                    @Override
                    public void onSuccess(BaseResponse<UserEntity> t) {
                        final UserEntity data = t.data;

                        // The global listener receives the sub-account name as the username, not
                        // data.username; both names are saved below.
                        if (SDKManagerPresenter.loginListener != null) {
                            LoginResult result = new LoginResult();
                            result.token = data.token;
                            result.username = data.subUsername;
                            SDKManagerPresenter.loginListener.onSuccess(result);
                        }
                        FloatView.getInstance().showFloat();
                        // Stores the new token, the account names, the typed password and the
                        // offline time. This means the later status check in isLoginRealPop finds
                        // a token through UserManager.
                        UserManager.getInstance()
                                .saveToken(getView().getContext(), false, data.token, data.username, phoneLogin.password, data.subUsername, data.offlinetime);

                        // The callback ignores its boolean and always hides loading and closes the
                        // page once any path in isRealName calls back.
                        isRealName(data.token, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                getView().hideLoading();
                                getView().close();
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A failed registration is reported to the global listener with the fixed
                        // code -999, together with the server or network message.
                        if (SDKManagerPresenter.loginListener != null) {
                            SDKManagerPresenter.loginListener.onError(-999, errorMsg);
                        }
                        getView().showToast(errorMsg);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Requests an SMS code for the register action. call may be null; otherwise it receives true
     * on success, or false on failure after a toast.
     */
    public void sendSms(String mobile, String geeTest_challenge, String geeTest_validate, final OnInterfaceCalled call) {

        ReqSendSms req = new ReqSendSms();
        req.action = "register";
        req.mobile = mobile;
        // Uses the same channel rule as register: an empty channel falls back to the default agent
        // id.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance()
                .sendSms(req)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {

                    @Override
                    public void onFail(String errorMsg) {
                        getView().showToast(errorMsg);
                        if (call != null) call.onCall(false);
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        getView().showToast("短信已发送");
                        if (call != null) call.onCall(true);
                    }
                });
    }
}
