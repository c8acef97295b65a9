/*
 * Acts as the launch screen, deciding between the login and home screens. When preference flag 0
 * is false, it moves on at once from onCreate; when the flag is true, it shows a full-screen
 * splash layout and moves on 4000 ms after each onResume, cancelling the pending move in onPause.
 * Flag 6 chooses HomeActivity when true and LoginActivity otherwise. Crash reporting, loading of
 * interest items and the app-info request all start at creation.
 */
package com.nornetix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.MyPrefHelper;
import com.nornetix.R;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private final static int REQUEST_GET_LOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private Runnable moveOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before any other work here so that it reports failures from the
        // steps below.
        Fabric.with(getApplication(), new Crashlytics());
        CurrentSession.getCI().interestDataListManager.getItems();
        // splash screen only when flag 0 is set
        if(!MyPrefHelper.i().readBoolean(0)){
            moveToNextScreen();
        }else {
            // The no-title feature is requested before setContentView, which Android requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_main);
        }

        CurrentSession.getCI().getAppInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by the same flag as onCreate, because the logo view exists only when the splash
        // layout was set.
        if (MyPrefHelper.i().readBoolean(0)) {
            // The runnable is kept in moveOn so that onPause can remove this exact callback.
            findViewById(R.id.logo).postDelayed(moveOn = new Runnable() {
                @Override
                public void run() {
                    moveToNextScreen();
                }
            }, 4000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause within the delay drops the pending move; the next onResume posts it again.
        if (MyPrefHelper.i().readBoolean(0)) {
            findViewById(R.id.logo).removeCallbacks(moveOn);
        }
    }

    private void moveToNextScreen() {
        // Flag 6 is written true when HomeActivity initialises its views and false on sign out.
        if (!MyPrefHelper.i().readBoolean(6)) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
    }

    private void startLocation(){
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Acts only on request code 1 with exactly one result, and only when that result is
        // granted.
        if (requestCode == REQUEST_GET_LOCATION) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }
}
