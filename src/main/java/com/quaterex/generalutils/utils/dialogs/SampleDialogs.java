/*
 * Builds three AlertDialogs from the support library and returns each one without showing it, so
 * the caller must call show(). Every positive button's listener is wrapped by
 * DialogBuilderUtils.positiveClick. The Cancel buttons of the first two dialogs get a null
 * listener, so they only close the dialog. In the subject picker, Cancel reports to the caller's
 * DialogButtonListener instead.
 */
package com.quaterex.generalutils.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Ready-made dialogs of the libraries.
 */
public class SampleDialogs {

    /**
     * The subjects in the order the feedback mail maps them: 0 suggestion, 1 bug, 2 help.
     */
    private static final String[] SUBJECTS = {"Suggestion", "Bug", "Help"};

    /**
     * Shows the message; "Try again" calls the listener, Cancel only closes.
     */
    public static Dialog getTryAgainDialog(Context context, int message, boolean cancelable,
                                           DialogPositiveButtonListener listener) {
        // The message is a string resource id, not text. With cancelable false, Back and outside
        // taps no longer close the dialog, but the buttons still do.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Try again", DialogBuilderUtils.positiveClick(listener))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Cancelable is left at the builder's default, so Back and outside taps close this dialog
     * without calling the listener.
     */
    public static Dialog getShareAppDialog(Context context, DialogPositiveButtonListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage("Share this app with your friends?")
                .setPositiveButton("Share", DialogBuilderUtils.positiveClick(listener))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Picking a subject calls onNeutralButtonClick with its index, Send calls onPositiveButtonClick.
     */
    public static Dialog getChooseSubjectDialog(Context context, final DialogButtonListener listener) {
        // Item 0, "Suggestion", starts checked, but no callback fires for that initial check. A
        // caller should treat the subject as 0 until onNeutralButtonClick reports another index.
        return new AlertDialog.Builder(context)
                .setTitle("Choose a subject")
                .setSingleChoiceItems(SUBJECTS, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index into SUBJECTS. Tapping a single-choice item
                        // does not dismiss the dialog, so the user can change the pick before
                        // pressing Send.
                        listener.onNeutralButtonClick(dialog, which);
                    }
                })
                .setPositiveButton("Send", DialogBuilderUtils.positiveClick(listener))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the cancel through the listener; the dialog then closes as for
                        // any button.
                        listener.onNegativeButtonClick(dialog, which);
                    }
                })
                .create();
    }
}
