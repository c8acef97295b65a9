/*
 * Shows the order-complete screen, whose two buttons both return to HomeActivity, with the new
 * intent passed through MyUtils.makeIntentAsClearHistory. The tickets button adds a "home" extra,
 * which makes HomeActivity's showHomeFragment open the ticket list once in place of the home
 * fragment and then remove the extra. The discover button sends no extra, so HomeActivity opens on
 * its normal home fragment. The action bar uses the same custom layout as HomeActivity.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.nornetix.R;

public class OrderCompleteActivity extends AppCompatActivity {

    public Button discover_more_vibes;
    public Button view_your_tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // be configured below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.view_custom_action_bar_layout);


        getSupportActionBar().getCustomView();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        // Public fields assigned from the layout; the click handlers are attached only after both
        // lookups.
        discover_more_vibes = (Button) findViewById(R.id.btn_discover_more);
        view_your_tickets = (Button) findViewById(R.id.your_ticket);


        view_your_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewTicketClick();
            }
        });

        discover_more_vibes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onDiscoverButtonClick();
            }
        });
    }

    private void onViewTicketClick(){
        Intent intent=new Intent(this,HomeActivity.class);
        // The extra is read by HomeActivity.showHomeFragment, which then shows TicketTabFragment
        // and removes the extra.
        intent.putExtra("home",true);
        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
    }

    private void onDiscoverButtonClick(){
        // With no extra, HomeActivity.showHomeFragment takes its normal path and shows
        // HomeFragment.
        Intent intent=new Intent(this,HomeActivity.class);

        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
    }

}
