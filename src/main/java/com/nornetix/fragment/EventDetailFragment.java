/*
 * Shows one event's details: a header filled from an EventData, plus a pager with description and
 * organizer tabs and a terms tab when the event has terms text. initView finds the event in the
 * arguments and builds the views and the pager. initViewWithData, also run by onInfoUpdate, copies
 * the event's fields into the header views, so it needs initView to have found them first. Sharing
 * goes through askForPermission, which remembers the last request code so that the same storage
 * request is not sent twice in a row.
 */
package com.nornetix.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.template.BaseNetworkFragment;
import com.quaterex.generalutils.template.application.MyApplication;
import com.quaterex.generalutils.utils.EmailUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.RuntimePermissionHelper;
import com.quaterex.generalutils.utils.ThirdPartyAppOpenerUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.EventData;
import com.wang.avi.AVLoadingIndicatorView;

public class EventDetailFragment extends BaseNetworkFragment {

    private static final String ARG_PARAM1 = "param1";
    protected EventData data;
    TextView name;
    TextView date_from;
    TextView date_to;
    TextView description;
    ImageView eventImage;
    TextView locationFull;
    Button register;
    TextView location;
    private TabLayout tabLayout;
    protected AVLoadingIndicatorView progress;
    private ViewPager viewPager;
    /**
     * Code of the last permission request sent, 0 before any; askForPermission skips a new request
     * when the code matches.
     */
    protected int currentRequestCode = 0;
    protected boolean isDataFetched = false;

    public static EventDetailFragment newInstance(EventData eventData) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, eventData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_detail;
    }

    @Override
    protected void initView() {
        // Looks for the event under "obj" first and then under ARG_PARAM1, as set by newInstance;
        // an event already held in data is kept. If neither key holds one, the host activity is
        // finished and no views are bound.
        if (data == null)
            data = (EventData) getArguments().getSerializable("obj");
        if (data == null) {
            //noinspection ConstantConditions
            data = (EventData) getArguments().get(ARG_PARAM1);
            Log.d("", "initViewWithData() called" + data);
        }
        if (data == null)
            getActivity().finish();
        else {
            ThemeUtils.applyFonts(view);
            name = (TextView) view.findViewById(R.id.name);
            date_from = (TextView) view.findViewById(R.id.time_from);
            date_to = (TextView) view.findViewById(R.id.time_to);
            description = (TextView) view.findViewById(R.id.description);
            eventImage = (ImageView) view.findViewById(R.id.event_image);
            locationFull = (TextView) view.findViewById(R.id.location);
            location = (TextView) view.findViewById(R.id.location_name);
            tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            progress = (AVLoadingIndicatorView) view.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            final ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Pager height is the real screen height minus 234dp in pixels. For example, if 234dp
            // converts to 702px, a 1920px-tall screen gives a 1218px pager.
            params.height = MyUtils.getRealScreenSize(getActivity()).y
                    - (int) MyUtils.convertDpToPixel(234, getActivity());
            viewPager.setLayoutParams(params);
            // The tabs take their titles from MyAdapter.getPageTitle, so this call has to follow
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setFocusable(false);
        }
    }

    @Override
    protected void initViewWithData() {
        name.setText(data.getTitle());
        date_from.setText(data.getDisplayFrom());
        date_to.setText(data.getDisplayTo());
        description.setText(data.Description);
        ImageLoaderHelper.loadImageIn(eventImage,Constants.getImageUrl(data.getImage()));
        location.setText(data.getShortLocation());
        locationFull.setText(data.getSingleLineAddress());
    }

    public void shareEventDetail() {

        // Shares only when both storage permissions are already held and data is set. Otherwise
        // the first call requests them with code 21 and returns without sharing. Any exception
        // thrown while logging or sharing is caught and printed, so a failed share shows only the
        // wait toast.
        if(askForPermission(21, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) && data!=null)
            try {
                ToastUtils.showLongToast(R.string.please_wait);
                CurrentSession.getCI().facebookAnalyticsObject.logEventShared(data.EventID, data.getTitle());
                CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("share", data.EventID, data.getTitle());
                ThirdPartyAppOpenerUtils.shareImageWithText(getActivity(), eventImage, data.getShareDescription(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns true only when every permission is already held. If any is missing it returns false
     * and requests the whole set, unless the previous request used the same code. For example, two
     * share taps while the permissions are denied send just one request with code 21.
     */
    protected boolean askForPermission(final int requestCode, final String... permissions) {
        boolean alreadyHasPermission = true;
        if (!hasPermission(permissions)) {
            alreadyHasPermission = false;
            if (currentRequestCode != requestCode) {
                RuntimePermissionHelper.requestPermissions(getActivity(), requestCode, permissions);
                currentRequestCode = requestCode;
            }
        }
        return alreadyHasPermission;
    }

    /**
     * Checks each permission against the application context and stops at the first one not held;
     * an empty array yields true.
     */
    protected boolean hasPermission(@NonNull final String... permissions) {
        for (String permission : permissions) {
            if (!RuntimePermissionHelper.hasPermission(MyApplication.getAppContext(), permission)) {
                return false;
            }
        }
        return true;
    }

    public void sendEmailToOrganizer(View view) {
        EmailUtils.sendEmail(getActivity(), "Sending you an in-app e-mail", "Sending e-mail in-app is not so bad!",
                "organizer@mail.example");
    }

    public void onInfoUpdate() {
        initViewWithData();
    }

    /**
     * Relies on initView having found the progress view; before that progress is null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        if (show)
            progress.setVisibility(View.VISIBLE);
        else
            progress.setVisibility(View.GONE);
    }

    /**
     * getItem and getPageTitle map positions in the same order: 0 description, 1 organizer info, 2
     * terms. getCount drops position 2 when termsCondition is empty, so the terms tab exists only
     * when there is terms text.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 leave the fragment null; getCount keeps the pager within
            // that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = EventDescriptionFragment.newInstance(data);
                    break;
                case 1:
                    fragment = EventOrganizerInfoFragment.newInstance(data);
                    break;
                case 2:
                    fragment = EventTermsConditionFragment.newInstance(data);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            if (TextUtils.isEmpty(data.termsCondition))
                return 2;
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.event_description);
                    break;
                case 1:
                    title = getString(R.string.organizer_info);
                    break;
                case 2:
                    title = getString(R.string.t_and_c);
                    break;
            }
            return title;
        }
    }
}
