/*
 * Base for Robolectric tests that need a signed-in user. Before each test it starts the local back
 * end with a fresh session, grants fine location, sets a stored flag and puts the seed user's
 * profile into CurrentSession. Its static helpers build the JSON argument list the API takes and
 * call the API synchronously.
 */
package com.nornetix;

import android.Manifest;

import com.google.gson.Gson;
import com.nornetix.models.EventData;
import com.nornetix.models.PersonProfileData;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.LocalData;
import com.quaterex.appSpecificUtils.MyPrefHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** A fresh session (as after a start) with the seed user Ann signed in, against the back-end stand-in. */
abstract class SignedInBase {

    @Before
    public void freshSignedInSession() throws Exception {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyPrefHelper.i().writeBoolean(14, true);
        PersonProfileData ann = new PersonProfileData();
        ann.id = "1";
        ann.firstName = "Ann";
        ann.lastName = "Lee";
        ann.email = "ann@example.com";
        CurrentSession.getCI().setProfile(ann);
    }

    static void restartSession() {
        TestSupport.restartSession();
    }

    static LocalData local() {
        return CurrentSession.getCI().getLocalData();
    }

    /**
     * Serialises all arguments as one JSON array; for example info("getevent", "103") gives
     * ["getevent","103"].
     */
    static String info(Object... items) {
        return new Gson().toJson(Arrays.asList(items));
    }

    static EventData event(String id) throws Exception {
        // execute runs the call on the current thread. The event returned is the first entry of
        // the answer's info list.
        return CurrentSession.getCI().apiInterface.getEvent("vibing", "ticket", info("getevent", id)).execute().body().info.get(0);
    }

    /** Signs up a new user and signs them in; returns their profile. */
    static PersonProfileData newUser(String password) throws Exception {
        // nanoTime makes each address new, so the sign-up never meets an address that is already
        // taken. The sign-up answer is not read; the login that follows supplies the profile.
        String email = "u" + System.nanoTime() + "@example.com";
        CurrentSession.getCI().apiInterface.signUpUser("vibing", "ticket", info("signup", email, password, "Carl", "Moe", "555")).execute();
        PersonProfileData user = CurrentSession.getCI().apiInterface.loginUser("vibing", "ticket", info("login", email, password)).execute().body().info;
        CurrentSession.getCI().setProfile(user);
        return user;
    }
}
