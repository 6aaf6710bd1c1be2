package com.vellalor.sdk.bean.pay;

/**
 * A voucher: takes money off an order of at least minMoney.
 */
public class PayVoucherItem {
    public int id;
    public String name;
    public double money;
    public double minMoney;
}
