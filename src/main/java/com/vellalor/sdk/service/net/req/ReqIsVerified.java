package com.vellalor.sdk.service.net.req;

/**
 * Token-only request, also used by the other token-only calls.
 */
public class ReqIsVerified {
    public String token;
    public int channel_id;
}
