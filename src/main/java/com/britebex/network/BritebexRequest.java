/*
 * Request settings shared by the gateway client: one retry policy and the choice of host.
 * Interface fields are implicitly public static final, so the policy is a single shared object.
 */
package com.britebex.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public interface BritebexRequest {

    /**
     * A payment must not be posted twice, so a request is tried once.
     */
    RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    /**
     * toString is the gateway host (host[:port]), read from the System property
     * britebex.certification.host or britebex.production.host.
     */
    enum Server {
        CERTIFICATION("britebex.certification.host", "cert.britebex.com"),
        PRODUCTION("britebex.production.host", "secure.britebex.com");

        private final String mProperty, mDefaultHost;

        Server(String aProperty, String aDefaultHost) {
            mProperty = aProperty;
            mDefaultHost = aDefaultHost;
        }

        @Override
        public String toString() {
            // The property is read on every call, so setting it at run time redirects requests
            // built afterwards. When it is unset, the built-in host is used.
            return System.getProperty(mProperty, mDefaultHost);
        }
    }
}
