/*
 * JSON body of checkUnbindPhoneCode: the token and the code to check.
 */
package com.vellalor.sdk.service.net.req;

public class ReqCheckCode {
    public String token;
    public String code;
    public int channel_id;
}
