/*
 * Generic wrapper that Gson fills from each back-end answer; T is the type of info.
 */
package com.quaterex.appSpecificUtils.response;

/**
 * Answer of every back-end action: the payload in info, or an error text.
 */
public class ServerResponse<T> {
    public T info;
    public int code;
    public String error;
    public String message;
}
