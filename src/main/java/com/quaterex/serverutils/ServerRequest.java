/*
 * Only method and callback can change after construction. The parameter map is held live and
 * returned as is, so entries put in after construction go out with the request.
 */
package com.quaterex.serverutils;

import java.util.HashMap;
import java.util.Map;

/**
 * One call to the server as the initiator sends it. The parameters are never null: a request
 * built without any starts with an empty map that callers fill.
 */
public class ServerRequest {

    private final int id;
    private int method;
    private final ServerResponseDataType objectRequestType;
    private final String url;
    private final Map<String, String> parameters;
    private ServerRequestCallback callback;
    private final int retryCount;
    private final float retryInterval;

    public ServerRequest(int id, int method, ServerResponseDataType objectRequestType, String url,
                         Map<String, String> parameters, ServerRequestCallback callback, int retryCount,
                         float retryInterval) {
        this.id = id;
        // Stored unchecked; getMethod documents it as a ServerRequestMethod value.
        this.method = method;
        this.objectRequestType = objectRequestType;
        this.url = url;
        // A passed map is kept, not copied, so later changes by the caller also change this
        // request.
        this.parameters = parameters != null ? parameters : new HashMap<String, String>();
        this.callback = callback;
        // No range check: zero or negative retry counts and intervals are stored as given.
        this.retryCount = retryCount;
        this.retryInterval = retryInterval;
    }

    public int getId() {
        return id;
    }

    /**
     * A ServerRequestMethod value.
     */
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public ServerResponseDataType getObjectRequestType() {
        return objectRequestType;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParameters() {
        // Returns the same map the request holds, so callers can add parameters through it.
        return parameters;
    }

    public ServerRequestCallback getCallback() {
        return callback;
    }

    public void setCallback(ServerRequestCallback callback) {
        // Replacing the callback redirects the response of this request object.
        this.callback = callback;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public float getRetryInterval() {
        return retryInterval;
    }
}
