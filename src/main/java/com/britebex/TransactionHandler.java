/*
 * Callback for sales and refunds; Britebex always passes exactly one non-null argument.
 */
package com.britebex;

import com.britebex.models.BritebexError;
import com.britebex.models.BritebexTransaction;

/**
 * Gets the transaction, or null and the error when the request did not complete.
 */
public interface TransactionHandler {

    void onResponse(BritebexTransaction aTransaction, BritebexError aError);
}
