/*
 * Shows a list of SearchData in the same row_searches layout as the recent-search list, writing
 * each item's event text into the row's one text view. The base adapter inflates rows from
 * getRowLayoutId and wraps them via getViewHolder, and the holder passes taps back to this
 * adapter.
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

public class TrendingSearchAdapter extends BaseListAdapter<SearchData,TrendingSearchAdapter.ViewHolder>{
    public TrendingSearchAdapter(Context context, List<SearchData> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int i) {
        return R.layout.row_searches;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<SearchData>{
        public TextView eventName;
        public ViewHolder(View view, OnRecyclerViewHolderClickListener onRecyclerViewHolderClickListener) {
            super(view, onRecyclerViewHolderClickListener);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            // Fonts are applied to the whole row before its one text view is kept for updateView.
            eventName = view.findViewById(R.id.event_name);
        }

        @Override
        public void updateView(SearchData data) {
            // Unlike the recent-search rows, the text comes straight from the bound item's event
            // field.
            eventName.setText(data.event);
        }
    }
}
