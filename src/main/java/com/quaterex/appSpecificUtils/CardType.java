/*
 * Identifies a card brand from a typed number and supplies the brand's drawable. Each constant
 * pairs a regex alternation of prefixes with the exact digit counts it accepts. fromCardNumber
 * strips separators, takes the first constant in declaration order whose prefix matches, and from
 * there decides by length alone.
 */
package com.quaterex.appSpecificUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nornetix.R;

/**
 * Card brand told from the number's prefix and length. Brands are tried in order, so Discover's
 * 6011 and 65 win over Maestro.
 */
public enum CardType {
    VISA("4", R.drawable.card_visa, 13, 16, 19),
    MASTERCARD("5[1-5]|2[2-7]", R.drawable.card_mastercard, 16),
    AMEX("3[47]", R.drawable.card_amex, 15),
    DISCOVER("6011|65|64[4-9]", R.drawable.card_discover, 16, 19),
    MAESTRO("5018|5020|5038|5893|6304|6759|676[1-3]", R.drawable.card_maestro, 12, 13, 14, 15, 16, 17, 18, 19),
    UNKNOWN(null, 0),
    INSUFFICIENT_DIGITS(null, 0);

    private final String prefix;
    private final int imageId;
    /**
     * Ascending order: the last entry is treated as the longest allowed length.
     */
    private final int[] lengths;

    CardType(String prefix, int imageId, int... lengths) {
        this.prefix = prefix;
        this.imageId = imageId;
        this.lengths = lengths;
    }

    /**
     * Dashes and spaces are ignored. A brand's prefix with one of its lengths gives the brand, with
     * fewer digits INSUFFICIENT_DIGITS; so do fewer than 4 digits matching no prefix. Anything
     * else is UNKNOWN.
     */
    public static CardType fromCardNumber(String number) {
        String digits = number.replaceAll("[- ]", "");
        if (!digits.matches("[0-9]*")) {
            return UNKNOWN;
        }
        for (CardType type : values()) {
            // The group makes the whole alternation bind before .*, so "5[1-5]|2[2-7]" matches
            // numbers starting 51 to 55 or 22 to 27.
            if (type.prefix != null && digits.matches("(" + type.prefix + ").*")) {
                for (int length : type.lengths) {
                    if (digits.length() == length) {
                        return type;
                    }
                }
                // The prefix matched but the length did not. Shorter than the longest length may
                // still grow, so "4111" is INSUFFICIENT_DIGITS for VISA, while 20 digits is
                // UNKNOWN. Later brands are never tried.
                return digits.length() < type.lengths[type.lengths.length - 1] ? INSUFFICIENT_DIGITS : UNKNOWN;
            }
        }
        return digits.length() < 4 ? INSUFFICIENT_DIGITS : UNKNOWN;
    }

    /**
     * The brand's image; null for UNKNOWN and INSUFFICIENT_DIGITS.
     */
    public Bitmap imageBitmap(Context context) {
        return imageId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), imageId);
    }
}
