/*
 * Exercises the home screen and the screens around it under Robolectric, against the back end that
 * setUp restarts with a fresh session before every test. home builds HomeActivity, and shown and
 * pick read or switch the fragment in fragment_container. settle moves the looper clock on while
 * it polls, so both posted frames and network answers get to run. payFor places a ticket order in
 * the session and opens the payment screen. checkout runs the gateway's checkout activity, and its
 * result is handed back to the payment screen by hand. next, shared with SignInFlowTest, peeks at
 * started activities without consuming them.
 */
package com.nornetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ccavenue.CheckoutActivity;
import com.daimajia.slider.library.SliderLayout;
import com.nornetix.R;
import com.nornetix.TestSupport;
import com.nornetix.fragment.ChangePasswordFragment;
import com.nornetix.fragment.DiscoverFragment;
import com.nornetix.fragment.HomeFragment;
import com.nornetix.fragment.InterestFragment;
import com.nornetix.fragment.TicketTabFragment;
import com.nornetix.fragment.WebViewFragment;
import com.nornetix.models.EventData;
import com.nornetix.models.OrderData;
import com.quaterex.appSpecificUtils.CurrentSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.nornetix.activity.SignInFlowTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home drawer and bars, categories, CCAvenue, order complete, pages, thank you. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** Lets frames (layout) and network answers run. */
    static void settle(Callable<Boolean> condition) throws Exception {
        // Unlike a plain waitFor, each pass also moves the looper clock on by 20 ms. This lets
        // delayed posts such as layout frames and slider timers fire.
        TestSupport.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /**
     * A null intent builds the activity with no extras. One settle pass lets its first fragment
     * and early requests run.
     */
    static HomeActivity home(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(() -> true);
        return home;
    }

    static Fragment shown(HomeActivity home) {
        // Pending fragment transactions run on the main looper, so it is idled before the
        // container is read.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * performIdentifierAction routes the item id through the drawer menu as a tap would; flags 0
     * asks for no extra behaviour.
     */
    static Fragment pick(HomeActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shown(home);
    }

    @Test
    public void home_drawerItemsAndBottomBar() throws Exception {
        HomeActivity home = home(null);
        assertTrue(shown(home) instanceof HomeFragment);
        home.findViewById(R.id.nav_header_lyt).performClick();
        // The header tap is expected to start profile editing. next only peeks, so this start
        // stays queued.
        assertEquals(EditProfileActivity.class.getName(), next(home));
        // Each pick returns whatever the container holds afterwards; the offers item is expected
        // to show ChangePasswordFragment.
        assertTrue(pick(home, R.id.nav_offers) instanceof ChangePasswordFragment);
        assertTrue(pick(home, R.id.nav_tickets) instanceof TicketTabFragment);
        assertTrue(pick(home, R.id.nav_search) instanceof DiscoverFragment);
        assertTrue(pick(home, R.id.action_home) instanceof HomeFragment);
        BottomNavigationView bottom = home.findViewById(R.id.bottom_navigation);
        // Bottom-bar selections must swap the same container that the drawer uses.
        bottom.setSelectedItemId(R.id.action_my_tickets);
        assertTrue(shown(home) instanceof TicketTabFragment);
        bottom.setSelectedItemId(R.id.action_search);
        assertTrue(shown(home) instanceof DiscoverFragment);
    }

    @Test
    public void categories_bannerOpensItsLink_categoryOpensItsEvents() throws Exception {
        HomeActivity home = home(null);
        HomeFragment tabs = (HomeFragment) shown(home);
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(2);
        // Page index 2 is the third tab. The wait is for three child fragments, which are then
        // searched for the InterestFragment.
        settle(() -> tabs.getChildFragmentManager().getFragments().size() == 3);
        InterestFragment interest = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments())
            if (f instanceof InterestFragment) interest = (InterestFragment) f;
        RecyclerView grid = interest.getView().findViewById(R.id.list);
        SliderLayout banners = interest.getView().findViewById(R.id.banner_slider);
        // The grid must fill with four categories and the slider with a banner, both from the
        // server.
        settle(() -> {
            try {
                return grid.getChildCount() == 4 && banners.getCurrentSlider() != null;
            } catch (ArithmeticException noSlideYet) { // the slider divides by its slide count
                return false;
            }
        });

        // Consuming the banner's start means the later category click is read on its own.
        banners.getCurrentSlider().getView().performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(SliderWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").startsWith("https://www.ticketsite.example/pages/"));
        // The page is built from the started intent and must load exactly the url it carried.
        SliderWebViewActivity page = Robolectric.buildActivity(SliderWebViewActivity.class, link).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(link.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The first category must be Music, and its list must fill with three events.
        grid.getChildAt(0).performClick();
        Intent byCategory = shadowOf(home).getNextStartedActivity();
        assertEquals(EventsByCategoryActivity.class.getName(), byCategory.getComponent().getClassName());
        EventsByCategoryActivity events = Robolectric.buildActivity(EventsByCategoryActivity.class, byCategory).setup().get();
        assertEquals("Music", events.getSupportActionBar().getTitle());
        RecyclerView list = events.findViewById(R.id.list);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void supportAboutPolicies_openTheirPagesInTheWebView() throws Exception {
        HomeActivity home = home(null);
        // items and pages are parallel arrays: the drawer item at index i must load the page slug
        // at the same index.
        int[] items = {R.id.nav_support, R.id.nav_about, R.id.nav_polices};
        String[] pages = {"faq", "about-us", "privacy-policy"};
        for (int i = 0; i < items.length; i++) {
            WebViewFragment page = (WebViewFragment) pick(home, items[i]);
            WebView web = page.getView().findViewById(R.id.web_view);
            assertEquals("https://www.ticketsite.example/pages/viewpage/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void orderComplete_ticketsShownOnce_discoverGoesHome() throws Exception {
        // your_ticket's intent builds a HomeActivity that must open on the tickets tab, yet still
        // let the drawer switch home afterwards.
        OrderCompleteActivity done = Robolectric.buildActivity(OrderCompleteActivity.class).setup().get();
        done.findViewById(R.id.your_ticket).performClick();
        Intent toTickets = shadowOf(done).getNextStartedActivity();
        HomeActivity home = home(toTickets);
        assertTrue(shown(home) instanceof TicketTabFragment);
        assertTrue(pick(home, R.id.action_home) instanceof HomeFragment);
        done.findViewById(R.id.btn_discover_more).performClick();
        Intent discover = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), discover.getComponent().getClassName());
        // Discover opens HomeActivity without the home extra, so it starts on its default screen.
        assertFalse(discover.hasExtra("home"));
    }

    @Test
    public void thankYou_opensHomeAfterFourAndAHalfSeconds() {
        ActivityController<ThankYouActivity> screen = Robolectric.buildActivity(ThankYouActivity.class).setup();
        ThankYouActivity thanks = screen.get();
        // Left within the delay, home does not open; the return starts the delay again.
        screen.pause();
        // Even 4600 ms while paused, longer than the delay, must open nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertNull(next(thanks));
        screen.resume();
        // After resume, 4400 ms is too short and 200 ms more (4600 in all) is enough, which places
        // the delay between the two checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertNull(next(thanks));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), next(thanks));
    }

    /**
     * Each gateway number gives one fragment on the payment screen, so the wait ends when the
     * fragment count matches, for example two for payFor(1, 2).
     */
    static TabPurchaseTicketActivity payFor(int... gateways) throws Exception {
        EventData event = new EventData();
        event.EventID = "103";
        event.currencyCode = "INR";
        event.gateway = gateways;
        OrderData order = new OrderData();
        order.orderid = 7;
        order.setGrand_total(500);
        order.eventData = event;
        CurrentSession.getCI().processingOrder = order;
        Intent intent = new Intent().putExtra("obj", event);
        TabPurchaseTicketActivity pay = Robolectric.buildActivity(TabPurchaseTicketActivity.class, intent).setup().get();
        settle(() -> pay.getSupportFragmentManager().getFragments().size() == gateways.length);
        return pay;
    }

    static Activity checkout(Intent request) {
        // Only onCreate runs; the checkout's result code and intent are read straight after.
        return Robolectric.buildActivity(CheckoutActivity.class, request).create().get();
    }

    @Test
    public void ccavenue_aloneOpensCheckout_paidReturnsOkWithId_unpaidCancels() throws Exception {
        // With two gateways the user must choose, so nothing starts.
        TabPurchaseTicketActivity both = payFor(1, 2);
        assertNull(next(both));

        // With gateway 2 alone the checkout opens at once. Its result is fed back through
        // receiveResult, as the system would deliver it.
        TabPurchaseTicketActivity unpaid = payFor(2);
        Intent request = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), request.getComponent().getClassName());
        Activity answer = checkout(request);
        shadowOf(unpaid).receiveResult(request, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertEquals(unpaid.getString(R.string.transaction_cancelled), ShadowToast.getTextOfLatestToast());

        // The static approval switch is reset in finally. An approved checkout must finish the
        // payment screen with RESULT_OK and pass its id through unchanged.
        CheckoutActivity.setApproved(true);
        try {
            TabPurchaseTicketActivity paid = payFor(2);
            request = shadowOf(paid).getNextStartedActivity();
            answer = checkout(request);
            shadowOf(paid).receiveResult(request, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
            assertTrue(paid.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
            assertEquals(shadowOf(answer).getResultIntent().getStringExtra("id"), shadowOf(paid).getResultIntent().getStringExtra("id"));
        } finally {
            CheckoutActivity.setApproved(false);
        }
    }
}
