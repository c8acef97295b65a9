/*
 * Builds one POST request to the back end's single endpoint (base URL plus ApiInterface.PATH),
 * passing null as the builder's third argument. The id is the only thing that differs between
 * requests.
 */
package com.quaterex.appSpecificUtils;

import com.quaterex.appSpecificUtils.retrofit.ApiInterface;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.serverutils.ServerRequest;
import com.quaterex.serverutils.StringServerRequestBuilder;

/**
 * Requests for the list managers, addressed to the back end; the id tells them apart.
 */
public class ServerRequestMaker {

    public static ServerRequest getServerRequest(int id) {
        return new StringServerRequestBuilder(id, MyRetrofit.getBaseUrl() + ApiInterface.PATH, null).createPostServerRequest();
    }
}
