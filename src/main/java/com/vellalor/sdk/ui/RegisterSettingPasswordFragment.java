/*
 * Password step of phone registration. It reads the phone and code that the previous page left in
 * Constants.PHONE and Constants.VERIFY and registers them, with the trimmed password, through a
 * RegisterPhonePresenter. That presenter is attached in initFragment and detached in onDestroy.
 */
package com.vellalor.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.mvp.presenter2.account.RegisterPhonePresenter;
import com.vellalor.sdk.util.Constants;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

/**
 * 设置密码: registers the phone and code of the page before with the password typed here.
 */
public class RegisterSettingPasswordFragment extends BaseFirstFragment {
    private RegisterPhonePresenter presenter;

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout",
                "vellalor_layout_fragment_register_password"), null);
    }

    @Override
    public void initFragment() {
        presenter = new RegisterPhonePresenter();
        presenter.attachView(this);
        // Final so the click listener can read the field when tapped.
        final EditText passwordView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_register_et_password"));
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_id_register_btn_password"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Constants values are read at tap time, so they must still hold what
                        // the phone page stored. An empty password is passed on as it is.
                        presenter.register(Constants.PHONE, passwordView.getText().toString().trim(), Constants.VERIFY);
                    }
                }));
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {
        // Finishes the whole host activity, which ends the registration flow.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initFragment.
        presenter.detachView();
    }
}
