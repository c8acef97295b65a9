/*
 * Single callback that SampleDialogs hands to DialogBuilderUtils.positiveClick for a positive
 * button.
 */
package com.quaterex.generalutils.utils.dialogs;

import android.content.DialogInterface;

public interface DialogPositiveButtonListener {
    void onPositiveButtonClick(DialogInterface dialog, int which);
}
