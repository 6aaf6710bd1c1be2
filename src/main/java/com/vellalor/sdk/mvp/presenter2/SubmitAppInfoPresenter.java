/*
 * Builds the report on the caller's thread, sends it on Schedulers.io and handles the answer on
 * the main thread. It never uses the attached view, so it works without attachView.
 */
package com.vellalor.sdk.mvp.presenter2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.mvp.BasePresenter;
import com.vellalor.sdk.service.net.req.ReqAppInfo;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MgLog;
import com.vellalor.sdk.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reports the game package, its version and the device to the platform; the answer is only logged.
 */
public class SubmitAppInfoPresenter extends BasePresenter {

    public void submitAppInfo(Context context) {
        ReqAppInfo req = new ReqAppInfo();
        req.package_name = context.getPackageName();
        try {
            // If the version lookup fails, version stays unset and the report is still sent.
            req.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The device id from Util.getUUID travels in the field named imeil.
        req.imeil = Util.getUUID(context);
        req.phoneBrand = Build.BRAND;
        req.phoneModel = Build.MODEL;
        req.osVersion = Build.VERSION.RELEASE;
        // Follows DeviceManager.channelId: the HumeSDK channel when one is set, else
        // VELLALOR_CHANNEL_ID from the manifest.
        req.channel_id = DeviceManager.channelId(context);
        // The network call runs off the main thread, and the observer's callbacks run back on it.
        ServiceApi2.getInstance()
                .submitAppInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> t) {
                        MgLog.msg("上报App信息成功");
                    }

                    @Override
                    public void onFail(String msg) {
                        // The failure is only logged; no retry is made and no caller is told.
                        MgLog.msg("上报App信息失败 " + msg);
                    }
                });
    }
}
