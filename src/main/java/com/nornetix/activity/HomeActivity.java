/*
 * Runs the signed-in main screen, which swaps fragments in fragment_container in response to the
 * bottom navigation bar and the side drawer, and shows the location action item only on the home
 * tab. Both navigation handlers share the inherited previousSelectedDrawerTab so that selecting
 * the current item again does not reload it. A location dialog offers server-backed city
 * autocomplete, stores the accepted city in CurrentSession's local data, and announces the change
 * with a broadcast, while search text changes are broadcast the same way. Signing out clears the
 * login flag and the session data, then restarts at LoginActivity. locationItem is assigned only
 * in onCreateOptionsMenu, so the handlers that toggle it rely on the options menu having been
 * created first.
 */
package com.nornetix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.Constants;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.LocationDrawerActivity;
import com.quaterex.appSpecificUtils.MyPrefHelper;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.generalutils.utils.dialogs.DialogBuilderUtils;
import com.quaterex.generalutils.utils.dialogs.DialogButtonListener;
import com.quaterex.generalutils.utils.dialogs.DialogPositiveButtonListener;
import com.quaterex.loginutils.FacebookHelper;
import com.quaterex.loginutils.GooglePlusHelper;
import com.quaterex.serverutils.ServerRequest;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.fragment.ChangePasswordFragment;
import com.nornetix.fragment.DiscoverFragment;
import com.nornetix.fragment.HomeFragment;
import com.nornetix.fragment.TicketTabFragment;
import com.nornetix.fragment.WebViewFragment;
import com.nornetix.models.LocationData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * drawer, toolbar, rootLayout, navigationView, previousSelectedDrawerTab, requestLocationUpdates
 * and replaceFragment are not declared here, so they come from LocationDrawerActivity or its
 * ancestors; the base class also calls the initView and initViewWithData overrides and the
 * onSuccess and onFailure callbacks.
 */
