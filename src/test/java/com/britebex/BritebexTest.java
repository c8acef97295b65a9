/*
 * Robolectric tests against a local BritebexGateway that is started before each test and stopped
 * after it. Its static approval switch is turned on by tests that need approved sales and reset in
 * tearDown. The tests drive BritebexPaymentActivity end to end, then the Britebex SDK calls, then
 * QSApiRequest.setupPost on its own, then SLApiRequest through a bare Volley queue. Network
 * results arrive asynchronously, so every check waits with TestSupport.waitFor until the expected
 * state appears.
 */
package com.britebex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.britebex.example.sdk.BritebexPaymentActivity;
import com.britebex.models.BritebexCard;
import com.britebex.models.BritebexError;
import com.britebex.models.BritebexTransaction;
import com.britebex.models.BritebexTransactionInfo;
import com.britebex.models.RecurringTransaction;
import com.britebex.network.BritebexRequest.Server;
import com.britebex.network.BritebexResponseHandler;
import com.britebex.network.QSApiRequest;
import com.britebex.network.SLApiRequest;
import com.kosmotix.R;
import com.nornetix.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gateway.BritebexGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BritebexTest {

    private BritebexGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = BritebexGateway.start(0);
    }

    @After
    public void tearDown() {
        // The approval switch is static, so it is reset here;
        // declinedOrFailedSaleClosesWithoutResult relies on starting declined.
        BritebexGateway.approve(false);
        gateway.stop();
    }

    /**
     * The activity starts a sale from these extras during setup; the amount 12.5 is later shown as
     * "$12.50".
     */
    private static BritebexPaymentActivity startPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BritebexPaymentActivity.class)
                .putExtra("name", "Ann Lee").putExtra("cardNo", "4111-1111-1111-1111")
                .putExtra("cvv", "123").putExtra("expiry", "12/30").putExtra("amount", 12.5);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(BritebexPaymentActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list) {
        // RecyclerView creates child rows only during layout, so the list is measured and laid out
        // at 800x800 before taking the first child.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list.getChildAt(0);
    }

    /** The sale is approved and returned, its row refunds it, the FAB's dialog posts another. */
    @Test
    public void approvedSaleIsReturnedListedAndRefunded() throws Exception {
        // Set before the activity starts, because the sale is sent while it is being set up.
        BritebexGateway.approve(true);
        BritebexPaymentActivity activity = startPayment();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.transactions_list);
        // One row appears once the approved sale's response has arrived.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An approved sale sets RESULT_OK with the transaction's "id" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("id"));
        View row = row(list);
        assertEquals("Ann Lee", text(row, R.id.transaction_title));
        assertEquals("$12.50", text(row, R.id.transaction_amount));

        // Tapping refund opens a confirmation dialog; its positive button sends the refund.
        row.findViewById(R.id.trans_refund).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refunded transaction's row is removed.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);

        activity.findViewById(R.id.fab).performClick();
        // Running the main looper lets the FAB's DialogFragment commit and build its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("trans")).getDialog();
        // Both fields are empty, so both layouts show errors and nothing is posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.transaction_name_layout)).getError());
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.transaction_amount_layout)).getError());
        ((EditText) dialog.findViewById(R.id.transaction_name)).setText("Bob");
        ((EditText) dialog.findViewById(R.id.transaction_amount)).setText(".");
        // "." does not form an amount and gets the same message as an empty field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter an amount", ((TextInputLayout) dialog.findViewById(R.id.transaction_amount_layout)).getError().toString());
        ((EditText) dialog.findViewById(R.id.transaction_amount)).setText("5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a name and 5 the transaction is posted and listed as the only row.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("$5.00", text(row(list), R.id.transaction_amount));

        // Advances the fake clock by 3 seconds, after which the activity has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedOrFailedSaleClosesWithoutResult() throws Exception {
        // Approval was never turned on, so the gateway declines this sale.
        BritebexPaymentActivity declined = startPayment();
        TestSupport.waitFor(declined::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());
        assertEquals(0, ((RecyclerView) declined.findViewById(R.id.transactions_list)).getAdapter().getItemCount());

        // Both hosts point where the gateway is not listening, so the request fails instead of
        // being declined.
        System.setProperty("britebex.certification.host", "localhost:1");
        System.setProperty("britebex.production.host", "localhost:1");
        BritebexPaymentActivity failed = startPayment();
        TestSupport.waitFor(failed::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        // A failed request shows this toast as well as cancelling the result.
        assertEquals("Transaction Unsuccessful", ShadowToast.getTextOfLatestToast());
    }

    private static Britebex britebex() {
        // Both test calls go through here with the same account and key against the certification
        // server.
        Britebex britebex = Britebex.getInstance(RuntimeEnvironment.getApplication(), "000000000001", "abcdef123456");
        britebex.setServer(Server.CERTIFICATION);
        return britebex;
    }

    private static BritebexTransaction approvedSale() throws Exception {
        BritebexGateway.approve(true);
        BritebexTransactionInfo[] info = new BritebexTransactionInfo[1];
        // One-element arrays let the callbacks store results, since lambdas may only capture
        // effectively final locals.
        britebex().reserveTransactionToken((t, e) -> info[0] = t);
        TestSupport.waitFor(() -> info[0] != null);
        BritebexCard card = new BritebexCard();
        card.setCardNumber("4111111111111111");
        card.setCardExpiration("1230");
        BritebexTransaction[] sale = new BritebexTransaction[1];
        britebex().postSale(card, 12.5, info[0].getToken(), (t, e) -> sale[0] = t);
        TestSupport.waitFor(() -> sale[0] != null);
        // The sale keeps the token that was reserved for it.
        assertEquals(info[0].getToken(), sale[0].getToken());
        return sale[0];
    }

    /** Token, sale and refund through the SDK; a failed request hands over the gateway's message. */
    @Test
    public void tokenSaleAndRefundThroughTheSdk() throws Exception {
        BritebexTransaction sale = approvedSale();
        assertTrue(sale.getApproved());
        assertEquals(12.5, sale.getTotal(), 0);

        // Slots 0 and 1 hold the first refund's transaction and error; slots 2 and 3 hold the
        // second refund's.
        Object[] refund = new Object[4];
        // Uses the one-argument getInstance only after approvedSale has called getInstance with
        // the account and key.
        Britebex.getInstance(RuntimeEnvironment.getApplication()).refund(sale.getToken(), 12.5, (t, e) -> { refund[0] = t; refund[1] = e; });
        TestSupport.waitFor(() -> refund[0] != null || refund[1] != null);
        assertTrue(((BritebexTransaction) refund[0]).getApproved());
        // The full 12.5 was already refunded, so a second refund is rejected.
        britebex().refund(sale.getToken(), 12.5, (t, e) -> { refund[2] = t; refund[3] = e; });
        TestSupport.waitFor(() -> refund[3] != null);
        assertNull(refund[2]);
        // The error hands over the gateway's message text.
        assertEquals("Refund exceeds the sale amount", ((BritebexError) refund[3]).getMessage());
    }

    @Test
    public void setupPostKeysTheTransactionByPayment() throws Exception {
        BritebexCard card = new BritebexCard();
        card.setCardNumber("4111111111111111");
        Map<String, String> sale = new HashMap<>();
        // A card, an amount and an id key the post as a new sale: "T1" goes under ID, 12.5 under
        // AMOUNT as "12.5", and the card number under NUMBER.
        QSApiRequest.setupPost(sale, card, 12.5, "T1", null);
        assertEquals("T1", sale.get(QSApiRequest.ID));
        assertEquals("12.5", sale.get(QSApiRequest.AMOUNT));
        assertEquals("4111111111111111", sale.get(BritebexCard.NUMBER));

        Map<String, String> reissue = new HashMap<>();
        HashMap<String, String> args = new HashMap<>();
        args.put(QSApiRequest.AMOUNT, "3");
        // No card or amount but a token and args makes a reissue. The token goes under TOKEN with
        // REISSUE "true", args supply AMOUNT, and ID is left out.
        QSApiRequest.setupPost(reissue, null, null, "T1", args);
        assertEquals("T1", reissue.get(QSApiRequest.TOKEN));
        assertEquals("true", reissue.get(QSApiRequest.REISSUE));
        assertEquals("3", reissue.get(QSApiRequest.AMOUNT));
        assertFalse(reissue.containsKey(QSApiRequest.ID));

        Map<String, String> none = new HashMap<>();
        try {
            // With neither a card nor a token, setupPost throws VolleyError before writing any
            // key.
            QSApiRequest.setupPost(none, null, 1.0, null, null);
            fail();
        } catch (VolleyError expected) {
            assertTrue(none.isEmpty());
        }
    }

    /** SLApiRequest sets up a recurring charge of an approved sale's token. */
    @Test
    public void recurringSetupIsReadBack() throws Exception {
        // The recurring charge reuses a token from an approved sale.
        BritebexTransaction sale = approvedSale();
        Map<String, String> body = new HashMap<>();
        body.put(Britebex.ACCOUNT, "000000000001");
        body.put(Britebex.KEY, "abcdef123456");
        body.put(SLApiRequest.ACTION, SLApiRequest.ACTION_SETUP);
        body.put(QSApiRequest.TOKEN, sale.getToken());
        body.put(QSApiRequest.AMOUNT, "5.25");
        body.put(RecurringTransaction.FREQUENCY, "MONTHLY");
        RecurringTransaction[] got = new RecurringTransaction[1];
        // The request bypasses Britebex, so the body carries the account, key and action itself.
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new SLApiRequest(Server.CERTIFICATION,
                new BritebexResponseHandler<RecurringTransaction>() {
                    @Override
                    public void onResponse(RecurringTransaction response) {
                        got[0] = response;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fail(new BritebexError(error).getMessage());
                    }
                }, body));
        // The gateway's answer echoes the token and amount, plus a new id and status "ACTIVE".
        TestSupport.waitFor(() -> got[0] != null);
        assertNotNull(got[0].getId());
        assertEquals("ACTIVE", got[0].getStatus());
        assertEquals(sale.getToken(), got[0].getToken());
        assertEquals(5.25, got[0].getAmount(), 0);
    }
}
