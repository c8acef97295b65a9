/*
 * Uses a SENDTO intent with a mailto: URI so only mail apps match; recipients, subject and body go
 * in as extras, and the chooser is titled with the subject.
 */
package com.quaterex.generalutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    public static final String FEEDBACK_EMAIL = "support@ticketsite.example";

    /**
     * Opens a chooser of the mail apps with the mail filled in.
     */
    public static void sendEmail(Context context, String subject, String text, String... to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, subject);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void sendFeedbackEmail(Context context, String subject) {
        // The body is empty and the only recipient is FEEDBACK_EMAIL.
        sendEmail(context, subject, "", FEEDBACK_EMAIL);
    }
}
