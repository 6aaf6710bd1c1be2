/*
 * Pay screen that forwards its lifecycle to a PayPresenter and acts as that presenter's view: it
 * shows toasts, shows and hides one shared loading dialog through DialogUtil, and closes itself.
 * The presenter receives onCreate, activity results and destroy. In onDestroy the presenter runs
 * before the activity's own teardown.
 */
package com.vellalor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vellalor.sdk.mvp.Iface.IIPayBaseView;
import com.vellalor.sdk.mvp.presenter.PayPresenter;
import com.vellalor.sdk.util.DialogUtil;
import com.vellalor.sdk.util.MResource;

/**
 * The pay screen opened by SDKManagerPresenter.showPay with the charge_* extras; PayPresenter runs it.
 */
public class PayActivity extends FragmentActivity implements IIPayBaseView {
    /**
     * Created with the activity, so each pay screen has its own presenter.
     */
    private final PayPresenter mPresenter = new PayPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "vellalor_layout_activity_pay"));
        // The layout is set first, so the presenter can find the screen's views when it starts.
        mPresenter.onPCreate(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onPActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onPDestroy();
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // DialogUtil dismisses any loading dialog already showing, so repeated calls leave just
        // one on screen.
        DialogUtil.showLoading(this, "加载中...");
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideLoading();
    }

    @Override
    public void close() {
        // The presenter ends the pay flow by finishing this activity.
        finish();
    }
}
