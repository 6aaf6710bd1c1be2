package com.vellalor.sdk.service.net.serviceapi;

import com.vellalor.sdk.bean.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Code 1 goes to onSuccess, any other code to onFail with the server's msg, and a transport or
 * parse error to onFail with its message.
 */
public abstract class DefaultObserver<T extends BaseResponse> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t.code == 1) {
            onSuccess(t);
        } else {
            onFail(t.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
