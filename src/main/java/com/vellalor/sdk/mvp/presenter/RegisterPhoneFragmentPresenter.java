/*
 * Drives the phone-number registration screen: it binds the fragment's views by resource name,
 * keeps the SMS and next buttons enabled only for valid input, and hands the entered phone and
 * code to the password-setting fragment. Sending the SMS goes through RegisterPhonePresenter, and
 * a successful send starts a 60-second countdown on the send button. onCreateView must run first,
 * because it sets mFragment (read by getContext, showToast and close) and all view fields.
 * onDestroy detaches the inner presenter and disposes the running countdown.
 */
package com.vellalor.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.IViewContract;
import com.vellalor.sdk.mvp.Iface.IRegisterPhoneFragmentPresenter;
import com.vellalor.sdk.mvp.presenter2.account.RegisterPhonePresenter;
import com.vellalor.sdk.util.CheckUtils;
import com.vellalor.sdk.util.Constants;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 手机注册
 */
public class RegisterPhoneFragmentPresenter implements IRegisterPhoneFragmentPresenter, IViewContract.IUserView {

    /**
     * Countdown length in seconds; it is also the first label shown, "60s", before the first tick
     * arrives.
     */
    private final int SEND_TIME = 60;

    private Fragment mFragment;
    private EditText mEtPhone;
    private EditText mValidCodeEt;
    private TextView mPhoneLoginBtn;
    private CheckBox phoneRegisterCB;
    /**
     * Subscription of the latest countdown; disposed when it reaches zero or in onDestroy.
     */
    private Disposable mDisposable;

    /**
     * Created in initPresenter and attached with this as its view, so its results come back
     * through getContext and showToast here.
     */
    private RegisterPhonePresenter mPhonePresenter;

    @Override
    public void onCreateView(Fragment fragment, View view, Bundle savedInstanceState) {
        this.mFragment = fragment;
        initView(fragment, view);
        initPresenter();
    }


    private void initPresenter() {
        mPhonePresenter = new RegisterPhonePresenter();
        mPhonePresenter.attachView(this);

    }


