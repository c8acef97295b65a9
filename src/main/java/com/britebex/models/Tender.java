/*
 * Any means of payment writes itself into a request's form parameters through apply.
 */
package com.britebex.models;

import java.util.Map;

/**
 * A means of payment: writes its fields into a gateway request.
 */
public interface Tender {

    void apply(Map<String, String> aParams);
}
