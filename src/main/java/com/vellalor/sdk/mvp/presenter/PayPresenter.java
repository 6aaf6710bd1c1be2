/*
 * Drives the payment screen from launch to result. onPCreate registers a PayReceiver, binds the
 * views and asks the server for the pay info. The response is split three ways: the "ptb" and
 * "coinpay" entries become the two balance checkboxes, the vouchers fill a list, and the other
 * methods fill a two-column grid. Each change to a checkbox or voucher reruns computeResultPrice,
 * which sets mResultPrice, the coin amounts in mReq and the summary text. The pay button runs
 * validPay, then preparePayParam, then pay, and the screen closes when the order settles, an H5
 * page opens or the receiver reports back.
 */
package com.vellalor.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.AppLogManager;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.PayReceiver;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.pay.LebiEntity;
import com.vellalor.sdk.bean.pay.PayEntity;
import com.vellalor.sdk.bean.pay.PayInfoBean;
import com.vellalor.sdk.bean.pay.PayTypeEntity;
import com.vellalor.sdk.bean.pay.PayVoucherItem;
import com.vellalor.sdk.bean.pay.PlatformEntity;
import com.vellalor.sdk.listener.OnPayResultListenter;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.mvp.Iface.IIPayBaseView;
import com.vellalor.sdk.mvp.Iface.IPayPresenter;
import com.vellalor.sdk.mvp.view.PayTypeAdapter;
import com.vellalor.sdk.mvp.view.PayVoucherAdapter;
import com.vellalor.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;
import com.vellalor.sdk.service.net.req.ReqPay;
import com.vellalor.sdk.service.net.req.ReqPayInfo;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.FileUitl;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.util.MgLog;
import com.vellalor.sdk.util.OperationUtil;
import com.vellalor.sdk.weiget.cardview.CardView;
import com.ql.sdk.utils.DisplayUtil;
import com.ql.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the payment screen. It reads the order from the launching Intent, loads the
 * available methods, coin balances and vouchers, keeps the amount still to pay in mResultPrice and
 * sends the ReqPay. Every outcome is reported through the static mOnPayResultListener.
 */
public class PayPresenter extends BasePresenter implements IPayPresenter {
    /**
     * Request that pay sends. computeResultPrice writes ptb_amt, coin_amt and sometimes paytype
     * into it, the voucher code writes couponMemberId, and preparePayParam sets the final paytype
     * just before sending.
     */
    private ReqPay mReq;
    private PayReceiver mPayReceiver;

    private Activity mActivity;
    /**
     * Whole 专属币 applied to the order, cut from the entity's amount to an int; it is 0 while that
     * checkbox is unchecked.
     */
    private int mCurrentLebiValue = 0;
    private double mCurrentPlatformValue = 0;

    /**
     * Cash still due after voucher, discount and coins. A value of 0 hides the method grid and
     * lets preparePayParam choose a coin-only or coupon type.
     */
    private double mResultPrice = 0;
    private int mActivityRequestCode = 10001;
    /**
     * The checkbox listeners keep at most one of isSupportPtb and isPlatform true; platform coins
     * are assumed until a checkbox changes.
     */
    private boolean isSupportPtb = false;
    private boolean isPlatform = true;
    /**
     * Whether a voucher is applied. voucherMoney is 0 whenever this is false.
     */
    private boolean isVoucher = false;

    /**
     * Shared across instances and called on each outcome. onSuccess gets 1 and orderId; onError
     * gets 0 on back, 1000 when the pay request fails, and -999 or -1 from the receiver.
     */
    public static OnPayResultListenter mOnPayResultListener;
    /**
     * Method picked in the grid, kept apart from mReq.paytype because computeResultPrice clears
     * that field and preparePayParam rebuilds it from this one.
     */
    private String payType = "";
    /**
     * Order id from the latest pay response, reported by the receiver callbacks; it stays empty
     * until a response arrives.
     */
    private String orderId = "";
    private LebiEntity mLebiEntity;
    private PlatformEntity mPlatformEntity;
    private TextView payTypeArrowView, payBtn, mResultTv, mPlatformTv, mPrivilegePtbTv;
    private CheckBox platformCheckBox, privilegePtbCheckBox;
    private RelativeLayout discountRl, voucherRl, platformRl, privilegePlatformRl;
    private TextView discountMoneyView, discountView, voucherOpenView;
    private IIPayBaseView mActivityIBaseView;
    /**
     * True while the method grid is expanded to WRAP_CONTENT.
     */
    private boolean isOpen = false;
    private boolean isOpenVoucher = false;
    /**
     * Set by getPayVoucher when the server sent at least one voucher; showVoucher swaps in the
     * list only when it is true.
     */
    private boolean isVoucherData = false;
    private RecyclerView voucherRecyclerView, payTypeRecyclerView;
    private PayVoucherAdapter payVoucherAdapter;
    private CardView cardView;
    private View divider;
    /**
     * Value of the applied voucher. computeResultPrice lowers it to the order amount when the
     * voucher covers the whole order.
     */
    private double voucherMoney = 0;
    /**
     * Collapsed grid height in dp: 55, or 110 once setPayTypeDefaultHeight finds both balances
     * empty.
     */
    private int payTypeDefaultHeight = 55;
    private NestedScrollView scrollView;
    /**
     * Number of vouchers whose minMoney the order reaches, shown as "有N张可用" after a voucher is
     * unselected.
     */
    private int usableVoucherCount;

    /**
     * Discount taken off by the last computeResultPrice branch that applied one; discountShow
     * reads it.
     */
    private Double discountMoney = 0.0;

