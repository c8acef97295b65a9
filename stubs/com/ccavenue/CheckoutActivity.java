/*
 * Stand-in for the CCAvenue checkout screen (a billing service that cannot be reached here).
 * It answers at once with RESULT_OK, "status" 0 (unpaid) and a transaction "id"; a test's own call
 * to setApproved(true) makes it answer status 1 (paid).
 */
package com.ccavenue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
    private static boolean approved = false;

    public static void setApproved(boolean approve) {
        approved = approve;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        // Unpaid also when the request has no order or amount.
        boolean paid = approved && getIntent().getStringExtra("order_id") != null
                && Double.parseDouble(getIntent().getStringExtra("amount")) > 0;
        result.putExtra("status", paid ? 1 : 0);
        result.putExtra("id", String.valueOf(System.currentTimeMillis()));
        setResult(RESULT_OK, result);
        finish();
    }
}
