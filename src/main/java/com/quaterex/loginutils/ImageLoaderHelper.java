package com.quaterex.loginutils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderHelper {
    public static int defaultProfileImage = R.drawable.profile_icon;
    public static int defaultImage = R.drawable.no_image;

    /**
     * Shared decode options: inSampleSize 2 halves width and height, so a 1000x800 image decodes
     * as 500x400, a quarter of the pixels.
     */
    public static BitmapFactory.Options resizeOptions = new BitmapFactory.Options();

    static {
        resizeOptions.inSampleSize = 2;
        resizeOptions.inScaled = true;
    }

    /**
     * Profile images are cached on disk only, drawn with a 1000 px corner radius, and fall back to
     * the profile icon on an empty uri or a failed load.
     */
    public static DisplayImageOptions profileOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(defaultProfileImage)
                    .showImageOnFail(defaultProfileImage)
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .build();

    /**
     * Copies profileOptions and adds only half-size decoding.
     */
    public static DisplayImageOptions profileScaledOptions =
            new DisplayImageOptions.Builder().cloneFrom(profileOptions).decodingOptions(resizeOptions).build();

    public static DisplayImageOptions defaultOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .build();

    /**
     * Same settings as defaultOptions plus half-size decoding, written out separately, so a change
     * to one must be repeated in the other.
     */
    public static DisplayImageOptions defaultScaledOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .decodingOptions(resizeOptions)
                    .build();

    public static void loadProfileImageIn(ImageView view, String url) {
        loadProfileImageIn(view, url, false);
    }

    public static void loadProfileImageIn(ImageView view, String url, boolean scaled) {
        // Urls of four characters or fewer are ignored, and the view keeps whatever it already
        // shows.
        if (url == null || !(url.length() > 4)) {
            return;
        }
        ImageLoader.getInstance().displayImage(validateUrl(url), view, scaled ? profileScaledOptions : profileOptions);
    }

    public static String validateUrl(String url) {
        if (!url.toLowerCase().contains("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public static void loadImageIn(ImageView view, String url) {
        loadImageIn(view, url, false);
    }

    public static void loadImageIn(ImageView view, String url, boolean scaled) {
        if (url == null || !(url.length() > 4)) {
            return;
        }
        ImageLoader.getInstance().displayImage(validateUrl(url), view, scaled ? defaultScaledOptions : defaultOptions);
    }

    public static void loadLocalImageIn(ImageView view, String url) {
        if (url == null || !(url.length() > 4)) {
            return;
        }
        if (!url.contains("file://")) {
            url = "file://" + url;
        }
        // Local images use defaultOptions, so they are memory-cached and never downscaled.
        ImageLoader.getInstance().displayImage(url, view, defaultOptions);
    }

    public static void loadLocalProfileImageIn(ImageView view, String url) {
        if (url == null || !(url.length() > 4)) {
            return;
        }
        if (!url.contains("file://")) {
            url = "file://" + url;
        }
        // Same as loadLocalImageIn but with the rounded profile options.
        ImageLoader.getInstance().displayImage(url, view, profileOptions);
    }
}
