/*
 * Builds a top-up screen where the user picks a target account, an amount and a pay type, then
 * orders a payment through PlatformMoneyPresenter and hands the returned order to PayManager.
 * initFragment runs initView, initListener and initData in that order, because the listeners and
 * request callbacks use the views found in initView and the amount adapter built in
 * initRecyclerView. The account choice lives in accountType and username, the amount in amount and
 * the pay type in payType. Click and text listeners keep these fields in step with the views, and
 * pay() reads them when it is called. A result listener registered with PayManager shows payment
 * outcomes as toasts and reloads the balance on success. onDestroy unregisters that listener's
 * receiver and detaches the presenter.
 */
package com.vellalor.sdk.ui.pay;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.pay.PayEntity;
import com.vellalor.sdk.bean.pay.PayTypeEntity;
import com.vellalor.sdk.bean.pay.PlatformEntity;
import com.vellalor.sdk.dialog.NormalDialog;
import com.vellalor.sdk.listener.OnInterfaceCalledData;
import com.vellalor.sdk.listener.OnPayResultListenter;
import com.vellalor.sdk.mvp.presenter2.pay.PlatformMoneyPresenter;
import com.vellalor.sdk.mvp.view.PayTypeAdapter;
import com.vellalor.sdk.ui.FloatActivity;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;
import com.vellalor.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;
import com.ql.sdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uses mContext, mContentView and showToast inherited from BaseFirstFragment throughout.
 */
public class PayCenterFragment extends BaseFirstFragment {

    private ImageView currentAccountBgView;
    private RelativeLayout currentAccountRlView;
    private ImageView otherAccountBgView;
    private RelativeLayout otherAccountRlView;
    private RecyclerView recyclerView;
    private RecyclerView payTypeRecyclerView;
    private TextView payTypeArrowView;
    private NestedScrollView scrollView;
    /**
     * Account name sent with the order. It is set from UserManager for the signed-in user or from
     * the trimmed other-account text, so it can be empty while that field is blank.
     */
    private String username = "";
    private EditText otherAccountView;
    private EditText payMoneyView;
    private TextView confirmPayView;
    /**
     * This default holds only until the pay-type list loads; setupPayTypeData then replaces it
     * with the first remaining entry, if any.
     */
    private String payType = "wx-wap";
    /**
     * Amount text sent with the order. It starts at 10 to match the text put into payMoneyView and
     * then follows every edit of that field as trimmed text; it is not parsed or range-checked
     * here.
     */
    private String amount = "10";
    private PayMoneyAdapter adapter;
    /**
     * Account-type codes passed to the presenter as accountType: 1 pays for the signed-in user and
     * 2 pays for the name typed into otherAccountView.
     */
    private static final String currentAccount = "1";
    private static final String otherAccount = "2";
    private String accountType = currentAccount;
    private PlatformMoneyPresenter presenter;
    /**
     * True while the pay-type grid is expanded to wrap its content rather than clipped to one 55dp
     * row.
     */
    private boolean isOpen = false;
    private TextView platformMoneyView;
    /**
     * Set by the amount grid's callback just before it writes payMoneyView. The text watcher uses
     * it to tell that write apart from a user edit, and clears it after one use.
     */
    private boolean isSelect = false;

    /**
     * Pay is allowed only when the amount field has non-blank text. For example, "  " trims to
     * empty and disables the button. The text is not checked to be a number.
     */
    private boolean checkPayEnabled() {
        return payMoneyView.getText().toString().trim().length() > 0;
    }

    /**
     * Switches to paying for the signed-in user. It reloads username from UserManager, sets the
     * button from the amount alone and swaps the selected and unselected backgrounds between the
     * two account rows.
     */
    private void currentAccount() {
        accountType = currentAccount;
        username = UserManager.getInstance().getUsername(mContext);
        confirmPayView.setEnabled(checkPayEnabled());
        currentAccountRlView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_pay"));
        currentAccountBgView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_bg_pay_selected"));
        otherAccountRlView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_pay_other"));
        otherAccountBgView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_unselected"));
    }

