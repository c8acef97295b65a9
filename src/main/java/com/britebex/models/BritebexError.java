/*
 * Turns a failed Volley request into a message. The error body is parsed as a JSON object for
 * error_message. If that gives nothing, the exception's message is used, and failing that its
 * class name. The no-argument constructor is the one the reflective JSON reader calls.
 */
package com.britebex.models;

import com.android.volley.VolleyError;
import com.britebex.json.JacksonReader;
import com.britebex.json.JacksonReaderRequest;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * A request that did not complete; the message is the gateway's own when it sent one.
 */
public class BritebexError implements JacksonReader {

    public static final String MESSAGE = "error_message";

    private String mMessage;

    public BritebexError() {
    }

    public BritebexError(VolleyError aError) {
        if (aError.networkResponse != null && aError.networkResponse.data != null) {
            try {
                // A body that is not a JSON object, or has no error_message, leaves mMessage null;
                // that parse failure is not reported.
                mMessage = JacksonReaderRequest.read(aError.networkResponse.data, BritebexError.class).mMessage;
            } catch (IOException ignored) {
            }
        }
        // The message is never null after this constructor; for example, a timeout with no message
        // gives "TimeoutError".
        if (mMessage == null)
            mMessage = aError.getMessage() != null ? aError.getMessage() : aError.getClass().getSimpleName();
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public boolean readField(String aName, JsonParser aParser) throws IOException {
        if (!MESSAGE.equals(aName)) return false;
        mMessage = aParser.getValueAsString();
        return true;
    }
}
