/*
 * Screen that hosts EventRegisterFragment under a back-enabled action bar titled with the
 * book_tickets string. initView must run before initViewWithData, because the container the
 * fragment goes into comes from the layout set there. The activity's whole extras bundle becomes
 * the fragment's arguments.
 */
package com.nornetix.activity;


import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.nornetix.R;
import com.nornetix.fragment.EventRegisterFragment;

/**
 * Ticket choice for the event in the "obj" extra, shown by EventRegisterFragment.
 */
public class EventRegisterActivity extends BaseAppActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fragment_container);
        // The action bar is null when the theme has none, so the title setup is skipped rather
        // than failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.book_tickets);
        }
    }

    @Override
    protected void initViewWithData() {
        EventRegisterFragment fragment = new EventRegisterFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace() removes any fragment already in the container, so a repeated call leaves only
        // one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }
}
