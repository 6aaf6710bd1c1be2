package com.vellalor.sdk.entity;

public class RealNameEntity {
    /**
     * 1 when the user is certified.
     */
    public int isVerified;
}
