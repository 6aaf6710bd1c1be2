/*
 * Carries the channel login answer from GetDataImpl to OnLoginCallback.loginSuccess.
 */
package com.ql.sdk.listener;

/**
 * The channel login answer as GetDataImpl.parseLoginResult reads it.
 */
public class LoginResultParam {
    private String username;
    private long logintime;
    private String sign;
    private String token;
    private String extparam;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The channel account token, separate from the platform token sent earlier in
     * LoginBean.channelToken.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtparam(String extparam) {
        this.extparam = extparam;
    }
}
