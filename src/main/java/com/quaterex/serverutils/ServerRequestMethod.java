/*
 * Maps request methods to int codes that the builder passes to ServerRequest.
 */
package com.quaterex.serverutils;

public enum ServerRequestMethod {
    Get(0),
    Post(1),
    Delete(3);

    ServerRequestMethod(int value) {
        this.value = value;
    }

    /**
     * Package-private and read directly by StringServerRequestBuilder.
     */
    int value;
}
