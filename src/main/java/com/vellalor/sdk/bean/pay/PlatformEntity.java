package com.vellalor.sdk.bean.pay;

/**
 * Platform-coin balance and the discount paying with it gives ("1" is none, "0.9" is 10% off).
 */
public class PlatformEntity {
    public String amount;
    public String discount;
    public String discountStr;
}
