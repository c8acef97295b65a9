/*
 * Binds a list of EventData items to RecyclerView rows, using one of two row layouts chosen by the
 * type given to the constructor. The adapter passes itself to each ViewHolder as its click
 * listener. The holder finds its views in initViews and fills them from one event in updateView.
 * Day, month and time all come from the event's DateFrom string, and long clicks are declined.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.DateUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.EventData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class EventAdapter extends BaseListAdapter<EventData, EventAdapter.ViewHolder> {

    /**
     * These are the row styles accepted by the constructor. Only EVENT_TYPE_TRENDING changes
     * anything: getRowLayoutId picks the trending layout for it and the plain event row for any
     * other value.
     */
    public static final int EVENT_TYPE_DEFAULT = 1, EVENT_TYPE_TRENDING = 2;
    private int type = EVENT_TYPE_DEFAULT;

    public EventAdapter(Context context, List<EventData> items, BaseListAdapterListener listener,int type) {
        super(context, items, listener);
        this.type = type;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return (type==EVENT_TYPE_TRENDING)? R.layout.row_event_trending : R.layout.row_event;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<EventData> {
        public TextView date;
        public TextView month;
        public TextView time;
        public TextView title;
        public TextView price;
        public ImageView image;
        public ImageView bookmark;
        public ImageView share;
        public TextView category;
        public TextView location;
        public TextView description;
        public ImageView vibingVerified;
        public Button book;


        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            image = (ImageView) view.findViewById(R.id.image);
            date = (TextView) view.findViewById(R.id.date);
            month = (TextView) view.findViewById(R.id.month);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.event_price);
            description = (TextView) view.findViewById(R.id.description);
            category = (TextView) view.findViewById(R.id.category);
            book = (Button) view.findViewById(R.id.book);
            location = (TextView) view.findViewById(R.id.location);
            vibingVerified = (ImageView) view.findViewById(R.id.vibing_verified);
            // The category label runs the same action as the book button, so tapping either one
            // behaves the same.
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBookButtonClick();
                }
            });
            book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBookButtonClick();
                }
            });


        }

        @Override
        public void updateView(EventData eventData) {
            Log.d("", "updateView() called with: data = [" + eventData + "]");

            Calendar calendar = Calendar.getInstance();
            // DateFrom is parsed with DATE_TIME_FORMAT_4 into one Calendar, and the day, month and
            // time below all read from it.
            calendar.setTime(DateUtils.stringToDate(DateUtils.DATE_TIME_FORMAT_4, eventData.DateFrom));
            date.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            String mon = new SimpleDateFormat("MMM").format(calendar.getTime()).toLowerCase();
            // The locale's short month name is lower-cased and then only its first letter is
            // upper-cased, so a formatted "MAR" or "mar" shows as "Mar". The substring calls need
            // a non-empty name.
            month.setText(mon.substring(0,1).toUpperCase()+mon.substring(1));
            // findViewById returns null when the inflated layout has no such view, so the time is
            // set only where the layout provides one. It is shown as 24-hour HH:mm, such as 18:05.
            if (time != null) {
                time.setText("" + new SimpleDateFormat("HH:mm").format(calendar.getTime()));
            }

            title.setText(eventData.Title);
            description.setText(Html.fromHtml(eventData.Description));
            location.setText(eventData.getShortLocation());
            // contentEquals needs a non-null verifiedOwner. The value "1" shows the verified badge
            // and labels the button for booking; any other value hides the badge and uses the view
            // label.
            if (eventData.verifiedOwner.contentEquals("1")) {
                vibingVerified.setVisibility(View.VISIBLE);
                book.setText(R.string.button_text_book);

            } else {
                vibingVerified.setVisibility(View.GONE);
                book.setText(R.string.view);
            }
            // A null or empty minimum price hides the label, but its text is still set afterwards
            // in both cases.
            if (TextUtils.isEmpty(eventData.getMinPrice())) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
            }
            price.setText(eventData.getMinPrice());

            if (category != null) {
                CurrentSession.getCI().getCategoryFromId(eventData.EventType);
                // Visibility follows the event's own category field: null or empty hides the
                // label, and otherwise the label shows that text.
                if (TextUtils.isEmpty(eventData.category)) {
                    category.setVisibility(View.GONE);
                } else {
                    category.setVisibility(View.VISIBLE);
                    category.setText(eventData.category);
                }
            }

            ImageLoaderHelper.loadImageIn(image, Constants.getImageUrl(eventData.getImage()), true);
        }

        /**
         * Both taps go to the holder's inherited onClick with its view, so they reach the same
         * handler as the holder's own click path.
         */
        private void onBookButtonClick() {
            onClick(view);
        }

    }
}
