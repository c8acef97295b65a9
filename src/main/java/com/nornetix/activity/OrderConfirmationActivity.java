/*
 * Shows a summary of a pending order and drives its checkout through two server calls. initView
 * reads the event from the intent and the pending order from CurrentSession, then initViewWithData
 * fills the labels and the list of chosen items. Tapping pay sends an initiate request, which
 * stores a new OrderData in the session. A paid order then goes to TabPurchaseTicketActivity and
 * comes back through onActivityResult. A free order is confirmed at once. A successful confirm
 * records the order and opens OrderCompleteActivity, and two flags stop a repeat initiate request
 * and block leaving the screen while a confirm is running.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.InitiateOrderResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.DateUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.adapters.SelectedTicketCouponsAdapter;
import com.nornetix.models.EventData;
import com.nornetix.models.FBData;
import com.nornetix.models.InitiateRequestSendData;
import com.nornetix.models.OrderData;
import com.nornetix.models.SelectedTicketCouponData;
import com.nornetix.models.TicketData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderConfirmationActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Event being ordered, read from the "obj" extra. Its tickets and fnb lists, with their
     * counts, are what the pay button submits.
     */
    EventData data;
    String eventId;
    RecyclerView view;


    RecyclerView list;
    private TextView eventName;
    private TextView date;
    private TextView price;
    private TextView processingFee;
    private TextView location;
    private TextView totalPrice;
    private TextView coupons;
    private TextView tickets;
    private Button pay;
    /**
     * Pending order taken from CurrentSession in initView. It supplies every price and count shown
     * on screen.
     */
    OrderData orderData;
    ImageView backGroundImage;
    @Override
    protected void initViewWithData() {
        if(data!=null && orderData!=null){
            // The date is parsed with DATE_FORMAT_2 but shown through Date.toString, so the label
            // uses the default Date text and not the source format.
            Date startDate = DateUtils.stringToDate(DateUtils.DATE_FORMAT_2, data.DateFrom);
            eventName.setText(data.getTitle());
            date.setText(startDate.toString());
            // The symbol is joined to the amount by plain concatenation. For example, a symbol "$"
            // and a display price "12.50" give "$12.50".
            price.setText(data.getCurrencySymbol(data.currencyCode) + orderData.getDisplayTotalTicketPrice());
            processingFee.setText(data.getCurrencySymbol(data.currencyCode) + orderData.getDisplayProcessingFee());
            location.setText(data.getShortLocation());
            totalPrice.setText(data.getCurrencySymbol(data.currencyCode) + orderData.getDisplayTotal());
            // findViewById returns null when the layout has no such id, so the ticket and coupon
            // count labels are optional. For example, 3 tickets show as "3 " followed by the
            // tickets string.
            if (tickets != null) {
                tickets.setText(orderData.getTicketCount() + " " + getString(R.string.tickets));
            }
            if (coupons != null) {
                coupons.setText(orderData.getCouponsCount() + " " + getString(R.string.coupons));
            }
            // A zero grand total shows the confirm label instead of an amount. This matches
            // initiateOrder, which confirms zero-total orders without payment.
            if (orderData.getGrand_total() == 0) {
                pay.setText(R.string.confirm);
            } else {
                pay.setText(getString(R.string.pay_x_amount,
                        data.getCurrencySymbol(data.currencyCode) + orderData.getDisplayTotal()));
            }
            // Tickets are added before coupons, so the adapter lists every ticket row above every
            // coupon row.
            List<SelectedTicketCouponData> selectedItems = new ArrayList<>();
            for (int i = 0; i < orderData.tickets.size(); i++) {
                selectedItems.add(SelectedTicketCouponData.get(orderData.getTickets().get(i)));
            }
            for (int i = 0; i < orderData.coupon.size(); i++) {
                selectedItems.add(SelectedTicketCouponData.get(orderData.coupon.get(i)));
            }
            list.setAdapter(new SelectedTicketCouponsAdapter(this, selectedItems, data));
            eventId = data.EventID;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_confirmation);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.order_confirmation);
        // The event must arrive as a serializable EventData under "obj". The same key is used when
        // forwarding it to TabPurchaseTicketActivity.
        data = (EventData) getIntent().getSerializableExtra("obj");
        orderData = CurrentSession.getCI().processingOrder;
        if(data!=null){
            backGroundImage = findViewById(R.id.background_image);
            ImageLoaderHelper.loadImageIn(backGroundImage, Constants.getImageUrl(data.getImage()));
        }
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(OrderConfirmationActivity.this, LinearLayoutManager.VERTICAL, false));
        eventName = (TextView) findViewById(R.id.event_name);
        price = (TextView) findViewById(R.id.price);
        totalPrice = (TextView) findViewById(R.id.total_price);

        // The add-to-cart events are logged each time the view is built. Both the event and the
        // order are used here, and the display total must parse as a double.
        CurrentSession.getCI().facebookAnalyticsObject.logAddedToCartEvent(
                data.EventID, data.getTitle(), data.getCurrencySymbol(data.currencyCode),
                Double.parseDouble(orderData.getDisplayTotal()));

        CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("add_to_cart",
                data.EventID, data.getTitle());


        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderConfirmationActivity();
            }
        });
        date = (TextView) findViewById(R.id.date);
        processingFee = (TextView) findViewById(R.id.processing_fee);
        location = (TextView) findViewById(R.id.location);
        coupons = (TextView) findViewById(R.id.fb);
        tickets = (TextView) findViewById(R.id.tickets);
    }

    /**
     * Takes its items from the event's own ticket and fnb lists, not from orderData. Only entries
     * with a count above zero are kept, so counts 2, 0, 1 select the first and third entries.
     */
    private void openOrderConfirmationActivity() {
        List<TicketData> chosenTickets = new ArrayList<>();
        for (int i = 0; i < data.getTickets().size(); i++) {
            TicketData ticket = data.getTickets().get(i);
            if (ticket.count > 0) {
                chosenTickets.add(ticket);
            }
        }
        List<FBData> chosenCoupons = new ArrayList<>();
        for (int i = 0; i < data.getFnb().size(); i++) {
            FBData coupon = data.getFnb().get(i);
            if (coupon.count > 0) {
                chosenCoupons.add(coupon);
            }
        }
        // Skipped while an initiate request is still running, so repeated taps send one request.
        if (noRequestSend) {
            initiateOrder(chosenTickets, chosenCoupons);
        }
    }

    /**
     * Request code 21 is matched in onActivityResult to continue to order confirmation.
     */
    private void openPurchaseTicketActivity() {
        Intent intent = new Intent(this, TabPurchaseTicketActivity.class);
        intent.putExtra("obj", data);
        startActivityForResult(intent, 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21 && resultCode == RESULT_OK) {
            openConfirmOrder(data.getStringExtra("id"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    private boolean isValid() {
        return false;
    }
    /**
     * True when no initiate request is running. It is cleared in initiateOrder and set again on
     * response or failure.
     */
    boolean noRequestSend = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True from the moment a confirm request is sent until it returns or fails. While it is true,
     * onBackPressed ignores back presses.
     */
    private boolean isOrderConfirmRequestGoing = false;

    /**
     * The toolbar up button also comes through here via onOptionsItemSelected, so both ways out
     * are blocked during a confirm.
     */
    @Override
    public void onBackPressed() {
        if(!isOrderConfirmRequestGoing)
            super.onBackPressed();
    }

    /**
     * Sends the request body as a JSON array of action name, order id, 1, payment id and user id.
     * For example, id "4271" gives ["confirmorder", orderid, 1, "4271", userId].
     */
    private void openConfirmOrder(String id) {
        showLoadingBar(getString(R.string.please_wait));
        // Reads the order from the session, where initiateOrder placed the server-built order,
        // rather than from the orderData field.
        final OrderData order = CurrentSession.getCI().processingOrder;
        List<Object> items = new ArrayList<>();
        items.add("confirmorder");
        items.add(order.orderid);
        items.add(1);
        // When no id was returned, a fixed number takes its place in the array.
        if (id != null) {
            items.add(id);
        } else {
            items.add(1243213);
        }
        items.add(CurrentSession.getCI().getUserId());
        // Set before enqueueing, so back is blocked for the whole time the call is in flight.
        isOrderConfirmRequestGoing = true;
        final String info = new Gson().toJson(items);
        Call<ServerResponse<Object>> call = CurrentSession.getCI().apiInterface
                .confirmOrder("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<Object>>() {
            @Override
            public void onResponse(Call<ServerResponse<Object>> call, Response<ServerResponse<Object>> response) {
                hideLoadingBar();
                // Cleared on any response, whatever its status. onFailure clears it too, so back
                // works again after an error.
                isOrderConfirmRequestGoing = false;
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // A non-2xx status only hides the loading bar; the user sees no message.
                if (response.isSuccessful()) {
                    if (response.body().code == 200) {
                        // Only code 200 counts as confirmed. The order is stored locally before
                        // analytics and navigation run.
                        CurrentSession.getCI().getLocalData().orders.add(order);
                        // Tickets and coupons are summed for the purchase event. For example, 2
                        // tickets and 1 coupon log 3.
                        Integer totalTicketsPurchased = order.getTicketCount() + order.getCouponsCount();
                        CurrentSession.getCI().facebookAnalyticsObject.logPurchasedEvent(
                                totalTicketsPurchased, order.eventData.getTitle(), order.eventId, order.eventData.currencyCode,
                                Double.parseDouble(order.getDisplayTotal()));

                        CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("ecommerce_purchase",
                                order.eventId, order.eventData.getTitle());

                        openOrderCompleteActivity();
                    } else {
                        ToastUtils.showLongToast(response.body().error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<Object>> call, Throwable t) {
                hideLoadingBar();
                MyRetrofit.handleFailure(t, true, info);
                isOrderConfirmRequestGoing = false;
            }
        });

    }
    private void openOrderCompleteActivity() {
        Intent intent = new Intent(this, OrderCompleteActivity.class);
        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }

    /**
     * Sends the request as a JSON array of action name, event id, profile id, a fixed address
     * string, the ticket and coupon payload, and the event start date. Both ids go through
     * Integer.parseInt, so non-numeric ids throw NumberFormatException.
     */
    private void initiateOrder(final List<TicketData> items, final List<FBData> couponItems) {
        // Cleared before anything else, so a second tap during the request is ignored by
        // openOrderConfirmationActivity.
        noRequestSend = false;
        List<Object> requestItems = new ArrayList<>();
        requestItems.add("initateOrder");
        requestItems.add(Integer.parseInt(data.EventID));
        requestItems.add(Integer.parseInt(CurrentSession.getCI().getProfile().getid()));
        requestItems.add("192.168.1.4");
        requestItems.add(new InitiateRequestSendData(InitiateRequestSendData.getItems(items), InitiateRequestSendData.getCoupanItems(couponItems)));
        requestItems.add(data.DateFrom);
        showLoadingBar(getString(R.string.please_wait));
        Log.d("TAG", "initiateOrder() called with: items = [" + new Gson().toJson(requestItems) + "]");

        final String info = new Gson().toJson(requestItems);
        Call<ServerResponse<InitiateOrderResponse>> call = CurrentSession.getCI().apiInterface.initiateTicketPurchase("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<InitiateOrderResponse>>() {
            @Override
            public void onResponse(Call<ServerResponse<InitiateOrderResponse>> call, Response<ServerResponse<InitiateOrderResponse>> response) {
                hideLoadingBar();
                // Set again on every response so the user can retry after an error.
                noRequestSend = true;
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = " + response.message());
                if (response.isSuccessful()) {
                    InitiateOrderResponse orderResponse = response.body().info;
                    if (orderResponse != null) {
                        // Builds the order from the server's total and order id plus the locally
                        // chosen lists. Both grand total and total_paid_amount come from
                        // total_paid_amount.
                        OrderData orderData = new OrderData();
                        orderData.setGrand_total(orderResponse.total_paid_amount);
                        orderData.total_paid_amount = orderResponse.total_paid_amount;
                        orderData.orderid = orderResponse.orderid;
                        orderData.tickets.addAll(items);
                        orderData.coupon.addAll(couponItems);
                        orderData.eventData = data;
                        // Replaces the session order, which openConfirmOrder and the purchase
                        // screen read later.
                        CurrentSession.getCI().processingOrder = orderData;
                        // A nonzero total goes to payment. A zero total skips payment and uses a
                        // random id in 0–9999, so 0.4271 becomes "4271".
                        if (orderData.getGrand_total() != 0) {
                            openPurchaseTicketActivity();
                        } else {
                            // free orders are confirmed directly with a generated payment id
                            openConfirmOrder((int) (Math.random() * 10000) + "");
                        }
                    } else {
                        ToastUtils.showLongToast(response.body().error);
                    }
                } else {
                    // A non-2xx status shows a parsing message and logs the request JSON through
                    // MyRetrofit.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<InitiateOrderResponse>> call, Throwable t) {
                hideLoadingBar();
                noRequestSend = true;
                // The request JSON goes to MyRetrofit.handleFailure along with the error, as in
                // openConfirmOrder.
                MyRetrofit.handleFailure(t, true, info);
            }
        });
    }
}
