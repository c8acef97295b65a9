/*
 * Lists the purchasable coupons of one event and lets the user raise or lower a count stored on
 * each FBData item. The event given to the constructor supplies the currency symbol for prices.
 * Each bind points the holder's data at the current coupon and reattaches the add and remove
 * handlers, which change data.count and refresh the count text. Adding is capped by the coupon's
 * parsed quantity.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.ClickableRecyclerViewHolder;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.EventData;
import com.nornetix.models.FBData;

import java.util.List;

public class PurchaseCouponAdapter extends BaseListAdapter<FBData, PurchaseCouponAdapter.ViewHolder> {
    /**
     * This event is shared by every row; only its currency code and symbol are read.
     */
    EventData eventData;

    public PurchaseCouponAdapter(Context context, List<FBData> items, BaseListAdapterListener listener,EventData eventData) {
        super(context, items, listener);
        this.eventData= eventData;
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return R.layout.row_fnb_purchase;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        return false;
    }

    public class ViewHolder extends ClickableRecyclerViewHolder<FBData> {
        public TextView couponName;
        public TextView price;
        public ImageView couponImage;
        public TextView count;
        public View remove;
        public View add;
        public TextView details;

        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            couponName = (TextView) view.findViewById(R.id.fnb_name);
            price = (TextView) view.findViewById(R.id.fnb_price);
            couponImage = (ImageView) view.findViewById(R.id.image_fnb);
            count = (TextView) view.findViewById(R.id.count);
            add = view.findViewById(R.id.add);
            remove = view.findViewById(R.id.remove);
        }

        @Override
        public void updateView(FBData coupon) {
            // data must point at the bound coupon before the handlers run, because add and remove
            // change data.count. The count lives on the item, so it survives row recycling.
            this.data=coupon;
            price.setText(coupon.coupon_price);
            couponName.setText(coupon.coupontype);
            price.setText(eventData.getCurrencySymbol(eventData.currencyCode) + coupon.coupon_price);
            ImageLoaderHelper.loadImageIn(couponImage,"https://www.tickets.example/assets/images/events/fnbcoupon/" + coupon.coupon_image);

            Log.d("", "updateView() called with: data = [" + coupon + "]");
            count.setText("" + coupon.count);

            // The handlers are set on every bind, replacing the ones attached for the previous
            // item.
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
            // The count never goes below zero, so removing at 0 leaves 0.
            data.count = Math.max(0, data.count - 1);
            count.setText("" + data.count);
        }

        private void onAddClick(int position) {
            int maxAvailable = 0;
            try {
                maxAvailable = Integer.parseInt(data.coupon_qty);
            }catch (Exception e) {
                // unparsable quantity counts as none available
            }
            // With coupon_qty "3", adds at counts 0, 1 and 2 increment, and an add at 3 shows the
            // toast.
            if(data.count<maxAvailable) {
                data.count++;
                count.setText("" + data.count);
            }else {
                ToastUtils.showLongToast(R.string.no_more_available_coupons);
            }
        }
    }

    /**
     * Only the position is forwarded, under "index"; eventId and the incoming bundle are dropped.
     * The listener is called without a null check, so one must be set.
     */
    @Override
    public void onImportantEvent(int eventId, int position, Bundle bundle) {
        Bundle parma = new Bundle();
        parma.putInt("index",position);
        listener.onListItemInteraction(parma);

    }
}
