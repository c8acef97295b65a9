/*
 * Shows a full-screen thank-you message with "YOU" in the primary colour, then after 4.5 s opens
 * HomeActivity with an intent that MyUtils marks to clear history. The delay is tied to
 * visibility, since onResume posts it and onPause removes it.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.nornetix.R;

public class ThankYouActivity extends AppCompatActivity {
    public TextView thankyou;
    /**
     * Keeps the posted runnable so onPause removes that same instance from the view's queue.
     */
    private Runnable showHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        MyUtils.makeActivityFullScreen(this);
        setContentView(R.layout.activity_thank_you);

        ThemeUtils.applyFonts(findViewById(android.R.id.content));

        if (getSupportActionBar() != null)
            getSupportActionBar().setLogo(R.drawable.action_bar_logo);

        thankyou = (TextView) findViewById(R.id.txt_thank_you);
        SpannableString thank_you = new SpannableString("THANK YOU");
        // Span [6, 9) of "THANK YOU" covers "YOU" (Y at 6, U at 8, end exclusive).
        thank_you.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.colorPrimary)),6,9,0);
        thankyou.setText(thank_you);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is posted on every resume and dropped on pause, so home opens 4.5 s after each
        // return to this screen.
        findViewById(R.id.view).postDelayed(showHome = new Runnable() {
            @Override
            public void run() {
                showHomeActivity();
            }
        }, 4500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        findViewById(R.id.view).removeCallbacks(showHome);
    }


    private void showHomeActivity() {
        Intent intent = new Intent(ThankYouActivity.this, HomeActivity.class);
        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
    }
}
