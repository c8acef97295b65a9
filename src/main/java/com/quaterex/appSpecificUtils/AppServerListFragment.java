/*
 * Base for lists whose items live in a ServerItemListManager rather than in the fragment.
 * Subclasses must assign serverItemListManager in setServerList, which initView calls before
 * anything else. The fragment stays registered as the manager's listener from initView until
 * onDestroyView. Display always reads the manager's items, so subclasses update the manager rather
 * than a local list.
 */
package com.quaterex.appSpecificUtils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.generalutils.template.BaseListFragment;
import com.quaterex.serverutils.ServerItemListListener;
import com.quaterex.serverutils.ServerItemListManager;

import java.util.List;

/**
 * List of T kept by serverItemListManager (set in setServerList) and filled from the back end:
 * fetchItemsFromStart(items) sends items (the action first, then its parameters) through
 * initiateCall. Pull to refresh calls fetchItemsFromStart(); the back end does the searching.
 */
public abstract class AppServerListFragment<T> extends BaseListFragment<T> implements ServerItemListListener {

    protected ServerItemListManager<T> serverItemListManager;

    protected abstract void setServerList();

    protected abstract void initiateCall(List<Object> items);

    protected abstract void onItemsFetch(ServerResponse response);

    protected abstract void fetchItemsFromStart();

    protected void fetchItemsFromStart(List<Object> items) {
        initiateCall(items);
    }

    @Override
    protected void initView() {
        // The listener registration and getShowingItems both need the manager, so it is set before
        // the base setup runs.
        setServerList();
        super.initView();
        serverItemListManager.addListListener(this);
        recyclerView.setAdapter(getAdapter());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchItemsFromStart();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so manager updates stop reaching a fragment
        // with no views.
        serverItemListManager.removeListListener(this);
        super.onDestroyView();
    }

    @Override
    protected List<T> getShowingItems() {
        return serverItemListManager.getItems();
    }

    @Override
    protected List<T> getEntityBasedOnSearchString(String newSearchString) {
        return null;
    }

    @Override
    protected void onListItemUpdateBySearch(List<T> cursor) {
    }

    /**
     * The app's list calls carry no paging, so a list is complete once fetched.
     */
    @Override
    public boolean fetchMoreItemsIfAvailable() {
        return false;
    }

    @Override
    public void onFailure() {
        // On failure the loader and the refresh spinner stop and the error layout shows; items
        // already listed are left untouched.
        setVisible(loadView, false);
        setVisible(errorView, true);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
