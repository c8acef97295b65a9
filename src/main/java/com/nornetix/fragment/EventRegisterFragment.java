/*
 * Shows one event taken from the arguments under "obj", lets the user pick ticket and fnb coupon
 * counts, and starts an order for the picked items. initViewWithData fills the header, puts a
 * fresh processing order holding only the event id in the session, attaches both adapters, and
 * calls fetchMoreItemsIfAvailable. That fetch refills the event's ticket and fnb lists in place
 * from the server and notifies both lists. The adapters are given the event and its lists, and
 * openOrderConfirmationActivity later reads the count field of those same list items. The register
 * button sends the order summary unless a request is already pending; on success the session's
 * processing order takes the server's totals and the confirmation screen opens.
 */
package com.nornetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.InitiateOrderResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.template.BaseListFragment;
import com.quaterex.generalutils.utils.DateUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.activity.OrderConfirmationActivity;
import com.nornetix.adapters.PurchaseCouponAdapter;
import com.nornetix.adapters.PurchaseTicketAdapter;
import com.nornetix.models.EventData;
import com.nornetix.models.FBData;
import com.nornetix.models.InitiateRequestSendData;
import com.nornetix.models.OrderData;
import com.nornetix.models.TicketData;
import com.nornetix.models.TicketsResponce;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventRegisterFragment extends BaseListFragment<TicketData> {

    /**
     * Adapter for the coupon grid, created in initViewWithData once the event is known.
     */
    PurchaseCouponAdapter adapter;
    Button continueButton;
    RecyclerView couponRecyclerView;
    TextView date_from;
    TextView date_to;
    TextView location;
    TextView locationFull;
    AVLoadingIndicatorView progress;
    EditText promoCode;
    TextView title;
    /**
     * Event read from the arguments; its ticket and fnb lists are replaced by the fetch and
     * scanned for counts above zero.
     */
    EventData data;
    /**
     * True while no order request is in flight. initiateOrder clears it before enqueueing and both
     * callbacks set it back, so extra taps during a pending request send nothing.
     */
    boolean noRequestSend = true;
    View ticketLyt;
    TextView couponType;

    /**
     * Binds the views and the two button handlers; the ticket list gets no adapter here because
     * getAdapter needs the event, which is only read in initViewWithData.
     */
    @Override
    protected void setViews() {
        ThemeUtils.applyFonts(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.purchase_ticket_list);
        loadView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.layout_empty);
        errorView = view.findViewById(R.id.layout_error);

        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progress = (AVLoadingIndicatorView) view.findViewById(R.id.progress);
        continueButton = (Button) view.findViewById(R.id.register);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderConfirmationActivity();
            }
        });
        couponRecyclerView = (RecyclerView) view.findViewById(R.id.purchase_coupon_list);
        // Coupons are laid out two per row.
        couponRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        title = (TextView) view.findViewById(R.id.name);
        date_from = (TextView) view.findViewById(R.id.time_from);
        date_to = (TextView) view.findViewById(R.id.time_to);
        locationFull = (TextView) view.findViewById(R.id.location);
        location = (TextView) view.findViewById(R.id.location_name);
        promoCode = (EditText) view.findViewById(R.id.promo_code);
        couponType = (TextView) view.findViewById(R.id.coupon_type);
        ticketLyt = view.findViewById(R.id.lyt_hint);
        view.findViewById(R.id.button_apply_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCode();
            }
        });

    }

    /**
     * Builds a new ticket adapter on every call from the event's tickets, so the event must
     * already be set; initViewWithData is its only caller here.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new PurchaseTicketAdapter(getActivity(), data.getTickets(), this, data);
    }

    /**
     * Adds each selected item's price once, not price times count: ticket types with counts 3 and
     * 1 and prices "100" and "50" give 150. A price string that is not numeric makes parseDouble
     * throw NumberFormatException.
     */
    private void applyCode() {


        Double ticketSum = 0.0;
        List<TicketData> items = new ArrayList<>();
        for (int i = 0; i < data.getTickets().size(); i++) {
            TicketData d = data.getTickets().get(i);
            if (d.count > 0) {
                items.add(d);
                ticketSum = ticketSum + (Double.parseDouble(d.price));
            }
        }

        List<FBData> couponItems = new ArrayList<>();
        Double couponSum = 0.0;
        for (int i = 0; i < data.getFnb().size(); i++) {
            FBData d = data.getFnb().get(i);
            if (d.count > 0) {
                couponItems.add(d);
                couponSum = couponSum + (Double.parseDouble(d.coupon_price));
            }
        }

        String code = promoCode.getText().toString();


        // every code is currently rejected
        ToastUtils.showLongToast(R.string.invalid_code);

    }

    @Override
    protected void setNothingHereView() {

    }

    @Override
    protected List<TicketData> getEntityBasedOnSearchString(String newSearchString) {
        return null;
    }

    @Override
    protected void onListItemUpdateBySearch(List<TicketData> cursor) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_event_register;
    }

    @Override
    protected void initViewWithData() {
        // Nothing below runs if "obj" is absent, so the lists, adapters and session order stay
        // unset.
        data = (EventData) getArguments().getSerializable("obj");
        if (data != null) {
            Log.d("", "initViewWithData() calleddata = " + data);
            // Both dates are parsed with DATE_TIME_FORMAT_4 and shown through Date.toString, not
            // in that format.
            Date startTime = DateUtils.stringToDate(DateUtils.DATE_TIME_FORMAT_4, data.DateFrom);

            Date endTime = DateUtils.stringToDate(DateUtils.DATE_TIME_FORMAT_4, data.DateTo);
            title.setText(data.Title);
            location.setText(data.getShortLocation());
            locationFull.setText(data.category);
            date_from.setText(startTime.toString());
            date_to.setText(endTime.toString());
            OrderData orderData = new OrderData();
            orderData.eventId = data.EventID;
            // Replaces any earlier processing order in the session with one carrying only the
            // event id.
            CurrentSession.getCI().processingOrder = null;
            CurrentSession.getCI().processingOrder = orderData;

            recyclerView.setAdapter(getAdapter());
            // Retrofit delivers the response after this method returns, so the coupon adapter set
            // just below is attached by the time the callback notifies both lists.
            fetchMoreItemsIfAvailable();
            adapter = new PurchaseCouponAdapter(getActivity(), data.getFnb(), this, data);
            couponRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adapters report a change with an "index" in the bundle; only that row of the ticket list is
     * redrawn, and a missing key gives row 0.
     */
    @Override
    public void onListItemInteraction(Bundle info) {

        int index = info.getInt("index");

        recyclerView.getAdapter().notifyItemChanged(index);

    }

    /**
     * Sends the JSON array ["geteventtickets", eventId], for example ["geteventtickets","42"], and
     * returns true as soon as the call is enqueued.
     */
    @Override
    public boolean fetchMoreItemsIfAvailable() {
        List<String> items = new ArrayList<>();
        items.add("geteventtickets");
        items.add(data.EventID);


        Log.d("TAG", "fetchMoreItemsIfAvailable() called" + items);

        showLoadingBar(getString(R.string.loading));

        String info = new Gson().toJson(items);

        Call<ServerResponse<TicketsResponce>> call = CurrentSession.getCI().apiInterface.getTicketsForEvent("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<TicketsResponce>>() {
            @Override
            public void onResponse(Call<ServerResponse<TicketsResponce>> call, Response<ServerResponse<TicketsResponce>> response) {


                hideLoadingBar();
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");

                if (response.isSuccessful()) {

                    // A successful reply whose info is null leaves the lists unchanged and shows
                    // nothing.
                    if (response.body().info != null) {
                        //add data here

                        Log.d("", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                        // Lists are cleared before refilling, so a null tickets or fnb array in
                        // the reply leaves that list empty.
                        data.getTickets().clear();
                        if (response.body().info.tickets != null) {
                            data.getTickets().addAll(response.body().info.tickets);
                        }
                        data.getFnb().clear();
                        if (response.body().info.fnb != null) {
                            data.getFnb().addAll(response.body().info.fnb);
                        }

                        // Empty lists hide their header or hint; nothing here makes them visible
                        // again.
                        if (data.getFnb().size() == 0) {
                            couponType.setVisibility(View.GONE);
                        }

                        if (data.getTickets().size() == 0) {
                            ticketLyt.setVisibility(View.GONE);
                        }


                        couponRecyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.getAdapter().notifyDataSetChanged();


                    }


                } else {
                    // A non-2xx reply shows a toast and logs the request payload.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                }

            }

            @Override
            public void onFailure(Call<ServerResponse<TicketsResponce>> call, Throwable t) {
                // Network or conversion errors go to handleFailure with the payload; the loading
                // bar is hidden in both callbacks.
                MyRetrofit.handleFailure(t, true, info);
                hideLoadingBar();
            }
        });
        return true;
    }

    /**
     * Collects every ticket and coupon with a count above zero. With none it shows a toast; while
     * a request is pending the tap is ignored without a message.
     */
    private void openOrderConfirmationActivity() {
        List<TicketData> items = new ArrayList<>();
        for (int i = 0; i < data.getTickets().size(); i++) {
            TicketData d = data.getTickets().get(i);
            if (d.count > 0) {
                items.add(d);
            }
        }

        List<FBData> couponItems = new ArrayList<>();
        for (int i = 0; i < data.getFnb().size(); i++) {
            FBData d = data.getFnb().get(i);
            if (d.count > 0) {
                couponItems.add(d);
            }
        }

        if (items.size() + couponItems.size() == 0) {
            ToastUtils.showLongToast(R.string.select_at_least_one_item);
            return;
        } else if (noRequestSend) {
            initiateOrder(items, couponItems);
        }

    }

    /**
     * Sends ["ordersummary", eventId, profileId, a fixed string, item data], for example
     * ["ordersummary", 42, 7, ...]. The event id and profile id must be numeric strings, because
     * parseInt throws otherwise.
     */
    private void initiateOrder(final List<TicketData> items, List<FBData> couponItems) {
        noRequestSend = false;
        List<Object> datas = new ArrayList<>();


        datas.add("ordersummary");
        datas.add(Integer.parseInt(data.EventID));
        datas.add(Integer.parseInt(CurrentSession.getCI().getProfile().getid()));
        datas.add("192.168.1.4");
        datas.add(new InitiateRequestSendData(InitiateRequestSendData.getItems(items), InitiateRequestSendData.getCoupanItems(couponItems)));
        showLoadingBar(getString(R.string.please_wait));
        Log.d("TAG", "initiateOrder() called with: items = [" + new Gson().toJson(datas) + "]");
        String info = new Gson().toJson(datas);
        Call<ServerResponse<InitiateOrderResponse>> call = CurrentSession.getCI().apiInterface.initiateTicketPurchase("vibing", "ticket", info);
        call.enqueue(new Callback<ServerResponse<InitiateOrderResponse>>() {
            @Override
            public void onResponse(Call<ServerResponse<InitiateOrderResponse>> call, Response<ServerResponse<InitiateOrderResponse>> response) {
                hideLoadingBar();
                // Resets on any reply, so the user can tap again after an error.
                noRequestSend = true;
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = " + response.message());
                if (response.isSuccessful()) {
                    //get and store variables here
                    InitiateOrderResponse orderResponse = response.body().info;
                    // A null info means the server refused the order; its error text is shown
                    // instead.
                    if (orderResponse != null) {
                        OrderData orderData = new OrderData();
                        // Totals and charges come from the server's reply; the selected lists are
                        // added as they are.
                        orderData.orderid = orderResponse.orderid;
                        orderData.setGrand_total(orderResponse.grand_total);
                        orderData.tickets.addAll(items);
                        orderData.coupon.addAll(couponItems);
                        orderData.setHandling_charges(orderResponse.handling_charges);
                        orderData.setCart_total(orderResponse.cart_total);
                        orderData.setFnb_total(orderResponse.fnb_total);
                        orderData.setTicket_total(orderResponse.ticket_total);
                        orderData.eventData = data;
                        // The confirmation screen gets the order through this session field and
                        // the event through the "obj" extra.
                        CurrentSession.getCI().processingOrder = orderData;
                        // The screen may have been left while the request was pending; then
                        // nothing opens.
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), OrderConfirmationActivity.class);
                        intent.putExtra("obj", data);
                        startActivity(intent);
                    } else {
                        ToastUtils.showLongToast(response.body().error);
                    }

                } else {
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<InitiateOrderResponse>> call, Throwable t) {
                MyRetrofit.handleFailure(t, true, info);
                noRequestSend = true;
                hideLoadingBar();
            }
        });
    }

    /**
     * The message is not shown; only the progress indicator is toggled, and the same applies to
     * hideLoadingBar.
     */
    @Override
    protected void showLoadingBar(String message) {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingBar() {
        progress.setVisibility(View.GONE);
    }


}
