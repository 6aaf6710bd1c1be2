/*
 * JSON body of the pay order call. Gson sends each field under its exact name, so keys such as
 * ptb_amt and couponMemberId go out as written.
 */
package com.vellalor.sdk.service.net.req;

public class ReqPay {
    public String token;
    public String phoneBrand;
    public String phoneModel;
    public String money;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String productname;
    public String serverId;
    public String servername;
    public String attach;
    public String paytype;
    public String ptb_amt;
    public String coin_amt;
    public int couponMemberId;
    public int channel_id;
}
