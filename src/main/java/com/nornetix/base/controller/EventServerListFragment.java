/*
 * Base fragment for event lists that turns its list items into a JSON query and requests events
 * through the session's API interface. The call runs asynchronously; on a successful reply the
 * results go to onItemsFetch, the list manager is told when no more pages remain, and the adapter
 * is refreshed. On an error reply or network failure the request JSON is handed on for logging or
 * failure handling. onListUpdate runs on every outcome.
 */
package com.nornetix.base.controller;

import android.util.Log;

import com.quaterex.appSpecificUtils.AppServerListFragment;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.response.ServerResponseEvent;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.models.EventData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EventServerListFragment extends AppServerListFragment<EventData> {

    @Override
    protected void initiateCall(List<Object> items) {
        // When the first item is the string "search", the current location id is appended, or 0
        // without a location, so ["search", "x"] becomes ["search", "x", id]. The caller's list is
        // changed in place.
        if (items.size() > 0 && items.get(0) instanceof String) {
            if (items.get(0).equals("search")) {
                if (CurrentSession.getCI().getLocalData().location != null) {
                    items.add(CurrentSession.getCI().getLocalData().location.id);
                } else {
                    items.add(0);
                }
            }
        }
        Log.d("", "initiateCall() called with: items = [" + items + "]");
        // The JSON is built once and reused in both failure paths.
        String info = new Gson().toJson(items);
        Call<ServerResponseEvent> call = CurrentSession.getCI().apiInterface.
                getEventList(
                        "vibing",
                        "ticket",
                        info);
        Log.d("", "initView() called");
        call.enqueue(new Callback<ServerResponseEvent>() {
            @Override
            public void onResponse(Call<ServerResponseEvent> call, Response<ServerResponseEvent> response) {
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                if (response.isSuccessful()) {
                    onItemsFetch(response.body());
                    // A null info field in the body means no further pages, so the manager is
                    // marked as having fetched every item.
                    if (response.body().info == null) {
                        serverItemListManager.setAllItemFetched(true);
                    }
                    onListUpdate();
                    // The adapter is only notified while the fragment is attached, because
                    // getActivity() returns null after detach.
                    if (getActivity() != null) {
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // An unsuccessful reply shows a toast and logs the request JSON, then still
                    // calls onListUpdate so the list leaves its loading state.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                    onListUpdate();
                }
            }

            @Override
            public void onFailure(Call<ServerResponseEvent> call, Throwable t) {
                // Network or conversion failures pass the throwable and request JSON to the shared
                // handler before the list update.
                MyRetrofit.handleFailure(t, true, info);
                onListUpdate();
            }
        });
    }
}
