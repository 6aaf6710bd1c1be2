/*
 * Drives a game's PayAdapter.pay call into PayActivity against a local ApiServer and checks what
 * reaches the PayNotifier, along with the price breakdown the pay screen shows for vouchers, coins
 * and discount. setUp starts the server, points Constants.API_BASE_URL and the shared AES key at
 * it, and saves a token for its user ann so the SDK's requests are accepted. Each notifier
 * callback writes a one-line summary into heard. The screen is opened from the Intent the adapter
 * starts on the host activity or from a hand-built Intent, and openScreen waits until the pay info
 * has filled the pay-type list.
 */
package com.vellalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ql.sdk.utils.AESUtil;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.vellalor.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.R;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.util.Constants;
import com.vellalor.sdk.util.DesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import apiserver.ApiServer;
import testsupport.Async;

/** PayAdapter.pay through the pay screen to the PayNotifier, and the screen's price rules. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ApiServer server;
    private Activity game;
    private PayActivity pay;
    /**
     * Summary of the last notifier callback. It stays null until one fires, which tests assert to
     * show that no result was reported.
     */
    private String heard;

    @Before
    public void setUp() throws Exception {
        // The server recomputes each channel request's sign with this key and answers code 0 on a
        // mismatch, so it must be the key the SDK's DeviceManager holds. The /api/ paths carry no
        // sign.
        server = new ApiServer(DeviceManager.getInstance(RuntimeEnvironment.getApplication()).signKey);
        server.start();
        // ann has no real name, so the server would answer the real-name popup checks with the
        // default 2. Setting 0 keeps those answers at 0.
        server.realNamePopup = 0;
        Constants.API_BASE_URL = server.baseUrl();
        AESUtil.setKey(DesUtil.AES_KEY);
        AppConfig.getInstance().setConfigValue("channel_type", "12");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        String token = server.addUser("ann", "secret1");
        // The server resolves later requests by this token. "sub_ann" and 7200 match the sub name
        // and offline time the server itself gives users.
        UserManager.getInstance().saveToken(game, false, token, "ann", "secret1", "sub_ann", 7200);
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { heard = "ok " + sdkOrderID + " " + cpOrderID; }
            public void onCancel(String cpOrderID) { heard = "cancel " + cpOrderID; }
            public void onFailed(String cpOrderID, String message, String trace) { heard = "fail " + cpOrderID + " " + message; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void payFromAdapter(String productCode, OrderInfo order) throws Exception {
        // lastClickTime is static on SDKManagerPresenter, so it is zeroed by reflection before
        // every pay call. The rejection test makes two calls in a row, and both start with it at
        // 0.
        ReflectionHelpers.setStaticField(SDKManagerPresenter.class, "lastClickTime", 0L);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        PayAdapter.getInstance().pay(game, productCode, "gem", order, role);
    }

    private OrderInfo order(double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("gem");
        order.setAmount(amount);
        return order;
    }

    /** Opens the pay screen the way showPay does and waits until the pay info is shown. */
    private void openScreen(Intent intent) {
        pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        Async.await(() -> ((RecyclerView) pay.findViewById(R.id.vellalor_recyclerView_pay_type)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the coin choice is posted
    }

    private void openScreenFromAdapter(double amount) throws Exception {
        payFromAdapter("12-order", order(amount));
        // The adapter starts PayActivity asynchronously. peek polls without taking the Intent,
        // then getNextStartedActivity takes it, so later peeks only see newer starts.
        Async.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        openScreen(shadowOf(game).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        pay.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the whole pay-type grid and taps the named type. */
    private void tapPayType(String name) {
        click(R.id.vellalor_pay_type_arrow);
        ArrayList<View> found = new ArrayList<>();
        // The match is the TextView holding the name. The click goes to its parent row, and only
        // the first match is used.
        pay.findViewById(R.id.vellalor_recyclerView_pay_type).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void paidOrderReportsSuccessWithTheOrderId() throws Exception {
        openScreenFromAdapter(6);
        // pay/order answers paid only when the order's attach was marked before the order is made.
        // So the charge_attach key is marked before confirm is clicked.
        server.markPaid(pay.getIntent().getStringExtra("charge_attach"));
        click(R.id.vellalor_id_pay_btn_confirm);
        Async.await(() -> heard != null);
        // The SDK order id reported is 12-order, the product code passed to pay, not the VL id the
        // server gave the order.
        assertEquals("ok 12-order cp-1", heard);
    }

    @Test
    public void unpaidOrderOpensTheH5PageAndACancelBroadcastReportsCancel() throws Exception {
        // WeChat's package is registered before the screen opens, as UserCenterTest does for its
        // default wx-wap method; 微信支付 is chosen later in this test.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        openScreenFromAdapter(6);
        // a method that opens the browser leaves the screen, and its result receiver, open
        tapPayType("H5支付");
        click(R.id.vellalor_id_pay_btn_confirm);
        Async.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(pay).getNextStartedActivity().getAction());
        assertFalse(pay.isFinishing());

        tapPayType("微信支付");
        click(R.id.vellalor_id_pay_btn_confirm);
        Async.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(pay).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(H5PayWebActivity.class, h5).setup().get().findViewById(R.id.vellalor_h5_webview);
        // Both values come from the order answer. The server puts baseUrl()/h5pay?order=<id> as
        // mwebUrl and baseUrl() as referer in every launch parameter it returns.
        assertEquals(server.baseUrl() + "/h5pay?order=" + h5.getStringExtra("order_id"), shadowOf(web).getLastLoadedUrl());
        assertEquals(server.baseUrl(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(heard);

        // startWxpayH5 finished the pay screen when the H5 page opened; Robolectric doesn't destroy a
        // finished activity, so its receiver still hears this (on a device onDestroy unregisters it)
        game.sendBroadcast(new Intent("aoy.wx.BroadcastRecevier").setPackage(game.getPackageName()).putExtra("status", "cancel"));
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel status reaches the notifier through onFailed with code -1, not through
        // onCancel.
        assertEquals("fail cp-1 code -1\tmsg 用户取消充值!", heard);
    }

    @Test
    public void adapterRejectsAMissingOrderAndAForeignOrderId() throws Exception {
        // With no OrderInfo there is no CP id to report, so only the end of the summary is
        // compared.
        payFromAdapter("12-x", null);
        assertTrue(heard.endsWith(" 没有订单信息"));
        payFromAdapter("99-x", order(6));
        assertEquals("fail cp-1 订单生成失败", heard);
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void voucherCoinsAndDiscountSetThePriceOnTheScreen() throws Exception {
        server.setBalance("ann", 150, 30.5); // 专属币 count in whole units
        server.discount = "0.9";
        // The vouchers are (10 off, min 20) and (5 off, min 500). An order of 100 reaches only the
        // first, which is taken by default.
        server.addVoucher("ann", 10, 20);
        server.addVoucher("ann", 5, 500);
        openScreen(new Intent(game, PayActivity.class).putExtra("charge_money", 100.0).putExtra("charge_roleid", "r1")
                .putExtra("charge_rolename", "hero").putExtra("charge_serverid", "s1").putExtra("charge_attach", "cp-9"));
        // platform coins are chosen first, with the first voucher the order reaches; the discount
        // comes before the coins, which cover the rest
        assertEquals("-￥10.0", text(R.id.vellalor_voucher));
        // 100 − 10 voucher = 90; discount 90 × 0.1 = 9; platform coins cover 90 − 9 = 81 of the
        // 150 balance.
        assertEquals("代金劵减¥10.0,折扣减¥9.0,平台币抵扣¥81.0", text(R.id.vellalor_pay_result));
        assertEquals("平台币折扣：-￥9.0", text(R.id.vellalor_discount) + text(R.id.vellalor_discount_money));
        assertEquals(View.GONE, pay.findViewById(R.id.vellalor_recyclerView_pay_type).getVisibility());

        click(R.id.vellalor_privilege_ptb_rl);
        // Choosing 专属币 drops the platform coins: 90 − 30 (30.5 counted as 30) = 60, discount 60 ×
        // 0.1 = 6, so 54 is left and the grid shows again.
        assertEquals("代金劵减¥10.0,专属币抵扣¥30,折扣减¥6.0,还需支付¥54.0", text(R.id.vellalor_pay_result));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vellalor_recyclerView_pay_type).getVisibility());

        // the voucher list: a voucher above the order amount can't be taken, the checked one is released
        click(R.id.vellalor_voucher);
        assertEquals(View.GONE, pay.findViewById(R.id.vellalor_id_pay_btn_confirm).getVisibility());
        RecyclerView vouchers = pay.findViewById(R.id.vellalor_recyclerView_voucher);
        // Position 1 is the 500-minimum voucher. Tapping it changes nothing, and the list stays
        // open with confirm hidden.
        vouchers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.vellalor_id_pay_btn_confirm).getVisibility());
        // Tapping the checked voucher releases it and confirm shows again. The price becomes 100 −
        // 30 = 70, discount 7, leaving 63, and one voucher is counted as usable.
        vouchers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("有1张可用", text(R.id.vellalor_voucher));
        assertEquals("专属币抵扣¥30,折扣减¥7.0,还需支付¥63.0", text(R.id.vellalor_pay_result));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vellalor_id_pay_btn_confirm).getVisibility());

        // platform coins covering the whole order
        click(R.id.vellalor_ptb_rl);
        // With no voucher and platform coins chosen again: discount 100 × 0.1 = 10, and coins
        // cover the remaining 90.
        assertEquals("折扣减¥10.0,平台币抵扣¥90.0", text(R.id.vellalor_pay_result));
    }

    @Test
    public void anEmptyPtbBalanceAsTheOnlyMethodAsksForAMethod() throws Exception {
        server.offered = Collections.singleton("ptb"); // no platform coin, no grid method
        // ann has no 专属币 balance in this test, so the only method covers nothing.
        openScreenFromAdapter(6);
        assertEquals("还需支付¥6.0", text(R.id.vellalor_pay_result));
        click(R.id.vellalor_id_pay_btn_confirm);
        // Confirm stops at a toast asking for a method, and nothing reaches the notifier.
        assertEquals("平台币不足，请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(heard);
    }
}
