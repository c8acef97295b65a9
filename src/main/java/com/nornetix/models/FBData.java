/*
 * Coupon model; getCouponInfo joins coupon_code, a space, the currency symbol and coupon_price.
 * count starts at 0 and is copied into InitiateRequestSendData.MiniTicketData.
 */
package com.nornetix.models;

public class FBData extends AppData {
    public String coupon_code;
    public String coupon_image;
    public String coupon_id;
    public String coupon_qty;
    public String code_used;
    public String event_id;
    public String coupon_price;
    public String qr_code;
    public String order_id;
    public String coupontype;
    public String available;

    public String getCouponInfo() {
        return coupon_code + " " + getCurrencySymbol(currencyCode) + coupon_price;
    }
    public String thumbnail;
    public int count = 0;
}
