/*
 * Opens FloatActivity, the user center, against a local ApiServer. It checks the float ball, the
 * account page, the pay center's recharge flow and its result receiver, recharging another
 * account, rebinding the phone and the service page. setUp points Constants.API_BASE_URL at a
 * fresh server and logs out any saved session. login() registers MOBILE with an SMS code through
 * ServiceApi2 and saves the session in UserManager. open() builds the activity, waits for the user
 * info, then taps an entry. tearDown removes the float view and runs the controller to destroy
 * before stopping the server.
 */
package com.vellalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.sdk.R;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.bean.account.UserEntity;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.service.net.req.ReqSendSms;
import com.vellalor.sdk.service.net.req.ReqUserRegister;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import apiserver.ApiServer;
import testsupport.Async;

/** The float ball and the user center (account, pay center, rebind phone, service). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static final String MOBILE = "13800000011";
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<FloatActivity> ctl;
    private FloatActivity center;

    @Before
    public void setUp() throws Exception {
        // The server checks this key only on /v1. and /v2. channel paths. The ServiceApi2 calls
        // made here go to /api/ paths, which carry no sign.
        server = new ApiServer("k");
        server.start();
        Constants.API_BASE_URL = server.baseUrl();
        UserManager.getInstance().logout(app);
    }

    @After
    public void tearDown() {
        // FloatView is a singleton, so the ball shown by ballOpensTheAccountPage is removed here
        // and does not remain for the next test.
        FloatView.getInstance().removeFloat();
        if (ctl != null) {
            ctl.pause().stop().destroy(); // disposes a running SMS countdown
        }
        server.stop();
    }

    /** Registers MOBILE on the stand-in and keeps the session as the SDK does. */
    private void login() {
        ReqSendSms sms = new ReqSendSms();
        sms.action = "register";
        sms.mobile = MOBILE;
        // blockingFirst waits for the Rx answer on the test thread, so the server holds the code
        // by the next step.
        ServiceApi2.getInstance().sendSms(sms).blockingFirst();
        ReqUserRegister reg = new ReqUserRegister();
        reg.type = "mobile";
        reg.username = MOBILE;
        reg.password = "secret1";
        reg.smsCode = server.smsCode(MOBILE);
        // The server registers the account under the mobile number and also sets it as the bound
        // mobile, so both account rows later show MOBILE.
        UserEntity u = ServiceApi2.getInstance().register(reg).blockingFirst().data;
        UserManager.getInstance().saveToken(app, false, u.token, u.username, reg.password, u.subUsername, u.offlinetime);
    }

    /** The user center with the account loaded, showing the child page of the entry (0: none). */
    private void open(int entry) {
        ctl = Robolectric.buildActivity(FloatActivity.class).setup();
        center = ctl.get();
        // The user info request answers after setup() returns, so the wait polls until UserManager
        // holds the info.
        Async.await(() -> UserManager.getInstance().getUserInfo().userInfo != null);
        if (entry != 0) {
            click(entry);
        }
    }

    /** The pay center with balance and pay types loaded; WeChat installed for the default wx-wap. */
    private void openPayCenter() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        open(R.id.vellalor_float_pay_center);
        RecyclerView payTypes = center.findViewById(R.id.vellalor_recyclerView_pay_type);
        // Balance and pay types load separately, so the wait needs both the list adapter and a
        // non-empty balance text.
        Async.await(() -> payTypes.getAdapter() != null && text(R.id.vellalor_platform_money).length() > 0);
    }

    private void click(int id) {
        // A second of looper time first lets delayed posts from the previous step run. The idle
        // after the click lets the click's own posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        center.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay center's pay-type row showing the name. */
    private View payTypeRow(String name) {
        ArrayList<View> found = new ArrayList<>();
        center.findViewById(R.id.vellalor_recyclerView_pay_type).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The click goes to the row, which is the parent of the matched TextView.
        return (View) found.get(0).getParent();
    }

    private String text(int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    /**
     * setText bypasses focus and the keyboard, but text watchers on the field still see each
     * change.
     */
    private void type(int id, String s) {
        ((TextView) center.findViewById(id)).setText(s);
    }

    @Test
    public void ballOpensTheAccountPage() {
        login();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManagerPresenter sdk = new SDKManagerPresenter();
        sdk.initFloatView(game);
        sdk.showFloatView(game);
        ArrayList<View> balls = new ArrayList<>();
        // The ball is found by the text of its string resource in the game's window.
        game.getWindow().getDecorView().findViewsWithText(balls, game.getString(R.string.vellalor_center_ball), View.FIND_VIEWS_WITH_TEXT);
        balls.get(0).performClick();
        // Robolectric records the started Intent without launching it. So the test checks its
        // target here, then builds FloatActivity itself with open(0).
        assertEquals(FloatActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        open(0);
        assertEquals("账号：" + MOBILE, text(R.id.vellalor_float_account));
        assertEquals("绑定手机：" + MOBILE, text(R.id.vellalor_float_mobile));
    }

    @Test
    public void ownRechargeIsAnUnpaidOrderUntilTheSuccessBroadcast() {
        login();
        openPayCenter();
        assertEquals("平台币余额：0.0", text(R.id.vellalor_platform_money));

        // another preset, then a typed amount: each redraws the preset rows
        ArrayList<View> presets = new ArrayList<>();
        center.findViewById(R.id.vellalor_recyclerView).findViewsWithText(presets, "50元", View.FIND_VIEWS_WITH_TEXT);
        presets.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", text(R.id.vellalor_input_pay_money));
        // Clearing first and then typing 30 makes the field pass through an empty value, as
        // deleting the preset by hand would.
        type(R.id.vellalor_input_pay_money, "");
        type(R.id.vellalor_input_pay_money, "30");
        click(R.id.vellalor_pay_type_arrow); // the whole grid

        center.findViewById(R.id.vellalor_confirm).performClick();
        // a type tapped while the order is on its way is for the next order: this one stays WeChat H5
        payTypeRow("H5支付").performClick();
        Async.await(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(center).getNextStartedActivity();
        // With WeChat installed, the default wx-wap order opens H5PayWebActivity with the server's
        // order id.
        assertEquals("com.vellalor.sdk.ui.H5PayWebActivity", h5.getComponent().getClassName());
        String orderId = h5.getStringExtra("order_id");
        // Nothing was marked paid, so the server answered the order unpaid and no success toast is
        // shown.
        assertNull("unpaid: no success yet", ShadowToast.getTextOfLatestToast());

        click(R.id.vellalor_pay_details);
        ListView records = center.findViewById(R.id.vellalor_pay_details_list);
        Async.await(() -> records.getAdapter() != null);
        // The first record is this order. The 30.0 shows that the typed 30, not the 50 preset, was
        // ordered, and the status is unpaid.
        assertTrue(records.getAdapter().getItem(0).toString().startsWith(orderId + "  30.0元  未支付"));

        // back from the records: still one result receiver
        center.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The server credits only orders marked paid, so the balance is set by hand before the
        // success broadcast arrives.
        server.setBalance(MOBILE, 30, 0);
        app.sendBroadcast(new Intent("aoy.wx.BroadcastRecevier").putExtra("status", "success"));
        Async.await(() -> text(R.id.vellalor_platform_money).equals("平台币余额：30.0"));
        assertEquals("支付成功：" + orderId, ShadowToast.getTextOfLatestToast());
        // A single toast shows that only one receiver handled the broadcast.
        assertEquals(1, ShadowToast.shownToastCount());

        // closed pay center: no receiver left
        center.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("aoy.wx.BroadcastRecevier").putExtra("status", "success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anotherAccountNeedsANameAndTheDialogsConfirm() {
        login();
        // bob exists on the server, so recharging to his name is accepted.
        server.addUser("bob", "secret2");
        openPayCenter();

        click(R.id.vellalor_other_account_rl);
        click(R.id.vellalor_confirm);
        assertEquals("请输入要充值的账号", ShadowToast.getTextOfLatestToast());

        type(R.id.vellalor_other_account, "bob");
        click(R.id.vellalor_confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请确认当前充值账号是否为：bob", ((TextView) dialog.findViewById(R.id.vellalor_dialog_msg)).getText().toString());
        assertNull(shadowOf(center).peekNextStartedActivity());
        dialog.findViewById(R.id.vellalor_dialog_confirm).performClick();
        Async.await(() -> shadowOf(center).peekNextStartedActivity() != null);
    }

    @Test
    public void payCenterLoadsWithNoPayType() {
        login();
        // An empty offered set makes platform/payTypes answer an empty list, and the pay center
        // still loads with no rows.
        server.offered = Collections.emptySet();
        openPayCenter();
        assertEquals(0, ((RecyclerView) center.findViewById(R.id.vellalor_recyclerView_pay_type)).getAdapter().getItemCount());
    }

    @Test
    public void rebindInTwoStepsShowsTheNewNumber() {
        login();
        open(R.id.vellalor_float_rebind_phone);
        assertEquals(MOBILE, text(R.id.vellalor_rebind_phone_num));
        click(R.id.vellalor_verify_code_send);
        // Registration consumed the first code on the server, so a code for MOBILE appears only
        // once the unbind code is sent.
        Async.await(() -> server.smsCode(MOBILE) != null);
        type(R.id.vellalor_verify, server.smsCode(MOBILE));
        // A correct code marks the old number as checked on the server and moves the page to its
        // bind step.
        click(R.id.vellalor_rebind_phone_confirm);
        Async.await(() -> text(R.id.vellalor_rebind_phone_confirm).equals("确认绑定"));

        type(R.id.vellalor_rebind_phone_num, "13900000022");
        click(R.id.vellalor_verify_code_send);
        Async.await(() -> server.smsCode("13900000022") != null);
        type(R.id.vellalor_verify, server.smsCode("13900000022"));
        // The server binds the new number only after the old one was checked in the first step.
        click(R.id.vellalor_rebind_phone_confirm);
        Async.await(() -> text(R.id.vellalor_float_mobile).equals("绑定手机：13900000022"));
        assertEquals(View.GONE, center.findViewById(R.id.vellalor_float_child).getVisibility());
    }

    @Test
    public void serviceRowsCopyTheQqAndFaqRowsOpenAndClose() {
        login();
        open(R.id.vellalor_float_service);
        click(R.id.vellalor_copy_view);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", cm.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView faq = center.findViewById(R.id.vellalor_issue_recyclerView);
        // The server's issue list has two entries, and they load asynchronously.
        Async.await(() -> faq.getChildCount() == 2);
        View row = faq.getChildAt(0);
        View arrow = row.findViewById(R.id.vellalor_arrow_icon_view);
        int[] arrowAt = new int[2];
        int[] listAt = new int[2];
        arrow.getLocationInWindow(arrowAt);
        faq.getLocationInWindow(listAt);
        // Compares right edges in window coordinates: list left + list width − right padding
        // against arrow left + arrow width.
        assertEquals("arrow at the row's end", listAt[0] + faq.getWidth() - faq.getPaddingRight(), arrowAt[0] + arrow.getWidth());
        View answer = row.findViewById(R.id.vellalor_content_view);
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.performClick();
        assertEquals(View.GONE, answer.getVisibility());

        // two open rows stay open when the list binds them again
        row.performClick();
        faq.getChildAt(1).performClick();
        faq.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, faq.getChildAt(i).findViewById(R.id.vellalor_content_view).getVisibility());
        }
    }
}
