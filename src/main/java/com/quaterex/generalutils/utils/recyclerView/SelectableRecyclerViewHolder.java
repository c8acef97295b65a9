/*
 * Adds a selection flag that each tap toggles.
 */
package com.quaterex.generalutils.utils.recyclerView;

import android.view.View;

/**
 * Each tap flips isSelected before it is reported.
 */
public abstract class SelectableRecyclerViewHolder<T> extends ClickableRecyclerViewHolder<T> {

    /**
     * The flag belongs to the holder, not the item, so a recycled holder keeps the old value
     * unless updateView resets it.
     */
    protected boolean isSelected;

    public SelectableRecyclerViewHolder(View itemView, OnRecyclerViewHolderClickListener clickListener) {
        super(itemView, clickListener);
    }

    @Override
    public void onClick(View v) {
        // Flipped before super so the listener already sees the new state.
        isSelected = !isSelected;
        super.onClick(v);
    }
}
