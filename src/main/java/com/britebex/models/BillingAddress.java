/*
 * Holds the name fields a keyed card sends as billing details. BritebexCard.apply copies each
 * non-null one, so any of them can be left unset.
 */
package com.britebex.models;

public class BillingAddress {

    private String mFirstName, mLastName, mFullName;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String aFirstName) {
        mFirstName = aFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String aLastName) {
        mLastName = aLastName;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String aFullName) {
        mFullName = aFullName;
    }
}
