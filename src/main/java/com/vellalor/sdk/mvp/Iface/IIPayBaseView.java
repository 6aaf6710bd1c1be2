/*
 * Lists what a pay presenter may do with its page: toasts, loading and closing.
 */
package com.vellalor.sdk.mvp.Iface;

public interface IIPayBaseView {
    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void close();
}
