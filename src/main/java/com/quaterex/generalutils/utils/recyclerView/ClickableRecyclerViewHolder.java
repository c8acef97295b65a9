/*
 * Registers itself as the row view's click and long-click listener and forwards both, with
 * getAdapterPosition, to the given OnRecyclerViewHolderClickListener; a null listener silently
 * drops taps. BaseListAdapter.onBindViewHolder fills data before calling updateView.
 */
package com.quaterex.generalutils.utils.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder whose taps and long presses go to the adapter with the row's position. initViews
 * runs in the constructor, before the subclass's own field initialisers.
 */
public abstract class ClickableRecyclerViewHolder<T> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected View view;
    protected T data;
    protected OnRecyclerViewHolderClickListener clickListener;

    public ClickableRecyclerViewHolder(View itemView, OnRecyclerViewHolderClickListener clickListener) {
        super(itemView);
        this.view = itemView;
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Views looked up here stay set only if the subclass declares those fields without
        // initialisers.
        initViews(itemView);
    }

    protected abstract void initViews(View view);

    public abstract void updateView(T data);

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) during removal or a pending
            // layout, so the listener must range-check it.
            clickListener.recyclerViewListItemClicked(this, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so releasing the finger also fires
        // onClick.
        return clickListener != null && clickListener.recyclerViewListItemLongClicked(this, getAdapterPosition());
    }
}
