/*
 * Describes a keyed card and writes it into a gateway form through apply(). Each card field goes
 * under its constant key, and so do the names of the billing address when one is set. Subclasses
 * add their own fields after calling super.apply, using the same null-skipping put.
 */
package com.britebex.models;

import java.util.Map;

/**
 * A keyed card. Fields never set are left out of the request.
 */
public class BritebexCard implements Tender {

    public static final String NUMBER = "card_number";
    public static final String EXPIRATION = "card_expiration";
    public static final String CVC = "card_cvc";
    public static final String BRAND = "card_brand";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String FULL_NAME = "full_name";

    private String mCardNumber, mCardExpiration, mCardCVC, mCardBrand;
    private BillingAddress mAddress;

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String aCardNumber) {
        mCardNumber = aCardNumber;
    }

    /**
     * MMYY.
     */
    public String getCardExpiration() {
        return mCardExpiration;
    }

    public void setCardExpiration(String aCardExpiration) {
        mCardExpiration = aCardExpiration;
    }

    public void setCardCVC(String aCardCVC) {
        mCardCVC = aCardCVC;
    }

    public void setCardBrand(String aCardBrand) {
        mCardBrand = aCardBrand;
    }

    public BillingAddress getAddress() {
        return mAddress;
    }

    public void setAddress(BillingAddress aAddress) {
        mAddress = aAddress;
    }

    @Override
    public void apply(Map<String, String> aParams) {
        put(aParams, NUMBER, mCardNumber);
        put(aParams, EXPIRATION, mCardExpiration);
        put(aParams, CVC, mCardCVC);
        put(aParams, BRAND, mCardBrand);
        // The address is optional. When it is set, each of its names is still skipped individually
        // if null.
        if (mAddress != null) {
            put(aParams, FIRST_NAME, mAddress.getFirstName());
            put(aParams, LAST_NAME, mAddress.getLastName());
            put(aParams, FULL_NAME, mAddress.getFullName());
        }
    }

    /**
     * Shared with subclasses so they follow the same rule. A null value neither adds a key nor
     * removes one already in the map, while a non-null value replaces any existing entry under
     * that key.
     */
    protected static void put(Map<String, String> aParams, String aKey, String aValue) {
        if (aValue != null) aParams.put(aKey, aValue);
    }
}
