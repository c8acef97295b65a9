/*
 * Runs one card sale. onCreate reads the cardholder name, card number, CVV, expiry and amount from
 * the intent extras, picks a server, and immediately calls postSale. postSale sends these fields
 * through the session's API interface and parses the plain-text reply as key=value lines. An
 * approved sale returns the transaction id to the caller under "id" with RESULT_OK. Every other
 * outcome shows a toast and finishes without setting a result, so the caller gets the default
 * cancelled code.
 */
package com.nornetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.britebex.Britebex;
import com.britebex.network.BritebexRequest;
import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.ToastUtils;
import com.nornetix.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EvlonPaymentActivity extends AppCompatActivity {

    private FloatingActionButton mFAB;
    private View mProgress;
    private String name, cardNo, cvv, expiry;
    private double amount;
    public Britebex britebex;
    private static final String KEY_NAME = "name";
    /**
     * Defaults to the certification server. onCreate switches it to production when
     * Constants.isTesting is false.
     */
    BritebexRequest.Server server = BritebexRequest.Server.CERTIFICATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Constants.isTesting){
            server = BritebexRequest.Server.PRODUCTION;
        }
        setContentView(R.layout.activity_blufin_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mProgress = findViewById(R.id.progress);

        // receiving card details and amount from the intent.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.name = data.getString("name");
            this.cardNo = data.getString("cardNo");
            this.cvv = data.getString("cvv");
            this.expiry = data.getString("expiry");
            this.amount = data.getDouble("amount");
        }
        postSale(name, amount);
    }


    // calls api for evlon payment.
    public void postSale(String cardName, double totalPrice) {
        showLoading(true);
        // Dashes are stripped from the card number and the slash from the expiry, so "12/25" is
        // sent as "1225". The amount is sent through string concatenation, so 10.0 goes out as
        // "10.0".
        Call<ResponseBody> call = CurrentSession.getCI().apiInterface.initiateEvlonPayment("YOUR_MERCHANT_ID", "YOUR_MERCHANT_USER_ID", "YOUR_MERCHANT_PIN", Constants.isTesting, "ccsale", cardNo.replace("-", ""), expiry.replace("/", ""), totalPrice + "", cvv, cardName, false, "ASCII");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A missing response or body counts as a cancelled transaction. The activity
                // finishes with no result set.
                if (response == null || response.body() == null) {
                    ToastUtils.showLongToast(R.string.transaction_cancelled);
                    finish();
                    return;
                }

                showLoading(false);

                boolean isApproved = false;
                String resultMessage = "Failure";
                String transactionID = "";

                String resultString = MyRetrofit.getResponseInString(response.body());

                // Lines may end with or without a carriage return. Each line is split on "=", and
                // only lines with a non-empty value are read. Anything after a second "=" is
                // dropped.
                String[] lines = resultString.split("\\r?\\n");

                for (int i = 0; i < lines.length; i++) {

                    String[] keyValue = lines[i].split("=");

                    if (keyValue.length > 1) {

                        // Approval requires the message to equal exactly "APPROVED". An errorName
                        // line also overwrites the message, so the toast shows whichever of the
                        // two came last. For example, "ssl_result_message=APPROVED" followed by
                        // "ssl_txn_id=T1" sets isApproved and returns "T1".
                        if (keyValue[0].equals("ssl_result_message")) {
                            resultMessage = keyValue[1];
                            if (resultMessage.equals("APPROVED"))
                                isApproved = true;

                        } else if (keyValue[0].equals("ssl_txn_id"))
                            transactionID = keyValue[1];
                        else if (keyValue[0].equals("errorName")){
                            resultMessage = keyValue[1];
                        }
                    }
                }

                // Any transaction id collected is sent back only for an approved sale.
                if (isApproved) {
                    Intent intent = new Intent();
                    intent.putExtra("id", transactionID);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showLongToast(resultMessage);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                // On a network failure, the activity also closes without a result.
                ToastUtils.showLongToast(R.string.network_issue);
                finish();
            }
        });

    }

    private void showLoading(boolean b) {
    }


}
