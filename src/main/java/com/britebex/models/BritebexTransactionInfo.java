/*
 * Reads the token, amount and authorization details of a gateway answer. It is used on its own for
 * a token reservation and nested inside BritebexTransaction. Unknown fields return false, so
 * JacksonReader skips them.
 */
package com.britebex.models;

import com.britebex.json.JacksonReader;
import com.britebex.network.QSApiRequest;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class BritebexTransactionInfo implements JacksonReader {

    public static final String AUTH_MSG = "authorization_message";

    private String mToken, mAuthorizationCode, mAuthorizationMsg;
    private double mTotal;

    public String getToken() {
        return mToken;
    }

    public double getTotal() {
        return mTotal;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public String getAuthorizationMsg() {
        return mAuthorizationMsg;
    }

    @Override
    public boolean readField(String aName, JsonParser aParser) throws IOException {
        // Case labels must be compile-time constants, so QSApiRequest's keys are constant strings.
        // A field missing from the answer leaves null, or 0.0 for the total.
        switch (aName) {
            case QSApiRequest.ID:
                mToken = aParser.getValueAsString();
                return true;
            case QSApiRequest.AMOUNT:
                // getValueAsDouble also converts numeric text, so "12.50" gives 12.5; a value it
                // cannot convert gives 0.0.
                mTotal = aParser.getValueAsDouble();
                return true;
            case QSApiRequest.AUTH_CODE:
                mAuthorizationCode = aParser.getValueAsString();
                return true;
            case AUTH_MSG:
                mAuthorizationMsg = aParser.getValueAsString();
                return true;
            default:
                return false;
        }
    }
}
