/*
 * Shows one event's details. initView resolves the event from the intent or the session, places an
 * EventDetailFragment under the tag "frag" in the container, and starts a server fetch. The fetch
 * copies venue, gateway and currency fields from the reply into the same shared EventData object,
 * then tells the fragment to refresh. The register button passes that object to
 * EventRegisterActivity, but only while the progress indicator is hidden, so the copied fields are
 * already in place. The share menu action is handed to the fragment.
 */
package com.nornetix.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.EmailUtils;
import com.quaterex.generalutils.utils.ThirdPartyAppOpenerUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.quaterex.serverutils.BaseServerDetailActivity;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.fragment.EventDetailFragment;
import com.nornetix.models.EventData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EventDetailActivity extends BaseServerDetailActivity<EventData> {

    EventData tmpData;
    Button register;
    TextView location, name, date_from, date_to, price, locationFull, description;
    AVLoadingIndicatorView progress;
    ImageView backGroundImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View bookNow;
    ImageView eventImage;

    /**
     * Builds the request payload as a two-element list: the command "getevent" and this event's
     * id. fetchItems serializes it as a JSON array. The bar is shown after the call is enqueued,
     * but Retrofit delivers the callback later on the main thread, so hideLoadingBar still runs
     * after this.
     */
    private void fetchDetail() {
        List<Object> items = new ArrayList<>();
        items.add("getevent");
        items.add(data.EventID);
        fetchItems(items);
        showLoadingBar("");
    }

    private void fetchItems(List<Object> items) {
        // Kept final so both callbacks can pass the same payload to MyRetrofit for logging.
        final String info = new Gson().toJson(items);
        Call<ServerResponse<List<EventData>>> call = CurrentSession.getCI().apiInterface.getEvent("YOUR_API_USER", "YOUR_API_PASSWORD", info);
        call.enqueue(new retrofit2.Callback<ServerResponse<List<EventData>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<EventData>>> call, Response<ServerResponse<List<EventData>>> response) {
                hideLoadingBar();
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // Only a 2xx reply is read. Any other status shows the parsing toast and logs the
                // request payload.
                if (response.isSuccessful()) {
                    if (response.body().info != null) {
                        // Only the first event in the reply is used, and only its venue, gateway
                        // and currency fields are copied. Every other field of data, including
                        // verifiedOwner, keeps the value it came with from the intent or the
                        // session.
                        EventData eventData = response.body().info.get(0);
                        data.gateway = eventData.gateway;
                        data.currencyCode = eventData.currencyCode;
                        data.venueAddress = eventData.venueAddress;
                        data.venueAddress2 = eventData.venueAddress2;
                        data.venueCity = eventData.venueCity;
                        data.venueCountry = eventData.venueCountry;
                        data.venueName = eventData.venueName;
                        data.venueState = eventData.venueState;
                        data.venueZipcode = eventData.venueZipcode;
                        // The order layout is shown only when verifiedOwner is exactly "1". This
                        // repeats the check made in initView, now after the merge.
                        if(data.verifiedOwner.contentEquals("1")){
                            bookNow.setVisibility(View.VISIBLE);
                        }else{
                            bookNow.setVisibility(View.GONE);
                        }
                        // The fragment is found by the tag it was added under in initView. If it
                        // is missing or of another type, no refresh happens.
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("frag");
                        if (frag != null && frag instanceof EventDetailFragment) {
                            ((EventDetailFragment) frag).onInfoUpdate();
                        }
                    }
                } else {
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(info);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<EventData>>> call, Throwable t) {
                // Network and conversion failures go to MyRetrofit together with the payload, and
                // the bar is hidden either way.
                MyRetrofit.handleFailure(t, true, info);
                hideLoadingBar();
            }
        });
    }

    @Override
    protected void showLoadingBar(String title) {
        // The title is ignored. Only the indicator's visibility changes, and
        // openBookTicketActivity reads that visibility as its busy flag.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingBar() {
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void initViewWithData() {

    }

    @Override
    protected void initView() {
        // Must run first, because every findViewById and applyFonts call below reads from this
        // layout.
        setContentView(R.layout.activity_event_detail);

        ThemeUtils.applyFonts(findViewById(android.R.id.content));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        // Starts hidden, so booking stays possible until fetchDetail shows the indicator.
        progress.setVisibility(View.GONE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.view_custom_action_bar_layout);
        getSupportActionBar().getCustomView();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        backGroundImage = (ImageView) findViewById(R.id.background_image);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with black.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        register = (Button) findViewById(R.id.register);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookTicketActivity();
            }
        });
        bookNow = findViewById(R.id.lyt_complete_order);

        // The event comes from the "obj" extra. If that extra is absent, the session's current
        // event is used and written back into the intent, so the fragment arguments built from the
        // extras below carry it too. If the extra is present, it becomes the session's current
        // event instead.
        data = (EventData) getIntent().getSerializableExtra("obj");
        if (data == null) {
            data = CurrentSession.getCI().currentEvent;
            getIntent().putExtra("obj", data);

        } else {
            CurrentSession.getCI().currentEvent = data;
        }
        // Without an event from the intent or the session there is nothing to show.
        if (data == null) {
            finish();
            return;
        }
        if(data.verifiedOwner.contentEquals("1")){
            bookNow.setVisibility(View.VISIBLE);
        }else{
            bookNow.setVisibility(View.GONE);
        }
        ImageLoaderHelper.loadImageIn(backGroundImage, Constants.getImageUrl(data.getImage()));
        // Both analytics calls log the event title and id as a content view.
        CurrentSession.getCI().facebookAnalyticsObject.logViewedContentEvent(data.getTitle(), data.EventID);
        CurrentSession.getCI().googleAnalyticsObject.logEventInFirebase("campaign_details", data.EventID, data.getTitle());


        // The fragment receives the activity's extras, including "obj". It is added under the tag
        // "frag", which fetchItems and onOptionsItemSelected later look up.
        EventDetailFragment event_fragment = new EventDetailFragment();
        event_fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, event_fragment, "frag").commit();

        price = (TextView) findViewById(R.id.price);
        // data cannot be null here because of the earlier return, so the fetch always starts at
        // this point.
        if (data != null) {
            fetchDetail();
        } else {
            finish();
        }


    }

    @Override
    protected void setInfo(Bundle savedInstanceState) {
        // Restores the event saved under "obj". With no saved state, the field keeps whatever it
        // already holds.
        if (savedInstanceState != null)
            data = (EventData) savedInstanceState.getSerializable("obj");

    }

    @Override
    protected void fetchItem() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The fragment does the sharing. The item still falls through to the superclass
                // call below.
                Fragment frag = getSupportFragmentManager().findFragmentByTag("frag");
                if (frag != null && frag instanceof EventDetailFragment) {
                    ((EventDetailFragment) frag).shareEventDetail();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSuccessfulFetch(Object info) {

    }

    private void openBookTicketActivity() {
        // Taps are ignored while the detail fetch is running, so the registration screen only
        // receives the object after the venue and payment fields are merged. Request code 21 tags
        // the result.
        if (progress.getVisibility() != View.VISIBLE) {
            Intent intent = new Intent(EventDetailActivity.this, EventRegisterActivity.class);
            intent.putExtra("obj", data);
            startActivityForResult(intent, 21);
        }
    }

    @Override
    @TargetApi(23)
    @RequiresApi(api = 23)
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);

        menu.findItem(R.id.action_home);
        return true;
    }

    private void shareEventDetail(View view) {

        // If askForPermission returns false, sharing stops here. The same code 21 is matched in
        // onPermissionGranted, which calls this method again once access is granted.
        if (!askForPermission(21, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            return;
        }

        if (data == null)
            return;

        try {
            ToastUtils.showLongToast(R.string.please_wait);
            // Any exception raised while sharing is printed and not rethrown.
            ThirdPartyAppOpenerUtils.shareImageWithText(this, eventImage, data.getShareDescription(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void sendEmailToOrganizer(View v){
        EmailUtils.sendEmail(this, "Sending you an in-app e-mail", "Sending e-mail in-app is not so bad!", "someone@host.example");
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Only request 21, the storage permissions asked for by shareEventDetail, resumes sharing.
        // Null is passed because that method never reads its view argument.
        if (requestCode == 21) {
            shareEventDetail(null);
        }
    }
}
