/*
 * Shows category items as selectable rows, each with a title and an image, in one fixed row
 * layout. The adapter gives each holder itself as listener. initViews finds the two views, and
 * updateView fills them and colours the row from the inherited selection flag.
 */
package com.nornetix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.recyclerView.BaseListAdapter;
import com.quaterex.generalutils.utils.recyclerView.OnRecyclerViewHolderClickListener;
import com.quaterex.generalutils.utils.recyclerView.SelectableRecyclerViewHolder;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.CategoryData;

import java.util.List;

public class InterestAdapter extends BaseListAdapter<CategoryData, InterestAdapter.ViewHolder> {
    public InterestAdapter(Context context, List<CategoryData> items, BaseListAdapterListener listener) {
        super(context, items, listener);
    }

    @Override
    protected ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view, this);
    }

    @Override
    protected int getRowLayoutId(int viewType) {
        return R.layout.row_interest;
    }

    @Override
    public boolean recyclerViewListItemLongClicked(RecyclerView.ViewHolder v, int position) {
        // Long presses are reported as not handled.
        return false;
    }

    public class ViewHolder extends SelectableRecyclerViewHolder<CategoryData> {
        public TextView name;
        public ImageView pic;

        public ViewHolder(View itemView, OnRecyclerViewHolderClickListener listerner) {
            super(itemView, listerner);
        }

        @Override
        protected void initViews(View view) {
            ThemeUtils.applyFonts(view);
            name = (TextView) view.findViewById(R.id.name);
            pic = (ImageView) view.findViewById(R.id.pic);
        }

        @Override
        public void updateView(CategoryData data) {
            // The image is loaded from category_image exactly as given, without the
            // Constants.getImageUrl step the event adapters apply.
            name.setText(data.category_title);
            ImageLoaderHelper.loadImageIn(pic, data.category_image, true);

            // Both branches set a colour, so a recycled row never keeps the highlight of the item
            // it showed before. Selected rows take the primary colour and all others white.
            if (isSelected) {
                view.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                view.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));
            }
        }
    }

}
