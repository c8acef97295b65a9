/*
 * Hands links and shares to other apps. openLink and shareApp go through start, which adds
 * NEW_TASK for non-Activity contexts. shareImageWithText needs an Activity and always shows a
 * chooser.
 */
package com.quaterex.generalutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ThirdPartyAppOpenerUtils {

    /**
     * Opens the link in the app that handles it, e.g. the browser; "www.x.example" gets "http://".
     */
    public static void openLink(Context context, String url) {
        if (!url.toLowerCase().startsWith("http")) {
            url = "http://" + url;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares the text, with the image the view shows when it shows a bitmap. Saving the image
     * needs the storage permissions.
     */
    public static void shareImageWithText(Activity activity, ImageView imageView, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            // insertImage saves the bitmap to the shared image store and returns its content URI
            // as text, or null on failure, in which case the share stays text only.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    ((BitmapDrawable) imageView.getDrawable()).getBitmap(), subject, text);
            if (path != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            }
        }
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Shares the line followed by the app's store link.
     */
    public static void shareApp(Context context, String line) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, line + " https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        // A null title gives the system's default chooser title.
        start(context, Intent.createChooser(intent, null));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
