/*
 * Response holder for a ticket list and an fnb list of FBData; each stays null when its key is
 * missing.
 */
package com.nornetix.models;

import java.util.List;

public class TicketsResponce {
    public List<TicketData> tickets;
    public List<FBData> fnb;

}
