/*
 * Lists the user's orders, one MyTicketResponse per row, in a single fixed layout. Each row shows
 * the ordered event, read from the response's order field, with its date, locations, title, image
 * and description. It also shows how many tickets and coupons the order holds. The adapter passes
 * itself to each holder as click listener and declines long clicks.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.DateUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.EventData;
import com.nornetix.models.MyTicketResponse;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<MyTicketResponse, OrderAdapter.ViewHolder> {
    public OrderAdapter(Context context, List<MyTicketResponse> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return R.layout.row_my_tickets;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<MyTicketResponse> {
        public TextView date;
        public TextView title;
        public TextView price;
        public ImageView image;
        public ImageView bookmark;
        public TextView location;
        public TextView description;
        public TextView numberOfTickets;
        public TextView location2;


        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            image = (ImageView) view.findViewById(R.id.image);
            date = (TextView) view.findViewById(R.id.time_from);
            title = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.event_price);
            location = (TextView) view.findViewById(R.id.location_name);
            location2 = (TextView) view.findViewById(R.id.location);
            numberOfTickets = (TextView) view.findViewById(R.id.number_of_tickets);
            description = (TextView) view.findViewById(R.id.description);
        }

        @Override
        public void updateView(MyTicketResponse info) {
            EventData eventData = info.order;
            // DateFrom is reformatted straight from DATE_TIME_FORMAT_4 to DATE_FORMAT_2 as text,
            // without the Calendar step the event rows use.
            date.setText(DateUtils.getDateInOtherFormat(eventData.DateFrom,DateUtils.DATE_TIME_FORMAT_4,DateUtils.DATE_FORMAT_2));

            // There are two location views: the short location name goes to location_name, and the
            // single-line address goes to the location view.
            location.setText(eventData.getShortLocation());
            location2.setText(eventData.getSingleLineAddress());
            title.setText(eventData.Title);

            ImageLoaderHelper.loadImageIn(image, Constants.getImageUrl(eventData.getImage()), true);
            description.setText(Html.fromHtml(eventData.Description));

            // The count adds tickets and coupons, so an order with 2 tickets and 3 coupons shows
            // 5. Both lists must be non-null.
            int ticketNumbers = info.tickets.size() + info.coupons.size();
            // context is the adapter's field, reachable because ViewHolder is an inner class. The
            // sum fills the ticket_count format string.
            numberOfTickets.setText(context.getString(R.string.ticket_count,ticketNumbers));
        }

    }
}
