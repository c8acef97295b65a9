/*
 * App-wide flags and the rule that turns server image names into URLs.
 */
package com.quaterex.appSpecificUtils;

public class Constants {

    /**
     * True while the app runs against the payment gateways' test servers.
     */
    public static boolean isTesting = true;

    public static final String IMAGE_BASE_URL = "https://www.ticketsite.example/assets/images/uploads/events/";

    /**
     * A server image name becomes its full URL; a full URL and an empty name stay as they are.
     */
    public static String getImageUrl(String image) {
        // Any value starting with "http", in any case, passes through unchanged; a bare name such
        // as "poster.jpg" gets IMAGE_BASE_URL prepended.
        if (image == null || image.isEmpty() || image.toLowerCase().startsWith("http")) {
            return image;
        }
        return IMAGE_BASE_URL + image;
    }

    public enum HomeTabType {
        Vibe
    }
}
