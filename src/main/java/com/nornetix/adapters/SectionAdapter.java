/*
 * Shows a vertical list of sections, each drawn as a title above a horizontal nested list of that
 * section's events. The holder builds the nested list with an EventAdapter in trending mode on
 * every bind. Taps on nested event rows reach this adapter's own listener through onItemClick,
 * with their Bundle unchanged. The see-all text view sends the holder's position to onSeeAllClick.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.nornetix.R;
import com.nornetix.models.SectionData;

import java.util.List;

public class SectionAdapter extends BaseListAdapter<SectionData, SectionAdapter.MyViewHolder> {

    public SectionAdapter(Context context, List<SectionData> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    @Override
    protected MyViewHolder getViewHolder(View view, int viewType) {
        return new MyViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int i) {
        return R.layout.row_section;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class MyViewHolder extends ClickableRecyclerViewHolder<SectionData> {
        /**
         * The nested recyclerView is a separate list inside each section row, with its own layout
         * manager and adapter.
         */
        TextView title, seeAll;
        RecyclerView recyclerView;

        public MyViewHolder(View view, OnRecyclerViewHolderClickListener onRecyclerViewHolderClickListener) {
            super(view, onRecyclerViewHolderClickListener);
        }

        @Override
        protected void initViews(View view) {
            title = itemView.findViewById(R.id.title);
            seeAll = itemView.findViewById(R.id.see_all);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // The click handler is set once per holder but reads getAdapterPosition() only when
            // tapped, so a recycled holder reports the row it currently shows.
            seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeeAllClick(getAdapterPosition());
                }
            });

            ThemeUtils.applyFonts(view);
        }

        @Override
        public void updateView(SectionData data) {
            title.setText(data.title);
            // Every bind creates a new horizontal LinearLayoutManager and a new EventAdapter, so a
            // recycled row gets a fresh nested list and does not reuse the previous section's
            // adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(title.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new EventAdapter(recyclerView.getContext(), data.items,
                    new BaseListAdapterListener() {
                        @Override
                        public void onListItemInteraction(Bundle info) {
                            onItemClick(info);
                        }

                        @Override
                        public boolean fetchMoreItemsIfAvailable() {
                            return false;
                        }
                    }, EventAdapter.EVENT_TYPE_TRENDING));
        }
    }

    private void onItemClick(Bundle info) {
        // listener is the one handed to the constructor, so a nested event's tap reaches the same
        // listener as this adapter's own rows.
        listener.onListItemInteraction(info);
    }

    private void onSeeAllClick(int adapterPosition) {

    }
}
