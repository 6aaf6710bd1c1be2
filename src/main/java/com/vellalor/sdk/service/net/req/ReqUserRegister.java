package com.vellalor.sdk.service.net.req;

/**
 * type "mobile": username is the mobile, smsCode the code sent to it.
 */
public class ReqUserRegister {
    public String username;
    public String password;
    public String smsCode;
    public String type;
    public int channel_id;
}
