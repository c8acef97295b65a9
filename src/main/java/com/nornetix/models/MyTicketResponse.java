/*
 * Response model pairing an order's event with its ticket list and its coupon list, which is read
 * from the JSON key fnb.
 */
package com.nornetix.models;

import com.google.gson.annotations.SerializedName;
import com.nornetix.base.models.BaseData;

import java.util.List;

public class MyTicketResponse extends BaseData {

    public EventData order;
    public List<TicketData> tickets;
    @SerializedName("fnb")
    public List<FBData> coupons;

}
