package com.quaterex.appSpecificUtils.response;

import com.nornetix.models.EventData;

import java.util.List;

/**
 * Answer of the event list actions.
 */
public class ServerResponseEvent extends ServerResponse<List<EventData>> {
}
