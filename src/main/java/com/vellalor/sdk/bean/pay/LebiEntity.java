package com.vellalor.sdk.bean.pay;

/**
 * 专属币 (game-bound coin) balance.
 */
public class LebiEntity {
    public String amount;
    /**
     * 0: frozen.
     */
    public int status;
}