    @Override
    public void onDestroy() {
        // The null checks let onDestroy run safely even if onCreateView never did.
        if (mPhonePresenter != null) {
            mPhonePresenter.detachView();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initView(Fragment fragment, View view) {
        // Ids are resolved at runtime by name through MResource instead of compiled R constants,
        // so each name must match the layout exactly.
        mEtPhone =  view.findViewById(MResource.getIdByName(view.getContext(),"id","vellalor_id_phone_register_et_phone"));
        mValidCodeEt = view.findViewById(MResource.getIdByName(view.getContext(), "id","vellalor_id_phone_register_et_verifyCode"));
        mPhoneLoginBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id","vellalor_id_phone_register_btn_login"));
        phoneRegisterCB = view.findViewById(MResource.getIdByName(view.getContext(), "id","vellalor_id_phone_register_cb"));
        TextView sendSmsBtn = view.findViewById(MResource.getIdByName(view.getContext(),"id","vellalor_id_tv_phone_register_sendsms"));

        TextView tv_register_btn_to_login = view.findViewById(MResource.getIdByName(view.getContext(), "id","vellalor_id_register_btn_to_login"));
        tv_register_btn_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the clicked view's context to Activity, so the layout must be inflated
                // with an Activity context.
                ViewManager.startFragment((Activity) v.getContext(), "com.vellalor.sdk.ui.LoginUserNameFragment");

            }
        });
        phoneRegisterCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    // Swaps the checkbox background to match its state, since the look comes from
                    // these drawables.
                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "vellalor_image_login_select"));
                }else{

                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "vellalor_image_login_noselect"));
                }
                // nextEnable does not read the checkbox; the agreement is enforced in the next
                // button's click handler instead.
                mPhoneLoginBtn.setEnabled(nextEnable());
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button depends only on the phone number being valid, not on the code
                // field.
                sendSmsBtn.setEnabled(phoneEnable());
                mPhoneLoginBtn.setEnabled(nextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mValidCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The code field only affects the next button.
                mPhoneLoginBtn.setEnabled(nextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mPhoneLoginBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked agreement blocks navigation with a toast, even when the button is
                // enabled.
                if (!phoneRegisterCB.isChecked()){
                    showToast("请先阅读协议,同意并勾选协议");
                    return;
                }
                // The trimmed values reach the next fragment through static Constants fields
                // rather than arguments.
                Constants.PHONE = mEtPhone.getText().toString().trim();
                Constants.VERIFY = mValidCodeEt.getText().toString().trim();
                ViewManager.startFragmentAddToBack(fragment, "com.vellalor.sdk.ui.RegisterSettingPasswordFragment");
            }
        })); 

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap sends one request.
        RxView.clicks(sendSmsBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Both challenge arguments are passed as null here.
                sendSms(sendSmsBtn, null, null);
            }
        });

    }

    private boolean nextEnable() {
        // Trimmed code of exactly 6 characters: with a valid phone, "123456" gives true, while
        // "12345" or "1234567" give false.
        return phoneEnable() && mValidCodeEt.getText().toString().trim().length() == 6;

    }

    private boolean phoneEnable() {
        return CheckUtils.isPhone(mEtPhone.getText().toString().trim());
    }

    /**
     * On a successful send this builds and subscribes the countdown; on failure the button is left
     * as it was.
     */
    private void sendSms(final TextView sendSmsBtn, String geeTest_challenge, String geeTest_validate) {
        mPhonePresenter.sendSms(mEtPhone.getText().toString().trim(), geeTest_challenge, geeTest_validate, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean success) {
                if (success) {
                    // One item is flatMapped into a tick stream; when the flatMap function runs,
                    // it first disables the button, greys it and shows "60s".
                    Observable<Long> longObservable = Observable.just(true)
                            .flatMap(new Function<Object, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Object o) throws Exception {
                                    if (o == null) {
                                        return null;
                                    }
                                    RxView.enabled(sendSmsBtn).accept(false);
                                    sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "vellalor_color_gray99")));
                                    RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                                    // interval emits 0..59, one per second on the io scheduler;
                                    // take stops after SEND_TIME items, and map turns each into
                                    // seconds left: tick 0 gives 59, tick 59 gives 0.
                                    return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).take(SEND_TIME).map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return SEND_TIME - (aLong + 1);
                                        }
                                    });
                                }
                            }).observeOn(AndroidSchedulers.mainThread());
                    Consumer<Long> longConsumer = new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Once the fragment has no activity, getContext is null and ticks are
                            // ignored.
                            if (getContext() == null) {
                                return;
                            }
                            // The last tick, 0, disposes the countdown and restores the selector
                            // colour, the enabled state and the "发送验证码" label.
                            if (aLong == 0) {
                                try {
                                    if (mDisposable != null) {
                                        mDisposable.dispose();
                                    }
                                    if (getContext() != null) {
                                        sendSmsBtn.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "vellalor_drawable_count_bg_selector")));
                                        RxView.enabled(sendSmsBtn).accept(true);
                                        RxTextView.text(sendSmsBtn).accept("发送验证码");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Every non-final tick re-applies the grey colour and writes the
                                // remaining seconds, e.g. "42s".
                                sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "vellalor_color_gray99")));
                                RxTextView.text(sendSmsBtn).accept(aLong + "s");
                            }
                        }
                    };
                    // Kept so the final tick and onDestroy can dispose this countdown.
                    mDisposable = longObservable.subscribe(longConsumer);

                }

            }
        });
    }

    @Override
    public Context getContext() {
        // Returns null when the fragment is detached; the countdown consumer checks for this.
        return mFragment.getActivity();
    }

    @Override
    public void showToast(String des) {
        Toast.makeText(mFragment.getActivity(), des, Toast.LENGTH_SHORT).show();
    }

    /**
     * The loading and error callbacks of the view contract do nothing on this screen.
     */
    @Override
    public void showLoading(String loadingText) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErr() {

    }

    @Override
    public void close() {
        mFragment.getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK ticks the box, whatever the request code; setChecked fires the listener
        // above, which updates the background and the next button.
        if (resultCode == Activity.RESULT_OK){

            phoneRegisterCB.setChecked(true);
        }
    }
}
