/*
 * Renders one HTML field of an EventData into a text view with tappable links. The event travels
 * in the fragment arguments under ARG_PARAM1 and is read back in onCreate. onCreateView then asks
 * getHtml which field to show, so a subclass changes the field by overriding only getHtml and
 * building its arguments with arguments().
 */
package com.nornetix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.nornetix.R;
import com.nornetix.models.EventData;

/**
 * Description tab of the event details: the event's HTML description.
 */
public class EventDescriptionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private EventData data;

    public static EventDescriptionFragment newInstance(EventData eventData) {
        EventDescriptionFragment fragment = new EventDescriptionFragment();
        fragment.setArguments(arguments(eventData));
        return fragment;
    }

    /**
     * Package-visible so subclasses store the event under the same key that onCreate reads.
     */
    static Bundle arguments(EventData eventData) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, eventData);
        return args;
    }

    /** The HTML this tab shows. */
    protected String getHtml(EventData data) {
        return data.Description;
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
        View view = inflater.inflate(R.layout.fragment_event_description, container, false);
        ThemeUtils.applyFonts(view);
        TextView text = (TextView) view.findViewById(R.id.description);
        // With no arguments or a null field, the text keeps its layout value; getHtml is called
        // twice, so an override should return the same value each time.
        if (data != null && getHtml(data) != null)
            text.setText(Html.fromHtml(getHtml(data)));
        // Links in the HTML can be tapped.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
