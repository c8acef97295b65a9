/*
 * Turns the device position into a city name for LocalData. onCreate gets the location service and
 * a geocoder and asks for fine location. onResume, only while that permission is held, passes the
 * first available last known fix through onLocationChanged, then subscribes to updates unless
 * requestLocationUpdates is false. onPause unsubscribes. onLocationChanged reverse-geocodes one
 * address and stores its locality.
 */
package com.quaterex.appSpecificUtils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.quaterex.generalutils.utils.RuntimePermissionHelper;
import com.quaterex.loginutils.ProfileDrawerActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Drawer activity that asks for the location permission and, while resumed with it, puts the city
 * of the device's position into LocalData.gpsLocation: from the last known position, then from
 * updates unless a subclass sets requestLocationUpdates to false in initView / initViewWithData.
 */
public abstract class LocationDrawerActivity extends ProfileDrawerActivity implements LocationListener {

    private static final int REQUEST_LOCATION = 41;
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds (one minute), with
     * UPDATE_DISTANCE as the minimum distance in metres.
     */
    private static final long UPDATE_INTERVAL = 60000;
    private static final float UPDATE_DISTANCE = 1000;

    protected boolean requestLocationUpdates = true;
    private LocationManager locationManager;
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());
        // onCreate does not wait for the answer, which is why onResume checks the permission
        // again.
        askForPermission(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    @SuppressWarnings("MissingPermission")
    protected void onResume() {
        super.onResume();
        if (!RuntimePermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        List<String> providers = locationManager.getProviders(true);
        // Providers are tried in list order, and only the first non-null fix is used; if there is
        // none, gpsLocation keeps its old value.
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                break;
            }
        }
        // Updates come from providers.get(0) even if a later provider gave the last fix; the
        // isEmpty check keeps get from running on an empty list.
        if (requestLocationUpdates && !providers.isEmpty()) {
            locationManager.requestLocationUpdates(providers.get(0), UPDATE_INTERVAL, UPDATE_DISTANCE, this);
        }
    }

    @Override
    protected void onPause() {
        // This is also called when onResume registered nothing, for example without the
        // permission.
        locationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // A missing locality leaves the previous city; any geocoder error is only logged, with
            // the same result.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                CurrentSession.getCI().getLocalData().gpsLocation = addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
