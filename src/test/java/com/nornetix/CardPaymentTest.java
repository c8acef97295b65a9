/*
 * Drives the card payment form under Robolectric, checks which gateway it opens for a filled-in
 * card, then runs the Evlon sale screen against the local back end. openCardForm stores an order
 * in the shared CurrentSession before it builds TabPurchaseTicketActivity, so the form finds its
 * amount and currency there. field types into one view and returns it for assertions. The form
 * tests need no server. The Evlon tests call TestSupport.startBackend first; the failure test
 * points the API at a closed port and puts the URL and session back afterwards.
 */
package com.nornetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.britebex.example.sdk.BritebexPaymentActivity;
import com.nornetix.activity.EvlonPaymentActivity;
import com.nornetix.activity.TabPurchaseTicketActivity;
import com.nornetix.models.EventData;
import com.nornetix.models.OrderData;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * The 12.5 grand total set here is the value the first test later expects as the "amount"
     * extra. The order is stored before the activity is built, so it is already in place when
     * setup runs onCreate.
     */
    private static Activity openCardForm(String currency) {
        EventData event = new EventData();
        event.currencyCode = currency;
        OrderData order = new OrderData();
        order.setGrand_total(12.5);
        order.eventData = event;
        CurrentSession.getCI().processingOrder = order;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabPurchaseTicketActivity.class).putExtra("obj", event);
        Activity activity = Robolectric.buildActivity(TabPurchaseTicketActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main looper during setup, so the form has
        // settled before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the view rather than nothing, so a caller can read back the text after the form has
     * reformatted it, or clear its error.
     */
    private static EditText field(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /** The form groups the number and expiry, shows the card type and opens Britebex or, for CAD, Evlon. */
    @Test
    public void cardFormOpensTheGatewayOfTheCurrency() {
        Activity activity = openCardForm("USD");
        // Sixteen digits typed without separators are expected back in groups of four:
        // 4111111111111111 becomes 4111-1111-1111-1111. A recognised number must also show the
        // card type view.
        assertEquals("4111-1111-1111-1111", field(activity, R.id.card_number, "4111111111111111").getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_type).getVisibility());
        assertEquals("12/30", field(activity, R.id.date, "1230").getText().toString());
        field(activity, R.id.cvv, "123");
        activity.findViewById(R.id.register).performClick();
        // The name is still empty, so the click must set an error on it and start nothing.
        assertNotNull(((EditText) activity.findViewById(R.id.name)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());

        field(activity, R.id.name, "Ann Lee");
        activity.findViewById(R.id.register).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is checked
        // only once. The card number and expiry reach the gateway in their formatted form, and the
        // amount equals the order's grand total exactly.
        Intent britebex = shadowOf(activity).getNextStartedActivity();
        assertEquals(BritebexPaymentActivity.class.getName(), britebex.getComponent().getClassName());
        assertEquals("4111-1111-1111-1111", britebex.getStringExtra("cardNo"));
        assertEquals("12/30", britebex.getStringExtra("expiry"));
        assertEquals(12.5, britebex.getDoubleExtra("amount", 0), 0);

        // A fresh form with the currency set to CAD must open EvlonPaymentActivity instead of
        // BritebexPaymentActivity.
        Activity cad = openCardForm("CAD");
        field(cad, R.id.card_number, "5500000000000004");
        field(cad, R.id.date, "1230");
        field(cad, R.id.name, "Ann Lee");
        field(cad, R.id.cvv, "123");
        cad.findViewById(R.id.register).performClick();
        assertEquals(EvlonPaymentActivity.class.getName(), shadowOf(cad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardFormChecksEachFieldInTurn() {
        Activity activity = openCardForm("USD");
        View register = activity.findViewById(R.id.register);
        // Each click stops at the first failing field. The order is: empty card number, too short
        // a number (1234), an expiry the form rejects (0120), then the empty CVV.
        register.performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.card_number)).getError());
        // The error is cleared after retyping, so the next assertion sees only an error set by the
        // new click.
        field(activity, R.id.card_number, "1234").setError(null);
        register.performClick();
        assertEquals(activity.getString(R.string.invalid_card_number), ((EditText) activity.findViewById(R.id.card_number)).getError().toString());
        field(activity, R.id.card_number, "4111111111111111").setError(null);
        field(activity, R.id.name, "Ann Lee");
        field(activity, R.id.date, "0120");
        register.performClick();
        assertEquals(activity.getString(R.string.invalid), ((EditText) activity.findViewById(R.id.date)).getError().toString());
        field(activity, R.id.date, "1230").setError(null);
        register.performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.cvv)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the Evlon sale for Ann Lee's card and 12.50, which posts "ccsale" at once. */
    private static EvlonPaymentActivity startEvlonSale() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvlonPaymentActivity.class)
                .putExtra("name", "Ann Lee").putExtra("cardNo", "4111-1111-1111-1111")
                .putExtra("cvv", "123").putExtra("expiry", "12/30").putExtra("amount", 12.5);
        // setup runs create, start and resume, so the sale request is already under way when the
        // activity is returned.
        return Robolectric.buildActivity(EvlonPaymentActivity.class, intent).setup().get();
    }

    /** An APPROVED "ccsale" answer returns RESULT_OK with the gateway's txn id. */
    @Test
    public void evlonApprovedSaleReturnsTheTxnId() throws Exception {
        TestSupport.startBackend();
        // The approval switch lives on a server kept for the whole sandbox, so finally turns it
        // back off before later tests run.
        BackendServer.approveEvlon(true);
        try {
            EvlonPaymentActivity activity = startEvlonSale();
            // The answer arrives on a network thread, so the main looper is pumped until the
            // activity finishes and only then is its result read.
            TestSupport.waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertFalse(shadowOf(activity).getResultIntent().getStringExtra("id").isEmpty());
        } finally {
            BackendServer.approveEvlon(false);
        }
    }

    /** A network failure on "ccsale" tells the user and closes without a result. */
    @Test
    public void evlonNetworkFailureClosesWithoutResult() throws Exception {
        TestSupport.startBackend();
        int closedPort;
        // Port 0 makes the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so requests to that port fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String backend = System.getProperty("nornetix.backend.url");
        System.setProperty("nornetix.backend.url", "http://localhost:" + closedPort + "/");
        try {
            // The session's API client is replaced after the property change. restartSession in
            // finally drops this session so later tests build their own.
            CurrentSession.getCI().apiInterface = MyRetrofit.getApiInterface();
            EvlonPaymentActivity activity = startEvlonSale();
            TestSupport.waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertEquals(activity.getString(R.string.network_issue), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("nornetix.backend.url", backend);
            TestSupport.restartSession();
        }
    }
}
