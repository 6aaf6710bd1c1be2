/*
 * JSON body of login: username, password and channel id.
 */
package com.vellalor.sdk.service.net.req;

public class ReqUserLogin {
    public String username;
    public String password;
    public int channel_id;
}
