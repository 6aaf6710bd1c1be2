/*
 * JSON body of certification, filled by CertificationFragment from its two inputs.
 */
package com.vellalor.sdk.service.net.req;

public class ReqCertification {
    public String token;
    public String realname;
    public String idcard;
    public int channel_id;
}
