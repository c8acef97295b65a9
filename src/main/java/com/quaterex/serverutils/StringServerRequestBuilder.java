/*
 * Collects the settings for a ServerRequest with the StringRequest response type and builds it as
 * a POST or a GET. Setters return the builder so calls can be chained. Each create call builds a
 * new ServerRequest from the current values and hands over the builder's own parameters map, so
 * one builder can produce several requests.
 */
package com.quaterex.serverutils;

import java.util.Map;

public class StringServerRequestBuilder {

    private String url;
    private ServerRequestCallback callback;
    /**
     * Stays null unless setParameters is called.
     */
    private Map<String, String> parameters = null;
    private int id;
    private int retryCount = 1;
    private float retryInterval = 1.0f;

    public StringServerRequestBuilder(int id, String url, ServerRequestCallback callback) {
        this.url = url;
        this.callback = callback;
        this.id = id;
    }

    public StringServerRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public StringServerRequestBuilder setCallback(ServerRequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public StringServerRequestBuilder setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public StringServerRequestBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public StringServerRequestBuilder setRetryInterval(float retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    /**
     * Builds the same request as createPostServerRequest; both string-named methods only delegate.
     */
    public ServerRequest createStringPostServerRequest() {
        return createPostServerRequest();
    }

    public ServerRequest createStringGetServerRequest() {
        return createGetServerRequest();
    }


    public ServerRequest createPostServerRequest() {
        // The method is passed as the enum's int code: 1 for Post, 0 for Get.
        return new ServerRequest(id, ServerRequestMethod.Post.value, ServerResponseDataType.StringRequest
                , url, parameters, callback, retryCount, retryInterval);
    }

    public ServerRequest createGetServerRequest() {
        return new ServerRequest(id, ServerRequestMethod.Get.value, ServerResponseDataType.StringRequest
                , url, parameters, callback, retryCount, retryInterval);
    }

}
