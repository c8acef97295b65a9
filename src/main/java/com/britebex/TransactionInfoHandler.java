/*
 * Callback for token reservation; Britebex always passes exactly one non-null argument.
 */
package com.britebex;

import com.britebex.models.BritebexError;
import com.britebex.models.BritebexTransactionInfo;

/**
 * Gets the transaction info, or null and the error when the request did not complete.
 */
public interface TransactionInfoHandler {

    void onResponse(BritebexTransactionInfo aInfo, BritebexError aError);
}
