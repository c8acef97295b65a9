/*
 * Cart state with payment, shipping and address selections; its list fields are typed as arrays of
 * java.lang.reflect.Array. The BaseModel methods return null, null and false, so a cart has no id
 * or JSON form here and never matches a search string.
 */
package com.nornetix.models;

import com.quaterex.generalutils.models.BaseModel;

import java.lang.reflect.Array;

public class CartData implements BaseModel {
    public Array[] lines;
    public Array[] lines_sort;
    public int creditcard;
    public String latest_addition = "";
    public String promocode = "";
    public Boolean ismultishipto = false;
    public String shipmethod = "";
    public String billaddress = "";
    public String shipaddress = "";
    public Array[] addresses;
    public Array[] paymentmethods;
    public Array[] shipmethods;
    public Boolean isPaypalComplete = false;
    public String address = "";

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public String getJsonString() {
        return null;
    }

    @Override
    public boolean containSearchString(String searchString) {
        return false;
    }
}
