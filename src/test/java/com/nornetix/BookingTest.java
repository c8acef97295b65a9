/*
 * Covers the booking flow from event detail to confirmed order, with answers coming from the back
 * end. open starts a screen with an event in the "obj" extra. press clicks a button and returns
 * the next started intent. ticketRow brings a ticket row into view. ticketChoice opens the ticket
 * list and waits for it to load. An order being built is held in CurrentSession.processingOrder,
 * where the pricing checks read it.
 */
package com.nornetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornetix.activity.EventDetailActivity;
import com.nornetix.activity.EventRegisterActivity;
import com.nornetix.activity.HomeActivity;
import com.nornetix.activity.OrderCompleteActivity;
import com.nornetix.activity.OrderConfirmationActivity;
import com.nornetix.activity.TabPurchaseTicketActivity;
import com.nornetix.fragment.EventOrganizerInfoFragment;
import com.nornetix.models.EventData;
import com.nornetix.models.OrderData;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.retrofit.ApiInterface;
import com.quaterex.appSpecificUtils.retrofit.InitiateOrderResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event detail, ticket choice, order confirmation and My tickets. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends SignedInBase {

    /**
     * "obj" is the extra key the screens read the event from, and the same key the next screens
     * receive it under.
     */
    private static <A extends Activity> A open(Class<A> type, EventData event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("obj", event);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Screens start the next activity only after an asynchronous answer, so the click is followed
     * by a wait. getNextStartedActivity then consumes the intent, so a second call would not
     * return it again.
     */
    private static Intent press(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. Scrolling and
     * then idling binds the row first.
     */
    private static View ticketRow(Activity activity, int index) {
        RecyclerView rows = activity.findViewById(R.id.purchase_ticket_list);
        rows.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Returns only once the first ticket row is bound, which means the ticket list has arrived
     * from the back end.
     */
    private static EventRegisterActivity ticketChoice(String eventId) throws Exception {
        EventRegisterActivity activity = open(EventRegisterActivity.class, event(eventId));
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.purchase_ticket_list)).findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /** "getevent" fills in the venue; verified owners can book; the terms tab shows when there are terms. */
    @Test
    public void eventDetailRefreshesAndOpensBooking() throws Exception {
        // The listed event carries only an id, a title, the owner flag and terms. The venue and
        // currency must come from the refresh.
        EventData listed = new EventData();
        listed.EventID = "101";
        listed.Title = "Lakeside Jazz Night";
        listed.verifiedOwner = "1";
        listed.termsCondition = "No refunds.";
        EventDetailActivity activity = open(EventDetailActivity.class, listed);
        View detail = activity.getSupportFragmentManager().findFragmentByTag("frag").getView();
        // The venue text is filled in by the refresh request, so the test waits for it rather than
        // reading it at once.
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.location_name)).getText().toString().equals("Harbour Hall, 12 Queens Quay"));
        assertEquals("Lakeside Jazz Night", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // Three tabs because termsCondition is non-empty.
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.tabs)).getTabCount());
        // The booking bar shows with verifiedOwner set to "1".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_complete_order).getVisibility());
        Intent booking = press(activity, R.id.register);
        assertEquals(EventRegisterActivity.class.getName(), booking.getComponent().getClassName());
        // currencyCode was never set on the listed event, so "CAD" shows the refreshed event is
        // what gets passed on to booking.
        assertEquals("CAD", ((EventData) booking.getSerializableExtra("obj")).currencyCode);

        // The organizer tab keeps a name that has no logo beside it.
        assertEquals(View.VISIBLE, organizerTab(activity, "Harbour Events", "").findViewById(R.id.organizer_icon_layout).getVisibility());
        assertEquals(View.VISIBLE, organizerTab(activity, "", "Lakeside Co").findViewById(R.id.co_organizer_icon_layout).getVisibility());

        // Opened with no event in the intent or the session, the screen closes.
        CurrentSession.getCI().currentEvent = null;
        // With no intent extra and no current event, the detail screen finishes itself during
        // setup.
        assertTrue(Robolectric.buildActivity(EventDetailActivity.class).setup().get().isFinishing());
    }

    /** The organizer tab for an event with these names and no logos. */
    private static View organizerTab(EventDetailActivity activity, String organizer, String coOrganizer) {
        EventData event = new EventData();
        event.Organizer = organizer;
        event.COrganizer = coOrganizer;
        Fragment tab = EventOrganizerInfoFragment.newInstance(event);
        activity.getSupportFragmentManager().beginTransaction().add(tab, organizer).commitNow();
        return tab.getView();
    }

    /** Nothing chosen and promo codes are refused, + stops at the stock, "ordersummary" prices the choice. */
    @Test
    public void ticketChoiceIsCappedAndPriced() throws Exception {
        // With nothing chosen, register only shows a toast. Apply with no code entered shows
        // invalid_code.
        EventRegisterActivity activity = ticketChoice("101");
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.select_at_least_one_item), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_apply_code).performClick();
        assertEquals(activity.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        // Three taps on the second ticket stop at a count of 2, which is that ticket's stock.
        for (int i = 0; i < 3; i++) {
            ticketRow(activity, 1).findViewById(R.id.add).performClick();
        }
        assertEquals("2", ((TextView) ticketRow(activity, 1).findViewById(R.id.count)).getText().toString());
        Intent next = press(activity, R.id.register);
        assertEquals(OrderConfirmationActivity.class.getName(), next.getComponent().getClassName());
        OrderData order = CurrentSession.getCI().processingOrder;
        // Two tickets make a cart of 120.0, handling of 6.0, which is 5% of that cart, and a grand
        // total of 126.0.
        assertEquals(120.0, order.cart_total, 0.001);
        assertEquals(6.0, order.getHandling_charges(), 0.001);
        assertEquals(126.0, order.getGrand_total(), 0.001);

        // Left before the answer: the priced order is kept and nothing opens from the gone screen.
        EventRegisterActivity left = ticketChoice("101");
        ticketRow(left, 0).findViewById(R.id.add).performClick();
        // The order is captured before register so that the wait can tell when the priced order
        // replaces it.
        OrderData unpriced = CurrentSession.getCI().processingOrder;
        left.findViewById(R.id.register).performClick();
        // Removing the screen's fragment right after register means the answer arrives after it is
        // gone.
        left.getSupportFragmentManager().beginTransaction().remove(left.getSupportFragmentManager().getFragments().get(0)).commitNow();
        TestSupport.waitFor(() -> CurrentSession.getCI().processingOrder != unpriced);
        // The priced order still replaced the captured one, but no confirmation screen was opened.
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    /** A paid order goes to the payment choice and is confirmed once paid; a free one is confirmed at once. */
    @Test
    public void paidAndFreeOrdersAreConfirmed() throws Exception {
        EventRegisterActivity paidChoice = ticketChoice("101");
        ticketRow(paidChoice, 0).findViewById(R.id.add).performClick();
        // The confirmation screen is built from the intent that register produced, as the system
        // would do.
        OrderConfirmationActivity paid = Robolectric.buildActivity(OrderConfirmationActivity.class, press(paidChoice, R.id.register)).setup().get();
        // endsWith skips whatever currency prefix comes before the amount. One ticket here totals
        // 26.25.
        assertTrue(((TextView) paid.findViewById(R.id.total_price)).getText().toString().endsWith("26.25"));
        Intent payment = press(paid, R.id.pay);
        assertEquals(TabPurchaseTicketActivity.class.getName(), payment.getComponent().getClassName());
        // Simulates the payment screen returning RESULT_OK with transaction id "TX1". That result
        // is what triggers confirmation and opens the completion screen.
        shadowOf(paid).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("id", "TX1"));
        TestSupport.waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals(OrderCompleteActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        // Event "104" is free, so the pay button reads confirm and goes straight to the completion
        // screen with no payment step.
        EventRegisterActivity freeChoice = ticketChoice("104");
        ticketRow(freeChoice, 0).findViewById(R.id.add).performClick();
        OrderConfirmationActivity free = Robolectric.buildActivity(OrderConfirmationActivity.class, press(freeChoice, R.id.register)).setup().get();
        assertEquals(free.getString(R.string.confirm), ((TextView) free.findViewById(R.id.pay)).getText().toString());
        assertEquals(OrderCompleteActivity.class.getName(), press(free, R.id.pay).getComponent().getClassName());
    }

    /** My tickets lists the user's confirmed orders (not pending ones) with event and ticket count. */
    @Test
    public void myTicketsListsConfirmedOrders() throws Exception {
        // Two orders of two tickets each are started for event 102. Only the first is confirmed,
        // with "TX2", so the list must hold exactly one row.
        String userId = newUser("pass1").id;
        ApiInterface api = CurrentSession.getCI().apiInterface;
        Map<String, Object> chosen = new HashMap<>();
        chosen.put("tickets", new ArrayList<>(Collections.singletonList(line("1021", 2))));
        chosen.put("coupons", new ArrayList<>());
        InitiateOrderResponse order = api.initiateTicketPurchase("vibing", "ticket", info("initateOrder", 102, userId, "", chosen, "")).execute().body().info;
        api.confirmOrder("vibing", "ticket", info("confirmorder", order.orderid, 1, "TX2", userId)).execute();
        api.initiateTicketPurchase("vibing", "ticket", info("initateOrder", 102, userId, "", chosen, "")).execute();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_my_tickets).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.fragment_container).findViewById(R.id.list);
        // Waiting for exactly one row, with that row bound, shows the unconfirmed order is left
        // out.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("City Derby", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The expected count is 2, the count passed to line for ticket "1021".
        assertEquals(home.getString(R.string.ticket_count, 2), ((TextView) row.findViewById(R.id.number_of_tickets)).getText().toString());
    }

    /**
     * One ticket line of the order request, holding the ticket id and how many of it are wanted.
     */
    private static Map<String, Object> line(String id, int count) {
        Map<String, Object> line = new HashMap<>();
        line.put("id", id);
        line.put("count", count);
        return line;
    }
}
