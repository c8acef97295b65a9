/*
 * Gson fills fields by name; missing keys leave error false, others null.
 */
package com.quaterex.serverutils;

/**
 * A server answer read by Gson: the payload, the error flag and the server's message.
 */
public class ApiResponse<T> {
    public boolean error;
    public String message;
    public T data;
}
