/*
 * Receives the WeChat OpenSDK callback after an auth or send-message request: the api built in
 * onCreate parses the incoming intent and calls back onReq or onResp. Login responses go to the
 * static SDKManagerPresenter.loginWxListener, with the auth code on success or the error code and
 * a message otherwise, and after a login or send-message response the activity closes.
 */
package com.vellalor.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellalor.sdk.mvp.presenter.SDKManagerPresenter;
import com.vellalor.sdk.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description: 微信登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false skips the signature check; a failure while handling the launch intent is
        // caught and printed, leaving the activity open.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused,
        // before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The SendAuth.Resp cast relies on the login response type.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登录回调
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // The listener is static and read here, so it must be set before this response
            // arrives; each branch finishes the activity after reporting.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.e("TAG_WECHAT_CODE", authResp.code);
                // Success passes the auth code, which the game exchanges for a token.
                SDKManagerPresenter.loginWxListener.onSuccess(authResp.code);
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Log.e("ERROR", "用户取消微信授权登录");
                SDKManagerPresenter.loginWxListener.onError(resp.errCode,"用户取消微信授权登录");
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e("ERROR", "用户拒绝微信授权登录");
                SDKManagerPresenter.loginWxListener.onError(resp.errCode,"用户拒绝微信授权登录");
                finish();
            } else {
                Log.e("ERROR", "微信授权登录失败");
                SDKManagerPresenter.loginWxListener.onError(resp.errCode,"微信授权登录失败");
                finish();
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        }
    }
}
