/*
 * Shows the list of categories from the session's cached home categories and, for the Interest
 * type, a banner slider above it. initViewWithData copies the cache; if the cache is empty, it
 * asks the session to load categories and cities and appends them on success. It then reads the
 * type from the arguments and either requests banners or passes an empty list to addBanners, which
 * hides the banner layout for other types. Tapping a category logs it to both analytics objects,
 * stores its id and title in the session and opens the events-by-category screen. The slider stops
 * cycling in onStop, restarts in onResume and is released in onDestroyView.
 */
package com.nornetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.template.BaseListFragment;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.serverutils.ServerRequest;
import com.quaterex.serverutils.ServerRequestCallback;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.activity.EventsByCategoryActivity;
import com.nornetix.activity.SliderWebViewActivity;
import com.nornetix.adapters.InterestAdapter;
import com.nornetix.models.BannerData;
import com.nornetix.models.CategoryData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestFragment extends BaseListFragment<CategoryData> {
    /**
     * Arguments key under which newInstance stores the type.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Backing list handed to the adapter and returned by getShowingItems; it is cleared and
     * refilled in initViewWithData.
     */
    List<CategoryData> items = new ArrayList<>();
    private SliderLayout bannerSlider;

    /**
     * Stays null when there are no arguments, and then no banners are requested and the banner
     * layout is hidden.
     */
    private HomeFragment.EventFragmentType type;

    public InterestFragment() {
        // Required empty public constructor
    }

    public static InterestFragment newInstance(HomeFragment.EventFragmentType param1) {
        InterestFragment fragment = new InterestFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setViews() {
        // The base class's column count is set to 2 before the list is bound.
        mColumnCount = 2;
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The adapter is attached here, so later getAdapter calls return this one and
        // notifications reach the displayed list.
        recyclerView.setAdapter(getAdapter());
        recyclerView.setNestedScrollingEnabled(false);
        loadView = view.findViewById(R.id.layout_loading);
        loadView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);
        errorView = view.findViewById(R.id.layout_error);
        errorView.setVisibility(View.GONE);
        bannerSlider = (SliderLayout)view.findViewById(R.id.banner_slider);
        recyclerView.setFocusable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dropping the slider reference makes a banner reply that arrives after the view is gone skip
     * addBanners' work through its null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
    }

    /**
     * Cycling is stopped before the base class stops.
     */
    @Override
    public void onStop() {
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }

        super.onStop();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Returns the attached adapter if there is one, otherwise builds an InterestAdapter over
        // items; before setViews attaches one, each call builds a new adapter.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter() : new InterestAdapter(getActivity(), items, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interest;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initViewWithData() {

        // Copies the cached categories. If the cache is empty, they are fetched and appended when
        // the fetch succeeds. A failed fetch shows the error view.
        items.clear();
        items.addAll(CurrentSession.getCI().getLocalData().homeCategories);
        // When the cache was empty, items is empty too, so appending the loaded categories on
        // success gives exactly the loaded list without duplicates.
        if(CurrentSession.getCI().getLocalData().homeCategories.size()==0){
            // categories not cached yet, load them from the server
            CurrentSession.getCI().getCategoriesAndCities(new ServerRequestCallback() {
                @Override
                public void onSuccess(ServerRequest request, Object data) {
                    items.addAll(CurrentSession.getCI().getLocalData().homeCategories);
                    getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onFailure(ServerRequest request, Error error) {
                    // A failed load shows the error view and leaves the list empty.
                    setVisible(errorView, true);
                }
            });
        }
        if (getArguments() != null) {
            type = (HomeFragment.EventFragmentType) getArguments().getSerializable(ARG_PARAM1);
        }

        // Banners are requested only for the Interest type; other types hide the banner layout.
        if (type == HomeFragment.EventFragmentType.Interest) {
            openBannerRequest();
        } else addBanners(new ArrayList<BannerData>());

    }



    /**
     * Sends the JSON array ["banners"]. A non-2xx reply shows nothing, a null info shows the
     * server's error text, and failures go to handleFailure with the payload and false.
     */
    private void openBannerRequest() {
        List<String> items = new ArrayList<>();
        items.add("banners");

        Log.d("", "sendResetPasswordRequest() called with: items = [" + items + "]");
        String info = new Gson().toJson(items);
        Call<ServerResponse<List<BannerData>>> call = CurrentSession.getCI().apiInterface.fetchBanners("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<List<BannerData>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<BannerData>>> call, Response<ServerResponse<List<BannerData>>> response) {
                if (response.isSuccessful()) {
                    if (response.body().info != null) {
                        addBanners(response.body().info);
                    } else {
                        ToastUtils.showLongToast(response.body().error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<BannerData>>> call, Throwable t) {
                MyRetrofit.handleFailure(t, false, info);
            }
        });
    }

    /**
     * Adds one slide per banner, with its image loaded from a fixed remote folder plus
     * gallery_image, then sets the transformer, the indicator and a 5000 duration. An empty list
     * with the Interest type configures the slider with no slides; any other type hides the banner
     * layout instead.
     */
    private void addBanners(final List<BannerData> info) {
        if (bannerSlider != null) {
            if (type == HomeFragment.EventFragmentType.Interest) {
                for (final BannerData data : info) {
                    DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                    sliderView
                            .image("https://www.ticketing.example/assets/images/uploads/official_partners/mobile/" + data.gallery_image)
                            .setScaleType(BaseSliderView.ScaleType.Fit);
                    sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            onSlideClick(data);
                        }
                    });
                    bannerSlider.addSlider(sliderView);
                }

                bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                bannerSlider.setCustomAnimation(new DescriptionAnimation());
                bannerSlider.setDuration(5000);
            } else {
                view.findViewById(R.id.lyt_banner).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the banner's link in the web view screen through the "url" extra.
     */
    private void onSlideClick(BannerData banner) {
        Intent intent = new Intent(getActivity(), SliderWebViewActivity.class);
        intent.putExtra("url", banner.banner_link);
        startActivity(intent);
    }

    /**
     * The empty-state view is the same layout bound as emptyView in setViews.
     */
    @Override
    protected void setNothingHereView() {
        nothingHere = view.findViewById(R.id.layout_empty);
        nothingHereTextView = (TextView) nothingHere.findViewById(R.id.empty_text);
    }

    @Override
    protected List<CategoryData> getEntityBasedOnSearchString(String newSearchString) {
        return null;
    }

    @Override
    protected void onListItemUpdateBySearch(List<CategoryData> cursor) {

    }

    /**
     * The bundle must hold the row's "index" and its CategoryData under "obj"; the id must be
     * numeric, since parseInt throws otherwise.
     */
    @Override
    public void onListItemInteraction(Bundle bundle) {
        int index = bundle.getInt("index");
        CategoryData data = (CategoryData) bundle.getSerializable("obj");


        recyclerView.getAdapter().notifyItemChanged(index);


        Log.d("", "onListItemInteraction() called with: bundle = [" + data + "]");

        CurrentSession.getCI().facebookAnalyticsObject.logCategorySearched(data.category_title, data.getId());
        CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("Category Searched", data.getId(), data.category_title);

        // The intent carries no extras; the category id and title reach the next screen only
        // through the session fields set below.
        Intent intent = new Intent(getActivity(), EventsByCategoryActivity.class);
        CurrentSession.getCI().categoryId = Integer.parseInt(data.id);
        CurrentSession.getCI().categoryTitle = data.category_title;
        Log.d("", "onListItemInteraction() called with: bundle = [" + bundle + "]");
        startActivity(intent);

    }

    /**
     * Restarts the cycling that onStop stopped, if the slider is still bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cycling stopped in onStop starts again.
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
    }


    /**
     * The whole list comes from the cache, so there is never a further page to load.
     */
    @Override
    public boolean fetchMoreItemsIfAvailable() {
        return false;
    }

    /**
     * Exposes the same list the adapter was built with.
     */
    @Override
    protected List<CategoryData> getShowingItems() {
        return items;
    }

}
