/*
 * Builds, but does not show, AlertDialogs. getDialog wires both buttons to a DialogButtonListener,
 * and getCustomViewDialog wires only the positive one. Both use positiveClick, which forwards
 * clicks to onPositiveButtonClick, so a DialogButtonListener is also a
 * DialogPositiveButtonListener. AlertDialog closes the dialog after each button's listener runs.
 */
package com.quaterex.generalutils.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogBuilderUtils {

    /**
     * Title, message and both buttons are string resources; each button calls its listener method.
     */
    public static Dialog getDialog(Context context, final DialogButtonListener listener, int title, int message,
                                   int positiveButton, int negativeButton) {
        // Every int here is used as a string resource id, so each must name an existing resource.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveClick(listener))
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the button's id, passed through unchanged.
                        listener.onNegativeButtonClick(dialog, which);
                    }
                })
                .create();
    }

    /**
     * Shows view; a title or message of 0 is left out, and the negative button only closes.
     */
    public static Dialog getCustomViewDialog(Context context, View view, int title, int message, int positiveButton,
                                             int negativeButton, DialogPositiveButtonListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view)
                .setPositiveButton(positiveButton, positiveClick(listener))
                .setNegativeButton(negativeButton, null);
        if (title != 0) {
            builder.setTitle(title);
        }
        if (message != 0) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /**
     * The listener is captured, not checked, so a null one fails only when the button is clicked.
     */
    static DialogInterface.OnClickListener positiveClick(final DialogPositiveButtonListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButtonClick(dialog, which);
            }
        };
    }
}
