/*
 * Phone registration page as a plain fragment. It inflates its layout and passes the view,
 * activity results and destroy to a RegisterPhoneFragmentPresenter, which holds the page's logic.
 */
package com.vellalor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vellalor.sdk.mvp.presenter.RegisterPhoneFragmentPresenter;
import com.vellalor.sdk.util.MResource;

/**
 * 手机注册: the page; RegisterPhoneFragmentPresenter runs it.
 */
public class RegisterPhoneFragment extends Fragment {
    private final RegisterPhoneFragmentPresenter presenter = new RegisterPhoneFragmentPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout",
                "vellalor_layout_fragment_register_phone"), container, false);
        presenter.onCreateView(this, view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this fragment reach the presenter after the base
        // handling.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
