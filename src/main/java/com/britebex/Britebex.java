/*
 * Sends payment gateway requests through one Volley queue owned by a process-wide instance. The
 * three-argument getInstance creates or reuses that instance and stores the account and key, and
 * body() copies them into a new form map each time a request is built. reserveTransactionToken
 * sends a STORE body and returns a BritebexTransactionInfo. postSale and refund go through post(),
 * where QSApiRequest.setupPost adds card, amount and token before the request is queued. The
 * caller's handler is called once, with either the parsed model or a BritebexError, never both.
 */
package com.britebex;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.britebex.models.BritebexCard;
import com.britebex.models.BritebexError;
import com.britebex.models.BritebexTransaction;
import com.britebex.models.BritebexTransactionInfo;
import com.britebex.network.BritebexRequest;
import com.britebex.network.BritebexResponseHandler;
import com.britebex.network.QSApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway client: each call is one qsapi request on a Volley queue, answered on the main thread.
 */
public class Britebex {

    /**
     * Form keys for the credentials; body() puts both into every request.
     */
    public static final String ACCOUNT = "account_id";
    public static final String KEY = "api_key";

    /**
     * Shared by all callers; it is replaced only when the caller's application context differs
     * from the one it holds.
     */
    private static Britebex sInstance;

    private final Context mContext;
    private final RequestQueue mQueue;
    private String mAccount, mKey;
    /**
     * Read each time a request is constructed, so setServer affects only requests started after
     * it.
     */
    private BritebexRequest.Server mServer = BritebexRequest.Server.PRODUCTION;

    private Britebex(Context aContext) {
        mContext = aContext;
        // getInstance always passes the application context, so the queue never holds on to an
        // Activity.
        mQueue = Volley.newRequestQueue(aContext);
    }

    public static synchronized Britebex getInstance(Context aContext, String aAccount, String aKey) {
        Context app = aContext.getApplicationContext();
        // Within one process the application context is always the same object, so the instance is
        // normally created once. The credentials are overwritten on every call, and the change
        // affects everyone holding the instance.
        if (sInstance == null || sInstance.mContext != app) sInstance = new Britebex(app);
        sInstance.mAccount = aAccount;
        sInstance.mKey = aKey;
        return sInstance;
    }

    /**
     * The instance last configured with an account and key.
     */
    public static synchronized Britebex getInstance(Context aContext) {
        // Returns null until the three-argument overload has run once; the context argument is not
        // used.
        return sInstance;
    }

    public void setServer(BritebexRequest.Server aServer) {
        mServer = aServer;
    }

    /**
     * Reserves the token a sale is posted under (a STORE request without payment).
     */
    public void reserveTransactionToken(final TransactionInfoHandler aHandler) {
        // The body holds only account, key and the STORE type; no card or amount is sent.
        mQueue.add(new QSApiRequest<>(mServer, BritebexTransactionInfo.class, new BritebexResponseHandler<BritebexTransactionInfo>() {
            @Override
            public void onResponse(BritebexTransactionInfo aInfo) {
                aHandler.onResponse(aInfo, null);
            }

            @Override
            public void onErrorResponse(VolleyError aError) {
                aHandler.onResponse(null, new BritebexError(aError));
            }
        }, body(QSApiRequest.TYPE_STORE)));
    }

    public void postSale(BritebexCard aCard, double aAmount, String aToken, TransactionHandler aHandler) {
        post(QSApiRequest.TYPE_SALE, aCard, aAmount, aToken, aHandler);
    }

    /**
     * Refunds the approved sale posted under aToken.
     */
    public void refund(String aToken, double aAmount, TransactionHandler aHandler) {
        // No card is passed; the earlier sale is identified by aToken.
        post(QSApiRequest.TYPE_REFUND, null, aAmount, aToken, aHandler);
    }

    private void post(String aType, BritebexCard aCard, double aAmount, String aToken, final TransactionHandler aHandler) {
        Map<String, String> body = body(aType);
        // If setupPost rejects the input, the handler is called at once on the caller's thread and
        // nothing is queued.
        try {
            QSApiRequest.setupPost(body, aCard, aAmount, aToken, null);
        } catch (VolleyError e) {
            aHandler.onResponse(null, new BritebexError(e));
            return;
        }
        mQueue.add(new QSApiRequest<>(mServer, BritebexTransaction.class, new BritebexResponseHandler<BritebexTransaction>() {
            @Override
            public void onResponse(BritebexTransaction aTransaction) {
                aHandler.onResponse(aTransaction, null);
            }

            @Override
            public void onErrorResponse(VolleyError aError) {
                aHandler.onResponse(null, new BritebexError(aError));
            }
        }, body));
    }

    private Map<String, String> body(String aType) {
        // A new map per request means a queued request keeps the credentials it was built with,
        // even if getInstance changes them later. Null account or key values are stored as null.
        Map<String, String> body = new HashMap<>();
        body.put(ACCOUNT, mAccount);
        body.put(KEY, mKey);
        body.put(QSApiRequest.TYPE, aType);
        return body;
    }
}
