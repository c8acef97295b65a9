/*
 * Keeps a paged list of T loaded through one ServerRequest, with this manager as the request's
 * callback. fetchListFromStart and fetchMoreItems write lowLimit and highLimit parameters and hand
 * the request to BaseServerRequestInitiator. onSuccess parses the reply's listData array into
 * tClass objects, replaces the list when the window started at "0", updates the count from
 * highLimit, merges the items without duplicates and notifies the weakly held listeners.
 * isFetching blocks a new request until the reply, or a failure, arrives.
 */
package com.quaterex.serverutils;

import com.quaterex.generalutils.utils.server.ServerResponseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerItemListManager<T> implements ServerRequestCallback {

    protected boolean isAllItemFetched = false;
    protected boolean isFetching = false; // no other request will be started on fetching is true
    /**
     * Upper bound of the window loaded so far; onSuccess sets it from the highLimit that was sent.
     */
    protected int itemsFetchedCount = 0;
    protected Class<T> tClass;
    protected ServerRequest request;
    protected List<T> items;
    /**
     * Listeners are held weakly: an unreachable listener is skipped when notifying, but its empty
     * reference stays in the list.
     */
    protected List<WeakReference<ServerItemListListener>> listeners;


    public ServerItemListManager(Class<T> tClass, ServerRequest request) {
        this.tClass = tClass;
        this.request = request;
        // Registering as the request's callback routes its replies to onSuccess and onFailure
        // here.
        this.request.setCallback(this);
        items = new ArrayList<>();
        listeners = new ArrayList<>(2);
    }

    public void fetchListFromStart(int number) {
        if (!isFetching) {
            // Set from number right away and set again from highLimit on success; for example,
            // fetchListFromStart(20) sends lowLimit "0" and highLimit "20".
            itemsFetchedCount = number;
            isAllItemFetched = false;

            request.getParameters().put("lowLimit", "0");
            request.getParameters().put("highLimit", "" + number);
            startFetching();
        }
    }

    protected void startFetching() {
        isFetching = true;
        // The request id, as a string, is passed along with the request.
        BaseServerRequestInitiator.getInstance().initiateServerRequest(request, request.getId() + "");
    }

    /**
     * Asks for the next window. After fetchListFromStart(20), fetchMoreItems(10) sends lowLimit
     * "20" and highLimit "30"; the count becomes 30 once that page arrives, so a failed window is
     * asked for again. Within this class, isAllItemFetched
     * becomes true only through setAllItemFetched.
     */
    public void fetchMoreItems(int number) {
        if (!isFetching && !isAllItemFetched) {
            request.getParameters().put("lowLimit", "" + itemsFetchedCount);
            request.getParameters().put("highLimit", "" + (itemsFetchedCount + number));
            startFetching();
        }
    }

    @Override
    public void onSuccess(ServerRequest request, Object data) {
        // Cleared before parsing, so a listener notified below can start the next fetch.
        isFetching = false;
        // data must be a String. A reply the helper flags as an error goes to onFailure, so
        // listeners get onFailure instead of onListUpdate.
        if (ServerResponseHelper.isError((String) data))
            onFailure(request, new Error("server error"));
        else {
            List<T> fetchedItems = ServerResponseHelper.getJsonObjectArray(ServerResponseHelper.getJsonObject((String) data)
                    .get("listData"), tClass);

            // empty the items if already stored
            Map<String, String> params = request.getParameters();
            {
                if (params.size() > 0 && params.containsKey("lowLimit")) {
                    // A window starting at "0" replaces the stored items; any other window is
                    // appended.
                    if (params.get("lowLimit").equals("0"))
                        this.items.clear();
                    // highLimit must parse as an int.
                    itemsFetchedCount = Integer.parseInt(params.get("highLimit"));
                }
            }

            addItemsToList(fetchedItems);

            for (WeakReference<ServerItemListListener> listener: listeners) {
                ServerItemListListener itemListener = listener.get();
                if (itemListener != null)
                    itemListener.onListUpdate();
            }
        }
    }

    @Override
    public void onFailure(ServerRequest request, Error error) {
        isFetching = false;
        for (WeakReference<ServerItemListListener> listener: listeners) {
            ServerItemListListener itemListener = listener.get();
            if (itemListener != null)
                itemListener.onFailure();
        }
        error.printStackTrace();
    }

    /**
     * Duplicates are dropped by T's equals, so items.size() can be lower than itemsFetchedCount;
     * each check scans the whole list.
     */
    protected void addItemsToList(List<T> newItems) {
        for (int i = 0; i < newItems.size(); i++) {
            T tempItem = newItems.get(i);
            if (!items.contains(tempItem)) {
                items.add(tempItem);
            }
        }
    }

    public void addListListener(ServerItemListListener listListener) {
        // WeakReference has no equals, so compare the referents
        for (WeakReference<ServerItemListListener> listener: listeners) {
            // Compares by identity, so adding the same listener again does nothing.
            if (listener.get() == listListener)
                return;
        }
        listeners.add(new WeakReference<>(listListener));
    }

    public void removeListListener(ServerItemListListener listListener) {
        if (listeners != null) {
            // clearing instead of removing keeps running notifications safe
            for (WeakReference<ServerItemListListener> listener: listeners) {
                if (listener.get() == listListener)
                    listener.clear();
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes a caller makes affect later duplicate checks.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // The new list must be non-null, since addItemsToList calls contains on it.
        this.items = null;
        this.items = items;
    }

    public ServerRequest getRequest() {
        return request;
    }

    public boolean isAllItemFetched() {
        return isAllItemFetched;
    }

    /**
     * Setting true stops fetchMoreItems; fetchListFromStart sets it back to false.
     */
    public void setAllItemFetched(boolean allItemFetched) {
        isAllItemFetched = allItemFetched;
    }

    public boolean isFetching() {
        return isFetching;
    }
}