    /**
     * 获取平台币余额和支付类型列表
     */
    private void initData() {
        presenter = new PlatformMoneyPresenter();
        presenter.attachView(this);
        // The balance is parsed as a double and then formatted with %s, so an amount of "12" is
        // shown as 12.0.
        presenter.platformMoney(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean result, Object data) {
                if (result) {
                    PlatformEntity platformMoneyBean = (PlatformEntity) data;
                    platformMoneyView.setText(String.format("平台币余额：%s", Double.parseDouble(platformMoneyBean.amount)));
                }
            }
        });

        // On success the list goes to setupPayTypeData, which filters it and builds the pay-type
        // grid. Until then payType keeps its default.
        presenter.payTypeList(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean result, Object data) {
                if (result) {
                    List<PayTypeEntity> list = (List<PayTypeEntity>) data;
                    setupPayTypeData(list);
                }
            }
        });
    }

    private void initListener() {
        // This must run before the amount watcher below is attached, because that watcher calls
        // adapter, which is created here.
        initRecyclerView();
        currentAccountRlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAccount();
            }
        });
        otherAccountRlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherAccount();
            }
        });

        // Clicking, touching or typing in the other-account field each selects the other account,
        // so focusing the field is enough to switch.
        otherAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherAccount();
            }
        });

        otherAccountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    otherAccountView.requestFocus();
                    otherAccount();
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });

        otherAccountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing reloads username through otherAccount. The button then also needs at
                // least one character in the field, so an empty name with amount 10 keeps it
                // disabled.
                otherAccount();
                confirmPayView.setEnabled(checkPayEnabled() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The initial text is set before the watcher is attached, so it does not reach the branch
        // that calls adapter.selectPosition().
        payMoneyView.setText("10");
        payMoneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A write from the grid callback has set isSelect, which is cleared here without
                // touching the adapter. Any other edit calls adapter.selectPosition() and redraws
                // every item.
                if (isSelect) {
                    isSelect = false;
                } else {
                    adapter.selectPosition();
                    adapter.notifyDataSetChanged();
                }
                confirmPayView.setEnabled(checkPayEnabled());
                amount = payMoneyView.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pay-type grid starts collapsed to one 55dp row with a down arrow. The toggle below
        // switches between this and WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mContext, 55));
        payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(mContext, "drawable", "vellalor_ic_arrow_down"), 0);
        payTypeArrowView.setText("更多支付方式");
        payTypeRecyclerView.setLayoutParams(layoutParams1);

        payTypeArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                LinearLayout.LayoutParams layoutParams;
                if (isOpen) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    payTypeArrowView.setText("收起支付方式");
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "vellalor_ic_arrow_up"), 0);
                    // The scroll to the bottom is posted, so it runs after this click handler
                    // returns and the new layout params have been set.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 滚动到最底部
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mContext, 55));
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "vellalor_ic_arrow_down"), 0);
                    payTypeArrowView.setText("更多支付方式");
                }

                payTypeRecyclerView.setLayoutParams(layoutParams);
            }
        });

        // The listener is passed through OnClick.setOnClickListener. The current account pays at
        // once. The other account needs a non-empty username, then a dialog showing that name, and
        // only the dialog's confirm starts pay().
        confirmPayView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountType.equals(currentAccount)) {
                    pay();
                } else {
                    if (TextUtils.isEmpty(username)) {
                        showToast("请输入要充值的账号");
                    } else {
                        NormalDialog dialog = new NormalDialog(mContext, true, "提示", "请确认当前充值账号是否为：" + username, "", "取消", "确认", new NormalDialog.Callback() {
                            @Override
                            public void confirm() {
                                pay();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }));

        // Sets the first button state from the amount text "10", so the button starts enabled.
        confirmPayView.setEnabled(checkPayEnabled());
    }

    /**
     * Builds the two-column pay-type grid. Tapping an entry stores its payType, which the next
     * pay() call reads. The dividers are transparent, so they only add 12dp of row spacing and
     * 14dp of side spacing.
     */
    private void initPayTypeRecyclerView(List<PayTypeEntity> list) {
        GridLayoutDivider gridLayoutDivider = new GridLayoutDivider.Builder().setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mContext, 12))
                .setSideDividerThickness(DisplayUtil.dp2px(mContext, 14))
                .build();

        PayTypeAdapter adapter = new PayTypeAdapter(list, new PayTypeAdapter.Callback() {
            @Override
            public void callback(PayTypeEntity bean) {
                payType = bean.payType;
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        payTypeRecyclerView.setAdapter(adapter);
        payTypeRecyclerView.setLayoutManager(mLayoutManager);
        // addItemDecoration appends to the RecyclerView's decorations, so each call of this method
        // adds one more divider set.
        payTypeRecyclerView.addItemDecoration(gridLayoutDivider);
    }

    /**
     * Builds the four-column grid of fixed amounts from 10 to 2000 with 12dp transparent spacing.
     */
    private void initRecyclerView() {
        GridLayoutDivider gridLayoutDivider = new GridLayoutDivider.Builder().setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mContext, 12))
                .setSideDividerThickness(DisplayUtil.dp2px(mContext, 12))
                .build();

        ArrayList<String> list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("50");
        list.add("100");
        list.add("200");
        list.add("500");
        list.add("1000");
        list.add("2000");

        adapter = new PayMoneyAdapter(list, new PayMoneyAdapter.Callback() {
            @Override
            public void callback(String money) {
                // isSelect must be set before setText, because setText fires the amount watcher
                // synchronously and that watcher checks the flag.
                isSelect = true;
                amount = money;
                payMoneyView.setText(money);
                // Puts the cursor after the amount; for example, tapping 500 places it at index 3.
                payMoneyView.setSelection(money.length());
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(gridLayoutDivider);
    }

    /**
     * Finds every view by resource name through MResource and must run first, because the other
     * init methods use these fields. The details link casts mContext to FloatActivity, so the host
     * must be that activity.
     */
    private void initView() {
        platformMoneyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_platform_money"));
        TextView payDetailsView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_pay_details"));
        payMoneyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_input_pay_money"));
        payDetailsView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDetailsFragment fragment = new PayDetailsFragment();
                ((FloatActivity) mContext).goChildFragmentForWord(fragment);
            }
        }));

        TextView currentAccountView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_current_account"));
        currentAccountBgView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_current_account_bg"));
        currentAccountRlView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_current_account_rl"));

        currentAccountView.setText(UserManager.getInstance().getUsername(mContext));
        // username starts as the signed-in user, matching the default accountType.
        username = UserManager.getInstance().getUsername(mContext);

        otherAccountView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_other_account"));
        otherAccountBgView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_other_account_bg"));
        otherAccountRlView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_other_account_rl"));
        recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_recyclerView"));

        payTypeRecyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_recyclerView_pay_type"));
        payTypeArrowView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_pay_type_arrow"));
        scrollView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_scrollView"));

        confirmPayView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "vellalor_confirm"));
    }

    /**
     * Switches to paying for the typed account. username becomes the trimmed field text, which may
     * be empty, and the row backgrounds swap. Unlike currentAccount, it leaves the button state to
     * its callers.
     */
    private void otherAccount() {
        accountType = otherAccount;
        username = otherAccountView.getText().toString().trim();
        otherAccountRlView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_pay"));
        otherAccountBgView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_bg_pay_selected"));
        currentAccountRlView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_pay_other"));
        currentAccountBgView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "vellalor_drawable_account_unselected"));
    }

    /**
     * Needs the presenter created in initData, so it works only after initFragment. payType,
     * amount, accountType and username are read when the call is made.
     */
    private void pay() {
        // The returned PayEntity is passed on with the payType the order was made for, even if
        // another type is tapped meanwhile; it selects the launch path in PayManager.pay. A failed
        // request shows nothing here.
        final String orderPayType = payType;
        presenter.pay(orderPayType, amount, accountType, username, new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean result, Object data) {
                if (result) {
                    PayEntity beanPay = (PayEntity) data;
                    PayManager.getInstance().pay(getActivity(), orderPayType, beanPay);
                }
            }
        });
    }

    /**
     * 过滤支付类型列表并初始化支付方式列表
     *
     * @param list PayTypeBean实例的集合
     */
    private void setupPayTypeData(List<PayTypeEntity> list) {
        // 在集合的迭代器中直接删除
        Iterator<PayTypeEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            PayTypeEntity payTypeBean = iterator.next();
            // contains matches anywhere in the code, so any payType that includes this substring
            // is dropped. Removing through the iterator avoids ConcurrentModificationException and
            // changes the passed list in place.
            if (payTypeBean.payType.contains("xzzfsmf")) {
                iterator.remove();
            }
        }

        // The first remaining entry becomes the default. If filtering leaves the list empty, the
        // default payType stays.
        if (!list.isEmpty()) {
            payType = list.get(0).payType;
        }
        initPayTypeRecyclerView(list);
    }

    /**
     * Left empty; this screen loads its data in initFragment instead.
     */
    @Override
    public void closePageFragment() {
    }

    @Override
    public void firstLoadData() {
    }

    @Override
    public View getContentView() {
        // Inflates the layout found by name with a null parent, so the XML root's layout params
        // are not applied at this point.
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "vellalor_layout_fragment_pay_center"), null);
    }

    @Override
    public void initFragment() {
        // Order matters: views first, then listeners, which create the amount adapter, then the
        // data requests whose callbacks fill those views.
        initView();
        initListener();
        initData();
        /*注册回调接口*/
        PayManager.getInstance().registerPayCallPay(getActivity(), new OnPayResultListenter() {
            @Override
            public void onError(int code, String msg) {
                showToast("支付失败：" + msg);
            }

            @Override
            public void onSuccess(int code, String orderId) {
                showToast("支付成功：" + orderId);
                // After a success the balance is requested again and shown as the amount string
                // received.
                presenter.platformMoney(new OnInterfaceCalledData() {
                    @Override
                    public void onCall(boolean result, Object data) {
                        if (result) {
                            PlatformEntity platformMoneyBean = (PlatformEntity) data;
                            platformMoneyView.setText(String.format("平台币余额：%s", platformMoneyBean.amount));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*注销回调接口*/
        PayManager.getInstance().unregisterPayCallback(getActivity());
        presenter.detachView();
    }

}
