/*
 * Lists the signed-in user's ticket orders. fetchTickets builds a JSON array holding the action
 * and the user id and sends it through the session's API client. Its callback refills the shared
 * items list that OrderAdapter shows, then calls onListUpdate so the base list class can choose
 * the empty or list view. It runs on first show and on every pull to refresh. Search and paging
 * are turned off.
 */
package com.nornetix.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.template.BaseListFragment;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.adapters.OrderAdapter;
import com.nornetix.models.MyTicketResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My tickets: the signed-in user's confirmed orders, fetched from the server with "mytickets".
 */
public class TicketTabFragment extends BaseListFragment<MyTicketResponse> {

    /**
     * The one list the adapter refers to; it is cleared and refilled in place, never replaced, so
     * the adapter always sees current data.
     */
    List<MyTicketResponse> items = new ArrayList<>();

    @Override
    protected void setViews() {
        ThemeUtils.applyFonts(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setAdapter(getAdapter());
        loadView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.layout_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.no_tickets);
        errorView = view.findViewById(R.id.layout_error);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTickets();
            }
        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Returns the adapter already set once there is one, so setViews and the response handler
        // share one OrderAdapter over items instead of building new ones.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter() : new OrderAdapter(getActivity(), items, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViewWithData() {
        fetchTickets();
    }

    private void fetchTickets() {
        List<String> request = new ArrayList<>();
        request.add("mytickets");
        request.add(CurrentSession.getCI().getUserId());
        // For example, a user id "42" yields ["mytickets","42"].
        final String info = new Gson().toJson(request);
        // The loading layout stays until the response or failure path calls onListUpdate, which is
        // skipped once the fragment is no longer added.
        loadView.setVisibility(View.VISIBLE);
        Call<ServerResponse<List<MyTicketResponse>>> call = CurrentSession.getCI().apiInterface.getMyTickets("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<List<MyTicketResponse>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<MyTicketResponse>>> call, Response<ServerResponse<List<MyTicketResponse>>> response) {
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // The answer can land after the fragment left the screen.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    items.clear();
                    // A successful HTTP answer with null info carries the server's error text
                    // instead; the list is still emptied, so stale tickets do not remain.
                    if (response.body().info != null)
                        items.addAll(response.body().info);
                    else
                        ToastUtils.showLongToast(response.body().error);
                    getAdapter().notifyDataSetChanged();
                } else {
                    // A non-2xx answer leaves the current items in place.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                }
                onListUpdate();
            }

            @Override
            public void onFailure(Call<ServerResponse<List<MyTicketResponse>>> call, Throwable t) {
                // Runs even after the fragment is gone; only the view update waits on isAdded.
                MyRetrofit.handleFailure(t, true, info);
                if (isAdded())
                    onListUpdate();
            }
        });
    }

    @Override
    protected void setNothingHereView() {
        // The same empty layout serves as both emptyView and nothingHere.
        nothingHere = view.findViewById(R.id.layout_empty);
        nothingHereTextView = (TextView) nothingHere.findViewById(R.id.empty_text);
    }

    @Override
    protected List<MyTicketResponse> getEntityBasedOnSearchString(String newSearchString) {
        return null;
    }

    @Override
    protected void onListItemUpdateBySearch(List<MyTicketResponse> cursor) {

    }

    @Override
    public void onListItemInteraction(Bundle bundle) {

    }

    @Override
    public boolean fetchMoreItemsIfAvailable() {
        // The whole ticket list arrives in one call, so there is never more to load.
        return false;
    }

    @Override
    protected List<MyTicketResponse> getShowingItems() {
        return items;
    }
}
