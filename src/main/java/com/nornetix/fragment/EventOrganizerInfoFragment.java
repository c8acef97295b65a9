/*
 * Shows an event's organizer and co-organizer names and logos, the organizer description and
 * social link icons, all from the EventData passed through newInstance. onCreate reads the event
 * from the arguments. onCreateView then inflates the layout, finds the views in initView and fills
 * them in initViewWithData, and that order is required. Each social icon opens its own link and is
 * hidden when that link is empty.
 */
package com.nornetix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.generalutils.utils.ThirdPartyAppOpenerUtils;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.nornetix.R;
import com.nornetix.models.EventData;

public class EventOrganizerInfoFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private EventData data;
    View view;
    TextView organizer;
    TextView organizerDescription;
    ImageView organizerLogo, coOrganizerLogo;
    TextView coOrganizer;
    View org_icon_layout, co_org_icon_layout;
    ImageView facebook_icon, twitter_icon, instagram_icon, snapchat_icon;

    public EventOrganizerInfoFragment() {

    }

    public static EventOrganizerInfoFragment newInstance(EventData eventData) {
        EventOrganizerInfoFragment fragment = new EventOrganizerInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, eventData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = (EventData) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_event_organizer_info, container, false);
        initView();
        initViewWithData();
        return view;
    }

    public void initView() {
        organizer = (TextView) view.findViewById(R.id.heading);
        organizerDescription = (TextView) view.findViewById(R.id.sub_heading);
        facebook_icon = (ImageView) view.findViewById(R.id.facebook_icon);
        twitter_icon = (ImageView) view.findViewById(R.id.twitter_icon);
        instagram_icon = (ImageView) view.findViewById(R.id.instagram_icon);
        snapchat_icon = (ImageView) view.findViewById(R.id.snapchat_icon);
        organizerLogo = (ImageView) view.findViewById(R.id.organizer_icon);
        coOrganizerLogo = (ImageView) view.findViewById(R.id.co_organizer_icon);
        coOrganizer = (TextView) view.findViewById(R.id.co_organizer);
        org_icon_layout = view.findViewById(R.id.organizer_icon_layout);
        co_org_icon_layout = view.findViewById(R.id.co_organizer_icon_layout);
    }

    public void initViewWithData() {
        // The organizer check keeps this from running before initView. Every string field read
        // below must be non-null, because isEmpty is called on them directly.
        if (organizer != null) {
            coOrganizer.setText(data.COrganizer);
            organizer.setText(data.Organizer);
            organizerDescription.setText(Html.fromHtml(data.OrganizerDescription));
            View lableBrand = view.findViewById(R.id.lbl_brand);
            // The brand label starts hidden and is shown again as soon as either logo is loaded.
            lableBrand.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.OImage)) {
                ImageLoaderHelper.loadImageIn(organizerLogo,Constants.getImageUrl(data.OImage));
                lableBrand.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(data.COImage)) {
                ImageLoaderHelper.loadImageIn(coOrganizerLogo,Constants.getImageUrl(data.COImage));
                lableBrand.setVisibility(View.VISIBLE);
            }
            // Organizer visibility rules: if both the name and the logo are empty, the whole
            // organizer block is hidden; if only one is empty, just that view is hidden. For
            // example, an empty Organizer with OImage set hides only the name text, and with both
            // empty the next check hides the block again.
            if (data.Organizer.isEmpty()) {
                if (data.OImage.isEmpty())
                    org_icon_layout.setVisibility(View.GONE);
                else organizer.setVisibility(View.GONE);
            }
            if (data.OImage.isEmpty()) {
                if (data.Organizer.isEmpty())
                    org_icon_layout.setVisibility(View.GONE);
                else organizerLogo.setVisibility(View.GONE);
            }
            // The co-organizer follows the same rules, using COrganizer and COImage and the
            // co-organizer block.
            if (data.COrganizer.isEmpty()) {
                if (data.COImage.isEmpty())
                    co_org_icon_layout.setVisibility(View.GONE);
                else coOrganizer.setVisibility(View.GONE);
            }
            if (data.COImage.isEmpty()) {
                if (data.COrganizer.isEmpty())
                    co_org_icon_layout.setVisibility(View.GONE);
                else coOrganizerLogo.setVisibility(View.GONE);
            }
            // Icons are only ever hidden here; an icon with a non-empty link keeps the layout's
            // own visibility.
            if (data.FacebookLink.isEmpty())
                facebook_icon.setVisibility(View.GONE);
            if (data.TwitterLink.isEmpty())
                twitter_icon.setVisibility(View.GONE);
            if (data.InstagramLink.isEmpty())
                instagram_icon.setVisibility(View.GONE);
            if (data.SnapChatLink.isEmpty())
                snapchat_icon.setVisibility(View.GONE);
            // Listeners are also set on hidden icons, and each one reads its link from data at
            // click time.
            facebook_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdPartyAppOpenerUtils.openLink(getActivity(), data.FacebookLink);
                }
            });
            twitter_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdPartyAppOpenerUtils.openLink(getActivity(), data.TwitterLink);
                }
            });
            instagram_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdPartyAppOpenerUtils.openLink(getActivity(), data.InstagramLink);
                }
            });
            snapchat_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdPartyAppOpenerUtils.openLink(getActivity(), data.SnapChatLink);
                }
            });
        }
    }
}
