/*
 * Receives the negative and neutral clicks; SampleDialogs.getChooseSubjectDialog also sends
 * single-choice list picks to onNeutralButtonClick.
 */
package com.quaterex.generalutils.utils.dialogs;

import android.content.DialogInterface;

/**
 * Hears every button; it also fits wherever only the positive button is listened to.
 */
public interface DialogButtonListener extends DialogPositiveButtonListener {
    void onNegativeButtonClick(DialogInterface dialog, int which);

    void onNeutralButtonClick(DialogInterface dialog, int which);
}
