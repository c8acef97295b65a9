/*
 * Binds EventData items to the plain event row layout, showing day, month, time, title, image,
 * category and a verified badge, with the description hidden. Holders get the adapter as their
 * click listener, and both the book button and the category label route to the holder's inherited
 * onClick. toggleBookMark flips an item's bookmark flag, tells the current session and reports the
 * change to the listener as a Bundle.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class PopularEventAdapter extends BaseListAdapter<EventData, PopularEventAdapter.ViewHolder> {
    public PopularEventAdapter(Context context, List<EventData> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return R.layout.row_event;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    /**
     * Flips isBookmark on the stored item itself, then passes the new state and the item to the
     * session. index must be a valid position in items.
     */
    private void toggleBookMark(int index) {
        EventData eventData = items.get(index);
        eventData.isBookmark = !eventData.isBookmark;
        CurrentSession.getCI().changeBookmarkStatus(eventData.isBookmark, eventData);
        // The listener is optional here. When present, it receives the row index under "index" and
        // the value 1 under "type".
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putInt("type", 1);
            listener.onListItemInteraction(bundle);
        }
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<EventData> {
        public TextView date;
        public TextView month;
        public TextView time;
        public TextView title;
        public ImageView image;
        public ImageView bookmark;
        public ImageView share;
        public TextView category;
        public TextView description;
        public Button book;
        public ImageView vibingVerified;

        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            image = (ImageView) view.findViewById(R.id.image);
            date = (TextView) view.findViewById(R.id.date);
            month = (TextView) view.findViewById(R.id.month);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            category = (TextView) view.findViewById(R.id.category);
            vibingVerified = (ImageView) view.findViewById(R.id.vibing_verified);
            book = (Button) view.findViewById(R.id.book);
            description = (TextView) view.findViewById(R.id.description);
            // Tapping the category label runs the book action, the same as the button.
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

                Calendar calendar = Calendar.getInstance();
                // One Calendar parsed from DateFrom feeds the day, month and time fields below.
                calendar.setTime(DateUtils.stringToDate(DateUtils.DATE_TIME_FORMAT_4, eventData.DateFrom));
                date.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
                // The month is the default locale's short name as formatted, without the
                // capitalisation step EventAdapter applies.
                month.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
                title.setText(eventData.Title);
                ImageLoaderHelper.loadImageIn(image, Constants.getImageUrl(eventData.getImage()), true);
                // The description view is in the shared row layout but is always hidden here.
                description.setVisibility(View.GONE);
                // time is null-checked because findViewById gives null when the layout lacks that
                // view. It shows 24-hour time such as 09:30.
                if (time != null) {
                    time.setText("" + new SimpleDateFormat("HH:mm").format(calendar.getTime()));
                }

                if (category != null) {
                    // The category title is looked up from EventType through the current session,
                    // and a null or empty result hides the label.
                    String categoryTitle = CurrentSession.getCI().getCategoryFromId(eventData.EventType);
                    if (TextUtils.isEmpty(categoryTitle)) {
                        category.setVisibility(View.GONE);
                    } else {
                        category.setVisibility(View.VISIBLE);
                        category.setText(categoryTitle);
                    }
                }
                // verifiedOwner must be non-null. "1" shows the badge and the book label; anything
                // else hides the badge and shows the view label.
                if (eventData.verifiedOwner.contentEquals("1")) {
                    vibingVerified.setVisibility(View.VISIBLE);
                    book.setText(R.string.button_text_book);
                } else {
                    vibingVerified.setVisibility(View.GONE);
                    book.setText(R.string.view);
                }

        }

        private void onBookButtonClick() {
            onClick(view);
        }

    }
}
