package com.vellalor.sdk.bean.account;

/**
 * Real-name data of the logged-in user; is_verified "1" when certified, the rest "" before that.
 */
public class VerifiedInfoEntity {
    public String realname;
    public String idcard;
    public String birthday;
    public String age;
    public String sex;
    public String is_verified;
}
