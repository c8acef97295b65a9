/*
 * Parses the gateway's answer to a sale or refund. transaction_approved is kept here, and every
 * other field is offered to the nested BritebexTransactionInfo. The token and total getters
 * therefore read values parsed from the same JSON object.
 */
package com.britebex.models;

import com.britebex.json.JacksonReader;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's answer to a sale or refund. Extras hold the caller's own values.
 */
public class BritebexTransaction implements JacksonReader {

    public static final String APPROVED = "transaction_approved";

    private final BritebexTransactionInfo mInfo = new BritebexTransactionInfo();
    /**
     * Parsing never fills this map; the live map is returned so callers can attach values to it.
     */
    private final Map<String, Object> mExtras = new HashMap<>();
    private boolean mApproved;

    public String getToken() {
        return mInfo.getToken();
    }

    public double getTotal() {
        return mInfo.getTotal();
    }

    public boolean getApproved() {
        return mApproved;
    }

    public BritebexTransactionInfo getInfo() {
        return mInfo;
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    @Override
    public boolean readField(String aName, JsonParser aParser) throws IOException {
        if (!APPROVED.equals(aName)) return mInfo.readField(aName, aParser);
        // If the answer has no transaction_approved field, the sale reads as not approved.
        mApproved = aParser.getValueAsBoolean();
        return true;
    }
}
