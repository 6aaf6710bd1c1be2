/*
 * Checks whether the logged-in user has passed real-name verification before a payment. When they
 * have not, it asks the server whether a verification page must be shown. isRealName shows a
 * blocking progress dialog, queries the verified status, and either reports true at once or chains
 * into isPayRealPop. isPayRealPop then either opens the certification fragment or reports false.
 * The dialog and its tip text view are created lazily once and kept in fields, so later calls
 * reuse the same dialog built from the first context.
 */
package com.vellalor.sdk.mvp.presenter2.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.PayPopupBean;
import com.vellalor.sdk.entity.RealNameEntity;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IsPayRealPopPresenter extends BasePresenter {
    /**
     * Non-cancelable progress dialog shared by every request in this presenter; it stays null
     * until the first showLoading.
     */
    private Dialog mProgress;
    private TextView mTipView;


    /**
     * Builds the dialog from resources looked up by name at run time. Neither the back key nor a
     * touch outside can dismiss it, so only dismissProgress closes it.
     */
    private void createDialog(Context context) {
        mProgress = new Dialog(context, MResource.getIdByName(context, "style", "vellalor_base_style_customDialog"));
        View progressLayout = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mTipView = (TextView) progressLayout.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"));
        mProgress.setContentView(progressLayout);
    }


    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void isPayRealPop(Context context, ReqIsVerified reqIsVerified, OnInterfaceCalled call) {


        // Runs while the progress dialog is still up from isRealName, and hides it on every
        // outcome. A popup flag above 1 opens the certification page and leaves the callback
        // uncalled, while 0 or 1 reports false. The context must be an Activity for the cast on
        // the popup branch.
        ServiceApi2.getInstance().isPayRealPop(reqIsVerified)
                .subscribeOn(Schedulers.io())
                //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                //请求完成后在主线程更显UI
                .subscribe(new DefaultObserver<BaseResponse<PayPopupBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<PayPopupBean> t) {

                        hideLoading();
                        if (t.data.isPayPopup > 1) {
                            ViewManager.startFragment((Activity) context, "com.vellalor.sdk.ui.CertificationFragment");
                        } else {
                            call.onCall(false);
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Failure reports false before the view check, so the caller still hears
                        // back when no view is attached to show the toast.
                        hideLoading();
                        call.onCall(false);
                        if (!isViewAttached()) return;
                        getView().showToast(errorMsg);
                    }
                });
    }

    /**
     * Needs createDialog to have run first, because both fields are null before it; showLoading
     * makes sure of that.
     */
    private void showProgress(String msg) {

        mTipView.setText(msg);
        mProgress.show();
    }

    public void hideLoading() {
        dismissProgress();
    }


    public void isRealName(final Context context, final OnInterfaceCalled call) {
        showLoading(context);
        final ReqIsVerified req = new ReqIsVerified();
        req.token = UserManager.getInstance().getToken(context);
        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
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
                        // Any value other than 1, such as 0, counts as unverified and leaves the
                        // dialog showing during the second request.
                        if (t.data.isVerified != 1) {
                            isPayRealPop(context, req, call);
                        } else {
                            hideLoading();
                            call.onCall(true);
                        }


                    }

                    @Override
                    public void onFail(String errorMsg) {
                        hideLoading();
                        call.onCall(false);
                    }
                });
    }

    public void showLoading(Context context) {
        if (mProgress == null) {
            createDialog(context);
        }
        showProgress("加载中。。");
    }
}