public class HomeActivity extends LocationDrawerActivity
        implements SearchView.OnQueryTextListener, View.OnClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * Set from the inflated menu in onCreateOptionsMenu; it is shown for the home item and hidden
     * for the search, tickets and other drawer pages.
     */
    private MenuItem locationItem;
    private SearchView searchView;
    private BottomNavigationView bottomNavigation;

    /**
     * Last city picked from the drop-down; the dialog's OK button accepts typed text only when it
     * equals this city's name, and the value persists across later openings of the dialog.
     */
    LocationData selectedLocation;

    /**
     * The request most recently started by getCitiesList, kept so that the next query can cancel
     * it.
     */
    private Call<ServerResponse<List<LocationData>>> citiesCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the title with the custom layout from view_custom_action_bar_layout; the
        // support action bar must already exist by this point, after super.onCreate.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.view_custom_action_bar_layout);

        getSupportActionBar().getCustomView();

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Resets the session category to 0 on every return to this screen, including the manual
        // onResume call made from the logout dialog.
        CurrentSession.getCI().categoryId = 0;

        // show the location dialog only once
        if(!MyPrefHelper.i().readBoolean(14)){
            MyPrefHelper.i().writeBoolean(14,true);
            showLocationDialog();
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }

    @Override
    protected void initViewWithData() {
        // Flag 0 false makes MainActivity skip its splash delay on later launches, and flag 6 true
        // makes it route to this activity rather than to login; onSignOutClick sets flag 6 back to
        // false.
        MyPrefHelper.i().writeBoolean(0,false);
        MyPrefHelper.i().writeBoolean(6,true);
        requestLocationUpdates= false;
        if(CurrentSession.getCI().getLocalData().location!=null){
            Log.d("", "initViews() called = " + CurrentSession.getCI().getLocalData().location);
            String loc = CurrentSession.getCI().getLocalData().location.name;
            if(!loc.isEmpty()){
            }
        }
    }

    @Override
    protected void initView() {
        firstDrawerItemId= R.id.action_home;
        setContentView(R.layout.activity_home);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
            rootLayout = findViewById(R.id.fragment_container);
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            fab = findViewById(R.id.fab);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationView = (NavigationView) findViewById(R.id.nav_view);

            // Tapping either the header layout or the photo in the first drawer header opens the
            // profile editor.
            View headerView = navigationView.getHeaderView(0);
            nav_user = (TextView) headerView.findViewById(R.id.name);
            nav_email = (TextView) headerView.findViewById(R.id.email);
            pic = (ImageView) headerView.findViewById(R.id.pic);
            View nav_header_layout=headerView.findViewById(R.id.nav_header_lyt);

        nav_header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClick();
            }
        });

            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditButtonClick();
                }
            });


            bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
            // The home item reloads only when it differs from the previous item, while search and
            // tickets rebuild their fragment on every tap; returning false tells
            // BottomNavigationView not to mark the tapped item as selected.
            bottomNavigation.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_home:
                                    if (previousSelectedDrawerTab != item.getItemId()) {
                                    locationItem.setVisible(true);
                                       showHomeFragment();
                                    }

                                    break;
                                case R.id.action_search:
                                    locationItem.setVisible(false);
                                    showSearchFragment();

                                    break;
                                case R.id.action_my_tickets:
                                    locationItem.setVisible(false);
                                    showMyTicketFragment();

                                    break;
                            }
                            // Shared with onNavigationItemSelected, so for example a second tap on
                            // home is skipped until another item has been chosen, whether from
                            // this bar or from the drawer.
                            previousSelectedDrawerTab = item.getItemId();
                            return false;
                        }
                    });

    }


    @Override
    protected void openLoginActivity() {
        // When the base class asks to open login, this screen opens the profile editor instead.
        onEditButtonClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Captured here because the navigation handlers toggle this item's visibility later.
        locationItem = menu.findItem(R.id.action_location);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        changeOptionMenuBasedOnTab();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // After the dialog opens, the item still falls through to the base handling.
        if(id == R.id.action_location){
            showLocationDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    private void changeOptionMenuBasedOnTab() {
        onHomeTabClick(Constants.HomeTabType.Vibe);
    }

    /**
     * Order of steps: flag 6 is cleared so MainActivity will route to login, both social sessions
     * are logged out, and the login screen is scheduled 1200 ms later, while the local data and
     * profile image are reset right away, before that screen starts.
     */
    private void onSignOutClick() {
        MyPrefHelper.i().writeBoolean(6, false);
        FacebookHelper.logout();
        GooglePlusHelper.logout(this);
        findViewById(R.id.fragment_container).postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoginActivity();
            }
        }, 1200);
        CurrentSession.getCI().getLocalData().clear();
        CurrentSession.getCI().getProfile().setProfileImage(" ");
    }

    private void startLoginActivity() {
        // makeIntentAsClearHistory is applied to the intent before it starts.
        Intent intent = new Intent(this, LoginActivity.class);
        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
    }

    /**
     * OK signs out; Cancel reloads the home fragment and reruns the resume steps, such as the
     * category reset; the neutral button does nothing.
     */
    private void showLogoutDialog() {
        Dialog dialog = DialogBuilderUtils.getDialog(this, new DialogButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                onSignOutClick();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {
                showHomeFragment();
                onResume();
            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog, int which) {

            }
        }, R.string.log_out, R.string.logout_detail, R.string.log_out, R.string.cancel);
        dialog.show();
    }

    /**
     * Builds the city picker: the field autocompletes from CurrentSession's famous-location list,
     * server lookups refresh that list as the user types, a drop-down pick sets selectedLocation,
     * and OK validates the text before storing it.
     */
    public void showLocationDialog() {
        final View view = getLayoutInflater().inflate(R.layout.view_my_location, null);
        ThemeUtils.applyFonts(view);
        final AutoCompleteTextView location = (AutoCompleteTextView) view.findViewById(R.id.location_et);
        ImageButton button = (ImageButton) view.findViewById(R.id.current_location);
        final View info = view.findViewById(R.id.lyt_location_info);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the GPS place name into the field; this also fires the text watcher
                // below, so a name of two or more characters starts a city lookup. An empty name
                // shows a toast.
                location.setText(CurrentSession.getCI().getLocalData().gpsLocation);

                if (CurrentSession.getCI().getLocalData().gpsLocation.isEmpty()) {
                    ToastUtils.showShortToast(R.string.no_location);
                }
            }
        });

        // Prefills the stored city and fetches matching cities so the drop-down is ready when the
        // dialog opens.
        if (CurrentSession.getCI().getLocalData().location != null) {
            location.setText(CurrentSession.getCI().getLocalData().location.name);
            getCitiesList(location, CurrentSession.getCI().getLocalData().location.name);
        }

        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "P" sends no request but hides the info panel, and typing "Pa"
                // (length 2) sends a lookup for "Pa"; each further keystroke starts a new lookup.
                if (s.length() > 1) {
                    getCitiesList(location, s.toString());
                }

                if (s.length() > 0)
                    info.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // The position is in the filtered drop-down, so the picked name is looked up in
                // CurrentSession's cities list. onCitySelected ignores a position beyond its size.
                onCitySelected(CurrentSession.getCI().getFamousLocations().indexOf(location.getAdapter().getItem(position)));
                location.clearFocus();
            }
        });

        // A tap on the field opens the drop-down even when the typed text is below the filter
        // threshold.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!location.isPopupShowing()) {
                    location.showDropDown();
                }
            }
        });
        // This first adapter shows the list as it is now; each successful lookup replaces it with
        // a new adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, CurrentSession.getCI().getFamousLocations());
        location.setAdapter(adapter);

        // Outcomes on OK: text of two or more characters must equal the picked city's name or a
        // toast is shown; empty text clears the stored city; exactly one character changes
        // nothing. Example: pick "Paris", then edit the field to "Pari", and OK shows the toast.
        Dialog locationDialog = DialogBuilderUtils.getCustomViewDialog(this, view, 0, 0, R.string.ok, R.string.lator , new DialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                String loc = location.getText().toString();
                if (!loc.isEmpty() && loc.length() >= 2) {
                    // typed text must match a city picked from the drop-down
                    if (selectedLocation == null || !loc.equals(selectedLocation.name)) {
                        // Inside the outer check the text is never empty, so with no pick, or text
                        // other than the pick's name, this always shows the toast and returns.
                        if (!loc.isEmpty()) {
                            ToastUtils.showLongToast(R.string.choose_location_from_drop);
                            return;
                        } else {
                            selectedLocation = null;
                        }
                    }
                    // Stores the accepted city in the session's local data before broadcasting.
                    CurrentSession.getCI().getLocalData().location = selectedLocation;

                    Log.d("", "onPositiveButtonClick() called with: location = [" + CurrentSession.getCI().getLocalData().location + "], which = [" + selectedLocation + "]");
                    onLocationChange();
                } else if (loc.isEmpty()) {
                    CurrentSession.getCI().getLocalData().location = null;
                    onLocationChange();
                }
            }
        });
        locationDialog.show();
    }

    /**
     * Leaves selectedLocation unchanged when the cities list is null or the position is at or past
     * its end.
     */
    private void onCitySelected(int position) {
        if (CurrentSession.getCI().cities != null && CurrentSession.getCI().cities.size() > position) {
            selectedLocation = CurrentSession.getCI().cities.get(position);
        }
    }

    /**
     * Sends the query as a JSON array built by Gson, for example query "Pa" becomes
     * ["getcitiesbykey","Pa"], along with two fixed strings. A cancelled Retrofit call reports
     * through onFailure, so superseded lookups end in the log rather than in onResponse.
     */
    private void getCitiesList(final AutoCompleteTextView location, String query) {
        // only the latest query is kept
        if (citiesCall != null) {
            citiesCall.cancel();
        }
        List<String> items = new ArrayList<>();
        items.add("getcitiesbykey");
        items.add(query);
        String info = new Gson().toJson(items);
        citiesCall = CurrentSession.getCI().apiInterface.getCities("vibing", "ticket", info);
        citiesCall.enqueue(new retrofit2.Callback<ServerResponse<List<LocationData>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<LocationData>>> call, Response<ServerResponse<List<LocationData>>> response) {
                // Only a successful response whose body and info are both non-null changes
                // anything; otherwise the previous list stays in place.
                if (response.isSuccessful()) {
                    Log.d("", "onResponse() called with: citiesCall = [" + call + "], data = [16842798]");
                    if (response.body() != null && response.body().info != null) {
                        // The session's cities list is cleared and refilled in place, which keeps
                        // it in step with the names that onCitySelected looks up.
                        List<LocationData> items = CurrentSession.getCI().cities;
                        items.clear();
                        items.addAll(response.body().info);
                        ArrayAdapter<String> adapter = new ArrayAdapter(HomeActivity.this,
                                android.R.layout.simple_dropdown_item_1line, CurrentSession.getCI().getFamousLocations());
                        location.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // A threshold of 2 matches the rule in the text watcher, so the drop-down
                        // filters once two characters are typed.
                        location.setThreshold(2);
                        if (location.isPopupShowing())
                            location.showDropDown();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<LocationData>>> call, Throwable t) {
                Log.d("TAG", "onFailure() called with: citiesCall = [" + call.request().body() + " " + call + "], t = [" + t + "]");
            }
        });
    }

    private void onLocationChange() {
        // The broadcast carries no extras; the new value lives in CurrentSession's local data.
        Intent intent = new Intent("com.kosmotixlocation_changed");
        sendBroadcast(intent);
    }


    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    /**
     * Selecting the current item again is ignored, except sign out, which reopens the logout
     * dialog. Otherwise the id is recorded and the matching page is shown, with the location item
     * visible only for home. The offers entry opens the change-password fragment.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == previousSelectedDrawerTab) {
            if (id == R.id.nav_sign_out) {
                showLogoutDialog();
                changeVisibilityOfMenuItem(false);
            }
        } else {
            previousSelectedDrawerTab = id;
            if (id == R.id.action_home) {
                showHomeFragment();
                changeVisibilityOfMenuItem(true);
            } else if (id == R.id.nav_offers) {

                showChangePasswordFragment();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_tickets) {
                showMyTicketFragment();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_support) {
                showSupportFragment();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_about) {
                showAboutUsFragment();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_polices) {
                showPolicyFragment();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_sign_out) {
                showLogoutDialog();
                changeVisibilityOfMenuItem(false);
            } else if (id == R.id.nav_search) {
                locationItem.setVisible(false);
                showSearchFragment();
            }
        }
        return super.onNavigationItemSelected(item);
    }

    @Override
    protected void showHomeFragment() {

        // opened with "home" extra: show the tickets once instead of the home screen
        if(getIntent().hasExtra("home")){
            // Recording tickets as the current item keeps a following tickets selection from
            // reloading it, and removing the extra makes later calls show home.
            previousSelectedDrawerTab= R.id.nav_tickets;
            showMyTicketFragment();
            getIntent().removeExtra("home");
        }else {
            onHomeTabClick(Constants.HomeTabType.Vibe);
            // A new HomeFragment is built on every call, so its state is not kept across reloads.
            replaceFragment(new HomeFragment(), R.id.fragment_container);
        }
    }

    private void showSearchFragment(){
        // Search reuses DiscoverFragment, created in its Search mode.
        replaceFragment(DiscoverFragment.newInstance(HomeFragment.EventFragmentType.Search), R.id.fragment_container);
    }

    public void onHomeTabClick(Constants.HomeTabType tabType) {
        switch (tabType) {
        }
    }

    private void changeVisibilityOfMenuItem(boolean visible) {
        locationItem.setVisible(visible);
    }


    private void onEditButtonClick() {
        // The drawer is closed first so that it is shut when the user comes back from the profile
        // editor.
        drawer.closeDrawer(Gravity.START);
        Intent intent=new Intent(this,EditProfileActivity.class);
        startActivity(intent);
    }

    private void showChangePasswordFragment(){
        replaceFragment(new ChangePasswordFragment(),R.id.fragment_container);
    }

    private void showMyTicketFragment() {
        replaceFragment(new TicketTabFragment(),R.id.fragment_container);
    }

    private void showSupportFragment() {
        // The page address goes to WebViewFragment as an argument under the "url" key; the about
        // and policy pages follow the same pattern.
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.ticketsite.example/pages/viewpage/faq");
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);

        replaceFragment(fragment,R.id.fragment_container);
    }

    private void showAboutUsFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.ticketsite.example/pages/viewpage/about-us");
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);


        replaceFragment(fragment,R.id.fragment_container);
    }

    private void showPolicyFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.ticketsite.example/pages/viewpage/privacy-policy");
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);

        replaceFragment(fragment,R.id.fragment_container);
    }

    private void showNearByFragment() {
        replaceFragment(new DiscoverFragment(),R.id.fragment_container);
    }




    @Override
    public void onSuccess(ServerRequest request, Object data) {

    }

    @Override
    public void onFailure(ServerRequest request, Error error) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is broadcast, with the current text under the "info" extra; returning
        // true marks the change as handled, while onQueryTextSubmit returns false so SearchView's
        // default action still runs.
        Intent intent = new Intent("com.kosmotixsearch_changed");
        intent.putExtra("info",newText);
        sendBroadcast(intent);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

}
