/*
 * One customer-service contact shown to the user, with its hours.
 */
package com.vellalor.sdk.entity;

public class CustomerService {
    public String nickname;
    public String time;
    public String qq;
}
