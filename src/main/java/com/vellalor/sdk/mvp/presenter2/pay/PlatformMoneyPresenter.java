/*
 * Three public calls each build an RxJava request and pass it to one shared helper. The helper
 * runs the request on the IO scheduler and delivers the result on the main thread to the caller's
 * OnInterfaceCalledData. The balance and pay-type calls send only the token request from
 * DeviceManager. pay first fills a ReqPlatformPay from the stored token and channel id, then shows
 * loading. The helper is the only place that hides loading and answers the caller, and it does so
 * only while a view is attached.
 */
package com.vellalor.sdk.mvp.presenter2.pay;

import android.content.Context;

import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.listener.OnInterfaceCalledData;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.service.net.req.ReqPlatformPay;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pay center requests: platform-coin balance, pay types and the recharge order. Each answers its
 * data (PlatformEntity, List of PayTypeEntity, PayEntity) through the callback; a refusal is shown
 * as a toast and answers false.
 */
public class PlatformMoneyPresenter extends BasePresenter {

    /**
     * The view's context is read when this is called, not when the answer arrives, so a view must
     * be attached at call time.
     */
    public void platformMoney(OnInterfaceCalledData call) {
        request(ServiceApi2.getInstance().platformMoney(DeviceManager.tokenReq(getView().getContext())), call);
    }

    public void payTypeList(OnInterfaceCalledData call) {
        request(ServiceApi2.getInstance().payTypeList(DeviceManager.tokenReq(getView().getContext())), call);
    }

    /**
     * @param accountType "1" the logged-in account, "2" the account named by username
     */
    public void pay(String payType, String amount, String accountType, String username, OnInterfaceCalledData call) {
        Context context = getView().getContext();
        ReqPlatformPay req = new ReqPlatformPay();
        req.token = UserManager.getInstance().getToken(context);
        req.paytype = payType;
        req.amount = amount;
        req.accountType = accountType;
        req.username = username;
        req.channel_id = DeviceManager.channelId(context);
        // Only pay shows loading itself; the helper hides it whatever the outcome.
        getView().showLoading();
        request(ServiceApi2.getInstance().platformPay(req), call);
    }

    /**
     * The type parameter lets one observer serve the PlatformEntity, list and PayEntity replies
     * alike; DefaultObserver sends code 1 to onSuccess and everything else, including transport
     * errors, to onFail.
     */
    private <T> void request(Observable<BaseResponse<T>> observable, final OnInterfaceCalledData call) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<T>>() {
                    @Override
                    public void onSuccess(BaseResponse<T> t) {
                        // If the view has gone by the time the reply arrives, loading is not
                        // hidden and the callback is never called, so the caller gets no answer at
                        // all.
                        if (!isViewAttached()) return;
                        getView().hideLoading();
                        call.onCall(true, t.data);
                    }

                    @Override
                    public void onFail(String msg) {
                        if (!isViewAttached()) return;
                        getView().hideLoading();
                        getView().showToast(msg);
                        // The message has already been shown as a toast, so the caller only gets
                        // false with null data.
                        call.onCall(false, null);
                    }
                });
    }
}
