package com.vellalor.sdk.mvp;

import android.content.Context;

public interface IViewContract {

    /**
     * What a presenter may do with the screen it is attached to.
     */
    interface IUserView {
        Context getContext();

        void showToast(String des);

        void showLoading(String loadingText);

        void showLoading();

        void hideLoading();

        void showErr();

        void close();
    }
}
