/*
 * Process-wide singleton that launches payment for an order returned by the server and reports
 * results to one listener. pay checks whether the order is already paid, stores its orderId and
 * picks a launch path by the payType string. registerPayCallPay stores the listener and registers
 * a non-exported receiver for the "aoy.wx.BroadcastRecevier" action. That receiver's callbacks
 * forward to the listener and use the orderId saved by the latest pay call. unregisterPayCallback
 * removes the receiver.
 */
package com.vellalor.sdk.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vellalor.sdk.PayReceiver;
import com.vellalor.sdk.ViewManager;
import com.vellalor.sdk.bean.pay.PayEntity;
import com.vellalor.sdk.listener.OnPayResultListenter;
import com.vellalor.sdk.util.FileUitl;
import com.vellalor.sdk.util.MgLog;
import com.ql.sdk.utils.MLog;

public class PayManager {
    private PayReceiver payReceiver;
    private static PayManager instance;
    /**
     * Id of the most recent order passed to pay. The receiver's success callback reports this id,
     * so it names the last order started, or null if pay has not run.
     */
    private String orderId;
    /**
     * Only one listener is held; each registerPayCallPay call replaces it.
     */
    private OnPayResultListenter onPayResultListenter;

    private PayManager() {
    }

    /**
     * Lazy creation under synchronization. A call off the main thread is only logged and still
     * returns the instance.
     */
    public static synchronized PayManager getInstance() {
        MgLog.msg("get instance");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败，未在主线程调用");
        }
        if (null == instance) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * 服务端返回的支付状态为成功时回调支付成功
     */
    private void onRequestPaySuccess(Activity activity,PayEntity payBean, OnPayResultListenter onPayResultListenter) {
        // Only payStatus 1 triggers a callback here; for other statuses the result arrives through
        // the broadcast receiver.
        if (payBean.payStatus == 1) {
            if (null != onPayResultListenter) {
                onPayResultListenter.onSuccess(1, payBean.orderId);
            }
        }
    }

    /**
     * This path, like wxsmzf, kdh5 and kdsm, opens the mwebUrl from its own parameter block with
     * an ACTION_VIEW intent and lets the system choose the handler. startActivity throws
     * ActivityNotFoundException if nothing can handle the URI.
     */
    private void xzzfbzf(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "现金支付宝支付result.xjZFParam.mwebUrl :" + result.xjZFParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xjZFParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private void wxsmzf(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + result.wxsmParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.wxsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        activity.startActivity(intent);
    }

    private void zfbsmzf(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "支付宝扫码支付result :" + result);
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        // mwebUrl is loaded as HTML content, not as an address, into a new WebView with JavaScript
        // enabled and about:blank as the base URL.
        web.loadDataWithBaseURL("about:blank", result.smParam.mwebUrl, "text/html", "UTF-8", null);
    }

    private void kdh5(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "酷点H5-支付result.xdh5Param.mwebUrl :" + result.xdh5Param.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xdh5Param.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        activity.startActivity(intent);
    }

    private void kdsm(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + result.kdsmParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.kdsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        activity.startActivity(intent);
    }


    /**
     * Opens the in-app H5 pay page with the URL, referer and orderId only when the matching app is
     * detected. Otherwise it shows a short toast and launches nothing.
     */
    private void oldZfbWap(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "支付宝支付result :" + result);
        if (FileUitl.isAliPayInstalled(activity)) {
            MLog.msg(Log.INFO, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.alipayParam.mwebUrl, "支付宝", activity, result.alipayParam.referer, result.orderId);
        } else {
            Toast.makeText(activity, "支付宝未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        }
    }

    private void wxWap(Activity activity, PayEntity result) {
        MLog.msg(Log.INFO, "微信支付result :" + result);
        // Same pattern as oldZfbWap, but it checks a different app and reads the wxpayh5 parameter
        // block.
        if (FileUitl.isWeixinAvilible(activity)) {
            MLog.msg(Log.INFO, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.wxpayh5.mwebUrl, "微信支付", activity, result.wxpayh5.referer, result.orderId);
        } else {
            Toast.makeText(activity, "微信未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 发起支付
     */
    public void pay(Activity activity, String payType, PayEntity result) {
        // The paid check runs before the launch, so an order the server already marks paid reports
        // success and still opens its pay page.
        onRequestPaySuccess(activity,result,this.onPayResultListenter);//监听支付成功
        this.orderId = result.orderId;

        //调起对应渠道支付
        switch (payType) {
            case "old-zfb-wap"://旧的支付宝wap支付
                oldZfbWap(activity ,result);
                break;
            case "wx-wap"://微信H5
                wxWap(activity, result);
                break;
            case "zfbsmzf"://支付宝扫码支付
                zfbsmzf(activity, result);
                break;
            case "wxsmzf"://微信扫码支付
                wxsmzf(activity, result);
                break;
            case "kdsm":
                kdsm(activity, result);
                break;
            case "kdh5":
                kdh5(activity, result);
                break;
            case "xzzfbzf":
                xzzfbzf(activity, result);
                break;
            // An unknown payType launches nothing, but success may already have been reported and
            // orderId has still been stored.
            default:
                break;
        }

    }

    /**
     * 注册支付结果广播，接收支付信息
     */
    public void registerPayCallPay(Activity activity, OnPayResultListenter onPayResultListenter) {
        this.onPayResultListenter = onPayResultListenter;
        // Calls should pair one-to-one with unregisterPayCallback, because payReceiver holds only
        // the receiver from the latest call.
        payReceiver = new PayReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(activity, payReceiver, new IntentFilter("aoy.wx.BroadcastRecevier"), ContextCompat.RECEIVER_NOT_EXPORTED);
        payReceiver.setOnPayInfoListener(new PayReceiver.onPayInfoListener() {

            @Override
            public void onSuccess(Context context) {
                if (null != onPayResultListenter) {
                    onPayResultListenter.onSuccess(1, orderId);
                }
            }

            @Override
            public void onCancel() {
                // Cancel maps to code -1 and any error to code -999, each with a fixed message;
                // errStr is not passed on.
                if (null != onPayResultListenter) {
                    onPayResultListenter.onError(-1, "用户取消充值!");
                }
            }

            @Override
            public void onError(String errStr) {
                if (null != onPayResultListenter) {
                    onPayResultListenter.onError(-999, "用户充值失败");
                }
            }
        });
    }

    /**
     * 注销广播
     */
    public void unregisterPayCallback(Activity activity) {
        // Does nothing if no receiver has been registered yet.
        if (null != payReceiver) {
            activity.unregisterReceiver(payReceiver);
        }
    }
}
