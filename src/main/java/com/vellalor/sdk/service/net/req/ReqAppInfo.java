/*
 * JSON body of submitAppInfo; Gson uses these field names as the keys.
 */
package com.vellalor.sdk.service.net.req;

public class ReqAppInfo {
    public String package_name;
    public String version;
    public String imeil;
    public String phoneBrand;
    public String phoneModel;
    public String osVersion;
    public int channel_id;
}
