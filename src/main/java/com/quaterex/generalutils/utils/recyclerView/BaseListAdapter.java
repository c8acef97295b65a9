/*
 * Subclasses supply a row layout id and a holder for each view type. The adapter inflates the row,
 * stores the item in holder.data and then calls updateView. The adapter implements the holder
 * click interface, so holders that are given it report taps to recyclerViewListItemClicked.
 * recyclerViewListItemLongClicked is not implemented here, so concrete subclasses must provide it.
 * The end-of-list scroll listener is added when the adapter is attached to a RecyclerView and
 * removed when it is detached.
 */
package com.quaterex.generalutils.utils.recyclerView;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

/**
 * Adapter over a live list of T. A row tap sends the listener a Bundle with the position under
 * "index" and the item under "obj"; scrolling down to the list's end asks the listener for more
 * items.
 */
public abstract class BaseListAdapter<T, VH extends ClickableRecyclerViewHolder<T>> extends RecyclerView.Adapter<VH>
        implements OnRecyclerViewHolderClickListener {

    protected Context context;
    protected List<T> items;
    protected BaseListAdapterListener listener;
    /**
     * Fires on every downward scroll event once the bottom is reached, so one fling can call
     * fetchMoreItemsIfAvailable several times. The boolean it returns is ignored, so the listener
     * itself has to skip calls while a fetch is running.
     */
    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) being false means nothing is left below. A list shorter than
            // the screen never scrolls, so it never asks for more.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && listener != null) {
                listener.fetchMoreItemsIfAvailable();
            }
        }
    };

    public BaseListAdapter(Context context, List<T> items, BaseListAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    protected abstract VH getViewHolder(View view, int viewType);

    protected abstract int getRowLayoutId(int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve against it. attachToRoot stays
        // false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getRowLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // data is set before updateView, so the holder's click code and updateView both see the
        // current item.
        holder.data = items.get(position);
        holder.updateView(holder.data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each RecyclerView this adapter is attached to gets the same listener instance.
        recyclerView.addOnScrollListener(endListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removed before super so a detached list stops asking for more items.
        recyclerView.removeOnScrollListener(endListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void recyclerViewListItemClicked(RecyclerView.ViewHolder v, int position) {
        // Drops RecyclerView.NO_POSITION (-1), which a holder reports while its row is being
        // removed, and stale positions after the list has shrunk.
        if (listener != null && position >= 0 && position < items.size()) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            // T must implement Serializable for taps: any other item type makes this cast throw
            // ClassCastException.
            bundle.putSerializable("obj", (Serializable) items.get(position));
            listener.onListItemInteraction(bundle);
        }
    }

    /**
     * Events are ignored unless a subclass overrides this.
     */
    @Override
    public void onImportantEvent(int eventId, int position, Bundle info) {
    }

    public interface BaseListAdapterListener {
        void onListItemInteraction(Bundle info);

        /**
         * True when a request for more items was started.
         */
        boolean fetchMoreItemsIfAvailable();
    }
}
