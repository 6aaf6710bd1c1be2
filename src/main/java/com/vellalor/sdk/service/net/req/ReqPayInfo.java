/*
 * JSON body of getPayInfo; Gson sends each field under its exact name, serveId included.
 */
package com.vellalor.sdk.service.net.req;

public class ReqPayInfo {
    public String token;
    public String money;
    public String roleId;
    public String serveId;
    public int channel_id;
}
