package com.vellalor.sdk.listener;

/**
 * The platform account handed to the login listener.
 */
public class LoginResult {
    public String token;
    public String username;
}
