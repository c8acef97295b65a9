/*
 * Holds one lazily created session for the process, reached through getCI. Persistent state lives
 * in LocalData, which is read from SharedPreferences as JSON when the session is created and
 * written back whole by saveDataLocally. Everything else, such as the list managers, the order in
 * progress, the current event and the cities, lives only in memory. The network helpers send a
 * JSON array whose first element names the action through apiInterface and store the answer on
 * this object or in LocalData.
 */
package com.quaterex.appSpecificUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nornetix.base.controller.AppItemListManager;
import com.nornetix.base.controller.EventItemListManager;
import com.nornetix.models.CategoryData;
import com.nornetix.models.EventData;
import com.nornetix.models.LocationData;
import com.nornetix.models.OrderData;
import com.nornetix.models.PersonProfileData;
import com.nornetix.models.SectionData;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.ApiInterface;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.template.application.MyApplication;
import com.quaterex.serverutils.ServerRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The running app's session: the back-end client, the data kept across starts (LocalData, saved
 * as JSON in SharedPreferences) and what the screens hand each other.
 */
public class CurrentSession {
    private static final String PREFS = "current_session";
    private static final String KEY_LOCAL_DATA = "local_data";
    /**
     * Created on the first getCI call, which reads preferences, so the application context must be
     * available by then.
     */
    private static CurrentSession instance;

    public ApiInterface apiInterface = MyRetrofit.getApiInterface();
    public List<LocationData> cities = new ArrayList<>();
    public int categoryId = 0;
    public String categoryTitle = "";
    /**
     * The order being paid; the payment screen reads its eventData when it is given no event.
     */
    public OrderData processingOrder;
    public EventData currentEvent;
    public List<Object> currentEvents = new ArrayList<>();
    public List<SectionData> trendingSections = new ArrayList<>();
    public EventItemListManager eventDataListManager = new EventItemListManager(EventData.class, ServerRequestMaker.getServerRequest(1));
    public AppItemListManager<CategoryData> interestDataListManager = new AppItemListManager<>(CategoryData.class, ServerRequestMaker.getServerRequest(2));
    public FacebookAnalyticsHelper facebookAnalyticsObject = new FacebookAnalyticsHelper();
    public GoogleAnalyticsHelper googleAnalyticsObject = new GoogleAnalyticsHelper();
    public Object appInfo;
    private LocalData localData;

    /**
     * synchronized so that two threads calling it first cannot create two sessions.
     */
    public static synchronized CurrentSession getCI() {
        if (instance == null) {
            instance = new CurrentSession();
        }
        return instance;
    }

    private CurrentSession() {
        String saved = prefs().getString(KEY_LOCAL_DATA, null);
        // A missing key or a stored JSON null leaves a fresh LocalData instead.
        localData = saved == null ? null : new Gson().fromJson(saved, LocalData.class);
        if (localData == null) {
            localData = new LocalData();
        }
        localData.getProfile();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public LocalData getLocalData() {
        return localData;
    }

    public PersonProfileData getProfile() {
        return localData.getProfile();
    }

    /** The signed-in user's profile, kept across starts. */
    public void setProfile(PersonProfileData profile) {
        localData.setProfile(profile);
        // Writes all of LocalData, not just the profile.
        saveDataLocally();
    }

    public String getUserId() {
        return getProfile().getUserId();
    }

    public void saveDataLocally() {
        // apply() writes in the background; readers already see the in-memory LocalData.
        prefs().edit().putString(KEY_LOCAL_DATA, new Gson().toJson(localData)).apply();
    }

    /** The names of the cities last found for the city picker, in the same order. */
    public List<String> getFamousLocations() {
        List<String> names = new ArrayList<>();
        for (LocationData city : cities) {
            names.add(city.name);
        }
        return names;
    }

    /** The title of the category with this id, or null when the categories don't hold it. */
    public String getCategoryFromId(String id) {
        for (CategoryData category : localData.homeCategories) {
            // Scans the cached categories and returns the first exact id match, so it finds
            // nothing until getCategoriesAndCities has run in this process or saved LocalData
            // already holds them.
            if (category.id.equals(id)) {
                return category.category_title;
            }
        }
        return null;
    }

    /** Marks the event bookmarked or not in every list the session holds. */
    public void changeBookmarkStatus(boolean isBookmark, EventData event) {
        // Copies into a new list so trending items can be added without changing the manager's own
        // list; the event objects are shared, so setting isBookmark updates them everywhere they
        // are shown.
        List<EventData> shown = new ArrayList<>(eventDataListManager.getItems());
        for (SectionData section : trendingSections) {
            shown.addAll(section.items);
        }
        for (EventData each : shown) {
            // Matches by EventID rather than by identity, because the same event can appear as
            // separate objects in several lists.
            if (each.EventID.equals(event.EventID)) {
                each.isBookmark = isBookmark;
            }
        }
    }

    /** Loads the categories into LocalData.homeCategories, then tells the callback. */
    public void getCategoriesAndCities(final ServerRequestCallback callback) {
        // The request body is ["categories"].
        final String info = new Gson().toJson(Collections.singletonList("categories"));
        apiInterface.getCategories("vibing", "ticket", info).enqueue(new Callback<ServerResponse<List<CategoryData>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<CategoryData>>> call, Response<ServerResponse<List<CategoryData>>> response) {
                // The old categories are replaced only by a successful answer with data; otherwise
                // they stay and the callback gets an Error.
                if (response.isSuccessful() && response.body().info != null) {
                    localData.homeCategories.clear();
                    localData.homeCategories.addAll(response.body().info);
                    // Not saved to preferences here; they persist only if saveDataLocally runs
                    // later.
                    callback.onSuccess(null, response.body().info);
                } else {
                    MyRetrofit.initiateLogCall(info);
                    callback.onFailure(null, new Error("categories not loaded"));
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<CategoryData>>> call, Throwable t) {
                MyRetrofit.handleFailure(t, false, info);
                callback.onFailure(null, new Error(t));
            }
        });
    }

    /** Fetches the app's settings from the back end into appInfo. */
    public void getAppInfo() {
        final String info = new Gson().toJson(Collections.singletonList("appinfo"));
        apiInterface.getAppInfo("vibing", "ticket", info).enqueue(new Callback<ServerResponse<Object>>() {
            @Override
            public void onResponse(Call<ServerResponse<Object>> call, Response<ServerResponse<Object>> response) {
                if (response.isSuccessful()) {
                    // Stays null until the first successful answer, and a failed call keeps the
                    // last value.
                    appInfo = response.body().info;
                } else {
                    MyRetrofit.initiateLogCall(info);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<Object>> call, Throwable t) {
                MyRetrofit.handleFailure(t, false, info);
            }
        });
    }
}
