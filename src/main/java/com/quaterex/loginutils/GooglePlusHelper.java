/*
 * The flow is: start the Intent from getSignInIntent for a result, then pass the returned data to
 * getAccount. logout signs out only when a Google account is remembered. Every call builds a fresh
 * client with the same options, so the sign-in and sign-out clients always match.
 */
package com.quaterex.loginutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in through play-services-auth: the sign-in intent, the account it returns and sign out.
 */
public class GooglePlusHelper {

    public static GoogleSignInClient getClient(Activity activity) {
        // Adds email and profile scopes to the default sign-in, so the returned account carries an
        // email address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    public static Intent getSignInIntent(Activity activity) {
        return getClient(activity).getSignInIntent();
    }

    /**
     * The account in the sign-in screen's result, or null when sign-in failed or was cancelled.
     */
    public static GoogleSignInAccount getAccount(Intent data) {
        try {
            // The task from the result Intent is already complete, so getResult returns at once or
            // rethrows its ApiException.
            return GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            // The status code tells a cancel apart from other failures; callers only get null.
            Log.d("GooglePlusHelper", "sign in failed, status " + e.getStatusCode());
            return null;
        }
    }

    public static void logout(Activity activity) {
        // Only an account signed in through Google is signed out.
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            // signOut's Task is not awaited, so sign-out may finish after this method returns.
            getClient(activity).signOut();
        }
    }
}
