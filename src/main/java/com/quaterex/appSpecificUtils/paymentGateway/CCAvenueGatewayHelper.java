/*
 * Creates, but does not start, the Intent for the CCAvenue checkout screen, with order id, amount
 * and currency as string extras; the caller starts it for a result.
 */
package com.quaterex.appSpecificUtils.paymentGateway;

import android.content.Context;
import android.content.Intent;

import com.ccavenue.CheckoutActivity;
import com.quaterex.loginutils.models.BasePersonProfile;

/**
 * Builds the CCAvenue checkout request. The checkout screen answers with RESULT_OK and an int
 * "status" (1 = paid) plus the transaction "id".
 */
public class CCAvenueGatewayHelper {

    public static Intent startPayment(Context context, String orderId, String amount, String currency,
                                      BasePersonProfile profile) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("amount", amount);
        intent.putExtra("currency", currency);
        // With a null profile the checkout gets no billing extras at all.
        if (profile != null) {
            intent.putExtra("billing_name", profile.getName());
            intent.putExtra("billing_email", profile.getEmailId());
        }
        return intent;
    }
}
