/*
 * A Retrofit interface where each method maps a relative path to a POST whose body is the request
 * object, converted to JSON by Gson. The RxJava2 adapter turns each method into an Observable that
 * makes the call only when subscribed, which is why callers choose the threads with subscribeOn
 * and observeOn. The nested Holder keeps the proxy and the base URL it was built for. Since
 * callers go through getInstance on every request, a change to Constants.API_BASE_URL takes effect
 * on the next call, and calls already in flight keep the old base.
 */
package com.vellalor.sdk.service.net.serviceapi;

import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.account.LoginPopupBean;
import com.vellalor.sdk.bean.account.PayPopupBean;
import com.vellalor.sdk.bean.account.UserEntity;
import com.vellalor.sdk.bean.account.UserInfoEntity;
import com.vellalor.sdk.bean.account.VerifiedInfoEntity;
import com.vellalor.sdk.bean.my.IssueItem;
import com.vellalor.sdk.bean.pay.PayEntity;
import com.vellalor.sdk.bean.pay.PayInfoBean;
import com.vellalor.sdk.bean.pay.PayRecordEntity;
import com.vellalor.sdk.bean.pay.PayTypeEntity;
import com.vellalor.sdk.bean.pay.PlatformEntity;
import com.vellalor.sdk.entity.RealNameEntity;
import com.vellalor.sdk.service.net.req.ReqAppInfo;
import com.vellalor.sdk.service.net.req.ReqBindPhone;
import com.vellalor.sdk.service.net.req.ReqCertification;
import com.vellalor.sdk.service.net.req.ReqCheckCode;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.service.net.req.ReqPay;
import com.vellalor.sdk.service.net.req.ReqPayInfo;
import com.vellalor.sdk.service.net.req.ReqPlatformPay;
import com.vellalor.sdk.service.net.req.ReqRole;
import com.vellalor.sdk.service.net.req.ReqSendSms;
import com.vellalor.sdk.service.net.req.ReqUserLogin;
import com.vellalor.sdk.service.net.req.ReqUserRegister;
import com.vellalor.sdk.util.Constants;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The platform API: every call POSTs its request as JSON and answers a BaseResponse. Paths are
 * relative to Constants.API_BASE_URL.
 */
public interface ServiceApi2 {

    /**
     * The Retrofit proxy for the current Constants.API_BASE_URL, made again when that changes.
     */
    static ServiceApi2 getInstance() {
        // An interface can only declare constant fields, so the mutable cache has to live in the
        // nested Holder class.
        return Holder.get();
    }

    /**
     * A class nested in an interface is implicitly public and static; it holds the only mutable
     * state of the API.
     */
    final class Holder {
        /**
         * The base URL sApi was built with, compared against the current constant on each get.
         */
        private static String sBaseUrl;
        private static ServiceApi2 sApi;

        /**
         * Synchronized, so that two threads never build proxies at the same time and never see a
         * new sBaseUrl paired with an old sApi.
         */
        private static synchronized ServiceApi2 get() {
            // The proxy is built on first use and rebuilt when the constant no longer equals the
            // URL it was built for. For example, built for base A and then switched to B gives a
            // rebuild; asked again with B, the same proxy is returned.
            if (sApi == null || !Constants.API_BASE_URL.equals(sBaseUrl)) {
                sBaseUrl = Constants.API_BASE_URL;
                // Retrofit needs a base URL that ends in a slash to resolve relative paths under
                // it. With the slash, a base ending in /v1 and the path api/user/login give
                // .../v1/api/user/login.
                sApi = new Retrofit.Builder()
                        .baseUrl(sBaseUrl + "/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(ServiceApi2.class);
            }
            return sApi;
        }
    }

    /**
     * ReqIsVerified serves as the token-only body for this and the other calls that need nothing
     * but the token and channel.
     */
    @POST("api/user/isVerified")
    Observable<BaseResponse<RealNameEntity>> isVerified(@Body ReqIsVerified req);

    @POST("api/user/isPayRealPop")
    Observable<BaseResponse<PayPopupBean>> isPayRealPop(@Body ReqIsVerified req);

    @POST("api/user/isLoginRealPop")
    Observable<BaseResponse<LoginPopupBean>> isLoginRealPop(@Body ReqIsVerified req);

    @POST("api/user/register")
    Observable<BaseResponse<UserEntity>> register(@Body ReqUserRegister req);

    /**
     * Typed Object because callers look only at code and msg; Gson leaves any data as generic maps
     * and lists.
     */
    @POST("api/sms/send")
    Observable<BaseResponse<Object>> sendSms(@Body ReqSendSms req);

    @POST("api/user/verifyInfo")
    Observable<BaseResponse<VerifiedInfoEntity>> verifyInfo(@Body ReqIsVerified req);

    /**
     * Add and update send the same ReqRole body and differ only in path.
     */
    @POST("api/role/add")
    Observable<BaseResponse<Object>> addRoleInfo(@Body ReqRole req);

    @POST("api/role/update")
    Observable<BaseResponse<Object>> updateRoleInfo(@Body ReqRole req);

    @POST("api/pay/info")
    Observable<BaseResponse<PayInfoBean>> getPayInfo(@Body ReqPayInfo req);

    @POST("api/pay/order")
    Observable<BaseResponse<PayEntity>> pay(@Body ReqPay req);

    @POST("api/user/login")
    Observable<BaseResponse<UserEntity>> login(@Body ReqUserLogin req);

    @POST("api/user/logout")
    Observable<BaseResponse<Object>> logout(@Body ReqIsVerified req);

    @POST("api/app/submit")
    Observable<BaseResponse<Object>> submitAppInfo(@Body ReqAppInfo req);

    /**
     * Used by FloatActivity, which stores the result in UserManager and shows its username and
     * mobile.
     */
    @POST("api/user/info")
    Observable<BaseResponse<UserInfoEntity>> userInfo(@Body ReqIsVerified req);

    /**
     * This call and the next two are wrapped by PlatformMoneyPresenter; they reply with the
     * balance, the pay types and the recharge order.
     */
    @POST("api/platform/money")
    Observable<BaseResponse<PlatformEntity>> platformMoney(@Body ReqIsVerified req);

    /**
     * Gson reads the full generic type, list of PayTypeEntity included, from this return type to
     * parse the data array.
     */
    @POST("api/platform/payTypes")
    Observable<BaseResponse<List<PayTypeEntity>>> payTypeList(@Body ReqIsVerified req);

    /**
     * Returns the same PayEntity as the in-game pay order, but takes the platform recharge body.
     */
    @POST("api/platform/pay")
    Observable<BaseResponse<PayEntity>> platformPay(@Body ReqPlatformPay req);

    @POST("api/platform/records")
    Observable<BaseResponse<List<PayRecordEntity>>> payRecords(@Body ReqIsVerified req);

    @POST("api/phone/unbindCode")
    Observable<BaseResponse<Object>> unbindPhoneCode(@Body ReqIsVerified req);

    @POST("api/phone/checkUnbindCode")
    Observable<BaseResponse<Object>> checkUnbindPhoneCode(@Body ReqCheckCode req);

    @POST("api/phone/bind")
    Observable<BaseResponse<Object>> bindPhone(@Body ReqBindPhone req);

    @POST("api/issue/list")
    Observable<BaseResponse<List<IssueItem>>> issueList(@Body ReqIsVerified req);

    /**
     * Used by CertificationFragment, which only checks whether the code is success or failure.
     */
    @POST("api/user/certification")
    Observable<BaseResponse<Object>> certification(@Body ReqCertification req);
}
