/*
 * Static helpers around the Facebook Android SDK that log the app's signing-key hashes, start
 * asynchronous Graph API requests for friend lists, the user's profile and the cover photo, report
 * or clear login state, and build sized profile-picture URLs. Graph calls use the current or a
 * given access token, and results reach the caller's callback, except for the cover request, which
 * only writes logs. The class keeps no fields, so all state lives in the SDK's current token.
 */
package com.quaterex.loginutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    public static void getKeyHashForApp(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Logs one Base64 SHA-1 digest per signing certificate, the key-hash form that
            // Facebook's app settings take.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void getFriendList(GraphRequest.Callback callback)
    {
        // The result arrives later on the callback; nothing is returned here.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friendlists",
                null,
                HttpMethod.GET, callback
        ).executeAsync();
    }

    public static void getFbInfo(LoginResult loginResult, GraphRequest.GraphJSONObjectCallback callback) {
        // Without a token no request is made and the callback is never called; only a debug line
        // is logged.
        if (loginResult.getAccessToken() == null) {
            Log.d("Facebook Helper", "getFbInfo " + loginResult.toString());
        } else {
            getFbInfo(loginResult.getAccessToken(), callback);
        }
    }

    public static void getFbInfo(AccessToken accessToken, GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken, callback);
        Bundle parameters = new Bundle();
        // Limits the /me response to these fields; fields the user did not grant, such as email,
        // may be absent from the JSON.
        parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time,verified");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static boolean isFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Only checks that a token exists, so an expired token still counts as logged in.
        return accessToken != null;
    }

    public static void logout() {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // logOut runs only when a token exists, and any exception is swallowed so callers
            // never see one.
            if (accessToken != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e)
        {

        }
    }

    public static String getFacebookProfileImage(String photoId, int type) {
        String photoUrl = photoId;
        // Example: photoId "123" with type 2 gives "123?type=large"; any type other than 0, 1 or 2
        // returns photoId unchanged.
        switch (type) {
            case 0:
                photoUrl = photoId + "?type=small";
                break;
            case 1:
                photoUrl = photoId + "?type=normal";
                break;
            case 2:
                photoUrl = photoId + "?type=large";
                break;
        }
        return photoUrl;
    }

    public void getProfileCoverPhoto(){
        // Requires a current access token, since isExpired is read from it before the request is
        // built.
        Log.d("facebook profile", " in method for profile cover photo "+ AccessToken.getCurrentAccessToken().isExpired());
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me?fields=cover",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("facebook profile", "onCompleted "+response);

                        // The JSON is read only when the response carries no error.
                        if(response.getError()==null) {
                            Log.d("facebook profile", "onCompleted "+response);
                            JSONObject jsonObject = response.getJSONObject();
                            Log.d("facebook profile", "obje................."+jsonObject);
                            try {
                                jsonObject.getJSONObject("cover");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );

        request.executeAsync();
    }


    }
