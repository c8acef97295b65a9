/*
 * Generic server list manager that passes the element class and request to ServerItemListManager
 * and overrides startFetching with an empty body.
 */
package com.nornetix.base.controller;

import com.quaterex.serverutils.ServerItemListManager;
import com.quaterex.serverutils.ServerRequest;

public class AppItemListManager<T> extends ServerItemListManager<T> {

    public AppItemListManager(Class<T> tClass, ServerRequest request) {
        super(tClass, request);
    }


    @Override
    protected void startFetching() {
    }
}
