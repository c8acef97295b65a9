/*
 * Volley request base that turns a response body into a model through JacksonReader. Each request
 * has its own target class and optional headers. parseNetworkResponse runs the static read(), and
 * a parse failure becomes a Volley ParseError that goes to the error listener. read() is also
 * called directly to parse error bodies.
 */
package com.britebex.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Map;

/**
 * Sends getParams() as a form and reads the JSON answer into a new T. Answers are never cached.
 */
public class JacksonReaderRequest<T extends JacksonReader> extends Request<T> {

    /**
     * JsonFactory is thread-safe and reusable, so this one instance creates the parser for every
     * response.
     */
    private static final JsonFactory FACTORY = new JsonFactory();

    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public JacksonReaderRequest(int aMethod, String aUrl, Class<T> aClazz, Map<String, String> aHeaders,
                                Response.Listener<T> aListener, Response.ErrorListener aErrorListener) {
        super(aMethod, aUrl, aErrorListener);
        mClazz = aClazz;
        mHeaders = aHeaders;
        mListener = aListener;
        // Caching is off, so every call goes to the network.
        setShouldCache(false);
    }

    public static <T extends JacksonReader> T read(byte[] aData, Class<T> aClazz) throws IOException {
        try (JsonParser parser = FACTORY.createParser(aData)) {
            // The top-level value must be an object. An array or an empty body fails here with an
            // IOException, which becomes a ParseError.
            if (parser.nextToken() != JsonToken.START_OBJECT) throw new IOException("Expected a JSON object");
            // T needs an accessible no-argument constructor. Reflective failures are rethrown as
            // IOException, so callers handle a single exception type.
            T result = aClazz.getDeclaredConstructor().newInstance();
            result.read(parser);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With no headers passed, Volley's default header map is used.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse aResponse) {
        try {
            // The null cache entry matches the disabled caching.
            return Response.success(read(aResponse.data, mClazz), null);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T aResponse) {
        mListener.onResponse(aResponse);
    }
}
