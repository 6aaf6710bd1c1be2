/*
 * Hands WXEntryActivity a SendAuth.Resp by calling onResp directly. It checks that the static
 * SDKManagerPresenter.loginWxListener gets the auth code on success, and an error with the code
 * and a message on cancel. The activity finishes after either answer.
 */
package com.vellalor.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellalor.sdk.listener.OnLoginWxListener;
import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's auth answer reaches SDKManagerPresenter.loginWxListener. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
    private String heard;

    private void respond(int errCode) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.openId = "openid-1";
        resp.code = "code-1";
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successAndCancelReachTheListener() {
        SDKManagerPresenter.loginWxListener = new OnLoginWxListener() {
            public void onSuccess(String code) { heard = "ok " + code; }
            public void onError(int code, String msg) { heard = code + " " + msg; }
        };
        respond(0);
        // onSuccess receives resp.code; the openId set on the response is not passed on.
        assertEquals("ok code-1", heard);
        respond(-4);
        assertEquals("-4 用户取消微信授权登录", heard);
    }
}
