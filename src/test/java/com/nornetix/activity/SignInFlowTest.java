/*
 * Walks the sign-in screens under Robolectric, against the back end restarted fresh before each
 * test: splash, email sign-in, Facebook and Google sign-in, sign-up and password reset. Validation
 * errors are read from the EditText error and server answers from the latest toast. Navigation is
 * read from the activities the shadow records as started. next only peeks at that queue.
 * waitForNext polls until something starts and then consumes it, so each later wait in a test sees
 * a new start.
 */
package com.nornetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.nornetix.R;
import com.nornetix.TestSupport;
import com.quaterex.appSpecificUtils.CurrentSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start, email sign-in, Facebook/Google sign-in, sign-up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued; null means nothing has started yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The cast to TextView lets the helper fill any text view, not only an EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // getError gives null when no error is set, and that null is passed on so asserts can test
        // for the absence of an error.
        return error == null ? null : error.toString();
    }

    static void waitForNext(Activity activity, Class<?> expected) throws Exception {
        // Polls because the server's answer arrives off the main thread.
        TestSupport.waitFor(() -> next(activity) != null);
        // Taken off the app-wide list, so a later wait can't see this start again.
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsSplashThenLogin_signedInGoesHome() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = splash.get();
        assertNotNull(main.findViewById(R.id.logo));
        // Paused within the delay, nothing opens; the next resume starts the delay again.
        splash.pause();
        // 4100 ms while paused goes past the delay, and still nothing starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertNull(next(main));
        splash.resume();
        // After resume, 3900 ms is too short and 200 ms more is enough, so the splash delay lies
        // between 3.9 and 4.1 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(next(main));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), next(main));

        // Once a HomeActivity has been set up, a new splash must start HomeActivity at once, with
        // no looper time passing.
        Robolectric.buildActivity(HomeActivity.class).setup();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), next(again));
    }

    @Test
    public void emailSignIn_checksFields_wrongPasswordStays_rightOneOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.email_sign_in_button).performClick();
        // An empty email gives the required-field error, and an address with no dot after the at
        // sign is rejected as invalid. Both are checked before any request is sent.
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.email));
        type(login, R.id.email, "ann@example");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.email));

        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // A wrong password shows the server's message as a toast; the screen stays open and starts
        // nothing.
        TestSupport.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(login));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitForNext(login, HomeActivity.class);
        // The right password leads home, and the session profile then holds the first name
        // returned by the server.
        assertEquals("Ann", CurrentSession.getCI().getProfile().getFirstName());
    }

    @Test
    public void facebookAndGoogle_startTheirSdk_andTheirAccountSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button_facebook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // What the Graph "me" request hands back once Facebook has signed the user in.
        login.onFacebookInfo(new JSONObject("{\"id\":\"fb7\",\"email\":\"bo@example.com\",\"first_name\":\"Bo\",\"last_name\":\"Ray\"}"));
        // After onFacebookInfo, the session profile must carry the email from that JSON.
        waitForNext(login, HomeActivity.class);
        assertEquals("bo@example.com", CurrentSession.getCI().getProfile().getEmail());

        LoginActivity google = Robolectric.buildActivity(LoginActivity.class).setup().get();
        google.findViewById(R.id.sign_in_button_google).performClick();
        Intent signIn = shadowOf(google).getNextStartedActivity();
        // The Google button must open the SDK's sign-in activity.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());
        // The sign-in screen's answer, the account in the SDK's own stored form.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g9\",\"email\":\"cy@example.com\",\"givenName\":\"Cy\","
                + "\"familyName\":\"Ito\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The built answer is delivered as RESULT_OK, and the account's given name must become the
        // profile's first name.
        shadowOf(google).receiveResult(signIn, Activity.RESULT_OK, result);
        waitForNext(google, HomeActivity.class);
        assertEquals("Cy", CurrentSession.getCI().getProfile().getFirstName());
    }

    @Test
    public void signUp_checksFieldsInOrder_createsAccount_takenEmailShowsServerError() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Both names are single letters, yet only the first name gets an error, so checking stops
        // at the first failing field.
        type(signUp, R.id.first_name, "A");
        type(signUp, R.id.last_name, "B");
        signUp.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(error(signUp, R.id.first_name));
        assertNull(error(signUp, R.id.last_name));
        type(signUp, R.id.first_name, "Cara");
        type(signUp, R.id.last_name, "Moss");
        // nanoTime keeps the address new on every run so the account can be created.
        type(signUp, R.id.email, "cara" + System.nanoTime() + "@example.com");
        // A three-letter password is rejected and a four-letter one accepted. A confirmation that
        // differs by one letter is then rejected.
        type(signUp, R.id.password, "abc");
        signUp.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(error(signUp, R.id.password));
        type(signUp, R.id.password, "abcd");
        type(signUp, R.id.confirm_password, "abce");
        signUp.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(error(signUp, R.id.confirm_password));
        assertNull(next(signUp));

        type(signUp, R.id.confirm_password, "abcd");
        signUp.findViewById(R.id.email_sign_in_button).performClick();
        // Success returns to LoginActivity with the account_created toast.
        waitForNext(signUp, LoginActivity.class);
        assertEquals(signUp.getString(R.string.account_created), ShadowToast.getTextOfLatestToast());

        // This email is already registered by the seed user, so the server's duplicate message
        // must appear as a toast.
        SignUpActivity taken = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(taken, R.id.first_name, "Ann");
        type(taken, R.id.last_name, "Lee");
        type(taken, R.id.email, "ann@example.com");
        type(taken, R.id.password, "abcd");
        type(taken, R.id.confirm_password, "abcd");
        taken.findViewById(R.id.email_sign_in_button).performClick();
        TestSupport.waitFor(() -> "An account with this email already exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPassword_emptyUnknownAndKnownEmail() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.forgot_password_button).performClick();
        // An empty email gets the literal error "enter email". An unknown email gets the
        // invalid_credentail toast and starts nothing. A known email returns to LoginActivity with
        // the instructions_send toast.
        assertEquals("enter email", error(forgot, R.id.email));
        type(forgot, R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        TestSupport.waitFor(() -> forgot.getString(R.string.invalid_credentail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(forgot));
        type(forgot, R.id.email, "ann@example.com");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        waitForNext(forgot, LoginActivity.class);
        assertEquals(forgot.getString(R.string.instructions_send), ShadowToast.getTextOfLatestToast());
    }
}
