package com.vellalor.sdk.service.net.req;

/**
 * action "register" (code to a new mobile) or "bind" (code to a new mobile for the token's user).
 */
public class ReqSendSms {
    public String action;
    public String mobile;
    public String token;
    public int channel_id;
}
