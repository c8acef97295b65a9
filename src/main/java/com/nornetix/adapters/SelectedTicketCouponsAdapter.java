/*
 * Lists the ticket coupons a user has selected, using row_purchased_ticket. Each row shows the
 * coupon name, its price prefixed by the event's currency symbol, and its count. A single
 * EventData kept by the adapter is read by every holder while binding. Important events from rows
 * are reported to the listener as a Bundle carrying only the row index.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.nornetix.R;
import com.nornetix.models.EventData;
import com.nornetix.models.SelectedTicketCouponData;

import java.util.List;

public class SelectedTicketCouponsAdapter extends BaseListAdapter<SelectedTicketCouponData, SelectedTicketCouponsAdapter.ViewHolder> {
    /**
     * Shared by all rows for the currency symbol, so it must be non-null before any row is bound.
     */
    EventData eventData;

    public SelectedTicketCouponsAdapter(Context context, List<SelectedTicketCouponData> items, EventData eventData) {
        super(context, items, null);
        this.eventData = eventData;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int i) {
        return R.layout.row_purchased_ticket;
    }

    @Override
    public void onImportantEvent(int event, int adapterPosition, Bundle info) {
        // The event code and the incoming info are ignored; the listener gets a new Bundle holding
        // only the row position under "index".
        Bundle bundle = new Bundle();
        bundle.putInt("index", adapterPosition);
        listener.onListItemInteraction(bundle);
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<SelectedTicketCouponData> {
        public TextView title, price, count, date;

        public ViewHolder(View view, OnRecyclerViewHolderClickListener onRecyclerViewHolderClickListener) {
            super(view, onRecyclerViewHolderClickListener);
        }

        @Override
        protected void initViews(View view) {
            title = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            count = view.findViewById(R.id.count);
            ThemeUtils.applyFonts(view);
        }

        @Override
        public void updateView(SelectedTicketCouponData data) {
            // Keeps the bound item in the holder's inherited data field so later click handling
            // can refer to it.
            this.data = data;
            title.setText(data.name);
            // The text is the symbol followed by the display price, e.g. a symbol "$" and a
            // display price "12.50" give "$12.50".
            price.setText(eventData.getCurrencySymbol(eventData.currencyCode) + data.getDisplayPrice());
            // Appending an empty string turns the count into text, so setText takes it as
            // characters and not as a resource id.
            count.setText(data.count + "");
        }
    }
}
