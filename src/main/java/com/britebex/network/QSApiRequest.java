/*
 * Builds form-encoded POST requests to the qsapi endpoint of a server and parses each response
 * into the reader type the caller gives. A caller fills a parameter map, for example with
 * setupPost, and passes it to the constructor. The constructor adds response_format=json to that
 * map and applies the shared retry policy. getParams then hands Volley the same map as the POST
 * body.
 */
package com.britebex.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.britebex.json.JacksonReader;
import com.britebex.json.JacksonReaderRequest;
import com.britebex.models.Tender;

import java.util.HashMap;
import java.util.Map;

public class QSApiRequest<T extends JacksonReader> extends JacksonReaderRequest<T> implements BritebexRequest {

	public static final String TYPE_AUTHORIZATION = "AUTHORIZATION";
	public static final String TYPE_FORCE = "FORCE";
	public static final String TYPE_CAPTURE = "CAPTURE";
	public static final String TYPE_SALE = "SALE";
	public static final String TYPE_REFUND = "REFUND";

	public static final String TYPE_STORE = "STORE";

	public static final String TYPE_SETTLE = "SETTLE-BATCH";

	public static final String TYPE_CREDIT = "CREDIT";

	public static final String ID = "transaction_id";
	public static final String AMOUNT = "transaction_amount";
	public static final String TYPE = "transaction_type";
	public static final String ROOT = "qsapi/";

	public static final String AUTH_CODE = "authorization_code";
	public static final String REISSUE = "reissue";
	public static final String TOKEN = "token_id";

	private Map<String, String> mBody;

	/**
	 * The caller's map is kept as given and gets "response_format" added, so it must be mutable
	 * and the caller sees that entry too.
	 */
	public QSApiRequest(Server aServer, Class<T> aClazz, BritebexResponseHandler<T> aListener, Map<String, String> aBody) {
		super(Request.Method.POST, getUrl(aServer), aClazz, null, aListener, aListener);
		mBody = aBody;
		mBody.put("response_format", "json");
		setRetryPolicy(BritebexRequest.RETRY_POLICY);
	}

	public static String getUrl(Server aServer) {
		return String.format("https://%s/api/%s%s", aServer.toString(), ROOT, "3.8");
	}

	/**
	 * With a tender, the tender writes its own fields and any transaction goes under
	 * transaction_id. Without one, the transaction is sent as token_id with reissue=true. With
	 * neither, a VolleyError is thrown before anything is put. A null amount is sent as "0.0",
	 * since the conditional promotes both branches to double; 12.5 is sent as "12.5".
	 */
	public static void setupPost(Map<String, String> aParams, Tender aPayment, Double aAmount, String aTransaction, HashMap<String, String> aArgs) throws VolleyError {
		String transactionKey = ID;

		if (aPayment != null)
			aPayment.apply(aParams);
		else if (aTransaction != null) {
			transactionKey = TOKEN;
			aParams.put(REISSUE, "true");
		} else
			throw new VolleyError("A Token is required if not submitting a payment method");

		aParams.put(AMOUNT, String.valueOf(aAmount == null ? 0 : aAmount));
		if (aTransaction != null) aParams.put(transactionKey, aTransaction);
		// Extra arguments go in last, so they replace any key set above, the amount included.
		if (aArgs != null) aParams.putAll(aArgs);
	}

	@Override
	public Map<String, String> getParams() {
		return mBody;
	}

}
