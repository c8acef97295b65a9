/*
 * A process-wide request dispatcher. Each subclass instance becomes the shared instance when it is
 * constructed, and getInstance fails until one exists. initiateServerRequest reads the request's
 * object request type and hands the request to one of four abstract methods that a subclass
 * implements with its transport. A request whose type matches none of them is not sent. userId
 * holds a user id that subclasses can read.
 */
package com.quaterex.serverutils;

public abstract class BaseServerRequestInitiator {
    protected static BaseServerRequestInitiator instance;
    protected static boolean isDebug = true;
    protected String userId;

    protected BaseServerRequestInitiator() {
        // Each construction overwrites the shared field, so getInstance returns the most recently
        // created subclass object.
        instance = this;
    }

    protected abstract void initiateStringRequest(ServerRequest serverRequest, String logTag);

    protected abstract void initiateJsonObjectRequest(ServerRequest serverRequest, String logTag);

    protected abstract void initiateJsonArrayObjectRequest(ServerRequest serverRequest, String logTag);

    protected abstract void initiateMultipartRequest(ServerRequest serverRequest, String logTag);

    public abstract void initiateRequestWithBody(ServerRequest serverRequest, String logTag);

    public static BaseServerRequestInitiator getInstance() {
        if (instance == null) {
            // This throws an AssertionError, which is an Error, so handlers that catch only
            // Exception do not catch it.
            throw new AssertionError("Call initialise method before using it");
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void initiateServerRequest(ServerRequest serverRequest, String logTag) {
        switch (serverRequest.getObjectRequestType()) {
            case JsonObjectRequest:
                initiateJsonObjectRequest(serverRequest, logTag);
                break;
            case JsonArrayRequest:
                initiateJsonArrayObjectRequest(serverRequest, logTag);
                break;
            case StringRequest:
                initiateStringRequest(serverRequest, logTag);
                break;
            case MultipartRequest:
                initiateMultipartRequest(serverRequest, logTag);
                break;
            // Any other type falls through here, so the request is never sent and no callback
            // fires.
            default:
                break;
        }
    }

    public void initiateRequestWithJsonBody(ServerRequest serverRequest, String logTag) {
    }
}
