package com.vellalor.sdk.service.net.serviceapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.UserEntity;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.service.net.req.ReqSendSms;
import com.vellalor.sdk.service.net.req.ReqUserRegister;
import com.vellalor.sdk.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The platform API through DefaultObserver: code 1, another code, and a transport error. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApi2Test {
    private ApiServer server;
    private BaseResponse<?> last;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("k");
        server.start();
        Constants.API_BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends BaseResponse<?>> String await(Observable<T> call) throws InterruptedException {
        final String[] out = new String[1];
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<T>() {
                    public void onSuccess(T t) {
                        last = t;
                        out[0] = "ok";
                    }

                    public void onFail(String msg) {
                        out[0] = msg;
                    }
                });
        for (int i = 0; i < 200 && out[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    @Test
    public void registerWithTheSmsCodeThenRefusalsGoToOnFail() throws Exception {
        ReqSendSms sms = new ReqSendSms();
        sms.action = "register";
        sms.mobile = "13800000001";
        assertEquals("ok", await(ServiceApi2.getInstance().sendSms(sms)));

        ReqUserRegister req = new ReqUserRegister();
        req.type = "mobile";
        req.username = sms.mobile;
        req.password = "secret1";
        req.smsCode = server.smsCode(sms.mobile);
        assertEquals("ok", await(ServiceApi2.getInstance().register(req)));
        assertEquals("13800000001", ((UserEntity) last.data).username);

        assertEquals("该手机号已注册", await(ServiceApi2.getInstance().sendSms(sms)));
        server.fail500("/api/user/isVerified");
        ReqIsVerified verified = new ReqIsVerified();
        verified.token = ((UserEntity) last.data).token;
        assertEquals("HTTP 500 Internal Server Error", await(ServiceApi2.getInstance().isVerified(verified)));
    }
}
