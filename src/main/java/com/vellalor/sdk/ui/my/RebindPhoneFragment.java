/*
 * Runs a two-step phone rebinding flow, with the boolean isNext picking the step for every
 * listener. In step one the current mobile is shown locked: the user requests an unbind code,
 * types six characters and confirms, and the presenter checks the code. On success nextInit
 * switches to step two, where the user enters a new number, requests a code for it and confirms,
 * and the presenter rebinds it. On that success a refresh broadcast is sent and the fragment goes
 * back. Each code request starts a 60-second countdown on the send button, held in mDisposable and
 * disposed on the step change and in onDestroy.
 */
package com.vellalor.sdk.ui.my;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.sdk.base.BaseFirstFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.listener.OnInterfaceCalled;
import com.vellalor.sdk.mvp.presenter2.my.RebindPhonePresenter;
import com.vellalor.sdk.ui.FloatActivity;
import com.vellalor.sdk.util.CheckUtils;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RebindPhoneFragment extends BaseFirstFragment {
    private ImageView backView;
    private EditText rebindPhoneView;
    private EditText verifyView;
    private TextView verifyCodeSendView;
    private TextView confirmView;
    /**
     * Subscription of the most recent countdown; a new countdown replaces the reference, and it is
     * disposed by nextInit and onDestroy.
     */
    private Disposable mDisposable;
    /**
     * The countdown's length in seconds: it takes this many ticks, so the last value emitted is 0
     * and the send button is restored.
     */
    private final int SEND_TIME = 60;
    private RebindPhonePresenter presenter;
    /**
     * False while the number on file is being verified, true once nextInit has run; every listener
     * reads it to choose which step's checks and presenter calls apply.
     */
    private boolean isNext = false;//不是下一步

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_rebind_phone_back"));
        rebindPhoneView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_rebind_phone_num"));
        verifyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_verify"));
        verifyCodeSendView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_verify_code_send"));
        confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_rebind_phone_confirm"));
        // The first step verifies the number already on the account, so it is prefilled and
        // locked; nextInit clears and unlocks it.
        rebindPhoneView.setText(UserManager.getInstance().getUserInfo().userInfo.mobile);
        rebindPhoneView.setEnabled(false);

        // Label for the first step; nextInit replaces it with the confirm-bind label.
        confirmView.setText("下一步");
    }

    private void initData() {
        presenter = new RebindPhonePresenter();
        presenter.attachView(this);
    }

    private void initListener() {
        verifyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In step two the button needs a six-character code and a valid new number; in
                // step one only the code length matters, since the phone field is locked.
                if (isNext) {
                    confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
                } else {
                    confirmView.setEnabled(verifyCodeEnable());
                }
            }
        });

        rebindPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only step two reacts to phone edits; in step one the field is disabled, and
                // setText in initView fires before this listener exists.
                if (isNext) {
                    confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
                }
            }
        });

        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity) mContext).goChildFragmentBack();
            }
        }));
        verifyCodeSendView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step two sends the code to the number typed in the phone field; step one asks
                // for an unbind code without passing any number.
                if (isNext) {
                    sendBindPhoneCode(verifyCodeSendView);
                } else {
                    sendUnbindPhoneCode(verifyCodeSendView);
                }
            }
        }));
        confirmView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNext) {
                    // Step two passes the code and the new number; on success it broadcasts the
                    // refresh action, leaves the page and clears both fields. On failure nothing
                    // changes, so the user can retry.
                    presenter.unbindPhone(verifyView.getText().toString().trim(), rebindPhoneView.getText().toString().trim(), new OnInterfaceCalled() {
                        @Override
                        public void onCall(boolean isOk) {
                            if (isOk) {
                                mContext.sendBroadcast(new Intent("com.action.my.refresh"));
                                ((FloatActivity) mContext).goChildFragmentBack();
                                verifyView.setText("");
                                rebindPhoneView.setText("");
                            }
                        }
                    });
                } else {
                    // Step one only checks the code; nothing moves to step two unless the
                    // presenter reports success.
                    presenter.checkUnbindPhoneCode(verifyView.getText().toString().trim(), new OnInterfaceCalled() {
                        @Override
                        public void onCall(boolean isOk) {
                            if (isOk) {
                                nextInit();
                            }
                        }
                    });
                }
            }
        }));

    }

    /**
     * Switches to step two: clears both fields, unlocks and focuses the phone field, and renames
     * the confirm button. It also stops any running countdown so a code for the new number can be
     * requested at once.
     */
    private void nextInit() {
        isNext = true;
        verifyView.setText("");
        rebindPhoneView.setText("");
        rebindPhoneView.setEnabled(true);
        rebindPhoneView.requestFocus();
        confirmView.setText("确认绑定");
        // Stays disabled until the text watchers see both a six-character code and a valid phone
        // number.
        confirmView.setEnabled(false);
        verifyCodeSendView.setTextColor(mContext.getResources().getColorStateList(MResource.getIdByName(mContext,
                "color", "vellalor_drawable_count_bg_selector")));
        // The RxBinding consumers declare a checked Exception, hence the try block; disposing
        // first keeps a later tick from overwriting the restored label.
        try {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            RxView.enabled(verifyCodeSendView).accept(true);
            RxTextView.text(verifyCodeSendView).accept("发送验证码");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送绑定手机验证码
     */
    private void sendBindPhoneCode(TextView sendSmsBtn) {
        // The countdown starts only when the presenter reports the SMS was sent, so a failed
        // request leaves the button usable.
        presenter.sendSms(rebindPhoneView.getText().toString().trim(), null, null, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isOk) {
                if (isOk) {
                    countdown(sendSmsBtn);
                }
            }
        });
    }

    /**
     * 发送解绑定手机验证码
     */
    private void sendUnbindPhoneCode(TextView sendSmsBtn) {
        // Same pattern as sendBindPhoneCode, but for an unbind code, with no phone number
        // argument.
        presenter.unbindPhoneCode(null, null, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isOk) {
                if (isOk) {
                    countdown(sendSmsBtn);
                }
            }
        });
    }

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout",
                "vellalor_layout_fragment_rebind_phone"), null);
        return mContentView;
    }

    /**
     * initView must run first, because initListener attaches to the views it looks up; the
     * presenter is created afterwards, which works because the listeners only use it on clicks.
     */
    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }


    /**
     * Disables the button, grays it and shows "60s" synchronously inside flatMap when subscribed.
     * A one-second interval then emits ticks 0 to 59, take(60) stops it, and map turns each tick
     * into the seconds left. Results are delivered on the main thread.
     */
    private void countdown(final TextView sendSmsBtn) {
        mDisposable = io.reactivex.Observable.just(true).flatMap(new Function<Object, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Object o) throws Exception {
                if (o == null) {
                    //过滤掉
                    return null;
                }
                RxView.enabled(sendSmsBtn).accept(false);
                sendSmsBtn.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color",
                        "vellalor_color_gray99")));
                RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                return io.reactivex.Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                        .take(SEND_TIME).map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                // Tick 0 gives 60 - 1 = 59 and tick 59 gives 0, so the label
                                // counts down from 59s to 0 over 60 seconds.
                                return SEND_TIME - (aLong + 1);
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long seconds) throws Exception {
                        // Zero is the last value emitted, so this branch restores the normal
                        // colour, the enabled state and the send label exactly once.
                        if (seconds == 0) {
                            sendSmsBtn.setTextColor(mContext.getResources().getColorStateList(MResource.getIdByName(mContext,
                                    "color", "vellalor_drawable_count_bg_selector")));
                            RxView.enabled(sendSmsBtn).accept(true);
                            RxTextView.text(sendSmsBtn).accept("发送验证码");
                        } else {
                            sendSmsBtn.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color",
                                    "vellalor_color_gray99")));
                            RxTextView.text(sendSmsBtn).accept(seconds + "s");
                        }
                    }
                });
    }

    private boolean phoneEnable() {
        // The trimmed text is checked by CheckUtils.isPhone, so leading or trailing spaces do not
        // affect the result.
        return CheckUtils.isPhone(rebindPhoneView.getText().toString().trim());
    }

    private boolean verifyCodeEnable() {
        // Exactly six characters after trimming; five or seven keep the confirm button disabled.
        return verifyView.getText().toString().trim().length() == 6;
    }

    @Override
    public void closePageFragment() {

    }

    /**
     * Detaching the presenter and disposing the countdown keeps callbacks and ticks from touching
     * views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (mDisposable != null)
            mDisposable.dispose();
    }
}
