/*
 * Drives SDKMainActivity's login and registration pages under Robolectric against a local
 * ApiServer, typing into fields and clicking as a user would. click advances the main looper
 * around each click, and page reads the fragment in the content area to tell which screen is
 * showing. One test enters through UserAdapter.login and registers by phone until the QuickSDK
 * login notifier fires. The other starts the activity directly and checks the account login's
 * error paths, then a successful login and certification. tearDown moves the activity through
 * pause, stop and destroy before stopping the server.
 */
package com.vellalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.vellalor.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.R;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.listener.LoginResult;
import com.vellalor.sdk.listener.OnLoginListener;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apiserver.ApiServer;
import testsupport.Async;

/** The login screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer server;
    /**
     * Kept so that tearDown can take the activity through the rest of its lifecycle.
     */
    private ActivityController<SDKMainActivity> ctl;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(DeviceManager.getInstance(RuntimeEnvironment.getApplication()).signKey);
        server.start();
        Constants.API_BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() {
        ctl.pause().stop().destroy(); // disposes the register page's SMS countdown
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Advancing a second first lets earlier delayed work run before the click. The idle
        // afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object page() {
        // Pages are placed in android.R.id.content, so the fragment found there is the screen
        // currently showing.
        return ((SDKMainActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Certification is asked for a new account; the page closes once it passes. */
    private void certify() {
        Async.await(() -> page() instanceof CertificationFragment);
        type(R.id.vellalor_id_certification_et_name, "张三");
        type(R.id.vellalor_id_certification_et_idcard, "110101199001011234");
        // Once the submission passes, the activity finishes itself, and the next line waits for
        // that.
        click(R.id.vellalor_id_certification_btn_submit);
        Async.await(main::isFinishing);
    }

    @Test
    public void registerByPhoneFromUserAdapterLoginReachesTheLoginNotifier() {
        final UserInfo[] user = new UserInfo[1];
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { user[0] = u; }
            public void onCancel() { }
            public void onFailed(String message, String trace) { }
        });
        server.realNamePopup = 1;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // showLogin, showPay and exit share a 2 s throttle that another test may have set.
        ReflectionHelpers.setStaticField(SDKManagerPresenter.class, "lastClickTime", 0L);
        UserAdapter.getInstance().login(game);
        // UserAdapter.login opens SDKMainActivity asynchronously. The recorded intent is used to
        // build it, so the test sees the page the game would see.
        Async.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        ctl = Robolectric.buildActivity(SDKMainActivity.class, started).setup();
        main = ctl.get();
        assertTrue(page() instanceof LoginUserNameFragment);

        click(R.id.vellalor_id_login_tv_register);
        String phone = "13800000009";
        type(R.id.vellalor_id_phone_register_et_phone, phone);
        click(R.id.vellalor_id_tv_phone_register_sendsms);
        Async.await(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // smsCode reads the code the server generated for this phone number, because the test has
        // no SMS to read.
        type(R.id.vellalor_id_phone_register_et_verifyCode, server.smsCode(phone));
        click(R.id.vellalor_id_phone_register_cb);
        click(R.id.vellalor_id_phone_register_btn_login);
        type(R.id.vellalor_id_register_et_password, "secret1");
        click(R.id.vellalor_id_register_btn_password);

        Async.await(() -> user[0] != null);
        // The SDK user name is the phone number behind a fixed prefix. The token matches the one
        // UserManager stored, and the adapter hands out the very same UserInfo.
        assertEquals("vellalor___sub_" + phone, user[0].getUserName());
        assertEquals(UserManager.getInstance().getToken(main), user[0].getToken());
        assertEquals(user[0], UserAdapter.getInstance().getUserInfo(game));
        // no certification asked for the new account: the page closes with its loading dialog
        Async.await(main::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountLoginChecksEmptyFieldsAndWrongPasswordThenLogsIn() {
        server.addUser("alice", "secret1");
        final String[] outcome = new String[1];
        // This is a static listener, so it replaces any listener another test left on the
        // presenter.
        SDKManagerPresenter.loginListener = new OnLoginListener() {
            public void onSuccess(LoginResult result) { outcome[0] = "ok " + result.username + " " + result.token; }
            public void onError(int code, String msg) { outcome[0] = code + " " + msg; }
        };
        ctl = Robolectric.buildActivity(SDKMainActivity.class).setup();
        main = ctl.get();

        type(R.id.vellalor_id_login_et_username, "alice");
        click(R.id.vellalor_id_login_btn_login);
        // With the password empty, the page only shows a toast and sends nothing, so the listener
        // is still unset.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(outcome[0]);

        type(R.id.vellalor_id_login_et_password, "wrong1");
        click(R.id.vellalor_id_login_btn_login);
        Async.await(() -> outcome[0] != null);
        // A wrong password reaches onError with code -999, and the same message is shown in a
        // toast.
        assertEquals("-999 账号或密码错误", outcome[0]);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        type(R.id.vellalor_id_login_et_password, "secret1");
        click(R.id.vellalor_id_login_btn_login);
        Async.await(() -> outcome[0].startsWith("ok"));
        // The account name comes back with a sub_ prefix, and the token matches the one
        // UserManager stored.
        assertEquals("ok sub_alice " + UserManager.getInstance().getToken(main), outcome[0]);
        // This account was never certified, so the certification screen follows the login.
        certify();
    }
}
