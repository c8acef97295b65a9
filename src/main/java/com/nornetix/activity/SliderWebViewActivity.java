/*
 * Hosts a WebViewFragment full-screen: initView sets the layout and the Up arrow, then
 * initViewWithData hands the launching intent's extras to the fragment unchanged, so whatever
 * "url" extra the caller set reaches it.
 */
package com.nornetix.activity;


import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.nornetix.R;
import com.nornetix.fragment.WebViewFragment;

/**
 * Opens a banner's link: the "url" extra shown in a WebViewFragment.
 */
public class SliderWebViewActivity extends BaseAppActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fragment_container);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initViewWithData() {
        WebViewFragment fragment = new WebViewFragment();
        // If the intent has no extras, the fragment gets no arguments, loads nothing and hides its
        // indicator.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }
}
