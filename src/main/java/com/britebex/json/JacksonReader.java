/*
 * Lets a model parse its own JSON object with a streaming parser. read() walks the object's fields
 * and hands each one to readField, and skips the value of any field that readField declines. A
 * model can delegate readField to an inner model, so one flat object can fill nested objects.
 */
package com.britebex.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * A model that fills itself from a JSON object, one field at a time.
 */
public interface JacksonReader {

    /**
     * Reads the value the parser stands on; false when the field is not this model's.
     */
    boolean readField(String aName, JsonParser aParser) throws IOException;

    /**
     * The parser stands on the object's START_OBJECT; fields the model does not know are skipped.
     */
    default void read(JsonParser aParser) throws IOException {
        while (aParser.nextToken() == JsonToken.FIELD_NAME) {
            String name = aParser.getCurrentName();
            aParser.nextToken();
            // skipChildren passes over a whole object or array value. On a scalar it does nothing,
            // because the value token has already been consumed. A readField that returns true
            // must leave the parser on the last token of its value.
            if (!readField(name, aParser)) aParser.skipChildren();
        }
    }
}
