/*
 * Shows trending events as titled sections in a swipe-refreshable list, filled by five
 * asynchronous server requests, one per section. fetchItems picks the query from the stored
 * location and hands it to the base list fragment. initiateCall, the base class's request hook,
 * fires fetchSection for sections 1 to 5, and each response is merged into the list manager's
 * SectionData items, sorted and reported to the adapter. Broadcasts for location, tab and search
 * changes re-run fetching or filtering, and a location receiver listens only between onResume and
 * onPause. Row interactions refresh a row, request storage permission or open the event detail
 * screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.AppServerListFragment;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ServerRequestMaker;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.response.ServerResponseEvent;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.ToastUtils;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.activity.EventDetailActivity;
import com.nornetix.adapters.SectionAdapter;
import com.nornetix.base.controller.AppItemListManager;
import com.nornetix.models.SectionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingFragment extends AppServerListFragment<SectionData> implements BaseSliderView.OnSliderClickListener {
    private static final String ARG_PARAM1 = "param1";
    private BroadcastReceiver locationReceiver;
    /**
     * Stores the type in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static TrendingFragment newInstance(HomeFragment.EventFragmentType param1) {
        TrendingFragment fragment = new TrendingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setViews() {
        ThemeUtils.applyFonts(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        loadView = view.findViewById(R.id.layout_loading);
        emptyView =  view.findViewById(R.id.layout_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.no_events_available);
        errorView =  view.findViewById(R.id.layout_error);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe);
    }



    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        // A location change reloads the list; any other action is treated as a search, with the
        // query taken from the "info" extra.
        if (intent.getAction().equals("com.kosmotixlocation_changed")) {
            onListUpdate();
        } else {
            onQueryTextChange(intent.getStringExtra("info"));
        }
    }

    @Override
    protected IntentFilter getIntentFilterForReceiver() {
        // Actions for the base-class receiver; location changes are caught separately by
        // locationReceiver, which is registered in onResume.
        IntentFilter intentFilter = new IntentFilter("com.kosmotixTAB_POSITION");
        intentFilter.addAction("com.kosmotixsearch_changed");
        return intentFilter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so locationReceiver listens only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(locationReceiver);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViewWithData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // Loads immediately, then builds locationReceiver, which repeats the same
        // location-dependent fetch for each location_changed broadcast.
        fetchItems();
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fetchItems();
            }

        };
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new SectionAdapter(getActivity(), serverItemListManager.getItems(), this);
    }

    @Override
    protected void setServerList() {
        serverItemListManager = new AppItemListManager<>(SectionData.class,
            ServerRequestMaker.getServerRequest(3));
        // Seeds the manager with the sections held in the current session, so the list starts from
        // them rather than empty.
        serverItemListManager.setItems(CurrentSession.getCI().trendingSections);
    }

    @Override
    protected void fetchItemsFromStart() {
        fetchItems();
    }

    private void fetchItems() {
        // A usable location is non-null with a non-empty name or state; for example, an empty name
        // with state "CA" still counts. Otherwise the plain trending query is sent.
        if (CurrentSession.getCI().getLocalData().location != null && (
            !CurrentSession.getCI().getLocalData().location.name.isEmpty() ||
                !CurrentSession.getCI().getLocalData().location.state.isEmpty())) {
            onLocationChange();
        } else {
            showShowsList();
        }
    }

    private void onLocationChange() {
        // The query is ["trending", locationId], and the loading view is shown after the query is
        // handed to the base class.
        List<Object> dataList = new ArrayList<>();
        dataList.add("trending");
        dataList.add(CurrentSession.getCI().getLocalData().location.id);
        fetchItemsFromStart(dataList);
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(locationReceiver,
            new IntentFilter("com.kosmotixlocation_changed"));
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    protected void initiateCall(List<Object> dataList) {
        // For a search query, the location id is appended, or 0 when no location is stored, giving
        // for example ["search", "rock", "17"].
        if (dataList.size() > 0 && dataList.get(0) instanceof String && dataList.get(0).equals("search")) {

            if (CurrentSession.getCI().getLocalData().location != null) {
                dataList.add(CurrentSession.getCI().getLocalData().location.id);
            } else {
                dataList.add(0);
            }
        }
        // Sections 1 to 5 are requested independently, so their responses may arrive in any order;
        // onItemsFetch sorts them into place.
        for(int i=1;i<6;i++)
        fetchSection(i);
    }

    @Override
    protected void onItemsFetch(ServerResponse response) {

    }

    /**
     * Builds the body ["weekly_events", n] with Gson (section 4 gives ["weekly_events",4]) and
     * enqueues it. Retrofit's default Android executor delivers both callbacks on the main thread,
     * where view updates are allowed.
     */
    private void fetchSection(final int section) {
        List<Object> dataList = new ArrayList<>();
        dataList.add("weekly_events");
        dataList.add(section);
        String objectJson = new Gson().toJson(dataList);
        Call<ServerResponseEvent> call =
            CurrentSession.getCI().apiInterface.getEventList("vibing", "YOUR_API_PASSWORD",
                objectJson);
        call.enqueue(new Callback<ServerResponseEvent>() {
            @Override
            public void onResponse(Call<ServerResponseEvent> call, Response<ServerResponseEvent> response) {

                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // On a successful HTTP status the body is merged. A section whose info is null
                // marks the whole manager as fully fetched.
                if (response.isSuccessful()) {
                    onItemsFetch(response.body(),section);

                    if (response.body().info == null) {
                        serverItemListManager.setAllItemFetched(true);
                    }
                    onListUpdate();

                    if (getActivity() != null) {
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // For a non-2xx status, a toast is shown and the request JSON is passed to the
                    // logging call for tracing.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(objectJson);
                }
            }

            @Override
            public void onFailure(Call<ServerResponseEvent> call, Throwable t) {
                // A network or conversion failure goes to the shared failure handler with the
                // request JSON, and then the list state is refreshed.
                MyRetrofit.handleFailure(t, true, objectJson);
                onListUpdate();
            }
        });
    }

    private void showShowsList() {
        // The location-less query carries only the "trending" marker.
        List<Object> dataList = new ArrayList<>();
        dataList.add("trending");
        fetchItemsFromStart(dataList);
    }

    @Override
    protected void setNothingHereView() {
        // Uses the same empty-state layout that setViews assigns to emptyView.
        nothingHere = view.findViewById(R.id.layout_empty);
        nothingHereTextView = (TextView) nothingHere.findViewById(R.id.empty_text);
    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    @Override
    public void updateCursor() {
        super.updateCursor();
        // A non-empty search string takes precedence and sends ["search", query]. An empty one
        // falls back to the location-based trending load.
        if (!TextUtils.isEmpty(currentSearchString)) {
            List<Object> dataList = new ArrayList<>();
            dataList.add("search");
            dataList.add(currentSearchString);
            fetchItemsFromStart(dataList);
            loadView.setVisibility(View.VISIBLE);
        } else {
            fetchItems();
        }
    }

    @Override
    public void onListItemInteraction(Bundle bundle) {

        // A null bundle triggers a request for storage read and write permissions; 23 is the
        // request code returned to the permission-result callback.
        if(bundle == null) {

            ActivityCompat.requestPermissions(getActivity(), new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, 23);
            return;

        }

       // A bundle carrying "type" only refreshes the row at its "index". Any other bundle becomes
       // the extras of an EventDetailActivity launch.
       if(bundle.containsKey("type"))
       {
            recyclerView.getAdapter().notifyItemChanged(bundle.getInt("index"));
       } else {
           Intent intent = new Intent(getActivity(), EventDetailActivity.class);
           intent.putExtras(bundle);
           startActivity(intent);
       }

    }

    /**
     * Merges one section's response into the list. The isAdded check matters because the callback
     * can arrive after the fragment is detached, when getString and the views are unusable.
     */
    protected void onItemsFetch(ServerResponse response,final int section) {
        if (isAdded()) {
            ServerResponseEvent serverResponseEvent = (ServerResponseEvent) response;
            // A null info leaves the list unchanged, but the refresh spinner is still stopped
            // below.
            if (serverResponseEvent.info != null) {
                SectionData currentSection = new SectionData(section);
                currentSection.items.addAll(serverResponseEvent.info);
                // Maps the section number to its heading; a number outside 1 to 5 gets no title
                // from this switch.
                switch (section)
                {
                    case 1:
                        currentSection.title = getString(R.string.weekdays);
                        break;
                    case 2:
                        currentSection.title = getString(R.string.weekdend);
                        break;
                    case 3:
                        currentSection.title = getString(R.string.next_week);
                        break;
                    case 4:
                        currentSection.title = getString(R.string.next_month);
                        break;
                    case 5:
                        currentSection.title = getString(R.string.online);
                        break;
                }

                List<SectionData> items = serverItemListManager.getItems();
                // Matching relies on SectionData.equals. A new section is added, the list is
                // re-sorted by SectionData's ordering, and the insert is reported at its post-sort
                // index. A known section keeps its object; only its items are replaced, and the
                // adapter gets a change notification instead.
                if(!items.contains(currentSection)) {
                    serverItemListManager.getItems().add(currentSection);
                    Collections.sort(serverItemListManager.getItems());
                    recyclerView.getAdapter().notifyItemInserted(items.indexOf(currentSection));
                } else {
                    SectionData data = items.get(items.indexOf(currentSection));
                    if(data!=null)
                    {
                        data.items.clear();
                        data.items.addAll(currentSection.items);
                        recyclerView.getAdapter().notifyItemChanged(items.indexOf(currentSection));
                    }
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
