/*
 * Request body that pairs reduced ticket and coupon entries, each carrying only an id and a count.
 */
package com.nornetix.models;

import java.util.ArrayList;
import java.util.List;

public class InitiateRequestSendData {
    public List<MiniTicketData> tickets;
    public List<MiniTicketData> coupons;

    public InitiateRequestSendData(List<MiniTicketData> tickets, List<MiniTicketData> coupons){
        this.tickets = tickets;
        this.coupons = coupons;
    }

    public static class MiniTicketData{
        public String id = "";
        public int count = 0;

        public MiniTicketData(TicketData ticketData){
            id = ticketData.typeid;
            count = ticketData.count;
        }
        /**
         * A coupon is keyed by its inherited id field, not coupon_id, while a ticket is keyed by
         * typeid.
         */
        public MiniTicketData(FBData couponData){
            id = couponData.id;
            count = couponData.count;
        }

    }

    /**
     * Builds one entry per input item in the same order; an empty list gives an empty result, and
     * a null list throws NullPointerException.
     */
    public static List<MiniTicketData> getItems(List<TicketData> ticketList){
        List<MiniTicketData> ticketDataList = new ArrayList<>();
        for(int i=0;i<ticketList.size();i++){
            ticketDataList.add( new MiniTicketData(ticketList.get(i)));
        }

        return ticketDataList;
    }
    public static List<MiniTicketData> getCoupanItems(List<FBData> couponList){
        List<MiniTicketData> couponDataList = new ArrayList<>();
        for(int i=0;i<couponList.size();i++){
            couponDataList.add( new MiniTicketData(couponList.get(i)));
        }

        return couponDataList;
    }
}
