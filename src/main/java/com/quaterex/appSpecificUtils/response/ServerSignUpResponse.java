/*
 * Standalone rather than a ServerResponse, so it has no info or code.
 */
package com.quaterex.appSpecificUtils.response;

/**
 * Answer of "signup": message when the account was made, else error.
 */
public class ServerSignUpResponse {
    public String message;
    public String error;
}
