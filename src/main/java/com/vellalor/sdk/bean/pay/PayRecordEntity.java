package com.vellalor.sdk.bean.pay;

public class PayRecordEntity {
    public String orderId;
    public String amount;
    public String payType;
    /**
     * Seconds since the epoch.
     */
    public long time;
    /**
     * 1 paid, 0 not paid.
     */
    public int status;
}
