/*
 * Turns the app's user actions into Facebook app events. Every public method funnels into log,
 * which always sets content type and content id, adds further parameters passed as alternating
 * keys and values, and records a value sum when a price is given. The logger is created on first
 * use from the application context.
 */
package com.quaterex.appSpecificUtils;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.quaterex.generalutils.template.application.MyApplication;

/**
 * The app's events as Facebook app events.
 */
public class FacebookAnalyticsHelper {
    private AppEventsLogger logger;

    /**
     * extra is read as key, value, key, value; an odd trailing key is dropped, so (K1, v1, K2)
     * sets only K1.
     */
    private void log(String event, Double value, String contentType, String contentId, String... extra) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(MyApplication.getAppContext());
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            params.putString(extra[i], extra[i + 1]);
        }
        // A null value means the event carries no value sum; prices arrive boxed, so a price of
        // zero is still logged as a value.
        if (value == null) {
            logger.logEvent(event, params);
        } else {
            logger.logEvent(event, value, params);
        }
    }

    public void logViewedContentEvent(String title, String id) {
        log(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, null, "event", id, AppEventsConstants.EVENT_PARAM_CONTENT, title);
    }

    public void logAddedToCartEvent(String id, String title, String currency, double price) {
        log(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, "event", id,
                AppEventsConstants.EVENT_PARAM_CONTENT, title, AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
    }

    public void logPurchasedEvent(int count, String title, String id, String currency, double price) {
        // The item count goes in as a string parameter, so 3 becomes "3".
        log(AppEventsConstants.EVENT_NAME_PURCHASED, price, "event", id, AppEventsConstants.EVENT_PARAM_CONTENT, title,
                AppEventsConstants.EVENT_PARAM_CURRENCY, currency, AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "" + count);
    }

    public void logCategorySearched(String title, String id) {
        log(AppEventsConstants.EVENT_NAME_SEARCHED, null, "category", id, AppEventsConstants.EVENT_PARAM_SEARCH_STRING, title);
    }

    public void logSearchedEvent(String contentType, String searchString, boolean success) {
        // Free searches have no content id; success is recorded as "1" or "0".
        log(AppEventsConstants.EVENT_NAME_SEARCHED, null, contentType, "",
                AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString, AppEventsConstants.EVENT_PARAM_SUCCESS, success ? "1" : "0");
    }

    public void logEventShared(String id, String title) {
        log("event_shared", null, "event", id, AppEventsConstants.EVENT_PARAM_CONTENT, title);
    }
}
