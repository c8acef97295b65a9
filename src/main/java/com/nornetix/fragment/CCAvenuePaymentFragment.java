/*
 * Payment screen that shows the session's processing order total with its currency symbol and
 * hands the order to the CCAvenue gateway through an intent built by CCAvenueGatewayHelper,
 * started for result. When the result comes back, the integer "status" extra picks a message from
 * the transaction_status array. Status 1 passes the result to the hosting activity and finishes
 * it. With the "isSingle" argument the gateway opens straight from initView, and any other outcome
 * finishes the hosting activity.
 */
package com.nornetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.paymentGateway.CCAvenueGatewayHelper;
import com.quaterex.generalutils.template.BaseFragment;
import com.quaterex.generalutils.utils.ToastUtils;
import com.nornetix.R;
import com.nornetix.models.OrderData;

public class CCAvenuePaymentFragment extends BaseFragment {
    /**
     * Matched in onActivityResult so that only the gateway's reply can count as a success.
     */
    private static final int REQUEST_CODE_THIRD_PARTY_PAYMENT = 21;
    RelativeLayout terms_conditions;
    Button makePayment;
    TextView price;
    private boolean isSingle  =false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ccavenue_payment;
    }

    @Override
    protected void initView() {
        ThemeUtils.applyFonts(view);
        price = view.findViewById(R.id.price);
        // The price text is the currency symbol for the event's currency code followed by the
        // order's grand-total text, both read from CurrentSession's processingOrder.
        price.setText(CurrentSession.getCI().processingOrder.eventData.getCurrencySymbol(CurrentSession.getCI().processingOrder.eventData.currencyCode)+CurrentSession.getCI().processingOrder.getGrandTotalText());
        terms_conditions = view.findViewById(R.id.lyt);
        makePayment= view.findViewById(R.id.register);
        makePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueButtonClick();
            }
        });
        // Assumes the fragment was given an arguments bundle; a bundle without "isSingle" yields
        // false.
        isSingle  = getArguments().getBoolean("isSingle");
        // single-payment mode goes straight to the gateway
        if(isSingle){
            onContinueButtonClick();
        }
    }

    @Override
    protected void initViewWithData() {

    }

    private void onContinueButtonClick() {
        OrderData orderData = CurrentSession.getCI().processingOrder;
        // The helper takes the amount and the order id as strings, so both are turned into text by
        // concatenation.
        String amount = "" + orderData.getGrand_total();
        String currency = orderData.eventData.currencyCode;
        Intent intent = CCAvenueGatewayHelper.startPayment(getContext(), "" + orderData.orderid, amount, currency,
                CurrentSession.getCI().getLocalData().getProfile());
        startActivityForResult(intent, REQUEST_CODE_THIRD_PARTY_PAYMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_THIRD_PARTY_PAYMENT) {
          if (data != null) {
              // A missing status defaults to 0, and the value is used directly as an index into
              // transaction_status, so it must be within that array's range.
              int status = data.getIntExtra("status", 0);
              ToastUtils.showLongToast(getResources().getStringArray(R.array.transaction_status)[status]);
              if (status == 1) {
                  getActivity().setResult(resultCode, data);
                  getActivity().finish();
                  return;
              }
          }
        }
        // Reached for a non-OK result, another request code, null data, or any status other than
        // 1. In single mode the activity is finished, yet the cancelled toast is still shown.
        if(isSingle)
            getActivity().finish();
        ToastUtils.showLongToast(R.string.transaction_cancelled);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
