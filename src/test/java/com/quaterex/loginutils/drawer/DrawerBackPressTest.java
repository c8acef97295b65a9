/*
 * Robolectric tests for two HomeActivity behaviours: the double-Back exit and the keyboard hiding
 * and showing the floating action button. Each test builds a fully set-up activity, calls its
 * handlers directly and then reads its fields. The mBackPressed field is shifted back to simulate
 * elapsed time instead of waiting, and the fab field is checked for visibility.
 */
package com.quaterex.loginutils.drawer;

import android.os.Looper;
import android.view.View;

import com.nornetix.R;
import com.nornetix.TestSupport;
import com.nornetix.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On Home, Back asks to press again; a second Back within TIME_INTERVAL exits; the keyboard restores only the fab it hid. */
@RunWith(RobolectricTestRunner.class)
public class DrawerBackPressTest {

    @Test
    public void backTwiceWithinTheIntervalExits() {
        TestSupport.startBackend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // The first press does not finish the activity; it only shows the exit_app toast.
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());

        // Moving mBackPressed back by TIME_INTERVAL + 1 makes the last press older than the
        // interval. The next press then counts as a new first press and the activity stays open;
        // only the press right after it finishes the activity.
        home.mBackPressed -= DrawerActivityTemplate.TIME_INTERVAL + 1;
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void keyboardRestoresOnlyTheFabItHid() {
        TestSupport.startBackend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.changeVisibilityOfFab(View.VISIBLE);
        // With the fab visible, showing the keyboard sets it to GONE, and hiding the keyboard sets
        // it back to VISIBLE.
        home.onShowKeyboard(400);
        assertEquals(View.GONE, home.fab.getVisibility());
        home.onHideKeyboard();
        assertEquals(View.VISIBLE, home.fab.getVisibility());
        // A fragment hides the fab; the keyboard hiding again leaves it hidden.
        home.changeVisibilityOfFab(View.GONE);
        home.onHideKeyboard();
        assertEquals(View.GONE, home.fab.getVisibility());
    }
}
