/*
 * Loads one URL into a WebView with JavaScript enabled and shows a loading indicator until a page
 * finishes. Because a WebViewClient is set, tapped links load inside this view, and that client
 * also hides the indicator.
 */
package com.nornetix.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaterex.generalutils.template.BaseFragment;
import com.nornetix.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the page given in the "url" argument; links open inside the same view.
 */
public class WebViewFragment extends BaseFragment {
    WebView webView;
    AVLoadingIndicatorView progress;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void initView() {
        webView = (WebView) view.findViewById(R.id.web_view);
        progress = (AVLoadingIndicatorView) view.findViewById(R.id.progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, so later navigations leave the indicator hidden.
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initViewWithData() {
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        } else {
            // With no URL, no page will ever finish, so the indicator is hidden here instead.
            progress.setVisibility(View.GONE);
        }
    }
}
