/*
 * Binds a list of SearchData into the row_searches layout for a RecyclerView. The base adapter
 * inflates each row from getRowLayoutId and wraps it with getViewHolder, and the holder finds its
 * text view once in initViews. updateView does not read the item it is given, so every row shows
 * the same text.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.nornetix.R;
import com.nornetix.models.SearchData;

import java.util.List;

public class RecentSearchAdapter extends BaseListAdapter<SearchData, RecentSearchAdapter.ViewHolder> {
    public RecentSearchAdapter(Context context, List<SearchData> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    /**
     * Long presses get no action here, since this always returns false.
     */
    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        // The adapter passes itself as the holder's click listener, so taps on a row are routed
        // back through this adapter.
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int i) {
        // TrendingSearchAdapter uses this same layout, so both lists depend on it holding an
        // event_name text view.
        return R.layout.row_searches;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<SearchData> {
        public TextView eventName;

        public ViewHolder(View view, OnRecyclerViewHolderClickListener onRecyclerViewHolderClickListener) {
            super(view, onRecyclerViewHolderClickListener);
        }

        @Override
        protected void initViews(View view) {
            // Applies the theme fonts to the whole row, then keeps the one TextView that
            // updateView fills.
            ThemeUtils.applyFonts(view);
            eventName = view.findViewById(R.id.event_name);
        }

        @Override
        public void updateView(SearchData data) {
            // Placeholder text; the row does not show the search data yet
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    eventName.setText("Logan");
                }
                if (i == 1) {
                    eventName.setText("hawk");
                }
                if (i == 2) {
                    eventName.setText("superman");
                }
                if (i == 3) {
                    eventName.setText("Logan");
                }
            }
        }

    }
}
