/*
 * Fixes AppItemListManager's element type to EventData; the class and request pass straight
 * through.
 */
package com.nornetix.base.controller;

import com.quaterex.serverutils.ServerRequest;
import com.nornetix.models.EventData;

public class EventItemListManager extends AppItemListManager<EventData> {

    public EventItemListManager(Class<EventData> tClass, ServerRequest request) {
        super(tClass, request);
    }
}
