/*
 * Builds the payment screen from an event's gateway list. initViewWithData turns each known
 * gateway code into one payment fragment plus a matching tab title, and MyAdapter serves both to
 * the ViewPager by position. The event comes from the "obj" extra, else from the session's
 * processing order. The tab strip hides when fewer than two payment methods remain, so a single
 * method fills the screen. Unknown gateway codes add nothing.
 */
package com.nornetix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.nornetix.R;
import com.nornetix.fragment.CCAvenuePaymentFragment;
import com.nornetix.fragment.CardPaymentFragment;
import com.nornetix.models.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment choice for CurrentSession's processing order: one tab per gateway the event takes
 * (EventData.gateway: 1 card, 2 CCAvenue; none given means card). The chosen payment fragment sets
 * this activity's result (RESULT_OK with the payment "id") and finishes it.
 */
public class TabPurchaseTicketActivity extends BaseAppActivity {
    /**
     * Codes as they appear in EventData.gateway.
     */
    private static final int GATEWAY_CARD = 1;
    private static final int GATEWAY_CCAVENUE = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles stay index-aligned: each gateway adds to both or to neither, and
     * MyAdapter reads the same position from each.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tab_purchase_ticket);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.payment);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initViewWithData() {
        EventData data = (EventData) getIntent().getSerializableExtra("obj");
        // Without the "obj" extra, the payment is for CurrentSession's processing order, which
        // must already be set with its event data.
        if (data == null)
            data = CurrentSession.getCI().processingOrder.eventData;
        // A null or empty list falls back to card only; for example {2} gives a single
        // CCAvenuePaymentFragment with "isSingle" true, and {1, 2} gives two tabs.
        int[] gateways = data.gateway != null && data.gateway.length > 0 ? data.gateway : new int[]{GATEWAY_CARD};
        for (int gateway : gateways) {
            if (gateway == GATEWAY_CARD) {
                fragments.add(CardPaymentFragment.newInstance(data));
                titles.add(getString(R.string.card_payment));
            } else if (gateway == GATEWAY_CCAVENUE) {
                // Alone, CCAvenue opens its checkout at once and closes this screen when it returns.
                Bundle args = new Bundle();
                args.putBoolean("isSingle", gateways.length == 1);
                CCAvenuePaymentFragment fragment = new CCAvenuePaymentFragment();
                fragment.setArguments(args);
                fragments.add(fragment);
                titles.add(getString(R.string.ccavenue_payment));
            }
        }
        // Counts fragments, not gateway codes: {1, 3} yields one fragment and no tab strip, and a
        // list of only unknown codes yields an empty pager.
        if (fragments.size() < 2)
            tabLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }

    /**
     * Pages come from the lists filled before setAdapter, and nothing changes those lists
     * afterwards.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
