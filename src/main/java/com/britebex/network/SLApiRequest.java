/*
 * Sends recurring-transaction POSTs to the slapi endpoint and always parses the reply into a
 * RecurringTransaction. The caller's map carries the "action" key and its values, and the
 * constructor adds response_format=json to it before getParams returns it as the body.
 */
package com.britebex.network;

import com.android.volley.Request;
import com.britebex.json.JacksonReaderRequest;
import com.britebex.models.RecurringTransaction;

import java.util.Map;

public class SLApiRequest extends JacksonReaderRequest<RecurringTransaction> implements BritebexRequest {

	public static final String ACTION = "action";
	public static final String ACTION_CANCEL = "CANCEL";
	public static final String ACTION_EDIT = "EDIT";
	public static final String ACTION_DETAILS = "GET_DETAILS";
	public static final String ACTION_SETUP = "SETUP";
	public static final String ROOT = "slapi/";

	private Map<String, String> mBody;

	public SLApiRequest(Server aServer, BritebexResponseHandler<RecurringTransaction> aListener, Map<String, String> aBody) {
		super(Request.Method.POST, getUrl(aServer), RecurringTransaction.class, null, aListener, aListener);
		mBody = aBody;
		mBody.put("response_format", "json");
		setRetryPolicy(BritebexRequest.RETRY_POLICY);
	}

	public static String getUrl(Server aServer) {
		return String.format("https://%s/api/%s%s", aServer.toString(), ROOT, "3.8");
	}

	@Override
	public Map<String, String> getParams() {
		return mBody;
	}

}
