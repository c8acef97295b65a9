/*
 * Logs a named event with an item id and name to Firebase Analytics.
 */
package com.quaterex.appSpecificUtils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaterex.generalutils.template.application.MyApplication;

/**
 * The app's events as Firebase analytics events.
 */
public class GoogleAnalyticsHelper {

    public void logEventInFirebase(String event, String id, String name) {
        Bundle params = new Bundle();
        params.putString("item_id", id);
        params.putString("item_name", name);
        // Spaces in the event name become underscores, so "view event" is logged as "view_event".
        FirebaseAnalytics.getInstance(MyApplication.getAppContext()).logEvent(event.replace(' ', '_'), params);
    }
}
