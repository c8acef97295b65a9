/*
 * Runs a card sale through the Britebex SDK as soon as the screen opens, using card details and an
 * amount from the intent extras, and lists approved sales in a RecyclerView. onCreate picks the
 * certification or production server. postSale reserves a transaction token, and postSaleWithToken
 * builds the card and posts the sale with that token. An approved sale is returned to the caller
 * with RESULT_OK and its token under "id" before the activity closes; any other outcome closes it
 * without setting a result. Each row offers a refund that reports back through RefundListener to
 * update the list and the progress view.
 */
package com.britebex.example.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britebex.Britebex;
import com.britebex.TransactionHandler;
import com.britebex.TransactionInfoHandler;
import com.britebex.models.BillingAddress;
import com.britebex.models.BritebexCard;
import com.britebex.models.BritebexError;
import com.britebex.models.BritebexTransaction;
import com.britebex.models.BritebexTransactionInfo;
import com.britebex.network.BritebexRequest;
import com.quaterex.appSpecificUtils.CardType;
import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.generalutils.utils.ToastUtils;
import com.kosmotix.R;

import java.util.ArrayList;
import java.util.List;

public class BritebexPaymentActivity extends AppCompatActivity {


    /**
     * Key under which the customer name is stored in each transaction's extras map; bind and the
     * refund prompt read it back to label the row.
     */
    private static final String KEY_NAME = "name";
    private FloatingActionButton mFAB;
    private TransactionAdapter mAdapter;
    private View mProgress;
    public Britebex britebex;
    /**
     * Starts as CERTIFICATION and is set again in onCreate from Constants.isTesting before the
     * first postSale call, so requests use that final choice.
     */
    BritebexRequest.Server server = BritebexRequest.Server.CERTIFICATION;

    /**
     * Filled from intent extras in onCreate; postSaleWithToken reads cardNo, expiry and cvv
     * directly, so a sale needs these extras to be present.
     */
    private String name,expiry,cvv,cardNo;
    /**
     * Stays 0.0 when there is no bundle, and Bundle.getDouble also returns 0.0 for a missing key.
     */
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Testing builds use the certification server and all others use production; this also
        // decides which credentials postSale sends.
        if (Constants.isTesting){
            server = BritebexRequest.Server.CERTIFICATION;
        }else {
            server = BritebexRequest.Server.PRODUCTION;
        }


