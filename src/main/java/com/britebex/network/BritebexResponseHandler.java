/*
 * Combines Volley's success and error listeners so one object can be passed for both.
 */
package com.britebex.network;

import com.android.volley.Response;

public interface BritebexResponseHandler<T> extends Response.Listener<T>, Response.ErrorListener {
}
