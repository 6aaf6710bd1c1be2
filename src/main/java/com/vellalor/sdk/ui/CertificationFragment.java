/*
 * A fragment page with two text inputs and a submit button. A tap trims both inputs and posts a
 * ReqCertification carrying the stored token and channel id; the request runs on the IO scheduler
 * and its result arrives on the main thread. Loading is shown before the request and hidden on
 * either outcome. Success closes the page. Failure shows the message and leaves the inputs in
 * place for another try. closePageFragment finishes the hosting activity.
 */
package com.vellalor.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.service.net.req.ReqCertification;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 实名认证: real name and id card number of the logged-in account sent to the platform.
 */
public class CertificationFragment extends BaseFirstFragment {

    @Override
    public View getContentView() {
        // The layout is looked up by name through MResource and inflated without a parent view.
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout",
                "vellalor_layout_fragment_certification"), null);
    }

    @Override
    public void initFragment() {
        // The login or register page this one replaces leaves its loading dialog up.
        hideLoading();
        // Kept as final locals so the click listener can read the fields when the button is
        // tapped.
        final EditText nameView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_certification_et_name"));
        final EditText idcardView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_certification_et_idcard"));
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_certification_btn_submit"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read when the button is tapped, with whitespace trimmed at
                        // both ends; empty fields are sent as empty strings, with no check in this
                        // class.
                        certification(nameView.getText().toString().trim(), idcardView.getText().toString().trim());
                    }
                }));
    }

    private void certification(String realname, String idcard) {
        // Shown before the request is built; both observer paths hide it again.
        showLoading();
        ReqCertification req = new ReqCertification();
        // The token comes from UserManager at the moment of submit, so the login that opened this
        // page must already have stored it.
        req.token = UserManager.getInstance().getToken(mContext);
        req.realname = realname;
        req.idcard = idcard;
        req.channel_id = DeviceManager.channelId(mContext);
        ServiceApi2.getInstance()
                .certification(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        hideLoading();
                        close();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        hideLoading();
                        // The text is the server's msg for a refused request, or the throwable's
                        // message for a transport or parse error.
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * Left empty: the page needs nothing loaded when it first shows.
     */
    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {
        // Finishes the hosting activity instead of popping this fragment.
        getActivity().finish();
    }
}
