/*
 * Base model that adds a Gson-mapped currency code and a helper turning an ISO 4217 code into its
 * display symbol, returning the code itself when the lookup throws.
 */
package com.nornetix.models;

import com.google.gson.annotations.SerializedName;
import com.nornetix.base.models.BaseData;

import java.util.Currency;

public class AppData extends BaseData {
    @SerializedName("currency_code")
    public String currencyCode;

    public String getCurrencySymbol(String currencyKey) {
        String currency = currencyKey;
        try {
            currency = Currency.getInstance(currencyKey).getSymbol();
        } catch (Exception e) {

        }
        return  currency;
    }

}
