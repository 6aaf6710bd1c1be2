package com.ql.sdk.listener;

/**
 * The channel order answer as GetDataImpl.parsePayResult reads it.
 */
public class PayResultParam {
    private String username;
    private String orderId;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