    /**
     * Builds a fresh ReqPay from the same Intent extras as onPCreate, adding charge_servername,
     * and replaces mReq with it. It then binds the views through MResource and calls initListener.
     * It must run before the pay-info response arrives, because the response handlers write into
     * these views.
     */
    protected void initView() {
        int orientation = mActivity.getResources().getConfiguration().orientation;
        mReq = new ReqPay();
        mReq.token = UserManager.getInstance().getToken(mActivity);

        mReq.phoneBrand = Build.BRAND;// 手机品牌
        mReq.phoneModel = Build.MODEL;// 手机型号
        // A double extra becomes its string form: 6 gives "6.0", and a missing extra gives "0.0".
        // The money is parsed back with Double.parseDouble throughout.
        mReq.money = "" + mActivity.getIntent().getDoubleExtra("charge_money", 0);
        mReq.roleId = mActivity.getIntent().getStringExtra("charge_roleid");
        mReq.roleName = mActivity.getIntent().getStringExtra("charge_rolename");
        mReq.roleLevel = mActivity.getIntent().getStringExtra("charge_rolelevel");
        mReq.productname = mActivity.getIntent().getStringExtra("charge_productname");
        mReq.serverId = mActivity.getIntent().getStringExtra("charge_serverid");
        mReq.attach = mActivity.getIntent().getStringExtra("charge_attach");
        mReq.servername = mActivity.getIntent().getStringExtra("charge_servername");
        // Uses the HumeSDK channel when it has one. A channel that isn't a decimal integer makes
        // Integer.parseInt throw here.
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            mReq.channel_id = DeviceManager.agentid;
        } else {
            mReq.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }

