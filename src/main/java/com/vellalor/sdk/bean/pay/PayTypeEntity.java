package com.vellalor.sdk.bean.pay;

/**
 * One pay method: payType is the code sent as paytype ("wx-wap", "old-zfb-wap", "ptb", ...), name
 * the text shown.
 */
public class PayTypeEntity {
    public String payType;
    public String name;
}
