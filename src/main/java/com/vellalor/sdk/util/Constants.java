package com.vellalor.sdk.util;

public class Constants {
    /**
     * Base URL of the channel and platform APIs, without a trailing slash. A setting: the game (or
     * a test) points it at its server before init.
     */
    public static String API_BASE_URL = "";
    /**
     * WeChat open platform app id of the game.
     */
    public static String WX_APP_ID = "";
    /**
     * Phone number and SMS code handed from the phone register page to the password page.
     */
    public static String PHONE = "";
    public static String VERIFY = "";
}
