/*
 * Bridges a game purchase to the channel SDK's pay call and reports the outcome through QuickSDK's
 * pay notifier. pay stores the product code and order info in instance fields and checks that the
 * effective order id starts with the configured channel type. It then copies role and order data
 * into a PayParam and hands it over with a callback. The callback and the failure paths end in
 * paySuccessed or payFailed, which read those same fields, so a second pay call before the first
 * completes replaces the values the first one's notifications report.
 */
package com.quicksdk.apiadapter.vellalor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ql.sdk.QILINSDKManager;
import com.ql.sdk.listener.OnPayCallback;
import com.ql.sdk.listener.PayParam;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    private String TAG = ActivityAdapter.tag;
    private OrderInfo orderInfo;
    private String orderID;

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    public String getCallbackURL() {
        // Builds the channel callback address from a fixed base, with the channel type and product
        // code appended as two path segments.
        StringBuilder url = new StringBuilder("http://callback.sdk.quicksdk.net/callback")
                .append("/").append(AppConfig.getInstance().getChannelType())
                .append("/").append(AppConfig.getInstance().getProductCode());
        return url.toString();
    }

    public String getGoodsDes() {
        StringBuilder builder = new StringBuilder();
        // A count of 1 is omitted and any other count prefixes the goods name, e.g. count 1 with
        // "Gem" gives "Gem" while count 10 gives "10Gem"; orderInfo must already be set by pay.
        builder.append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                .append(orderInfo.getGoodsName());
        return builder.toString();
    }

    public String getOrderId() {
        // The product code passed to pay takes priority; only when it is null or empty does the
        // game's cp order id serve as the order id.
        if (TextUtils.isEmpty(orderID)) {
            return orderInfo.getCpOrderID();
        } else {
            return orderID;
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo info, GameRoleInfo roleInfo) {
        //内容为空
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String productcode, String productname, OrderInfo productorderinfo, GameRoleInfo role) {
        Log.d(TAG, "pay");
        if (productorderinfo == null) {
            Log.e(TAG, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        this.orderID = productcode;
        this.orderInfo = productorderinfo;
        try {
            CheckGameRoleInfo.setGameRoleInfo(role);

            final int channelType = AppConfig.getInstance().getChannelType();
            // The order id must begin with the channel type as decimal text, e.g. with channel
            // type 12 an id "12..." passes, while "34..." or an empty id stops here with a failure
            // report.
            if (TextUtils.isEmpty(getOrderId()) || !getOrderId().startsWith(channelType + "")) {
                payFailed("订单生成失败");
                return;
            }

            PayParam param = new PayParam();
            param.roleId = role.getGameRoleID();
            param.roleName = role.getGameRoleName();
            param.roleLevel = role.getGameRoleLevel();
            param.money = String.valueOf(productorderinfo.getAmount());
            param.serverid = role.getServerID();
            param.serverName = role.getServerName();
            param.productName = productorderinfo.getGoodsName();
            param.productDesc = productorderinfo.getGoodsDesc();
            param.attach = getOrderId();
            param.power = role.getGameRolePower();
            param.ext = "1";

            Log.d(TAG, "pay: money == " + param.money);
            QILINSDKManager.getInstance().pay(activity, param, new OnPayCallback() {
                @Override
                public void paySuccess(int code, String msg) {
                    paySuccessed();
                }

                @Override
                public void payError(int code, String msg) {
                    payFailed("code " + code + "\tmsg " + msg);
                }
            });

        } catch (Exception e) {
            // Any exception while building or submitting the payment is sent to the error
            // collector and then reported to the notifier as a failure.
            ExCollector.reportError(e, ExNode.PAY);
            this.payFailed(e);
        }
    }

    /**
     * 支付成功
     */
    public void paySuccessed() {
        Log.d(TAG, "pay success");
        // Notifiers are optional; with none registered, the outcome is only logged.
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(
                    orderID,
                    orderInfo.getCpOrderID(),
                    orderInfo.getExtrasParams());
        }
    }

    /**
     * 支付失败
     *
     * @param message 失败信息
     */
    public void payFailed(String message) {
        Log.e(TAG, "pay failed: " + message);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // A null orderInfo or message becomes an empty string, since this overload is also
            // reached before any order is stored.
            QuickSDK.getInstance().getPayNotifier().onFailed(
                    orderInfo == null ? "" : orderInfo.getCpOrderID(),
                    message == null ? "" : message, "");
        }
    }

    /**
     * 支付失败
     *
     * @param e 异常信息
     */
    public void payFailed(Throwable e) {
        Log.e(TAG, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(
                    orderInfo.getCpOrderID(),
                    e.getMessage(),
                    "");
        }
    }

    /**
     * 支付取消
     */
    public void payCanceled() {
        Log.d(TAG, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onCancel(orderInfo == null ? "" : orderInfo.getCpOrderID());
        }
    }

    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

}
