/*
 * JSON body of bindPhone: token, mobile, its SMS code and channel id.
 */
package com.vellalor.sdk.service.net.req;

public class ReqBindPhone {
    public String token;
    public String mobile;
    public String code;
    public int channel_id;
}
