/*
 * Robolectric tests for two static helpers. FacebookHelper is checked on the picture URL it builds
 * from a profile link and a size index, and on its login check. ImageLoaderHelper is checked on
 * how it completes URLs and on loads that leave an ImageView without a drawable.
 */
package com.quaterex.loginutils;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** FacebookHelper's picture sizes and login check, ImageLoaderHelper's URL rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void facebookHelpers() {
        // Size index 0 appends "?type=small" and index 2 appends "?type=large".
        assertEquals("p1?type=small", FacebookHelper.getFacebookProfileImage("p1", 0));
        assertEquals("p1?type=large", FacebookHelper.getFacebookProfileImage("p1", 2));
        // Index 5 has no size name, so the link comes back unchanged.
        assertEquals("p1", FacebookHelper.getFacebookProfileImage("p1", 5));
        // Nothing has logged in during this test, so the check answers false.
        assertFalse(FacebookHelper.isFacebookLogin());
    }

    @Test
    public void imageUrlRules() {
        assertEquals("http://img.example/a.png", ImageLoaderHelper.validateUrl("img.example/a.png"));
        // A URL that already has a scheme is kept exactly as given, even in upper case.
        assertEquals("HTTPS://img.example/a.png", ImageLoaderHelper.validateUrl("HTTPS://img.example/a.png"));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoaderHelper.loadImageIn(view, "a.pn");
        ImageLoaderHelper.loadProfileImageIn(view, null);
        // Neither the "a.pn" path nor a null profile URL leaves a drawable in the view.
        assertNull(view.getDrawable());
    }
}
