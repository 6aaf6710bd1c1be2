package com.vellalor.sdk.bean.pay;

/**
 * A created order: payStatus 1 when already paid (coins, voucher), else the launch parameters of
 * the chosen channel.
 */
public class PayEntity {
    public int payStatus;
    public String orderId;
    public LaunchParam alipayParam;
    public LaunchParam wxpayh5;
    public LaunchParam smParam;
    public LaunchParam wxsmParam;
    public LaunchParam kdsmParam;
    public LaunchParam xjZFParam;
    public LaunchParam xdh5Param;

    public static class LaunchParam {
        public String mwebUrl;
        public String referer;
    }
}
