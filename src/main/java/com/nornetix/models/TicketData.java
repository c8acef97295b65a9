/*
 * Ticket model whose fields Gson fills as strings. count is the selected quantity that OrderData
 * and SelectedTicketCouponData multiply and sum.
 */
package com.nornetix.models;

public class TicketData extends AppData {
    public String eprice;
    public String ticket_type;
    public String qty;
    public String available;
    public String ticket_qty;
    public String price;
    public String title;
    public String orderid;
    public String ticket_price;
    public String type;
    public String typeid;
    public String qr_code;
    public String card_type;
    public String transaction_time;
    /**
     * Transient, so Gson neither reads nor writes it; it is set only in code.
     */
    public transient EventData eventData;

    public int count = 0;

    public String getTitle() {
        // Substitutes an empty string for a null title.
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
