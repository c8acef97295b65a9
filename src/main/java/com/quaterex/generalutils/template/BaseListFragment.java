/*
 * Base of list screens. A subclass fills in the list views and adapter, and gets search,
 * list-state views and a broadcast receiver limited to the resumed state. Search text is kept in
 * currentSearchString and passed to getEntityBasedOnSearchString, and a non-null result goes to
 * onListItemUpdateBySearch. After new data arrives the subclass calls onListUpdate, which updates
 * the state views and refreshes the adapter.
 */
package com.quaterex.generalutils.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * List screen. setViews assigns the list views (each one but recyclerView may stay null), then
 * the list gets a layout manager with mColumnCount columns. The loading, empty and error views
 * follow onListUpdate; the receiver of getIntentFilterForReceiver() listens only while resumed.
 */
public abstract class BaseListFragment<T> extends BaseNetworkFragment
        implements BaseListAdapter.BaseListAdapterListener {

    protected RecyclerView recyclerView;
    protected View loadView, emptyView, errorView, nothingHere;
    protected TextView nothingHereTextView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set it in setViews or before; initView reads it after setViews and picks a linear list for 1
     * or less, otherwise a grid.
     */
    protected int mColumnCount = 1;
    /**
     * Starts empty, so updateCursor before any typing searches with "".
     */
    protected String currentSearchString = "";
    private BroadcastReceiver receiver;

    @Override
    protected void initView() {
        setViews();
        setNothingHereView();
        // recyclerView must be set in setViews, or this throws a NullPointerException.
        recyclerView.setLayoutManager(mColumnCount <= 1 ? new LinearLayoutManager(getActivity())
                : new GridLayoutManager(getActivity(), mColumnCount));
    }

    protected abstract void setViews();

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract void setNothingHereView();

    /**
     * The items matching the search text, or null when the search is not done here.
     */
    protected abstract List<T> getEntityBasedOnSearchString(String newSearchString);

    protected abstract void onListItemUpdateBySearch(List<T> cursor);

    /**
     * With this default, onListUpdate always shows the empty view unless a subclass overrides it.
     */
    protected List<T> getShowingItems() {
        return Collections.emptyList();
    }

    public boolean onQueryTextChange(String newText) {
        currentSearchString = newText;
        updateCursor();
        return true;
    }

    public void updateCursor() {
        List<T> found = getEntityBasedOnSearchString(currentSearchString);
        // When the result is null, the shown list stays as it is.
        if (found != null) {
            onListItemUpdateBySearch(found);
        }
    }

    /**
     * The list changed: loading and error views go, the empty view shows when nothing is shown.
     */
    public void onListUpdate() {
        setVisible(loadView, false);
        setVisible(errorView, false);
        setVisible(emptyView, getShowingItems().isEmpty());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Until an adapter is set, nothing is notified.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected IntentFilter getIntentFilterForReceiver() {
        return null;
    }

    protected void onBroadCastReceive(Context context, Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = getIntentFilterForReceiver();
        if (filter != null) {
            // A new receiver is made each resume and matched by onPause's unregister; setting it
            // to null there keeps a later pause, after a resume without a filter, from
            // unregistering twice.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadCastReceive(context, intent);
                }
            };
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
