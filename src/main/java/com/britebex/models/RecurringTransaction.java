/*
 * Parses a recurring-charge record from a flat JSON object. The id, token, amount, frequency and
 * status are taken by key, and any other field is skipped. Omitted values stay null, or 0.0 for
 * the amount. JacksonReaderRequest.read can create and fill an instance because the class has an
 * implicit no-argument constructor.
 */
package com.britebex.models;

import com.britebex.json.JacksonReader;
import com.britebex.network.QSApiRequest;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * A recurring charge of a stored token, as the slapi answers it (SETUP, EDIT, CANCEL, GET_DETAILS).
 */
public class RecurringTransaction implements JacksonReader {

    public static final String ID = "recurring_id";
    public static final String FREQUENCY = "frequency";
    public static final String STATUS = "status";

    private String mId, mToken, mFrequency, mStatus;
    private double mAmount;

    public String getId() {
        return mId;
    }

    public String getToken() {
        return mToken;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getFrequency() {
        return mFrequency;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public boolean readField(String aName, JsonParser aParser) throws IOException {
        // ID, FREQUENCY and STATUS are this class's keys, and TOKEN and AMOUNT come from
        // QSApiRequest. All labels must be distinct constant strings, or the switch does not
        // compile.
        switch (aName) {
            case ID:
                mId = aParser.getValueAsString();
                return true;
            case QSApiRequest.TOKEN:
                mToken = aParser.getValueAsString();
                return true;
            case QSApiRequest.AMOUNT:
                // A JSON null or unreadable amount gives 0.0; numeric text such as "12.50" gives
                // 12.5.
                mAmount = aParser.getValueAsDouble();
                return true;
            case FREQUENCY:
                mFrequency = aParser.getValueAsString();
                return true;
            case STATUS:
                mStatus = aParser.getValueAsString();
                return true;
            default:
                return false;
        }
    }
}
