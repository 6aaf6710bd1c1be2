/*
 * onCreate sets the layout, binds three entry buttons that each open a fresh page in the child
 * container, and ties that container's visibility to the back stack. It then registers the refresh
 * receiver and loads the account details once. loadUserInfo posts the token request and, on
 * success, stores the result in UserManager and fills the account and mobile labels; on failure it
 * only toasts. The receiver is unregistered in onDestroy, matching its registration in onCreate.
 */
package com.vellalor.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.UserInfoEntity;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.ui.my.RebindPhoneFragment;
import com.vellalor.sdk.ui.my.service.ServiceFragment;
import com.vellalor.sdk.ui.pay.PayCenterFragment;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user center the float ball opens: the account page (account, bound mobile, entries to the
 * pay center, rebind phone and customer service) with child pages over it. The account details
 * are loaded again whenever "com.action.my.refresh" is broadcast.
 */
public class FloatActivity extends FragmentActivity {
    private TextView accountView;
    private TextView mobileView;
    private View childView;
    /**
     * Held in a field so the same instance that is registered can be unregistered in onDestroy.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(MResource.getIdByName(this, "layout", "vellalor_layout_activity_float"));
        accountView = findViewById(MResource.getIdByName(this, "id", "vellalor_float_account"));
        mobileView = findViewById(MResource.getIdByName(this, "id", "vellalor_float_mobile"));
        childView = findViewById(MResource.getIdByName(this, "id", "vellalor_float_child"));
        // Each entry pairs a view id name with the page class it opens.
        entry("vellalor_float_pay_center", PayCenterFragment.class);
        entry("vellalor_float_rebind_phone", RebindPhoneFragment.class);
        entry("vellalor_float_service", ServiceFragment.class);
        // The child container shows only while a child page is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // For example, opening the pay center makes the count 1, so the container shows;
                // pressing back brings it to 0, and the container hides.
                childView.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; only broadcasts
        // from this app reach it.
        ContextCompat.registerReceiver(this, refreshReceiver, new IntentFilter("com.action.my.refresh"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // The first load happens here; later loads come only from the refresh broadcast.
        loadUserInfo();
    }

    private void entry(String id, final Class<? extends Fragment> page) {
        findViewById(MResource.getIdByName(this, "id", id)).setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new instance by class name through the FragmentFactory, which
                // needs the page class to have a public no-argument constructor.
                goChildFragmentForWord(getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), page.getName()));
            }
        }));
    }

    private void loadUserInfo() {
        ServiceApi2.getInstance()
                .userInfo(DeviceManager.tokenReq(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoEntity> t) {
                        // Stored in UserManager as well as shown.
                        UserManager.getInstance().setUserInfo(t.data);
                        accountView.setText(String.format("账号：%s", t.data.userInfo.username));
                        // A null or empty mobile shows the not-bound text; otherwise the mobile
                        // follows the bound-mobile label.
                        mobileView.setText(TextUtils.isEmpty(t.data.userInfo.mobile) ? "未绑定手机"
                                : String.format("绑定手机：%s", t.data.userInfo.mobile));
                    }

                    @Override
                    public void onFail(String msg) {
                        // Only a toast: the labels keep whatever they showed before.
                        Toast.makeText(FloatActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens a child page over the account page; back (or goChildFragmentBack) returns.
     */
    public void goChildFragmentForWord(Fragment fragment) {
        // replace puts the new page in place of the current child, and addToBackStack keeps the
        // earlier one. Back therefore returns one page at a time, and each pop fires the listener
        // that hides the container at zero.
        getSupportFragmentManager().beginTransaction()
                .replace(childView.getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    public void goChildFragmentBack() {
        // Pops only the latest child page. At depth 1 this empties the stack and hides the
        // container.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here.
        unregisterReceiver(refreshReceiver);
    }
}
