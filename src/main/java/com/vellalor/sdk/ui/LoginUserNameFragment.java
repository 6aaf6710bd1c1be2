/*
 * Account-and-password login page. A debounced button sends the trimmed fields to the login API on
 * an io thread and handles the answer on the main thread. On success it notifies
 * SDKManagerPresenter's login listener, shows the float view, saves the token through UserManager,
 * then runs the presenter's real-name check and closes the page once that check calls back. On
 * failure it reports code -999 to the listener and shows the message as a toast. The presenter is
 * attached in initFragment and detached in onDestroy.
 */
package com.vellalor.sdk.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.UserEntity;
import com.vellalor.sdk.listener.LoginResult;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.mvp.presenter2.account.RegisterPhonePresenter;
import com.vellalor.sdk.service.net.req.ReqUserLogin;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号登录: platform login by account and password; the answer is handled as a phone
 * registration's (RegisterPhonePresenter also runs the real-name check afterwards).
 */
public class LoginUserNameFragment extends BaseFirstFragment {
    private EditText usernameView;
    private EditText passwordView;
    /**
     * Used by login only after a successful answer, for the real-name check.
     */
    private RegisterPhonePresenter presenter;

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout",
                "vellalor_layout_fragment_login_username"), null);
    }

    @Override
    public void initFragment() {
        presenter = new RegisterPhonePresenter();
        presenter.attachView(this);
        usernameView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_login_et_username"));
        passwordView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_login_et_password"));
        // OnClick drops a second tap within 500 ms, so a quick double tap sends one request.
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_login_btn_login"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login(usernameView.getText().toString().trim(), passwordView.getText().toString().trim());
                    }
                }));
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_login_tv_register"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The register link opens RegisterPhoneFragment through ViewManager,
                        // inside the same host.
                        ViewManager.startFragment(getActivity(), RegisterPhoneFragment.class.getName());
                    }
                });
    }

    /**
     * The password is final because the success callback saves it later. The loading dialog stays
     * up until the real-name check calls back or the request fails.
     */
    private void login(String username, final String password) {
        // The caller trims both fields, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast(getString(MResource.getIdByName(mContext, "string", "vellalor_string_account_or_pwd_not_null")));
            return;
        }
        showLoading();
        ReqUserLogin req = new ReqUserLogin();
        req.username = username;
        req.password = password;
        req.channel_id = DeviceManager.channelId(mContext);
        ServiceApi2.getInstance()
                .login(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> t) {
                        // The listener gets the token and subUsername. The account username goes
                        // only to UserManager below.
                        UserEntity data = t.data;
                        if (SDKManagerPresenter.loginListener != null) {
                            LoginResult result = new LoginResult();
                            result.token = data.token;
                            result.username = data.subUsername;
                            SDKManagerPresenter.loginListener.onSuccess(result);
                        }
                        FloatView.getInstance().showFloat();
                        // The password saved here is the one typed on this page, stored alongside
                        // the token, both usernames and the offline time.
                        UserManager.getInstance()
                                .saveToken(mContext, false, data.token, data.username, password, data.subUsername, data.offlinetime);
                        // hideLoading and close run only from this callback and ignore isSuccess,
                        // so the page closes whether the check passes or not.
                        presenter.isRealName(data.token, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                hideLoading();
                                close();
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (SDKManagerPresenter.loginListener != null) {
                            // This page reports -999 for any failed login, together with the
                            // server's message.
                            SDKManagerPresenter.loginListener.onError(-999, errorMsg);
                        }
                        showToast(errorMsg);
                        hideLoading();
                    }
                });
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initFragment.
        presenter.detachView();
    }
}
