/*
 * Shows a DiscoverFragment of events under an action bar titled with CurrentSession's
 * categoryTitle. The title and the fragment's query both depend on session state, so the category
 * must be set before this activity starts. initView must run before initViewWithData, because the
 * container comes from the layout set there.
 */
package com.nornetix.activity;


import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.nornetix.R;
import com.nornetix.fragment.DiscoverFragment;
import com.nornetix.fragment.HomeFragment;

/**
 * Events of the category chosen in InterestFragment (CurrentSession.categoryId), titled with its name.
 */
public class EventsByCategoryActivity extends BaseAppActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fragment_container);
        // The action bar is null when the theme has none, so the back arrow and title are skipped
        // rather than failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(CurrentSession.getCI().categoryTitle);
        }
    }

    @Override
    protected void initViewWithData() {
        // DiscoverFragment asks for "by_cat_place" while categoryId is set.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                DiscoverFragment.newInstance(HomeFragment.EventFragmentType.Event)).commit();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }
}
