/*
 * Static Gson helpers for server JSON. isError parses the text with getJsonObject and inspects
 * "error"; getJsonObjectArray maps each array entry to a class through one shared Gson instance.
 */
package com.quaterex.generalutils.utils.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the library's JSON answers: an object whose "error" is absent, null, false, 0 or "" on
 * success.
 */
public class ServerResponseHelper {

    private static final Gson gson = new Gson();

    /**
     * True for text that is not a JSON object and for an object with a set "error".
     */
    public static boolean isError(String data) {
        try {
            // Malformed JSON throws JsonSyntaxException and JSON that is not an object throws
            // IllegalStateException; both land in the catch below.
            JsonElement error = getJsonObject(data).get("error");
            if (error == null || error.isJsonNull()) {
                return false;
            }
            // getAsString turns true into "true" and 1 into "1". So {"error":1} and {"error":"no"}
            // count as errors, while {"error":false} does not.
            String value = error.getAsString();
            return !(value.isEmpty() || value.equals("false") || value.equals("0"));
        } catch (RuntimeException e) {
            // Any parse failure, or an object or array under "error", is reported as an error.
            return true;
        }
    }

    public static JsonObject getJsonObject(String data) {
        return new JsonParser().parse(data).getAsJsonObject();
    }

    /**
     * Each entry of the array read as T; a missing or non-array element gives an empty list.
     */
    public static <T> List<T> getJsonObjectArray(JsonElement element, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement each : (JsonArray) element) {
                // An entry that cannot be read as T throws JsonSyntaxException out of this method
                // and discards the list built so far.
                list.add(gson.fromJson(each, tClass));
            }
        }
        return list;
    }
}
