/*
 * Collects what the pay page needs in one answer: pay methods, coin balances and vouchers.
 */
package com.vellalor.sdk.bean.pay;

import java.util.List;

public class PayInfoBean {
    public List<PayTypeEntity> payTypeList;
    public LebiEntity lebiEntity;
    public PlatformEntity platformEntity;
    public List<PayVoucherItem> payVoucherEntity;
}
