/*
 * Shows a refreshable list of events whose server query is picked from session state. A nonzero
 * category id gives a category query, a saved location with a name or state gives a near-you
 * query, anything else gives an all-events query, and a search string held by the base class gives
 * a search query. Each query is a list of objects, an action string followed by its parameters,
 * passed to fetchItemsFromStart of EventServerListFragment. The response arrives in onItemsFetch
 * and replaces the manager's items. onResume registers a location receiver that onPause
 * unregisters, and the Search type adds a live search box to the layout.
 */
package com.nornetix.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ServerRequestMaker;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.response.ServerResponseEvent;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.nornetix.R;
import com.nornetix.activity.EventDetailActivity;
import com.nornetix.adapters.EventAdapter;
import com.nornetix.base.controller.EventItemListManager;
import com.nornetix.base.controller.EventServerListFragment;
import com.nornetix.models.EventData;
import com.nornetix.models.LocationData;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends EventServerListFragment implements BaseSliderView.OnSliderClickListener {

    private static final String ARG_PARAM1 = "param1";

    /**
     * Defaults to Event when the fragment has no arguments; setViews replaces it with the type
     * stored by newInstance.
     */
    private HomeFragment.EventFragmentType type = HomeFragment.EventFragmentType.Event;
    Button book;
    private BroadcastReceiver locationReceiver;
    private EditText searchText;

    public DiscoverFragment() {

    }

    /**
     * Stores the type as a Serializable under ARG_PARAM1 in the arguments bundle, so it survives
     * fragment recreation and is read back in setViews.
     */
    public static DiscoverFragment newInstance(HomeFragment.EventFragmentType type) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setViews() {
        if (getArguments() != null) {
            type = (HomeFragment.EventFragmentType) getArguments().getSerializable(ARG_PARAM1);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        loadView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.layout_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.no_events_available);
        errorView = view.findViewById(R.id.layout_error);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        // Only the Search type shows the search layout and wires the text watcher; for every other
        // type searchText stays null.
        if (type == HomeFragment.EventFragmentType.Search) {
            searchText = (EditText) (view.findViewById(R.id.search_text));
            view.findViewById(R.id.search_lyt).setVisibility(View.VISIBLE);
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change, including deleting down to an empty box, reaches
                    // onQueryTextChange, but analytics are logged only from four characters on:
                    // typing "rock" logs "rock", while "roc" logs nothing.
                    onQueryTextChange(s.toString());
                    if (s.length() >= 4) {
                        CurrentSession.getCI().facebookAnalyticsObject.logSearchedEvent("event", s.toString(), true);
                        CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("search", "", s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        // A location change reloads through onListUpdate; any other received action is handled as
        // a search change, with its "info" extra taken as the new query text.
        if (intent.getAction().equals("com.kosmotixlocation_changed")) {
            onListUpdate();
        } else {
            onQueryTextChange(intent.getStringExtra("info"));
        }
    }

    @Override
    protected IntentFilter getIntentFilterForReceiver() {
        IntentFilter intentToReceiveFilter = new IntentFilter("com.kosmotixTAB_POSITION");
        intentToReceiveFilter.addAction("com.kosmotixsearch_changed");
        return intentToReceiveFilter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; the receiver object itself is built in
        // initView.
        getActivity().unregisterReceiver(locationReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViewWithData() {

    }

    @Override
    protected void initView() {
        super.initView();
        fetchItems();
        // Decides like fetchItems but without the category branch: no saved location, or one whose
        // name and state are both empty, falls back to the all-events list.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CurrentSession.getCI().getLocalData().location == null || (CurrentSession.getCI().getLocalData().location.name.isEmpty() && CurrentSession.getCI().getLocalData().location.state.isEmpty()))
                    showShowsList();
                else onLocationChange();
            }
        };
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new EventAdapter(getActivity(), serverItemListManager.getItems(), this, EventAdapter.EVENT_TYPE_DEFAULT);
    }

    @Override
    protected void setServerList() {
        // A nonzero categoryId gets a new manager built on server request 3; otherwise the
        // session's eventDataListManager instance is used directly, so onItemsFetch clears and
        // fills the items of that session-held manager.
        if (CurrentSession.getCI().categoryId != 0) {
            serverItemListManager = new EventItemListManager(EventData.class, ServerRequestMaker.getServerRequest(3));
        } else
            serverItemListManager = CurrentSession.getCI().eventDataListManager;
    }

    @Override
    public boolean fetchMoreItemsIfAvailable() {
        // The requests are not paged, so search results stay as they are at the list's end.
        if (!TextUtils.isEmpty(currentSearchString)) return false;
        // Without a search, reaching the end reruns the full current query and reports that a
        // fetch was started.
        fetchItems();
        return true;
    }

    @Override
    protected void fetchItemsFromStart() {
        fetchItems();
    }

    private void fetchItems() {
        // Precedence is category first, then a usable saved location, then all events; the
        // location test matches the one in the location receiver.
        if (CurrentSession.getCI().categoryId != 0)
            showShowsByCategoryList();
        else {
            if (CurrentSession.getCI().getLocalData().location == null || (CurrentSession.getCI().getLocalData().location.name.isEmpty() && CurrentSession.getCI().getLocalData().location.state.isEmpty()))
                showShowsList();
            else onLocationChange();
        }
    }

    private void onLocationChange() {
        List<Object> items = new ArrayList<>();
        items.add("eventsnearyou");
        try {
            LocationData locationData = CurrentSession.getCI().getLocalData().location;
            // A null location or a non-numeric zip throws before anything after "eventsnearyou" is
            // added, and the catch then appends 0. A zip of "AB12" therefore sends
            // ["eventsnearyou", 0], while a valid one sends five items: action, zip, name, state
            // and country.
            items.add(Integer.valueOf(locationData.zip));
            items.add(locationData.name);
            items.add(locationData.state);
            items.add(locationData.country);
        } catch (Exception e) {
            items.add(0);
        }
        fetchItemsFromStart(items);
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location broadcasts are handled only between this registration and the unregistration in
        // onPause.
        getActivity().registerReceiver(locationReceiver, new IntentFilter("com.kosmotixlocation_changed"));
        // A non-empty currentEvents list in the session is sent as the query itself and takes
        // precedence over the session-based choice made by fetchItems.
        if (!CurrentSession.getCI().currentEvents.isEmpty())
            fetchItemsFromStart(CurrentSession.getCI().currentEvents);
        else
            fetchItems();
    }

    @Override
    protected void onItemsFetch(ServerResponse serverResponse) {
        // Each response replaces the list instead of appending to it, matching the unpaged
        // requests; a response with null info leaves the list empty.
        serverItemListManager.getItems().clear();
        // The cast assumes every response given to this fragment is a ServerResponseEvent; any
        // other type throws ClassCastException here.
        ServerResponseEvent serverResponseEvent = (ServerResponseEvent) serverResponse;
        if (serverResponseEvent.info != null)
            serverItemListManager.getItems().addAll(serverResponseEvent.info);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    private void showShowsList() {
        List<Object> items = new ArrayList<>();
        items.add("getallevents");
        items.add(0);
        fetchItemsFromStart(items);
        loadView.setVisibility(View.VISIBLE);
    }

    private void showShowsByCategoryList() {
        List<Object> items = new ArrayList<>();
        items.add("by_cat_place");
        // Sends ["by_cat_place", categoryId, locationId], with 0 as the location id when no
        // location is saved. The id must be numeric text, because Integer.parseInt throws
        // NumberFormatException otherwise and nothing here catches it.
        items.add(CurrentSession.getCI().categoryId);
        if (CurrentSession.getCI().getLocalData().location == null)
            items.add(0);
        else items.add(Integer.parseInt(CurrentSession.getCI().getLocalData().location.id));
        Log.d("", "showShowsByCategoryList() items = " + items);
        fetchItemsFromStart(items);
    }

    @Override
    protected void setNothingHereView() {
        nothingHere = view.findViewById(R.id.layout_empty);
        nothingHereTextView = (TextView) nothingHere.findViewById(R.id.empty_text);
    }

    @Override
    public void updateCursor() {
        super.updateCursor();
        // With a search string it sends ["search", query] and shows the loading view; with none it
        // falls back to the session-based query. Both paths hide the empty view first.
        if(!TextUtils.isEmpty(currentSearchString)) {
            List<Object> items = new ArrayList<>();
            items.add("search");
            items.add(currentSearchString);
            fetchItemsFromStart(items);
            loadView.setVisibility(View.VISIBLE);
            nothingHere.setVisibility(View.GONE);
        }else {
            nothingHere.setVisibility(View.GONE);
            fetchItems();
        }
    }

    @Override
    public void onListItemInteraction(Bundle bundle) {
        // A null bundle asks for both storage permissions with request code 23. A bundle holding
        // "type" only refreshes the row at its "index". Any other bundle opens EventDetailActivity
        // with the bundle copied into the intent extras.
        if (bundle == null) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 23);

        } else if (bundle.containsKey("type"))
            recyclerView.getAdapter().notifyItemChanged(bundle.getInt("index"));
        else {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
