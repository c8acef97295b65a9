/*
 * Holds the login module's shared default password value.
 */
package com.quaterex.loginutils;

public class Constants {
    public static final String DEFAULT_PASSWORD = "default_pass";
}
