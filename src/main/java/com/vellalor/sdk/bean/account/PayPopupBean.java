package com.vellalor.sdk.bean.account;

public class PayPopupBean {
    /**
     * Above 1: the server asks for real-name certification before pay.
     */
    public int isPayPopup;
}
