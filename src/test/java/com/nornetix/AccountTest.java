/*
 * Exercises the account screens with session state held in CurrentSession. The screens covered are
 * profile editing in EditProfileActivity, the password form reached from the home drawer, and the
 * sign-out dialog. Outcomes are checked on screen, by signing in through the API interface
 * directly, and after restartSession reloads stored state, which shows what was written to storage
 * and not just kept in memory.
 */
package com.nornetix;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.nornetix.activity.EditProfileActivity;
import com.nornetix.activity.HomeActivity;
import com.nornetix.activity.LoginActivity;
import com.nornetix.fragment.HomeFragment;
import com.nornetix.models.LocationData;
import com.nornetix.models.PersonProfileData;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.MyPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, change password and sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SignedInBase {

    /**
     * setup runs the full lifecycle. Calling onNavigationItemSelected directly selects the item
     * without tapping the drawer. Idling the main looper lets the resulting posted fragment change
     * and dialogs appear before the caller looks for views.
     */
    private static HomeActivity homeWith(int drawerItem) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(drawerItem));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A first name with a space splits when no last name is stored; names are checked; the saved profile outlives a restart. */
    @Test
    public void editedProfileIsKeptAcrossStarts() throws Exception {
        // The first name gets a space while the stored last name is still set. The first screen
        // shows both unchanged, so no split happens while a last name exists.
        CurrentSession.getCI().getProfile().firstName = "Mary Ann";
        EditProfileActivity kept = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Mary Ann", ((EditText) kept.findViewById(R.id.first_name)).getText().toString());
        assertEquals("Lee", ((EditText) kept.findViewById(R.id.last_name)).getText().toString());
        CurrentSession.getCI().getProfile().lastName = "";
        // Once the last name is empty, a new screen splits the first name at the space: the first
        // word stays in the first-name field and the rest fills the last-name field.
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText first = activity.findViewById(R.id.first_name);
        assertEquals("Mary", first.getText().toString());
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.last_name)).getText().toString());
        // A one-letter first name fails the check. The field gets an error and no activity starts,
        // so nothing was saved or navigated.
        first.setText("M");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertNotNull(first.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());

        first.setText("Maria");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Restarting the session reloads stored state, so both names must have been persisted
        // together: the edited first name and the split-off last name.
        restartSession();
        assertEquals("Maria", CurrentSession.getCI().getProfile().getFirstName());
        assertEquals("Ann", CurrentSession.getCI().getProfile().getLastName());
    }

    /** Short passwords are refused; "changepass" changes the password the back end signs in with. */
    @Test
    public void changedPasswordSignsIn() throws Exception {
        // The new user signs in with "oldpass" until the change succeeds.
        PersonProfileData user = newUser("oldpass");
        // The password form is reached through the nav_offers drawer item.
        HomeActivity home = homeWith(R.id.nav_offers);
        TextInputLayout field = home.findViewById(R.id.new_password_text);
        // "abc" is three characters and is refused before any request is sent: the error text is
        // shown and no Login screen opens.
        field.getEditText().setText("abc");
        home.findViewById(R.id.change_password_button).performClick();
        assertEquals(home.getString(R.string.error_invalid_password), field.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        field.getEditText().setText("newpass");
        home.findViewById(R.id.change_password_button).performClick();
        // The change is answered asynchronously, so the test waits for the started activity before
        // reading it.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Signing in through apiInterface directly returns info for the new password and null for
        // the old one, which shows the back end stores the change.
        assertNotNull(CurrentSession.getCI().apiInterface.loginUser("vibing", "ticket", info("login", user.email, "newpass")).execute().body().info);
        assertNull(CurrentSession.getCI().apiInterface.loginUser("vibing", "ticket", info("login", user.email, "oldpass")).execute().body().info);

        // Left before the answer: the change lands and nothing opens from the gone screen.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_offers));
        // Pending transactions are run so the new fragment's views exist and the field below is
        // the fresh one.
        home.getSupportFragmentManager().executePendingTransactions();
        TextInputLayout again = home.findViewById(R.id.new_password_text);
        again.getEditText().setText("thirdpass");
        // Toasts are reset so the wait sees the toast from this change and not an older one.
        ShadowToast.reset();
        home.findViewById(R.id.change_password_button).performClick();
        // Moving Home straight after the click replaces the form's fragment before the answer
        // arrives.
        home.findViewById(R.id.action_home).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitFor(() -> "Your password has been changed".equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows the change was answered, and the absence of a started activity shows the
        // removed screen did not navigate.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Cancel returns Home; OK clears the session and opens Login after 1.2 s. */
    @Test
    public void signOutAsksThenClearsTheSession() {
        // A location is set and saved first, so that clearing it on sign-out can be observed both
        // in memory and after a restart.
        local().location = new LocationData();
        CurrentSession.getCI().saveDataLocally();
        HomeActivity home = homeWith(R.id.nav_sign_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Cancel, the home fragment is back in the container and the saved location is still
        // present.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertNotNull(local().location);

        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sign_out));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK clears the location, the user id (now ""), and the boolean preference stored under
        // key 6.
        assertNull(local().location);
        assertEquals("", CurrentSession.getCI().getUserId());
        assertFalse(MyPrefHelper.i().readBoolean(6));
        // After a restart the location is still null, which shows the clearing was written to
        // storage.
        restartSession();
        assertNull(local().location);
        // Within 1100 ms nothing is started. By 1300 ms in total Login has opened, so the delay
        // falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(home).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
