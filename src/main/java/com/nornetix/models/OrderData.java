/*
 * Order model for one event that holds ticket lines, coupon lines and a set of totals.
 * getTotalTicketPrice and getTicketCount work their result out from the line items. The display
 * getters only format the stored fields cart_total, grand_total and handling_charges through
 * MyUtils, so the display total and the computed total can differ. getDisplayPrice and getPrice
 * read eventData, so it must be set before either is called.
 */
package com.nornetix.models;

import com.quaterex.generalutils.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderData extends AppData {
    public String eventId = "";
    public EventData eventData;
    public int orderid = 0;
    public List<TicketData> tickets = new ArrayList<>();
    public List<FBData> coupon = new ArrayList<>();

    /**
     * Private, unlike the other totals, so reads go through getGrand_total, which rounds it.
     */
    private double grand_total;
    public double ticket_total;
    public double fnb_total;
    public double cart_total;
    public double handling_charges;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public List<TicketData> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketData> data) {
        this.tickets = data;
    }

    public double total;
    public double total_paid_amount;
    public double processingFee;

    public void setTotal(double total) {
        this.total = total;
    }

    public String getDisplayPrice() {
        // A null eventData throws NullPointerException here and in getPrice.
        return eventData.getDisplayPrice(tickets.size());
    }

    public double getPrice() {
        return tickets.size() * eventData.price;
    }

    /**
     * Adds price times count for each ticket and coupon_price times count for each coupon. A line
     * whose price string is null or unparseable is skipped after its stack trace is printed, so it
     * adds zero. For example, a ticket at "10.5" times 2 plus a coupon at "3" times 1 gives 21 + 3
     * = 24.
     */
    public double getTotalTicketPrice() {
        double sum = 0.0, couponSum = 0.0;
        for (int i = 0; i < tickets.size(); i++) {
            try {
                double eachPrice = Double.parseDouble(tickets.get(i).price);
                sum += eachPrice * tickets.get(i).count;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < coupon.size(); i++) {
            try {
                double eachPrice = Double.parseDouble(coupon.get(i).coupon_price);
                couponSum += eachPrice * coupon.get(i).count;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sum + couponSum;
    }

    public String getDisplayTotalTicketPrice() {
        // Formats the stored cart_total, not the sum from getTotalTicketPrice.
        return MyUtils.formatDoubleToPlace(cart_total);
    }

    public String getDisplayTotal() {
        return MyUtils.formatDoubleToPlace(grand_total );
    }

    public String getDisplayProcessingFee() {
        return MyUtils.formatDoubleToPlace(handling_charges);
    }

    public int getTicketCount() {
        int count = 0;
        for (int i = 0; i < tickets.size(); i++) {
            // Sums quantities, not lines: two lines with counts 2 and 3 give 5.
            count += tickets.get(i).count;
        }
        return count;
    }

    public int getCouponsCount() {
        int count = 0;
        for (int i = 0; i < coupon.size(); i++) {
            count += coupon.get(i).count;
        }
        return count;
    }

    public double getHandling_charges() {
        return handling_charges;
    }

    public void setHandling_charges(double handling_charges) {
        this.handling_charges = handling_charges;
    }

    public double getCart_total() {
        return cart_total;
    }

    public void setCart_total(double cart_total) {
        this.cart_total = cart_total;
    }

    public double getFnb_total() {
        return fnb_total;
    }

    public void setFnb_total(double fnb_total) {
        this.fnb_total = fnb_total;
    }

    public double getTicket_total() {
        return ticket_total;
    }

    public void setTicket_total(double ticket_total) {
        this.ticket_total = ticket_total;
    }

    public double getGrand_total() {
        // Rounds half up to cents, for example 7.456 becomes round(745.6) = 746, which gives 7.46.
        return Math.round(grand_total * 100.0)/100.0;

    }

    public String getGrandTotalText() {
        // Double.toString drops trailing zeros, so 7.5 gives "7.5" and not "7.50".
        return Double.toString(getGrand_total());

    }


    public void setGrand_total(double grand_total) {
        this.grand_total = grand_total;
    }

}
