/*
 * Hosts three fixed tabs in a ViewPager, each a list fragment created with the EventFragmentType
 * that selects its content. initView wires the adapter and the tab strip right away, so
 * initViewWithData has nothing left to do.
 */
package com.nornetix.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.template.BaseFragment;
import com.nornetix.R;

/**
 * Home screen tabs: trending events, all events and the categories.
 */
public class HomeFragment extends BaseFragment {

    /**
     * What a list fragment shows: trending sections, events, the search bar or the category grid
     * with banners.
     */
    public enum EventFragmentType {
        /**
         * These tabs pass only Trending, Event and Interest; Search is not used here.
         */
        Trending, Event, Search, Interest
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        ThemeUtils.applyFonts(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViewWithData() {

    }

    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to trending, events and categories; any position past 1 falls
            // to the categories tab, which matches getCount of 3.
            switch (position) {
                case 0:
                    return TrendingFragment.newInstance(EventFragmentType.Trending);
                case 1:
                    return DiscoverFragment.newInstance(EventFragmentType.Event);
                default:
                    return InterestFragment.newInstance(EventFragmentType.Interest);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Must keep the same order as getItem, or the titles label the wrong pages.
            switch (position) {
                case 0:
                    return getString(R.string.trending);
                case 1:
                    return getString(R.string.events);
                default:
                    return getString(R.string.categories);
            }
        }
    }
}
