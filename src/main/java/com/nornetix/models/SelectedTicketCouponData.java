/*
 * Flattens either a TicketData or an FBData into one name, price and count row, so tickets and
 * coupons can share one shape.
 */
package com.nornetix.models;

import com.quaterex.generalutils.utils.MyUtils;

public class SelectedTicketCouponData extends AppData {
    public String name;
    public String price;
    public int count;

    public SelectedTicketCouponData(String name, String price, int count) {
        this.name = name;
        this.price = price;
        this.count = count;
    }

    public static SelectedTicketCouponData get(TicketData data) {
        String price = data.price;
        try {
            // Reformats a numeric ticket price through MyUtils. If parsing fails, the raw string
            // is kept.
            price = MyUtils.formatDoubleToPlace(Double.parseDouble(data.price));
        } catch (Exception ignore) {}
        return new SelectedTicketCouponData(data.title, price, data.count);
    }

    public static SelectedTicketCouponData get(FBData data) {
        // Uses the coupon type as the name and passes coupon_price through without formatting.
        return new SelectedTicketCouponData(data.coupontype, data.coupon_price, data.count);
    }

    public String getDisplayPrice() {
        return price;
    }
}
