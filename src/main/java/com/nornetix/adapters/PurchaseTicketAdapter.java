/*
 * Lists the ticket types of one event for purchase. Each row has a title, a price and a count that
 * the user adjusts with add and remove buttons. The count is stored on the TicketData item and
 * capped by the item's parsed availability. The event given to the constructor supplies the
 * currency symbol, and onImportantEvent passes a row position on to the listener.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.nornetix.R;
import com.nornetix.models.EventData;
import com.nornetix.models.TicketData;

import java.util.List;

public class PurchaseTicketAdapter extends BaseListAdapter<TicketData, PurchaseTicketAdapter.ViewHolder> {
    EventData eventData;

    public PurchaseTicketAdapter(Context context, List<TicketData> items, BaseListAdapterListener listener,EventData eventData) {
        super(context, items, listener);
        this.eventData=eventData;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return R.layout.row_purchase_ticket;

    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<TicketData> {
        public TextView title;
        public TextView date;
        public TextView price;
        public TextView count;
        public View remove;
        public View add;

        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            title = (TextView) view.findViewById(R.id.event_name);
            price = (TextView) view.findViewById(R.id.price);
            count = (TextView) view.findViewById(R.id.count);
            add = view.findViewById(R.id.add);
            remove = view.findViewById(R.id.remove);
        }

        @Override
        public void updateView(TicketData ticketData) {
            // data is assigned first so the add and remove handlers below change the bound ticket.
            // Because the count lives on the item, it survives recycling.
            data=ticketData;
            Log.d("", "updateView() called with: data = [" + ticketData + "]");
            title.setText(ticketData.getTitle());
            // price must parse as a double, or binding throws NumberFormatException. The number is
            // formatted by MyUtils.formatDoubleToPlace and prefixed with the event's currency
            // symbol.
            price.setText(eventData.getCurrencySymbol(eventData.currencyCode) + MyUtils.formatDoubleToPlace(Double.parseDouble(ticketData.price)));
            count.setText("" + ticketData.count);

            // The handlers are replaced on every bind so they act on the current ticket.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClick(getAdapterPosition());
                }
            });
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemoveClick(getAdapterPosition());
                }
            });

        }

        private void onRemoveClick(int position) {
            // The count never goes below zero, so remove at 0 keeps 0.
            data.count = Math.max(0, data.count - 1);
            count.setText("" + data.count);
        }

        private void onAddClick(int position) {
            int maxAvailable = 0;
            try {
                maxAvailable = Integer.parseInt(data.available);
            }catch (Exception e) {
                // unparsable availability counts as none available
            }
            // With available "2", two adds raise the count to 2 and the third add shows the toast.
            if(data.count<maxAvailable) {
                data.count++;
                count.setText("" + data.count);
            }else {
                ToastUtils.showLongToast(R.string.no_more_available_ticket);
            }
        }
    }

    /**
     * The position is forwarded as "index" only. The listener is called without a null check, so
     * one must be set.
     */
    @Override
    public void onImportantEvent(int eventId, int position, Bundle bundle) {
        Bundle parma = new Bundle();
        parma.putInt("index",position);
        listener.onListItemInteraction(parma);

    }
}
