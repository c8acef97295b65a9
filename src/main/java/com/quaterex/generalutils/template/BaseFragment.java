/*
 * Template fragment: subclasses supply a layout id and two setup hooks, and each view creation
 * calls them again in a fixed order.
 */
package com.quaterex.generalutils.template;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() into view, then runs initView and initViewWithData.
 */
public abstract class BaseFragment extends Fragment {

    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to container. view is set
        // before the hooks run, so they can find children in it.
        view = inflater.inflate(getLayoutId(), container, false);
        initView();
        initViewWithData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initViewWithData();
}
