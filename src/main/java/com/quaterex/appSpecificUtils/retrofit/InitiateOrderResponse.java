/*
 * Gson maps fields by name, so they must keep the server's JSON key spelling; amounts arrive as
 * doubles.
 */
package com.quaterex.appSpecificUtils.retrofit;

/**
 * Totals of an order as the back end works them out ("ordersummary", "initateOrder").
 */
public class InitiateOrderResponse {
    public int orderid;
    public double grand_total;
    public double total_paid_amount;
    public double handling_charges;
    public double cart_total;
    public double fnb_total;
    public double ticket_total;
}
