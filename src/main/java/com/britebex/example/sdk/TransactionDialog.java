/*
 * Shows a form with name and amount fields. The Buy button's listener is replaced in onResume, so
 * the dialog closes only after validate succeeds. validate looks the fields up again, sets or
 * clears errors on both, and stores the parsed amount that postSale then sends.
 */
package com.britebex.example.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.kosmotix.R;

/**
 * Collects a name and an amount and hands them to the host activity. The host must be
 * BritebexPaymentActivity, because postSale casts to it.
 */
public class TransactionDialog extends DialogFragment {

    private TextInputLayout mNameInput, mAmountInput;
    private EditText mNameText, mAmountText;
    private double mAmount;

    public TransactionDialog() {
    }

    /**
     * Any dialog already shown under "trans" is dismissed before a new one is added, so at most
     * one is open; a null manager does nothing. dismissAllowingStateLoss avoids the exception that
     * dismiss throws after the state is saved.
     */
    public static void show(FragmentManager mgr) {
        if (mgr != null) {
            Fragment frag = mgr.findFragmentByTag("trans");

            if (frag != null) {
                ((DialogFragment)frag).dismissAllowingStateLoss();
            }
            new TransactionDialog().show(mgr, "trans");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener still creates the buttons; the positive button's real listener is set in
        // onResume.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom)
                .setTitle(R.string.transaction_dialog_title)
                .setView(R.layout.dialog_transaction)
                .setPositiveButton(R.string.buy, null)
                .setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onResume() {
        // The button exists only once the dialog is shown, so it is wired here. Setting the
        // listener on the button itself bypasses AlertDialog's automatic dismissal, keeping the
        // dialog open while the input is invalid.
        super.onResume();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // postSale runs before dismiss, while getActivity still returns the host.
                    postSale();
                    dismiss();
                }
            }
        });

    }

    /**
     * Views come from the dialog's inflated layout and are looked up again on each validate call.
     */
    private void getViews() {
        Dialog dialog = getDialog();
        mNameInput = (TextInputLayout)dialog.findViewById(R.id.transaction_name_layout);
        mNameText = (EditText)dialog.findViewById(R.id.transaction_name);
        mAmountInput = (TextInputLayout)dialog.findViewById(R.id.transaction_amount_layout);
        mAmountText = (EditText)dialog.findViewById(R.id.transaction_amount);

    }




    private boolean validate() {
        getViews();

        // Both fields are checked before returning, so each shows its own error at once: an empty
        // name with an amount of 0 marks both fields.
        boolean valid = true;
        // check name
        if (TextUtils.isEmpty(mNameText.getText())) {
            mNameInput.setError(getString(R.string.transaction_name_error));
            valid = false;
        } else {
            // Clears an error left from an earlier attempt.
            mNameInput.setErrorEnabled(false);
        }
        if (TextUtils.isEmpty(mAmountText.getText())) {
            mAmountInput.setError(getString(R.string.transaction_amount_error));
            valid = false;
        } else {
            // Text that is not a number, such as a lone ".", asks for an amount again. Zero and
            // negative amounts are rejected.
            try {
                mAmount = Double.parseDouble(mAmountText.getText().toString());
            } catch (NumberFormatException e) {
                mAmountInput.setError(getString(R.string.transaction_amount_error));
                // A parse failure returns false at once; any name error has already been set
                // above.
                return false;
            }
            if (mAmount <= 0) {
                mAmountInput.setError(getString(R.string.transaction_amount_positive_error));
                valid = false;
            } else {
                mAmountInput.setErrorEnabled(false);
            }
        }

        return valid;
    }

    /**
     * Sends mAmount from the last successful validate, so this must follow it.
     */
    private void postSale() {
        ((BritebexPaymentActivity)getActivity()).postSale(mNameText.getText().toString(), mAmount);
    }
}
