/*
 * Holds an error's status code, code and message, all strings starting empty.
 */
package com.nornetix.models;

public class ErrorResponse {
    public String errorStatusCode = "";
    public String errorCode = "";
    public String errorMessage = "";
}
