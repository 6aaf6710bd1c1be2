package com.vellalor.sdk.util;

public class DesUtil {
    /**
     * AES key of the channel API (16 chars: AES-128), set into AESUtil by SDKManagerPresenter.init.
     */
    public static final String AES_KEY = "Vl7qS2dK9pXw4mZc";
}
