/*
 * Holds a permission name string constant in a nested class.
 */
package com.nornetix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.kosmotix.permission.C2D_MESSAGE";
    }
}
