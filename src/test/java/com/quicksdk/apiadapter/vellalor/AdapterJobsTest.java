/*
 * Drives the QuickSDK adapter classes end to end under Robolectric against a local ApiServer. It
 * checks what reaches the QuickSDK notifiers, the requests the server records, and the views.
 * setUp starts the server, points the API base URL at it, and runs the application-init and
 * onCreate hooks on a plain Activity that acts as the game. Most tests first call login, which
 * certifies a fresh account through ServiceApi2 and then fills in the real login page, so the
 * session and token that later calls need are in place. tearDown resets the static click throttle
 * so the next test can open login or exit at once.
 */
package com.quicksdk.apiadapter.vellalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ql.sdk.utils.AESUtil;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.R;
import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.mvp.view.ExitGameDialog;
import com.vellalor.sdk.service.net.req.ReqCertification;
import com.vellalor.sdk.service.net.req.ReqUserLogin;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.ui.SDKMainActivity;
import com.vellalor.sdk.util.Constants;
import com.vellalor.sdk.util.DesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

import apiserver.ApiServer;
import testsupport.Async;
import testsupport.ExitTrap;

/** The adapters through QILINSDKManager and SDKManagerPresenter. */
@RunWith(RobolectricTestRunner.class)
public class AdapterJobsTest {
    private ApiServer server;
    private Activity game;
    /**
     * One-slot holder that the anonymous notifiers and callbacks write into. Each test gets a
     * fresh instance, so null means nothing has been heard yet.
     */
    private final String[] heard = new String[1];

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(DeviceManager.getInstance(RuntimeEnvironment.getApplication()).signKey);
        server.start();
        Constants.API_BASE_URL = server.baseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdapter.getInstance().onApplicationInit(game.getApplication());
        ActivityAdapter.getInstance().onCreate(game);
    }

    @After
    public void tearDown() {
        server.stop();
        resetThrottle();
    }

    /** showLogin, showPay and exit share a 2 s throttle (real time) that other tests may have set. */
    private static void resetThrottle() {
        // The field is set by reflection. A value of 0 makes the next throttled call fall well
        // outside the 2 s window.
        ReflectionHelpers.setStaticField(SDKManagerPresenter.class, "lastClickTime", 0L);
    }

    /** UserAdapter.login through the login page, for a new account with real name (张三, born 1990):
     * returns once the LoginNotifier heard it and the page closed. */
    private UserInfo login(String name) {
        // An array so the anonymous notifier can hand the user back to this method.
        final UserInfo[] user = new UserInfo[1];
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { user[0] = u; }
            public void onCancel() { }
            public void onFailed(String message, String trace) { }
        });
        // The account is registered and certified on the server before the UI login starts.
        ReqCertification req = new ReqCertification();
        req.token = server.addUser(name, "secret1");
        req.realname = "张三";
        req.idcard = "110101199001011234";
        // blockingFirst waits until the certification request has completed before login begins.
        ServiceApi2.getInstance().certification(req).blockingFirst();
        // Reset again just before login, because showLogin is throttled.
        resetThrottle();
        UserAdapter.getInstance().login(game);
        // login starts SDKMainActivity asynchronously. Robolectric only records the intent, so the
        // page is built by hand from that intent.
        Async.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity page = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.vellalor_id_login_et_username)).setText(name);
        ((EditText) page.findViewById(R.id.vellalor_id_login_et_password)).setText("secret1");
        page.findViewById(R.id.vellalor_id_login_btn_login).performClick();
        // Both conditions must hold, the notifier has the user and the page is finishing, so the
        // session is complete before the caller continues.
        Async.await(() -> user[0] != null && page.isFinishing());
        return user[0];
    }

    /**
     * The float ball is found by its text among the game window's views, so an empty list means
     * the ball is not attached.
     */
    private ArrayList<View> balls() {
        ArrayList<View> out = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(out, game.getString(R.string.vellalor_center_ball),
                View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    private BaseCallBack callback() {
        return new BaseCallBack() {
            public void onSuccess(JSONObject result) { heard[0] = result.toString(); }
            public void onFailed(String message) { heard[0] = message; }
        };
    }

    @Test
    public void initSetsTheKeyReportsTheAppAndDrivesTheFloatBall() throws Exception {
        // Encrypt once with the SDK's AES key to get the expected bytes, then switch to another
        // key. The match after onCreate shows that onCreate sets the SDK key back.
        AESUtil.setKey(DesUtil.AES_KEY);
        byte[] expected = AESUtil.encrypt("x".getBytes());
        AESUtil.setKey("0123456789abcdef");
        ActivityAdapter.getInstance().onCreate(game);
        assertArrayEquals(expected, AESUtil.encrypt("x".getBytes()));
        // The app report is sent asynchronously, so the test waits for the server to record it
        // before checking the package name and channel id.
        Async.await(() -> server.appInfo != null);
        assertEquals(game.getPackageName() + " 12", server.appInfo.getString("package_name") + " " + server.appInfo.getInt("channel_id"));
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { heard[0] = "init"; }
            public void onFailed(String message, String trace) { }
        });
        SdkAdapter.getInstance().init(game);
        assertEquals("init", heard[0]);

        UserManager.getInstance().logout(game); // a session an earlier test left
        // With no session, onResume adds no ball.
        ActivityAdapter.getInstance().onResume(game);
        assertTrue("no ball before login", balls().isEmpty());
        login("ann");
        ActivityAdapter.getInstance().onResume(game);
        View ball = balls().get(0);
        // onPause only hides the ball and leaves it attached. onDestroy then detaches it and also
        // ends the login session.
        ActivityAdapter.getInstance().onPause(game);
        assertEquals(View.GONE, ball.getVisibility());
        ActivityAdapter.getInstance().onDestroy(game);
        assertNull(ball.getParent());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void logoutEndsTheSessionAndNotifies() throws Exception {
        login("bob");
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { heard[0] = "out"; }
            public void onFailed(String message, String trace) { }
        });
        // Logout clears the stored token to an empty string and the adapter's user info to null.
        // The notifier hears about it asynchronously.
        UserAdapter.getInstance().logout(game);
        Async.await(() -> "out".equals(heard[0]));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getToken(game));
        assertNull(UserAdapter.getInstance().getUserInfo(game));
    }

    @Test
    public void roleCreateAndUpdateReachPlatformAndChannel() throws Exception {
        login("cat");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r9");
        role.setGameRoleName("hero");
        role.setGameRoleLevel("3");
        // true marks a created role. The server records it under role/add, keyed by server id and
        // role id, and the same call also sends the role to the channel endpoint.
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);
        Async.await(() -> "role/add".equals(server.rolePaths.get("s1/r9")) && server.channelRoles.size() == 1);
        JSONObject added = server.roles.get("s1/r9");
        assertEquals("hero 3 一区", added.getString("roleName") + " " + added.getString("rolelevel") + " " + added.getString("serverName"));
        JSONObject channel = server.channelRoles.get(0);
        assertEquals("r9 s1 " + UserManager.getInstance().getToken(game),
                channel.getString("roleid") + " " + channel.getString("serverid") + " " + channel.getString("token"));

        role.setGameRoleLevel("4");
        // false marks an update. The recorded path becomes role/update, and a second channel
        // upload follows.
        UserAdapter.getInstance().setGameRoleInfo(game, role, false);
        Async.await(() -> "role/update".equals(server.rolePaths.get("s1/r9")) && server.channelRoles.size() == 2);
        assertEquals("4", server.roles.get("s1/r9").getString("rolelevel"));
    }

    @Test
    public void realNameQueryReportsAgeToCallbackUserInfoAndPlugin() throws Exception {
        UserInfo user = login("dan");
        final Object[] plugin = new Object[2];
        Extend.getInstance().setPluginListener((type, params) -> { plugin[0] = type; plugin[1] = params[0]; });

        // Code 105 sends its result to the callback, to the logged-in UserInfo and to the plugin
        // listener. The test waits on the plugin listener.
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, callback());
        Async.await(() -> plugin[0] != null);
        // The age is counted by calendar year only (current year minus the birth year in the id
        // number), with month and day ignored.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        JSONObject json = new JSONObject(heard[0]);
        assertEquals(user.getUID() + " " + age + " true", json.getString("uid") + " " + json.getInt("age") + " " + json.getBoolean("realName"));
        // The UserInfo the login notifier received is updated in place, with realName 1 and the
        // same age.
        assertEquals("1 " + age, user.getRealName() + " " + user.getAge());
        assertEquals(10086, plugin[0]);
        // assertSame: the plugin listener receives that very UserInfo object.
        assertSame(user, plugin[1]);
    }

    @Test
    public void refusedRealNameQueryReachesOnlyTheCallback() throws Exception {
        // Of the two codes, only 105 is reported as supported.
        assertTrue(ExtendAdapter.getInstance().isFunctionSupported(105));
        assertFalse(ExtendAdapter.getInstance().isFunctionSupported(106));
        UserInfo user = login("eve");
        ReqUserLogin again = new ReqUserLogin();
        again.username = "eve";
        again.password = "secret1";
        ServiceApi2.getInstance().login(again).blockingFirst(); // elsewhere: the stored token is stale
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, callback());
        Async.await(() -> heard[0] != null);
        // The refusal reaches the callback as the code and message joined by a tab, and the
        // UserInfo's real-name field stays null.
        assertEquals("code -99\tmsg 登录已失效，请重新登录", heard[0]);
        assertNull(user.getRealName());
    }

    @Test
    public void exitConfirmNotifiesThenExits() throws Exception {
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() { heard[0] = "exit"; }
            public void onFailed(String message, String trace) { }
        });
        resetThrottle();
        // exit shows an ExitGameDialog. Cancel dismisses it and notifies nothing.
        SdkAdapter.getInstance().exit(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitGameDialog);
        dialog.findViewById(R.id.vellalor_exit_cancel_view).performClick();
        assertFalse(dialog.isShowing());
        assertNull(heard[0]);

        resetThrottle();
        SdkAdapter.getInstance().exit(game);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm click runs inside ExitTrap, which must yield 0. The exit notifier has
        // already heard the exit by the next assertion.
        assertEquals(0, ExitTrap.run(() -> confirm.findViewById(R.id.vellalor_exit_confirm_view).performClick()));
        assertEquals("exit", heard[0]);
        assertFalse(confirm.isShowing());
    }
}
