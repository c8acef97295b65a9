/*
 * Walks a view tree depth-first and gives each TextView the sans-serif family.
 */
package com.quaterex.appSpecificUtils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ThemeUtils {

    public static final String FONT_FAMILY = "sans-serif";

    /**
     * Gives every text view under view the app's font, keeping its bold or italic style.
     */
    public static void applyFonts(View view) {
        // Subclasses of TextView such as Button and EditText match here; views that are neither
        // TextView nor ViewGroup are left alone. A null typeface counts as NORMAL.
        if (view instanceof TextView) {
            Typeface current = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(Typeface.create(FONT_FAMILY, current == null ? Typeface.NORMAL : current.getStyle()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFonts(group.getChildAt(i));
            }
        }
    }
}
