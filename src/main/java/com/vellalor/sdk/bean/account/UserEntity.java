package com.vellalor.sdk.bean.account;

public class UserEntity {
    public String token;
    public String username;
    public String subUsername;
    /**
     * Seconds the session stays valid without activity.
     */
    public long offlinetime;
}
