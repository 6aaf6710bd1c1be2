package com.vellalor.sdk.bean;

/**
 * Envelope of every platform API answer: code 1 is success, msg tells why not.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public long time;
    public T data;
}
