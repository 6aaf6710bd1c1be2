package com.vellalor.sdk.mvp;

/**
 * Holds the attached view; callers check isViewAttached before using getView after a request.
 */
public class BasePresenter {
    private IViewContract.IUserView mView;

    public void attachView(IViewContract.IUserView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public IViewContract.IUserView getView() {
        return mView;
    }
}
