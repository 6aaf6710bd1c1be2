package com.vellalor.sdk.bean.account;

public class LoginPopupBean {
    /**
     * Above 1: the server asks for real-name certification after login.
     */
    public int isLoginPopup;
}