        ImageView mImageView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_id_pay_back"));
        // The back button counts as a cancel with code 0 before the screen closes.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onError(0, "支付取消");
                }
                mActivity.finish();
            }
        });

        TextView orderAmountView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_order_amount"));
        TextView productNameView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_productName"));
        TextView accountRoleView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_account_role"));
        platformCheckBox = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_ptb_checkbox"));
        privilegePtbCheckBox = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_privilege_ptb_checkbox"));
        platformRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_ptb_rl"));
        privilegePlatformRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_privilege_ptb_rl"));
        discountRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_discount_rl"));
        voucherRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_voucher_rl"));
        discountMoneyView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_discount_money"));
        discountView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_discount"));
        voucherRecyclerView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_recyclerView_voucher"));
        payTypeRecyclerView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_recyclerView_pay_type"));
        cardView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_cardView"));
        divider = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_divider"));
        voucherOpenView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_voucher"));
        payTypeArrowView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_pay_type_arrow"));
        mPlatformTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_balance"));
        mPrivilegePtbTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_privilege_balance"));
        mResultTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_pay_result"));
        payBtn = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_id_pay_btn_confirm"));
        scrollView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "vellalor_scrollView"));

        accountRoleView.setText(String.format("账号名：%s      角色名：%s", UserManager.getInstance().getUsername(mActivity, false), mReq.roleName));
        orderAmountView.setText(String.format(Locale.getDefault(), "¥ %s", mReq.money));

        if (!TextUtils.isEmpty(mReq.productname)) {
            productNameView.setText(String.format(Locale.getDefault(), "（%s）", mReq.productname));
        }
        // The product label is filled in but set INVISIBLE, so it keeps its space in the layout
        // without showing.
        productNameView.setVisibility(View.INVISIBLE);
        mResultTv.setText("");
        // Placeholder balance until handleLebi's prepareLebi writes the real one.
        mPrivilegePtbTv.setText("0");
        initListener();
    }

    /**
     * On RESULT_OK, whatever the request code, redraws the 专属币 balance from mCurrentLebiValue and
     * recomputes. It doesn't reload balances from the server.
     */
    @Override
    public void onPActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            mPrivilegePtbTv.setText(String.valueOf(mCurrentLebiValue));
            computeResultPrice();
        }
    }

    /**
     * The view must be an Activity, or the cast fails. The receiver is registered first, then the
     * views are bound, then the pay info is requested, so the handlers find both the views and the
     * receiver in place.
     */
    @Override
    public void onPCreate(final IIPayBaseView iBaseView, final Bundle savedInstanceState) {
        mActivity = (Activity) iBaseView;
        mActivityIBaseView = iBaseView;
        mReq = new ReqPay();
        mReq.token = UserManager.getInstance().getToken(mActivity);

        mReq.phoneBrand = Build.BRAND;// 手机品牌
        mReq.phoneModel = Build.MODEL;// 手机型号
        mReq.money = "" + mActivity.getIntent().getDoubleExtra("charge_money", 0);
        mReq.roleId = mActivity.getIntent().getStringExtra("charge_roleid");
        mReq.roleName = mActivity.getIntent().getStringExtra("charge_rolename");
        mReq.roleLevel = mActivity.getIntent().getStringExtra("charge_rolelevel");
        mReq.productname = mActivity.getIntent().getStringExtra("charge_productname");
        mReq.serverId = mActivity.getIntent().getStringExtra("charge_serverid");
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            mReq.channel_id = DeviceManager.agentid;
        } else {
            mReq.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }
        mReq.attach = mActivity.getIntent().getStringExtra("charge_attach");

        registerPayCallPay();
        initView();
        getPayInfo(mReq.roleId, mReq.serverId);
    }

    /**
     * Shows loading, sends role, server, amount and channel, then hands the response to
     * preparePayType on the main thread.
     */
    private void getPayInfo(String roleId, String serverId) {
        mActivityIBaseView.showLoading();
        ReqPayInfo req = new ReqPayInfo();
        req.token = UserManager.getInstance().getToken(mActivity);
        req.money = String.valueOf(mReq.money);
        req.roleId = roleId;
        req.serveId = serverId;
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }
        ServiceApi2.getInstance().getPayInfo(req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayInfoBean>>() {
                    @Override
                    public void onFail(String msg) {
                        mActivityIBaseView.showToast(msg);
                        mActivityIBaseView.hideLoading();
                        // A failed load closes the screen, since there is nothing to pay with.
                        mActivityIBaseView.close();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayInfoBean> data) {
                        mActivityIBaseView.hideLoading();

                        PayInfoBean entity = data.data;
                        preparePayType(entity.payTypeList, entity);
                    }
                });
    }

    /**
     * 处理平台币数据
     *
     * @param mPlatformEntity
     */
    private void platformCoin(PlatformEntity mPlatformEntity) {
        // Stored before anything else, because the delayed check, getDiscount, discountShow and
        // the checkbox listeners all read this field.
        this.mPlatformEntity = mPlatformEntity;
        // The check runs after about 5 ms on the main looper, so it lands after all the
        // synchronous work in preparePayType. When both coin entries are present, the platform
        // balance therefore decides which box ends up checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Double.parseDouble(PayPresenter.this.mPlatformEntity.amount) > 0) {
                    platformRl.setVisibility(View.VISIBLE);
                    platformCheckBox.setChecked(true);
                    privilegePtbCheckBox.setChecked(false);
                } else {
                    platformRl.setVisibility(View.GONE);
                    platformCheckBox.setChecked(false);
                    privilegePtbCheckBox.setChecked(true);
                    // With platform coins empty, the grid's collapsed height may grow if the 专属币
                    // balance is empty too.
                    setPayTypeDefaultHeight();
                }
            }
        }, 5);
        // preparePlatform checks the platform box at once; the delayed check above then keeps that
        // choice or switches to the 专属币 box.
        preparePlatform();
        computeResultPrice();
    }

    /**
     * 处理乐币数据
     *
     * @param mLebiEntity
     */
    private void handleLebi(LebiEntity mLebiEntity) {
        // Assigned before the setChecked calls below, because they fire the checkbox listeners,
        // which read mLebiEntity to set mCurrentLebiValue.
        this.mLebiEntity = mLebiEntity;
        // The balance may be decimal, or the entity absent; setPayTypeDefaultHeight reads it alike.
        if (mLebiEntity != null && Double.parseDouble(mLebiEntity.amount) > 0) {
            privilegePlatformRl.setVisibility(View.VISIBLE);
            platformCheckBox.setChecked(false);
            privilegePtbCheckBox.setChecked(true);
        } else {
            privilegePlatformRl.setVisibility(View.GONE);
            platformCheckBox.setChecked(true);
            privilegePtbCheckBox.setChecked(false);
            setPayTypeDefaultHeight();
        }
        // prepareLebi may then uncheck and disable the 专属币 box when the entity is missing or has
        // status 0.
        prepareLebi();
        computeResultPrice();
    }

    /**
     * Shows the voucher row and counts the usable vouchers. It applies the first voucher when the
     * order reaches its minMoney, and otherwise shows "暂无可用" with no coupon in mReq.
     */
    private void getPayVoucher(List<PayVoucherItem> entityList) {
        voucherRl.setVisibility(View.VISIBLE);
        if (entityList != null && entityList.size() > 0) {
            for (int i = 0; i < entityList.size(); i++) {
                // For example, an order of 100 with vouchers at minMoney 50, 120 and 80 gives a
                // count of 2.
                if (Double.parseDouble(mReq.money) >= entityList.get(i).minMoney) {
                    usableVoucherCount++;
                }
            }
            setUpVoucher(entityList);
            // Only the first list entry is considered for auto-selection, so the server's ordering
            // decides the default voucher.
            PayVoucherItem payVoucherItem = entityList.get(0);
            if (Double.parseDouble(mReq.money) >= payVoucherItem.minMoney) {
                voucherOpenView.setText("-￥" + entityList.get(0).money);
                voucherOpenView.setTextColor(Color.parseColor("#F15847"));
                mReq.couponMemberId = payVoucherItem.id;
                voucherMoney = payVoucherItem.money;
                isVoucher = true;
            } else {
                voucherOpenView.setText("暂无可用");
                voucherOpenView.setTextColor(Color.parseColor("#999999"));
                mReq.couponMemberId = 0;
                voucherMoney = 0;
                isVoucher = false;
            }
            isVoucherData = true;
        } else {
            isVoucherData = false;
        }
    }


    /**
     * Fills the voucher list with 10dp transparent gaps. The adapter gets the order amount and a
     * callback that applies or clears the chosen voucher.
     */
    private void setUpVoucher(final List<PayVoucherItem> list) {
        GridLayoutDivider divider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mActivity, 10))
                .setSideDividerThickness(DisplayUtil.dp2px(mActivity, 10))
                .build();

        payVoucherAdapter = new PayVoucherAdapter(list, Double.parseDouble(mReq.money), new PayVoucherAdapter.Callback() {
            @Override
            public void callback(PayVoucherItem entity, int position, boolean isChecked) {
                // A true isChecked from the adapter clears the voucher: the coupon id goes to 0
                // and the adapter gets -1 in place of a position. A false value applies the tapped
                // voucher.
                if (isChecked) {
                    voucherOpenView.setText(String.format(Locale.getDefault(), "有%s张可用", usableVoucherCount));
                    voucherOpenView.setTextColor(Color.parseColor("#999999"));
                    isVoucher = false;
                    mReq.couponMemberId = 0;
                    voucherMoney = 0;
                    payVoucherAdapter.setCheckedPosition(-1);
                } else {
                    voucherOpenView.setText("-￥" + entity.money);
                    voucherOpenView.setTextColor(Color.parseColor("#F15847"));
                    isVoucher = true;
                    mReq.couponMemberId = entity.id;
                    voucherMoney = entity.money;
                    payVoucherAdapter.setCheckedPosition(position);
                }
                payVoucherAdapter.notifyDataSetChanged();
                // Each pick closes the list and recomputes, so the grid and summary reflect the
                // new voucher at once.
                hideVoucher();
                computeResultPrice();
            }
        });
        voucherRecyclerView.setAdapter(payVoucherAdapter);
        voucherRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        voucherRecyclerView.addItemDecoration(divider);
    }

    /**
     * Sends "ptb" to handleLebi and "coinpay" to platformCoin, and only when the server lists
     * them; without a "ptb" entry, mLebiEntity stays null. Every other entry goes to the grid.
     */
    private void preparePayType(List<PayTypeEntity> entities, PayInfoBean entries) {
        ArrayList<PayTypeEntity> entities_dst = new ArrayList<>();
        if (isEmulator(mActivity)) {
            Iterator<PayTypeEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                PayTypeEntity payTypeEntity = iterator.next();
                if (payTypeEntity.payType.contains("zfbsmzf")) {
                    iterator.remove();
                } else if (payTypeEntity.payType.contains("wxsmzf")) {
                    iterator.remove();
                }
            }
        }

        for (int i = 0; i < entities.size(); i++) {
            PayTypeEntity payTypeEntity = entities.get(i);
            if ("ptb".equals(payTypeEntity.payType) || "coinpay".equals(payTypeEntity.payType)) {
                if ("ptb".equals(payTypeEntity.payType)) {
                    handleLebi(entries.lebiEntity);
                } else {
                    platformCoin(entries.platformEntity);
                }
            } else {
                entities_dst.add(entities.get(i));
            }
        }
        // Vouchers are loaded before the grid and the last recompute, so the first price shown
        // already includes the auto-applied voucher.
        getPayVoucher(entries.payVoucherEntity);
        setupPayTypeData(entities_dst);
        computeResultPrice();
    }

    /**
     * Drops every entry containing "xzzfsmf". The first remaining entry becomes the default
     * method; with none left payType stays empty and validPay asks for a method.
     */
    private void setupPayTypeData(ArrayList<PayTypeEntity> payTypeEntityList) {
        Iterator<PayTypeEntity> iterator = payTypeEntityList.iterator();
        while (iterator.hasNext()) {
            PayTypeEntity payTypeEntity = iterator.next();
            if (payTypeEntity.payType.contains("xzzfsmf")) {
                iterator.remove();
            }
        }
        // Only the payType field gets the default; mReq.paytype is set later by the grid callback
        // or by preparePayParam.
        if (!payTypeEntityList.isEmpty()) {
            payType = payTypeEntityList.get(0).payType;
        }
        initPayTypeRecyclerView(payTypeEntityList);
    }

    /**
     * Shows the methods as a two-column grid with 12dp transparent gaps. A tap stores the method
     * in both payType and mReq.paytype.
     */
    private void initPayTypeRecyclerView(List<PayTypeEntity> payTypeList) {
        GridLayoutDivider divider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mActivity, 12))
                .setSideDividerThickness(DisplayUtil.dp2px(mActivity, 12)).build();

        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(payTypeList, new PayTypeAdapter.Callback() {
            @Override
            public void callback(PayTypeEntity entity) {
                payType = entity.payType;
                mReq.paytype = entity.payType;
            }
        });
        GridLayoutManager payTypeLayoutManager = new GridLayoutManager(mActivity, 2);
        payTypeRecyclerView.setAdapter(payTypeAdapter);
        payTypeRecyclerView.setLayoutManager(payTypeLayoutManager);
        payTypeRecyclerView.addItemDecoration(divider);
    }

    /**
     * Derives the final paytype from the latest computeResultPrice state. "coupon" zeroes both
     * coin amounts. With 专属币 the cases are: coins cover all gives "ptb", no coins gives payType,
     * and both coins and cash give "mix-"+payType. Platform coins follow the same pattern with
     * "coinpay" and "coin-". With neither coin, payType is used and the amounts are zeroed.
     */
    private void preparePayParam() {
        // "coupon" is set by computeResultPrice only when the voucher covers the whole order.
        if (mReq.paytype != null && mReq.paytype.equals("coupon")) {
            mReq.ptb_amt = "0";
            mReq.coin_amt = "0";
        } else {
            if (isSupportPtb || isPlatform) {
                if (isSupportPtb) {
                    // For example, 30 专属币 on an order of 100 leaves 70 due, so with payType "p"
                    // the type becomes "mix-p".
                    if (mCurrentLebiValue > 0 && mResultPrice == 0) {
                        mReq.paytype = "ptb";
                    }
                    if (mCurrentLebiValue <= 0 && mResultPrice > 0) {
                        mReq.paytype = payType;
                    }
                    if (mCurrentLebiValue > 0 && mResultPrice > 0) {
                        mReq.paytype = "mix-" + payType;
                    }
                } else {
                    if (mCurrentPlatformValue > 0 && mResultPrice == 0) {
                        mReq.paytype = "coinpay";
                    }
                    if (mCurrentPlatformValue <= 0 && mResultPrice > 0) {
                        mReq.paytype = payType;
                    }
                    if (mCurrentPlatformValue > 0 && mResultPrice > 0) {
                        mReq.paytype = "coin-" + payType;
                    }

                }
            } else {
                mReq.paytype = payType;
                mReq.ptb_amt = "0";
                mReq.coin_amt = "0";
            }
        }

    }

    public static boolean isEmulator(Context context) {
        return false;
    }

    /*
     * 服务器返回 可以进行支付
     * */
    public void onRequestPaySucc(PayEntity req) {
        // A payStatus of 1 means the order settled on the server, for example when coins or a
        // voucher covered it. The listener gets the new orderId and the screen closes; other
        // statuses leave the method branches in pay to open a payment page.
        if (req.payStatus == 1) {//代表支付成功
            if (mOnPayResultListener != null)
                mOnPayResultListener.onSuccess(1, orderId);
            mActivityIBaseView.showToast("充值成功");
            mActivity.finish();
        }
    }

    /**
     * The screen stays open, with its result receiver, until the result closes it: a settled
     * order, the H5 page, a missing app or the receiver's broadcast.
     */
    public void pay(final ReqPay reqPay) {
        // Logs the request and pay type. Beyond that, the only local check is whether WeChat is
        // installed.
        MLog.msg(Log.INFO, "reqPay :" + reqPay);

        String paytype = reqPay.paytype;
        MLog.msg(Log.INFO, "paytype :" + paytype);
        // Checks the grid choice rather than reqPay.paytype, so a "mix-" or "coin-" prefix doesn't
        // change the outcome.
        if (!TextUtils.isEmpty(payType) && payType.contains("wxpay")) {
            if (!FileUitl.isWeixinAvilible(mActivity)) {
                mActivityIBaseView.showToast("微信未安装,请安装后再进行支付");
                return;
            }
        }
        mActivityIBaseView.showLoading();
        AppLogManager.getInstance().setPayType(paytype);

        ServiceApi2.getInstance().pay(reqPay).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayEntity>>() {
                    @Override
                    public void onFail(String msg) {
                        mActivityIBaseView.showToast(msg);
                        mActivityIBaseView.hideLoading();
                        // A failed request leaves the screen open, so the user can try again after
                        // the error is reported.
                        if (mOnPayResultListener != null)
                            mOnPayResultListener.onError(1000, msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayEntity> data) {
                        PayEntity req = data.data;
                        // Stored before onRequestPaySucc and the branches, because the receiver
                        // callbacks report this id.
                        orderId = req.orderId;
                        mActivityIBaseView.hideLoading();
                        onRequestPaySucc(req);
                        // Branches by substring on the sent type, and the first match wins, so
                        // prefixed types such as "mix-"+method still reach their method's branch.
                        if (reqPay.paytype.contains("old-zfb-wap")) {
                            MLog.msg(Log.INFO, "支付宝支付result :" + req);

                            if (FileUitl.isAliPayInstalled(mActivity)) {
                                // The H5 page takes over and this screen finishes, passing the
                                // order id and referer along.
                                startAliH5pay(req.alipayParam.mwebUrl, PAY.ALIPAY.visibleName, req.alipayParam.referer, req.orderId);
                                MLog.msg(Log.INFO, "result :" + req);
                            } else {
                                mActivityIBaseView.showToast("支付宝未安装,请安装后再进行支付");
                                // With the app missing, the screen closes without calling
                                // mOnPayResultListener.
                                mActivity.finish();
                            }
                        } else if (reqPay.paytype.contains("wx-wap")) {
                            if (FileUitl.isWeixinAvilible(mActivity)) {
                                startWxpayH5(req.wxpayh5.mwebUrl, PAY.WXPAY.visibleName, req.wxpayh5.referer, req.orderId);
                            } else {
                                mActivityIBaseView.showToast("微信未安装,请安装后再进行支付");
                                mActivity.finish();
                            }
                        } else if (reqPay.paytype.contains("zfbsmzf")) {
                            MLog.msg(Log.INFO, "支付宝扫码支付result :" + req);
                            WebView webView = new WebView(mActivity);
                            WebSettings webSettings = webView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webView.loadDataWithBaseURL("about:blank", req.smParam.mwebUrl, "text/html", "UTF-8", null);
                        } else if (reqPay.paytype.contains("wxsmzf")) {
                            MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + req.wxsmParam.mwebUrl);
                            // Hands the returned URL to whichever app handles ACTION_VIEW for it.
                            // The screen stays open, so the receiver can report the result.
                            Intent intent = new Intent();
                            Uri mUri = Uri.parse(req.wxsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(mUri);
                            mActivity.startActivity(intent);
                        } else if (reqPay.paytype.contains("kdsm")) {
                            MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + req.kdsmParam.mwebUrl);
                            Intent intent = new Intent();
                            Uri mUri = Uri.parse(req.kdsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(mUri);
                            mActivity.startActivity(intent);
                        } else if (reqPay.paytype.contains("wxpay-h5")) {
                            MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + req.kdsmParam.mwebUrl);
                            Intent intent = new Intent();
                            Uri mUri = Uri.parse(req.kdsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(mUri);
                            mActivity.startActivity(intent);
                        } else if (reqPay.paytype.contains("xzzfbzf")) {
                            MLog.msg(Log.INFO, "现金支付宝支付result.xjZFParam.mwebUrl :" + req.xjZFParam.mwebUrl);
                            Intent intent = new Intent();
                            Uri mUri = Uri.parse(req.xjZFParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(mUri);
                            mActivity.startActivity(intent);
                        } else if (reqPay.paytype.contains("kdh5")) {
                            MLog.msg(Log.INFO, "酷点H5-支付result.xdh5Param.mwebUrl :" + req.xdh5Param.mwebUrl);
                            Intent intent = new Intent();
                            Uri mUri = Uri.parse(req.xdh5Param.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(mUri);
                            mActivity.startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Opens the H5 pay page through ViewManager, then finishes this screen; startWxpayH5 does the
     * same.
     */
    public void startAliH5pay(String payurl, String tag, String referer, String orderId) {
        ViewManager.startH5PayWebActivity(true, payurl, tag, mActivity, referer, orderId);
        mActivity.finish();
    }

    public void startWxpayH5(String payurl, String tag, String referer, String orderId) {
        ViewManager.startH5PayWebActivity(true, payurl, tag, mActivity, referer, orderId);
        mActivity.finish();
    }


    public void startIPayNow(ReqPay req, String payurl) {
        GetMessage getMessage = new GetMessage();
        getMessage.execute(payurl);
    }

    private class GetMessage extends AsyncTask<String,
            Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String str) {
            MgLog.msg(str);
        }

    }

    /**
     * Drops the receiver before detaching the view, so a late broadcast can't reach a closed
     * screen.
     */
    @Override
    public void onPDestroy() {
        unregisterPayCallback();
        detachView();
    }

    /**
     * Listens for the "aoy.wx.BroadcastRecevier" action. RECEIVER_NOT_EXPORTED keeps other apps
     * from sending it. It must run before pay, since each callback reports and then closes the
     * screen.
     */
    public void registerPayCallPay() {
        mPayReceiver = new PayReceiver();
        // 对軟件的廣播進行註冊
        ContextCompat.registerReceiver(mActivity, mPayReceiver, new IntentFilter("aoy.wx.BroadcastRecevier"), ContextCompat.RECEIVER_NOT_EXPORTED);
        mPayReceiver.setOnPayInfoListener(new PayReceiver.onPayInfoListener() {
            @Override
            public void onSuccess(Context context) {
                if (mOnPayResultListener != null)
                    mOnPayResultListener.onSuccess(1, orderId);
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }

            @Override
            public void onError(String s) {
                // Any error string from the receiver is reported as -999 with a fixed message; the
                // string itself is dropped.
                if (mOnPayResultListener != null)
                    mOnPayResultListener.onError(-999, "用户充值失败");
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }

            @Override
            public void onCancel() {
                if (mOnPayResultListener != null)
                    mOnPayResultListener.onError(-1, "用户取消充值!");
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }
        });

    }

    /**
     * Unregisters only a receiver that registerPayCallPay created.
     */
    public void unregisterPayCallback() {
        if (mPayReceiver != null) {
            mActivity.unregisterReceiver(mPayReceiver);
        }
    }


    /**
     * Pay method descriptors: a type code, a drawable name for MResource and a label. pay passes
     * visibleName as the H5 page tag.
     */
    public enum PAY {
        WXPAY("wx", 0, false, "vellalor_image_wxpay", "微信支付"),
        ALIPAY("zfb", 0, false, "vellalor_image_alipay", "支付宝"),
        ZFBSM("zfbsmzf", 0, false, "vellalor_image_zfbsm", "支付宝扫码支付"),
        WXSM("wxsmzf", 0, false, "vellalor_image_wxsmzf", "微信扫码支付"),
        XZZFB("xzzfbzf", 0, false, "vellalor_image_alipay_xianjin", "支付宝现金支付"),
        KDH5("kdh5", 0, false, "vellalor_image_ku_dian", "酷点H5"),
        KDSM("kdsm", 0, false, "vellalor_image_wxsmzf", "微信支付"),
        KDWXPAY_H5("wxpay-h5", 0, false, "vellalor_image_wxpay", "微信H5支付"),;

        /**
         * The same Intent extra keys that initView and onPCreate read as literals.
         */
        public static final String TAG_CHARGE_MONEY = "charge_money";
        public static final String TAG_CHARGE_ROLEID = "charge_roleid";
        public static final String TAG_CHARGE_ROLENAME = "charge_rolename";
        public static final String TAG_CHARGE_ROLELEVEL = "charge_rolelevel";
        public static final String TAG_CHARGE_PRODUCTNAME = "charge_productname";
        public static final String TAG_CHARGE_SERVERID = "charge_serverid";
        public static final String TAG_CHARGE_ATTACH = "charge_attach";
        public static final String TAG_CHARGE_SERVERNAME = "charge_servername";

        public String name;
        public double amount;
        public boolean isCheck;
        public String iconName;
        public String visibleName;
        public String msg;

        PAY(String name, double amount, boolean isCheck, String iconName, String visibleName) {
            this.name = name;
            this.amount = amount;
            this.isCheck = isCheck;
            this.iconName = iconName;
            this.visibleName = visibleName;
        }
    }

    /**
     * Wires the pay button, both balance checkboxes and their rows, the voucher toggle and the
     * grid arrow, and sets the grid's collapsed height.
     */
    private void initListener() {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // preparePayParam must follow validPay and come before pay, because it reads
                // mResultPrice and payType to build the type that pay sends.
                if (validPay()) {
                    preparePayParam();
                    pay(mReq);
                    MLog.msg(Log.INFO, "mReq :" + mReq);
                }

            }
        });

        // Checking this box unchecks the platform box; that box's listener runs first and
        // recomputes with platform coins off. Both listeners recompute on every change.
        privilegePtbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    platformCheckBox.setChecked(false);
                    isSupportPtb = true;
                    isPlatform = false;
                    if (mLebiEntity != null && !TextUtils.isEmpty(mLebiEntity.amount)) {
                        // Balances are truncated to whole coins: "12.8" gives 12.
                        mCurrentLebiValue = (int) (Double.parseDouble(mLebiEntity.amount));
                    } else {
                        mCurrentLebiValue = 0;
                    }
                } else {
                    isSupportPtb = false;
                    mCurrentLebiValue = 0;
                }
                computeResultPrice();
            }
        });

        // Tapping either row flips its checkbox, which fires that box's listener.
        platformRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                platformCheckBox.setChecked(!platformCheckBox.isChecked());
            }
        });


        privilegePlatformRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privilegePtbCheckBox.setChecked(!privilegePtbCheckBox.isChecked());
            }
        });

        // Mirror of the 专属币 listener. Without platformCoin's entity the applied value is 0; its
        // amount must parse as a double.
        platformCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privilegePtbCheckBox.setChecked(false);
                    isPlatform = true;
                    isSupportPtb = false;
                    mCurrentPlatformValue = mPlatformEntity == null ? 0 : Double.parseDouble(mPlatformEntity.amount);
                } else {
                    isPlatform = false;
                    mCurrentPlatformValue = 0;
                }
                computeResultPrice();
            }
        });

        // Each tap flips between the voucher list and the normal payment view.
        voucherOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpenVoucher = !isOpenVoucher;
                if (isOpenVoucher)
                    showVoucher();
                else
                    hideVoucher();
            }
        });

        // Starts collapsed at payTypeDefaultHeight dp; the arrow switches to WRAP_CONTENT and
        // back.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
        payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(mActivity, "drawable", "vellalor_ic_arrow_down"), 0);
        payTypeArrowView.setText("更多支付方式");
        payTypeRecyclerView.setLayoutParams(layoutParams);

        payTypeArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = !isOpen;
                LinearLayout.LayoutParams params;
                if (isOpen) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    payTypeArrowView.setText("收起支付方式");
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(view.getContext(), "drawable", "vellalor_ic_arrow_up"), 0);
                    //主动把ScrollView定位到底部。
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(view.getContext(), "drawable", "vellalor_ic_arrow_down"), 0);
                    payTypeArrowView.setText("更多支付方式");
                }
                payTypeRecyclerView.setLayoutParams(params);
            }
        });
    }

    /**
     * With both balances absent or zero, the collapsed grid grows to 110dp. A null entity counts
     * as zero, because handleLebi can run before platformCoin has stored its entity.
     */
    private void setPayTypeDefaultHeight() {
        if ((mPlatformEntity == null || Double.parseDouble(mPlatformEntity.amount) == 0)
                && (mLebiEntity == null || Double.parseDouble(mLebiEntity.amount) == 0)) {
            payTypeDefaultHeight = 110;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
            payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(mActivity, "drawable", "vellalor_ic_arrow_down"), 0);
            payTypeArrowView.setText("更多支付方式");
            payTypeRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否支持打折
     *
     * @return
     */
    private boolean isDiscount() {
        // Discounts apply only below 1: "0.9" gives a discount, while "1", a value above 1 or a
        // missing value gives none.
        return getDiscount() < 1;
    }

    /**
     * 获取折扣
     *
     * @return
     */
    private double getDiscount() {
        // Reads the discount from the platform entity for every branch. A null entity or a value
        // that won't parse lands in the catch and yields 1.
        double discount;
        try {
            discount = Double.parseDouble(mPlatformEntity.discount);
        } catch (Exception e) {
            e.printStackTrace();
            discount = 1;
        }
        return discount;
    }

    /**
     * Recomputes the amount due from voucher, discount and the checked coin. It sets mReq.ptb_amt,
     * coin_amt and paytype and the summary text, then updates the grid and discount row. Every
     * checkbox, voucher and result handler calls it, and preparePayParam relies on the values it
     * leaves.
     */
    private void computeResultPrice() {
        // A voucher worth at least the order amount settles everything: paytype becomes "coupon"
        // and the rest is skipped.
        if (isVoucher) {
            mResultPrice = Double.parseDouble(mReq.money) - voucherMoney;
            if (mResultPrice <= 0) {
                mResultPrice = 0;
                mReq.paytype = "coupon";
                //支付金额满减后调整
                voucherMoney = Double.parseDouble(mReq.money);
                mResultTv.setText(String.format(Locale.getDefault(),
                        "代金劵减¥%s%s", voucherMoney, mResultPrice != 0 ? (mResultPrice == Double.parseDouble(mReq.money) ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice) : ""));
                discountRl.setVisibility(View.GONE);
                discountView.setText("");
                discountMoneyView.setText("");
                payTypeVisibility();
                // Returns before the coin branches, leaving ptb_amt and coin_amt as they were;
                // preparePayParam zeroes them for "coupon".
                return;
            } else {
                // Clearing paytype drops any earlier "coupon" and any grid pick; preparePayParam
                // sets it again before sending.
                mReq.paytype = "";
            }
        } else {
            mReq.paytype = "";
            mResultPrice = Double.parseDouble(mReq.money);
        }
        if (isSupportPtb || isPlatform) {
            if (isSupportPtb) {
                // With 专属币 the coins come off before the discount. Order 100, 30 coins, discount
                // 0.9: 70 left, 7 off, 63 due, ptb_amt "30". With 120 coins, nothing is left, so
                // no discount applies and ptb_amt becomes "100.0", the post-voucher amount.
                mResultPrice = (Double.parseDouble(mReq.money) - voucherMoney) - mCurrentLebiValue;
                double temp = Double.parseDouble(mReq.money) - voucherMoney;
                if (isDiscount() && mResultPrice > 0) {
                    discountMoney = OperationUtil.subtract(mResultPrice, OperationUtil.multiply(mResultPrice, getDiscount()));
                    mResultPrice = OperationUtil.subtract(mResultPrice, discountMoney);
                }
                if (mResultPrice <= 0) {
                    mResultPrice = 0;
                    mReq.ptb_amt = "" + temp;
                } else {
                    mReq.ptb_amt = "" + mCurrentLebiValue;
                }
                // An unchecked or empty balance always sends "0".
                if (mCurrentLebiValue == 0) {
                    mReq.ptb_amt = "0";
                }
                mReq.coin_amt = "0";
                if (isDiscount() && mResultPrice > 0) {
                    mResultTv.setText(String.format("%s%s%s%s", isVoucher ? "代金劵减¥" + voucherMoney + "," : "",
                            mCurrentLebiValue == 0 ? "" : "专属币抵扣¥" + mReq.ptb_amt + ",", isDiscount() ? "折扣减¥" + discountMoney : "", mResultPrice != 0 ? (mResultPrice != Double.parseDouble(mReq.money) && isDiscount() ? ",还需支付¥" + mResultPrice : "还需支付¥" + mResultPrice) : ""));
                } else {
                    mResultTv.setText(String.format("%s%s%s", isVoucher ? "代金劵减¥" + voucherMoney + "," : "", mCurrentLebiValue == 0 ? "" : "专属币抵扣¥" + mReq.ptb_amt, mResultPrice != 0 ? (mResultPrice != Double.parseDouble(mReq.money) && mCurrentLebiValue != 0 ? ",还需支付¥" + mResultPrice : "还需支付¥" + mResultPrice) : ""));
                }
            } else {
                // With platform coins the discount comes first, then the coins. Order 100, voucher
                // 30, discount 0.9: 70 less 7 leaves 63; with 20 coins, 43 is due and coin_amt is
                // "20.0". With 80 coins, 0 is due and coin_amt is "63.0", the amount actually
                // needed.
                mResultPrice = (Double.parseDouble(mReq.money) - voucherMoney);
                if (isDiscount() && mResultPrice > 0) {
                    discountMoney = OperationUtil.subtract(mResultPrice, OperationUtil.multiply(mResultPrice, getDiscount()));
                    mResultPrice = OperationUtil.subtract(mResultPrice, discountMoney);
                }
                double temp = mResultPrice;
                mResultPrice = OperationUtil.subtract(mResultPrice, mCurrentPlatformValue);

                if (mResultPrice <= 0) {
                    mResultPrice = 0;
                    mReq.coin_amt = "" + temp;
                } else {
                    mReq.coin_amt = "" + mCurrentPlatformValue;
                }
                if (mCurrentPlatformValue == 0) {
                    mReq.coin_amt = "0";
                }
                mReq.ptb_amt = "0";
                mResultTv.setText(String.format("%s%s%s%s", isVoucher ? "代金劵减¥" + voucherMoney + "," : "", isDiscount() ? "折扣减¥" + discountMoney + "," : "", mCurrentPlatformValue == 0 ? "" : "平台币抵扣¥" + mReq.coin_amt, mResultPrice != 0 ? (mResultPrice != Double.parseDouble(mReq.money) && mCurrentPlatformValue != 0 ? ",还需支付¥" + mResultPrice : "还需支付¥" + mResultPrice) : ""));
            }
            payTypeVisibility();
        } else {
            // With neither coin checked, only the voucher and discount apply, and both coin
            // amounts are sent as "0".
            if (isVoucher) {
                mResultPrice = Double.parseDouble(mReq.money) - voucherMoney;
                if (isDiscount() && mResultPrice > 0) {
                    discountMoney = OperationUtil.subtract(mResultPrice, OperationUtil.multiply(mResultPrice, getDiscount()));
                    mResultPrice = OperationUtil.subtract(mResultPrice, discountMoney);
                }
                mReq.ptb_amt = "0";
                mReq.coin_amt = "0";
                mResultTv.setText(String.format(Locale.getDefault(), "代金劵减¥%s,%s%s", voucherMoney, isDiscount() ? "折扣减¥" + discountMoney : "", mResultPrice != 0 ? (mResultPrice != Double.parseDouble(mReq.money) && isDiscount() ? ",还需支付¥" + mResultPrice : "还需支付¥" + mResultPrice) : ""));
            } else {
                mResultPrice = Double.parseDouble(mReq.money);
                if (isDiscount() && mResultPrice > 0) {
                    discountMoney = OperationUtil.subtract(mResultPrice, OperationUtil.multiply(mResultPrice, getDiscount()));
                    mResultPrice = OperationUtil.subtract(mResultPrice, discountMoney);
                }
                mReq.ptb_amt = "0";
                mReq.coin_amt = "0";
                mResultTv.setText(String.format(Locale.getDefault(), "%s%s", isDiscount() ? "折扣减¥" + discountMoney : "", mResultPrice != 0 ? (mResultPrice != Double.parseDouble(mReq.money) && isDiscount() ? ",还需支付¥" + mResultPrice : "还需支付¥" + mResultPrice) : ""));
            }
        }
        payTypeVisibility();
        discountShow();
    }

    /**
     * Shows the discount row when a discount left some cash due. It also shows the row when
     * platform coins are checked, even if they cover the rest. The label comes from the platform
     * entity's discountStr.
     */
    private void discountShow() {
        if (discountMoney > 0 && mResultPrice > 0) {
            discountRl.setVisibility(View.VISIBLE);
            discountView.setText(mPlatformEntity.discountStr + "：");
            discountMoneyView.setText("-￥" + discountMoney);
        } else if (discountMoney > 0 && isPlatform) {
            discountRl.setVisibility(View.VISIBLE);
            discountView.setText(mPlatformEntity.discountStr + "：");
            discountMoneyView.setText("-￥" + discountMoney);
        } else {
            discountRl.setVisibility(View.GONE);
            discountView.setText("");
            discountMoneyView.setText("");
        }
    }

    /**
     * The grid and arrow show only while cash is still due and the voucher list is closed.
     */
    private void payTypeVisibility() {
        if (mResultPrice != 0 && !isOpenVoucher) {
            payTypeRecyclerView.setVisibility(View.VISIBLE);
            payTypeArrowView.setVisibility(View.VISIBLE);
        } else {
            payTypeRecyclerView.setVisibility(View.GONE);
            payTypeArrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Blocks paying when a checked balance doesn't cover the order and no grid method exists to
     * pay the rest. For example, 30 专属币 on 100 with an empty payType shows "专属币不足".
     */
    private boolean validPay() {
        boolean isValid = true;

        if (isSupportPtb && privilegePtbCheckBox.isChecked() && TextUtils.isEmpty(payType) && mResultPrice > 0) {
            mActivityIBaseView.showToast("专属币不足，请选择支付方式");
            isValid = false;
        }
        if (isPlatform && platformCheckBox.isChecked() && TextUtils.isEmpty(payType) && mResultPrice > 0) {
            mActivityIBaseView.showToast("平台币不足，请选择支付方式");
            isValid = false;

        }
        return isValid;
    }

    /**
     * 准备乐币数据
     */
    private void prepareLebi() {
        // Shows the 专属币 balance and sets mCurrentLebiValue from the entity, truncated to an int. A
        // missing entity or amount gives 0 and disables the box. A status of 0 counts as frozen:
        // the user gets a toast and the box is unchecked and disabled.
        String mLebiStr = mCurrentLebiValue + "";
        if (mLebiEntity == null || TextUtils.isEmpty(mLebiEntity.amount)) {
            mPrivilegePtbTv.setText(mLebiStr);
            mCurrentLebiValue = 0;
        } else {
            mPrivilegePtbTv.setText((int) Double.parseDouble(mLebiEntity.amount) + "");
            mCurrentLebiValue = (int) Double.parseDouble(mLebiEntity.amount);
        }
        if (mLebiEntity != null) {
            if (mLebiEntity.status == 0) {
                mActivityIBaseView.showToast("专属币被冻结，请联系客服");
                privilegePtbCheckBox.setChecked(false);
                privilegePtbCheckBox.setEnabled(false);
            }
            return;
        }
        privilegePtbCheckBox.setChecked(false);
        privilegePtbCheckBox.setEnabled(false);
    }

    /**
     * 准备平台币数据
     */
    private void preparePlatform() {
        // Shows the platform balance as a double and stores it in mCurrentPlatformValue; a missing
        // entity or amount gives 0. It then checks the platform box, and the listeners recompute.
        String mPlatformStr = mCurrentPlatformValue + "";

        if (mPlatformEntity == null || TextUtils.isEmpty(mPlatformEntity.amount)) {
            mPlatformTv.setText(mPlatformStr);
            mCurrentPlatformValue = 0;
        } else {
            mPlatformTv.setText(Double.parseDouble(mPlatformEntity.amount) + "");
            mCurrentPlatformValue = Double.parseDouble(mPlatformEntity.amount);
        }
        platformCheckBox.setChecked(true);
        privilegePtbCheckBox.setChecked(false);
    }

    /**
     * Without voucher data only the arrow flips, but isOpenVoucher still turns true, which makes
     * payTypeVisibility hide the grid.
     */
    private void showVoucher() {
        isOpenVoucher = true;
        // Hides the grid, summary, pay button and divider behind the voucher card. Nested
        // scrolling is turned off while the list is open.
        if (isVoucherData) {
            payTypeRecyclerView.setVisibility(View.GONE);
            payTypeArrowView.setVisibility(View.GONE);
            mResultTv.setVisibility(View.GONE);
            payBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            scrollView.setNestedScrollingEnabled(false);
        }
        voucherOpenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(payBtn.getContext(), "drawable", "vellalor_ic_arrow_up"), 0);
    }

    /**
     * Restores the payment view; the grid returns only when cash is still due, the same rule
     * payTypeVisibility uses.
     */
    private void hideVoucher() {
        isOpenVoucher = false;
        if (mResultPrice != 0) {
            payTypeRecyclerView.setVisibility(View.VISIBLE);
            payTypeArrowView.setVisibility(View.VISIBLE);
        }
        mResultTv.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        payBtn.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        scrollView.setNestedScrollingEnabled(true);
        voucherOpenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(payBtn.getContext(), "drawable", "vellalor_ic_arrow_down"), 0);
    }

}
