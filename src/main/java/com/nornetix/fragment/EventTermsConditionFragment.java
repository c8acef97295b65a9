/*
 * Reuses the description tab's layout, argument handling and link behaviour, and swaps only the
 * shown field for the event's terms.
 */
package com.nornetix.fragment;

import com.nornetix.models.EventData;

/**
 * Terms tab of the event details: the event's HTML terms and conditions.
 */
public class EventTermsConditionFragment extends EventDescriptionFragment {

    public static EventTermsConditionFragment newInstance(EventData eventData) {
        EventTermsConditionFragment fragment = new EventTermsConditionFragment();
        fragment.setArguments(arguments(eventData));
        return fragment;
    }

    @Override
    protected String getHtml(EventData data) {
        return data.termsCondition;
    }
}
