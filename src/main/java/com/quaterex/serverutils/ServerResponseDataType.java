/*
 * Names the response kinds a ServerRequest can be built for.
 */
package com.quaterex.serverutils;

public enum ServerResponseDataType {
    JsonObjectRequest, JsonArrayRequest, StringRequest, MultipartRequest
}
