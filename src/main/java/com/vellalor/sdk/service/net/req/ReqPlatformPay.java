package com.vellalor.sdk.service.net.req;

/**
 * accountType "1": the token's user, "2": the account named by username.
 */
public class ReqPlatformPay {
    public String token;
    public String paytype;
    public String amount;
    public String accountType;
    public String username;
    public int channel_id;
}
