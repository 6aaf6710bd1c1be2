/*
 * Sends the token request built by DeviceManager.tokenReq to the platform's logout endpoint on an
 * IO thread and reports the outcome to the callback on the main thread. It neither checks whether
 * a view is attached nor touches UserManager's stored token.
 */
package com.vellalor.sdk.mvp.presenter2.account;

import android.content.Context;

import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Ends the session on the platform; the callback gets whether the platform accepted it.
 */
public class LogoutPresenter extends BasePresenter {

    public void logout(Context context, final OnInterfaceCalled call) {
        // tokenReq reads the token from preferences at call time, so this must run before
        // UserManager.logout removes it; otherwise the request carries "".
        ServiceApi2.getInstance()
                .logout(DeviceManager.tokenReq(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        call.onCall(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        // The platform's message is dropped, and the caller only learns false.
                        call.onCall(false);
                    }
                });
    }
}
