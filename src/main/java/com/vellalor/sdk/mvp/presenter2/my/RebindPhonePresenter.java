package com.vellalor.sdk.mvp.presenter2.my;

import android.content.Context;

import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.service.net.req.ReqBindPhone;
import com.vellalor.sdk.service.net.req.ReqCheckCode;
import com.vellalor.sdk.service.net.req.ReqSendSms;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rebinding the mobile: a code to the bound number, its check, a code to the new number, the bind.
 * The geetest challenge / validate are not sent (none is set up), as for the register code.
 */
public class RebindPhonePresenter extends BasePresenter {

    /**
     * Code to the new number for the logged-in user.
     */
    public void sendSms(String mobile, String challenge, String validate, OnInterfaceCalled call) {
        Context context = getView().getContext();
        ReqSendSms req = new ReqSendSms();
        req.action = "bind";
        req.mobile = mobile;
        req.token = UserManager.getInstance().getToken(context);
        req.channel_id = DeviceManager.channelId(context);
        request(ServiceApi2.getInstance().sendSms(req), "短信已发送", call);
    }

    /**
     * Code to the number bound now.
     */
    public void unbindPhoneCode(String challenge, String validate, OnInterfaceCalled call) {
        request(ServiceApi2.getInstance().unbindPhoneCode(DeviceManager.tokenReq(getView().getContext())), "短信已发送", call);
    }

    public void checkUnbindPhoneCode(String code, OnInterfaceCalled call) {
        Context context = getView().getContext();
        ReqCheckCode req = new ReqCheckCode();
        req.token = UserManager.getInstance().getToken(context);
        req.code = code;
        req.channel_id = DeviceManager.channelId(context);
        request(ServiceApi2.getInstance().checkUnbindPhoneCode(req), null, call);
    }

    /**
     * Binds newMobile with the code sent to it.
     */
    public void unbindPhone(String code, String newMobile, OnInterfaceCalled call) {
        Context context = getView().getContext();
        ReqBindPhone req = new ReqBindPhone();
        req.token = UserManager.getInstance().getToken(context);
        req.mobile = newMobile;
        req.code = code;
        req.channel_id = DeviceManager.channelId(context);
        request(ServiceApi2.getInstance().bindPhone(req), "绑定成功", call);
    }

    /**
     * Answers true on success (with the toast okMsg when given); a refusal is shown and answers false.
     */
    private void request(Observable<BaseResponse<Object>> observable, final String okMsg, final OnInterfaceCalled call) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        if (!isViewAttached()) return;
                        if (okMsg != null) getView().showToast(okMsg);
                        call.onCall(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        if (!isViewAttached()) return;
                        getView().showToast(msg);
                        call.onCall(false);
                    }
                });
    }
}
