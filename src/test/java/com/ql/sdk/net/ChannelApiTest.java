/*
 * Exercises the channel HTTP calls of VELLALORHttpCliecnt and GetDataImpl against a local
 * ApiServer built per test with the device sign key, so the server checks signs with the key the
 * client signs with. setUp points Constants.API_BASE_URL at that server and registers a user whose
 * token the request beans then carry. tearDown puts the sign key back, because one test overwrites
 * it, and stops the server. The call helper turns each asynchronous listener into a blocking
 * answer, which the tests parse with GetDataImpl or JSONObject. The last test decrypts an
 * encrypted bean to check the signed JSON that is sent.
 */
package com.ql.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ql.sdk.bean.BaseBean;
import com.ql.sdk.bean.CheckMd5Bean;
import com.ql.sdk.bean.LoginBean;
import com.ql.sdk.bean.LoginSpecialBean;
import com.ql.sdk.bean.OtderBean;
import com.ql.sdk.bean.PayBean;
import com.ql.sdk.bean.RoleInfo;
import com.ql.sdk.impl.GetDataImpl;
import com.ql.sdk.utils.AESUtil;
import com.ql.sdk.utils.EncryptInterceptor;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.util.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

/** The channel API calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GetDataImpl impl = GetDataImpl.getInstance();
    private ApiServer server;
    private String key;
    private String token;

    /**
     * Has the shape of the static VELLALORHttpCliecnt request methods, so each of them can be
     * passed to call as a method reference.
     */
    interface Call {
        void run(String params, VELLALORHttpCliecnt.AyHttpListener listener);
    }

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can restore it after a test replaces it. The server is built with the
        // same key so that correctly signed requests pass.
        key = DeviceManager.getInstance(ctx).signKey;
        server = new ApiServer(key);
        server.start();
        // This is a static field, so every later request in the process goes to this server until
        // another setUp reassigns it.
        Constants.API_BASE_URL = server.baseUrl();
        token = server.addUser("alice", "secret1");
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance(ctx).signKey = key;
        server.stop();
    }

    /**
     * Sends the bean's encrypted JSON and blocks up to 10 s for one answer. A failure comes back
     * as the reason prefixed with FAIL:, and a timeout returns null, so the test fails instead of
     * hanging. The queue holds a single element.
     */
    private String call(Call call, BaseBean bean) throws Exception {
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        call.run(bean.getAesJson(ctx), new VELLALORHttpCliecnt.AyHttpListener() {
            public void onSucc(String body) {
                answers.add(body);
            }

            public void onFail(String reason) {
                answers.add("FAIL:" + reason);
            }
        });
        return answers.poll(10, TimeUnit.SECONDS);
    }

    private LoginBean loginBean(String channelToken) {
        LoginBean bean = new LoginBean();
        bean.appid = 7;
        bean.gameid = 9;
        bean.username = "alice";
        bean.imeil = "dev";
        bean.prefix = "vl";
        bean.channelToken = channelToken;
        bean.ext = "e1";
        return bean;
    }

    private OtderBean order() {
        OtderBean bean = new OtderBean();
        bean.token = token;
        bean.amount = "6";
        bean.prefix = "vl";
        bean.attach = "a1";
        return bean;
    }

    @Test
    public void loginAnswersThePlatformUserAndRefusesAWrongToken() throws Exception {
        // A login with the token the server issued parses to a result that carries that same
        // token.
        assertEquals(token, impl.parseLoginResult(call(VELLALORHttpCliecnt::complexLogin, loginBean(token))).getToken());
        // The openid login path reaches the stand-in too (an unknown user: refused).
        assertEquals(0, new JSONObject(call(VELLALORHttpCliecnt::complexLoginOpenId, new LoginSpecialBean())).getInt("code"));
        // A token the server never issued makes parseLoginResult return null.
        assertNull(impl.parseLoginResult(call(VELLALORHttpCliecnt::complexLogin, loginBean("other"))));
    }

    @Test
    public void payRoleAndMd5AreAnsweredAndABadSignRefused() throws Exception {
        assertTrue(impl.parsePayResult(call(VELLALORHttpCliecnt::complexPay, order())).getOrderId().startsWith("CP"));
        // Requests are now signed with a key the server does not hold, so the pay is refused with
        // the sign-error message. The key is restored right after so that the role and md5 calls
        // sign correctly.
        DeviceManager.getInstance(ctx).signKey = "wrong";
        JSONObject refused = new JSONObject(call(VELLALORHttpCliecnt::complexPay, order()));
        assertEquals("签名错误", refused.getString("message"));
        DeviceManager.getInstance(ctx).signKey = key;

        RoleInfo role = new RoleInfo();
        role.token = token;
        role.roleId = "r1";
        // The role upload answers code 1, and the server records the body in channelRoles.
        assertEquals(1, new JSONObject(call(VELLALORHttpCliecnt::uploadRoleInfo, role)).getInt("code"));
        assertEquals("r1", server.channelRoles.get(0).getString("roleid"));

        CheckMd5Bean md5 = new CheckMd5Bean();
        md5.packageName = "com.game";
        md5.md5 = "abc";
        // While the server has no md5 for the package, the check answers 0. Once apkMd5 holds the
        // same value, it answers 1.
        assertEquals(0, new JSONObject(call(VELLALORHttpCliecnt::checkMd5, md5)).getInt("code"));
        server.apkMd5.put("com.game", "abc");
        assertEquals(1, new JSONObject(call(VELLALORHttpCliecnt::checkMd5, md5)).getInt("code"));
    }

    @Test
    public void nonOkStatusReachesOnFail() throws Exception {
        // Forcing HTTP 500 on the pay path shows that a non-OK status goes to onFail with the
        // network-error text, not to onSucc.
        server.fail500("/v1.complex_pay/index.html");
        assertEquals("FAIL:网络错误", call(VELLALORHttpCliecnt::complexPay, order()));
    }

    @Test
    public void getDataImplPostsAndDecrypts() throws Exception {
        String base = server.baseUrl();
        // GetDataImpl posts to the full URL the caller passes, so the base URL is joined in here
        // by hand.
        assertEquals(token, impl.parseLoginResult(impl.login(ctx, base + "/v1.complex_login/index.html", loginBean(token))).getToken());
        PayBean pay = new PayBean();
        pay.token = token;
        pay.amount = "12";
        assertTrue(impl.parsePayResult(impl.pay(ctx, base + "/v1.complex_pay/index.html", pay)).getOrderId().startsWith("CP"));
    }

    @Test
    public void encryptedBeanDecryptsToItsJsonWithTheSign() throws Exception {
        LoginBean bean = loginBean("tk");
        // Round trip: encrypt the bean as the interceptor does, decrypt it with AESUtil, and parse
        // the plaintext as JSON.
        JSONObject sent = new JSONObject(new String(AESUtil.decrypt(new EncryptInterceptor().encrypt(ctx, bean)), "UTF-8"));
        // oaid is null: left out of the signed text as out of the JSON.
        String text = "appid=7&channelToken=tk&channel_mark=vl&device=2&ext=e1&gameid=9&imeil=dev&username=alice&key=" + key;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x pads the digest to 32 lowercase hex digits and keeps the leading zeros a plain
        // BigInteger string would drop. remove takes the sign out so the rest can be compared as a
        // whole.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.remove("sign"));
        // With the sign removed, the sent JSON equals the bean's own toJson string, field order
        // included.
        assertEquals(bean.toJson(), sent.toString());
    }
}
