/*
 * Static helpers for intent flags, number and email text, window setup and screen measurements.
 */
package com.quaterex.generalutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

public class MyUtils {

    /**
     * The started activity becomes the only one in a new task, so Back cannot return to earlier
     * screens.
     */
    public static void makeIntentAsClearHistory(Intent intent) {
        // CLEAR_TASK only takes effect together with NEW_TASK; together they remove every activity
        // in the target task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Two decimals with a dot and no grouping, e.g. 1234.5 gives "1234.50", so the text parses
     * back as a double.
     */
    public static String formatDoubleToPlace(double value) {
        // Locale.US keeps the dot; some default locales would give "1234,50".
        return String.format(Locale.US, "%.2f", value);
    }

    public static boolean isValidEmail(CharSequence email) {
        // The pattern must match the whole text, so leading or trailing spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Must run before setContentView.
     */
    public static void makeActivityFullScreen(Activity activity) {
        // requestWindowFeature throws once content has been set, which is why the order matters.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The whole display in pixels, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi / 160; for example, 16 dp on a 480 dpi screen is 16 * 480 / 160 =
        // 48 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