        setContentView(R.layout.activity_blufin_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mFAB = (FloatingActionButton) findViewById(R.id.fab);
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                  // Opens the manual entry dialog, which on valid input calls postSale with the
                  // typed name and amount but reuses the card fields read from the intent.
                  TransactionDialog.show(getSupportFragmentManager());
            }
        });

        RecyclerView list = (RecyclerView) findViewById(R.id.transactions_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is kept in mAdapter so later approvals and refunds can add or remove rows.
        list.setAdapter(mAdapter = new TransactionAdapter());
        mProgress = findViewById(R.id.progress);

        // Without extras the fields keep their defaults: null strings and 0.0.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            name = bundle.getString("name");
            cardNo = bundle.getString("cardNo");
            cvv = bundle.getString("cvv");
            expiry = bundle.getString("expiry");
            amount = bundle.getDouble("amount");
        }

        // The sale starts right away on creation, with no user step in between.
        postSale(name, amount);
    }

    /**
     * Two-step sale. The token request runs asynchronously and, on success, hands the same name
     * and amount to postSaleWithToken. On failure the progress view is hidden, a toast is shown
     * and the activity closes.
     */
    public void postSale(final String name, final double amount) {

        showLoading(true);

        String ACCOUNT = "YOUR_ACCOUNT_ID";
        String KEY = "YOUR_API_KEY";

        // Any server other than PRODUCTION switches to the fixed certification account and key.
        if (server != BritebexRequest.Server.PRODUCTION) {
            ACCOUNT = "000000000001";
            KEY = "abcdef123456";

        }

        // The SDK instance is fetched with these credentials on each call and pointed at the
        // chosen server before any request.
        britebex = Britebex.getInstance(this, ACCOUNT, KEY);
        britebex.setServer(server);

        // We need to get a transaction token to process a sale
        britebex.reserveTransactionToken(new TransactionInfoHandler() {
            @Override
            public void onResponse(final BritebexTransactionInfo aInfo, BritebexError aError) {
                // A null info means no token was reserved; aError is not read on this path.
                if (aInfo != null) {

                    // here we actually post the sale.
                    postSaleWithToken(aInfo.getToken(), name, amount);
                } else {
                    showLoading(false);
                    ToastUtils.showLongToast("Transaction Unsuccessful");
                    finish();
                }
            }
        });

    }

    private void postSaleWithToken(final String token, final String name, double amount) {
        BritebexCard card = new BritebexCard();
        // Separators are stripped before sending. A number typed with dashes becomes digits only,
        // and an MM/YY expiry becomes MMYY.
        card.setCardNumber(cardNo.replace("-",""));
        card.setCardExpiration(expiry.replace("/", ""));
        card.setCardCVC(cvv);

        // The brand is derived from the number with its dashes still in place. Maestro is sent as
        // MASTERCARD, and any type not listed leaves the brand unset.
        CardType cardType = CardType.fromCardNumber(cardNo);
        switch (cardType){
            case AMEX:
                card.setCardBrand("AMERICAN EXPRESS");
                break;
            case DISCOVER:
                card.setCardBrand("DISCOVER");
                break;

            case MASTERCARD:
                card.setCardBrand("MASTERCARD");
                break;
            case MAESTRO:
                card.setCardBrand("MASTERCARD");
                break;
            case VISA:
                card.setCardBrand("VISA");
                break;
            default:
                break;
        }

        // The billing address holds only the full name as first name, with an empty last name.
        card.setAddress(new BillingAddress());
        card.getAddress().setFirstName(name);
        card.getAddress().setLastName("");

        // Post the sale. at this point, the token has been consumed.
        britebex.postSale(card, amount, token, new TransactionHandler() {
            @Override
            public void onResponse(BritebexTransaction aTransaction, BritebexError aError) {
                // Non-null means the server answered; approval is a separate flag checked below.
                if (aTransaction != null) {
                    // We receive a Transaction, but whether is was APPROVED, still needs to be checked

                    showLoading(false);
                    // The name is saved on the transaction so its list row and refund prompt can
                    // show it.
                    aTransaction.getExtras().put(KEY_NAME, name);

                    if (aTransaction.getApproved()) {
                        mAdapter.addTransaction(aTransaction);

                        Snackbar.make(mFAB, "Transaction approved.", Snackbar.LENGTH_SHORT).show();

                        // The caller receives the transaction token under "id" along with
                        // RESULT_OK.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("id",aTransaction.getToken() );
                        setResult(Activity.RESULT_OK,returnIntent);
                        finishTransaction();

                    } else {
                        // TODO: The Post was DECLINED, the user should re-try using a different card.
                        Snackbar.make(mFAB, aTransaction.getInfo().getAuthorizationMsg(), Snackbar.LENGTH_LONG).show();
                        // A declined sale closes without calling setResult, so the caller sees
                        // Activity.RESULT_CANCELED.
                        finish();
                    }
                } else {
                    // TODO: The post was NOT COMPLETED, we should re-prompt user.
                    ToastUtils.showLongToast(aError.getMessage());
                    // With no transaction, the SDK error message is shown and the activity closes,
                    // again without a result.
                    finish();

                }
            }
        });
    }

    private void finishTransaction() {
        // finish runs 3000 ms later on the progress view's handler, so the approval Snackbar stays
        // visible for that time.
        mProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
        }, 3000);
    }

    /**
     * Lets the static TransactionHolder reach the activity. setLoading drives the progress view,
     * and refunded reports a completed refund.
     */
    public interface RefundListener {
        void refunded(BritebexTransaction transaction);

        void setLoading(boolean loading);
    }

    /**
     * Passed to each holder in onCreateViewHolder. A successful refund removes the row by token
     * and confirms with a Snackbar.
     */
    private RefundListener mRefundListener = new RefundListener() {
        @Override
        public void setLoading(boolean loading) {
            showLoading(loading);
        }

        @Override
        public void refunded(BritebexTransaction t) {
            mAdapter.removeTransaction(t);
            Snackbar.make(mFAB, "Refund complete.", Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
     */
    private void showLoading(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so it holds no reference to the activity; what it needs from there arrives through
     * the listener passed in.
     */
    private static class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTitle;
        private final TextView mAmount;
        private final TextView mApproval;
        private final ImageView mRefund;
        private final RefundListener mRefundListener;
        /**
         * Set on each bind, so a recycled holder refunds the transaction last bound to it.
         */
        private BritebexTransaction mTransaction;


        public TransactionHolder(View itemView, RefundListener listener) {
            super(itemView);
            mRefundListener = listener;
            mTitle = (TextView) itemView.findViewById(R.id.transaction_title);
            mAmount = (TextView) itemView.findViewById(R.id.transaction_amount);
            mApproval = (TextView) itemView.findViewById(R.id.trans_approval);
            mRefund = (ImageView) itemView.findViewById(R.id.trans_refund);
        }

        public void bind(BritebexTransaction britebexTransaction) {
            mTransaction = britebexTransaction;
            // The title is the name put in extras after the sale; the cast assumes it was stored
            // as a String.
            mTitle.setText((CharSequence) britebexTransaction.getExtras().get(KEY_NAME));
            // The total is shown with two decimals: 12.5 becomes $12.50.
            mAmount.setText(String.format("$%1.2f", britebexTransaction.getInfo().getTotal()));
            mApproval.setText(britebexTransaction.getInfo().getAuthorizationCode());

            // The holder itself handles clicks on the refund icon and asks for confirmation first.
            mRefund.setOnClickListener(this);
        }

        /**
         * Shows progress, then asks the SDK to refund the full total of this row's transaction by
         * its token. Success lets the activity drop the row; failure offers a RETRY action that
         * calls this method again.
         */
        private void refund(final View view) {
            mRefundListener.setLoading(true);

            // Post Refund
            Britebex.getInstance(view.getContext()).refund(
                    mTransaction.getToken(),
                    mTransaction.getTotal(),
                    new TransactionHandler() {
                        @Override
                        public void onResponse(BritebexTransaction aTransaction, BritebexError aError) {
                            // Progress is hidden on both outcomes before the result is checked.
                            mRefundListener.setLoading(false);

                            if (aTransaction != null) {
                                mRefundListener.refunded(mTransaction);
                            } else {
                                // We have a failure, we can retry if we wish.
                                Snackbar.make(view, "Refund failed, try again?", Snackbar.LENGTH_SHORT)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            // The retry passes the Snackbar's action view, used
                                            // only for its context and as the anchor for the next
                                            // Snackbar.
                                            @Override public void onClick(View v) { refund(v); } })
                                        .show();
                            }
                        }
                    }
            );
        }

        @Override
        public void onClick(@NonNull final View v) {
            // Refunds need explicit confirmation naming the customer; closing the dialog without
            // pressing REFUND does nothing.
            new AlertDialog.Builder(v.getContext(), R.style.AlertDialogCustom)
                    .setMessage("Refund: " + mTransaction.getExtras().get(KEY_NAME) + "?")
                    .setPositiveButton("REFUND", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refund(v);
                        }
                    })
                    .create().show();
        }

    }

    /**
     * Inner rather than static so it can hand the activity's mRefundListener to each holder. Rows
     * appear in the order sales were approved.
     */
    private class TransactionAdapter extends RecyclerView.Adapter<TransactionHolder> {

        private List<BritebexTransaction> mTransactions = new ArrayList<>();

        public TransactionAdapter() {

        }

        /**
         * Appends and notifies only the new last position: with two rows, the new one lands at
         * index 2.
         */
        public void addTransaction(BritebexTransaction t) {
            mTransactions.add(t);
            notifyItemInserted(mTransactions.size() - 1);
        }

        /**
         * Matches by token rather than object identity and removes only the first match; an
         * unknown token changes nothing.
         */
        public void removeTransaction(BritebexTransaction t) {
            for (int i = 0; i < mTransactions.size(); i++) {
                if (mTransactions.get(i).getToken().equals(t.getToken())) {
                    mTransactions.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        @Override
        public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            return new TransactionHolder(inflater.inflate(R.layout.layout_transaction, parent, false), mRefundListener);
        }

        @Override
        public void onBindViewHolder(TransactionHolder holder, int position) {
            holder.bind(mTransactions.get(position));
        }

        @Override
        public int getItemCount() {
            return mTransactions.size();
        }
    }
}
