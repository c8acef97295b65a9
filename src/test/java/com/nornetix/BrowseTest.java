/*
 * Covers the city picker dialog, the trending sections, category lists and search on the home
 * screen. Every list shown is read from CurrentSession: the event titles from
 * eventDataListManager, the dialog's matches from getFamousLocations, and the sections from
 * trendingSections. The tests wait on those rather than on views. The chosen city is held in
 * local().location, and the event lists are filtered by it.
 */
package com.nornetix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.nornetix.activity.EventDetailActivity;
import com.nornetix.activity.EventsByCategoryActivity;
import com.nornetix.activity.HomeActivity;
import com.nornetix.fragment.DiscoverFragment;
import com.nornetix.models.EventData;
import com.nornetix.models.LocationData;
import com.nornetix.models.SectionData;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.MyPrefHelper;
import com.quaterex.appSpecificUtils.response.ServerResponseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, trending sections, the event lists and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends SignedInBase {

    /**
     * Maps events to their titles in order, so whole lists can be compared with one equals.
     */
    private static List<String> titles(List<EventData> events) {
        List<String> titles = new ArrayList<>();
        for (EventData event : events) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    /**
     * The titles the event list currently holds, read from the session's list manager.
     */
    private static List<String> shownEvents() {
        return titles(CurrentSession.getCI().eventDataListManager.getItems());
    }

    /** All events listed and the screens' other first requests answered. */
    private static void allEventsSettled() throws Exception {
        // Six is the event count with no city or search applied. The fixed 300 ms sleep and idle
        // give the screen's other first requests time to finish before the test acts.
        TestSupport.waitFor(() -> shownEvents().size() == 6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the dialog that is currently showing and waits until the matches are exactly the
     * one expected city. Both "yo" and "new" produce that single match.
     */
    private static AutoCompleteTextView typeCity(String text) throws Exception {
        AutoCompleteTextView city = ShadowDialog.getLatestDialog().findViewById(R.id.location_et);
        city.setText(text);
        TestSupport.waitFor(() -> CurrentSession.getCI().getFamousLocations().equals(Collections.singletonList("New York")));
        return city;
    }

    /** Picks the first city the drop-down shows, as a tap on it does. */
    private static void pick(AutoCompleteTextView city) {
        city.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        city.setListSelection(0);
        city.performCompletion();
    }

    /**
     * Idling after OK lets the dialog's posted work, such as toasts and list reloads, run before
     * the checks.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Matches from the back end, OK needs a pick, the lists (the one near the city too) reload, empty text clears. */
    @Test
    public void cityPickerSetsTheCityAndTheListsFollow() throws Exception {
        // Boolean preference 14 is written false before the home screen starts. The first typeCity
        // then finds a dialog that the home screen opened by itself.
        MyPrefHelper.i().writeBoolean(14, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        allEventsSettled();
        typeCity("yo");
        // Typed text that was never picked is refused with a toast and leaves no city set.
        pressOk();
        assertEquals(home.getString(R.string.choose_location_from_drop), ShadowToast.getTextOfLatestToast());
        assertNull(local().location);

        home.showLocationDialog();
        pick(typeCity("new"));
        pressOk();
        // Picking the single match sets location id "2", and the event list reloads to the three
        // events for that city.
        assertEquals("2", local().location.id);
        TestSupport.waitFor(() -> shownEvents().equals(Arrays.asList("City Derby", "Online Photo Workshop", "Rooftop Rock")));

        // A pick from the filtered drop-down is the city it shows.
        home.showLocationDialog();
        AutoCompleteTextView all = ShadowDialog.getLatestDialog().findViewById(R.id.location_et);
        // Blank text loads all three cities. Filtering the adapter with "mu" leaves one, and
        // picking it must set that city's id, "3", rather than whatever stood at that position in
        // the unfiltered list.
        all.setText("  ");
        TestSupport.waitFor(() -> CurrentSession.getCI().getFamousLocations().size() == 3);
        ((ArrayAdapter<?>) all.getAdapter()).getFilter().filter("mu");
        TestSupport.waitFor(() -> all.getAdapter().getCount() == 1);
        pick(all);
        pressOk();
        assertEquals("3", local().location.id);

        // Text typed after a pick needs a pick of its own.
        ShadowToast.reset();
        home.showLocationDialog();
        ((AutoCompleteTextView) ShadowDialog.getLatestDialog().findViewById(R.id.location_et)).setText("Toronto");
        pressOk();
        assertEquals(home.getString(R.string.choose_location_from_drop), ShadowToast.getTextOfLatestToast());
        assertEquals("3", local().location.id);

        home.showLocationDialog();
        // The current-location button finds no location and shows a toast. OK then leaves no city
        // set, and the full six-event list returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.current_location).performClick();
        assertEquals(home.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
        pressOk();
        assertNull(local().location);
        TestSupport.waitFor(() -> shownEvents().size() == 6);
    }

    /** One titled section per non-empty "weekly_events" answer, in section order; online events only under Online. */
    @Test
    public void trendingShowsTheWeeklySections() throws Exception {
        List<String> expected = new ArrayList<>();
        // Entry 0 is unused, so each section number from 1 to 5 indexes its own title directly.
        int[] titleIds = {0, R.string.weekdays, R.string.weekdend, R.string.next_week, R.string.next_month, R.string.online};
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 1; i < 6; i++) {
            // The expected sections are built by asking weekly_events for each section directly. A
            // null info means that section is empty and is skipped.
            ServerResponseEvent answer = CurrentSession.getCI().apiInterface.getEventList("vibing", "ticket", info("weekly_events", i)).execute().body();
            if (answer.info != null) {
                expected.add(home.getString(titleIds[i]) + titles(answer.info));
            }
        }
        List<SectionData> sections = CurrentSession.getCI().trendingSections;
        TestSupport.waitFor(() -> sections.size() == expected.size());
        List<String> shown = new ArrayList<>();
        for (SectionData section : sections) {
            shown.add(section.title + titles(section.items));
            for (EventData event : section.items) {
                // Each event counts as online ("1") exactly when its section index is 5. The
                // message names the section and the event that breaks the rule.
                assertEquals(section.title + " " + event.getTitle(), "1".equals(event.isOnline), section.index == 5);
            }
        }
        assertEquals(expected, shown);
        // The last section shown is Online, and it holds only the online workshop.
        assertTrue(shown.get(shown.size() - 1).endsWith("[Online Photo Workshop]"));
    }

    /** The category's events in the chosen city; a tap opens the event's detail. */
    @Test
    public void categoryListOpensTheTappedEvent() throws Exception {
        // City "1" and category 1 together select exactly two events from the back end.
        LocationData toronto = new LocationData();
        toronto.id = "1";
        toronto.name = "Toronto";
        local().location = toronto;
        CurrentSession.getCI().categoryId = 1;
        CurrentSession.getCI().categoryTitle = "Music";
        EventsByCategoryActivity activity = Robolectric.buildActivity(EventsByCategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first row starts the detail screen with the tapped event in the "obj" extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lakeside Jazz Night", ((EventData) detail.getSerializableExtra("obj")).getTitle());
    }

    /** Typing in the search bar lists the events whose title holds the text. */
    @Test
    public void searchFiltersByTitle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_search).performClick();
        allEventsSettled();
        ((EditText) home.findViewById(R.id.search_text)).setText("ROCK");
        // The upper-case "ROCK" still matches "Rooftop Rock", so matching ignores case.
        TestSupport.waitFor(() -> shownEvents().equals(Collections.singletonList("Rooftop Rock")));
        // The end of the search results loads nothing over them.
        ((DiscoverFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).fetchMoreItemsIfAvailable();
        // The sleep and idle give any load started by the end-of-list call time to land, so the
        // unchanged list shows nothing was added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Rooftop Rock"), shownEvents());
        ((EditText) home.findViewById(R.id.search_text)).setText("zzz");
        // "zzz" matches no title, so the list empties completely.
        TestSupport.waitFor(() -> shownEvents().isEmpty());
    }
}
