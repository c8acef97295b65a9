/*
 * Receives a ServerRequest's outcome: its response data on success, or an Error.
 */
package com.quaterex.serverutils;

public interface ServerRequestCallback {
    void onSuccess(ServerRequest request, Object data);
    void onFailure(ServerRequest request, Error error);
}
