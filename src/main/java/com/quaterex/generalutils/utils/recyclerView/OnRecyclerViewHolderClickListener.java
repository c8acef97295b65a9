/*
 * Callbacks from a row holder to its adapter, where position is getAdapterPosition and may be -1.
 * onImportantEvent's ids and Bundle are defined by caller and implementer; BaseListAdapter ignores
 * them.
 */
package com.quaterex.generalutils.utils.recyclerView;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * What a row holder reports to its adapter.
 */
public interface OnRecyclerViewHolderClickListener {
    void recyclerViewListItemClicked(RecyclerView.ViewHolder v, int position);

    boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position);

    void onImportantEvent(int eventId, int position, Bundle info);
}
