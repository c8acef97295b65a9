/*
 * Robolectric tests for three app-wide rules. The first checks which CardType a card number maps
 * to, with or without dashes, and which cards have an image. The second checks the MyPrefHelper
 * flag values before any write and that written values read back. The third checks that
 * HomeActivity, once resumed, stores the city a geocoder returns for the last known GPS position
 * in the session's local data. The location test grants the fine-location permission and sets up
 * the position before building the activity, and it sets up the geocoder between create and start.
 */
package com.quaterex.appSpecificUtils;

import android.Manifest;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.nornetix.TestSupport;
import com.nornetix.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the app rests on: card brands, the start flags and the GPS city. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void cardTypeByPrefixAndLength() {
        assertEquals(CardType.VISA, CardType.fromCardNumber("4111-1111-1111-1111"));
        assertEquals(CardType.MASTERCARD, CardType.fromCardNumber("5500000000000004"));
        assertEquals(CardType.AMEX, CardType.fromCardNumber("3782-8224-6310-005"));
        assertEquals(CardType.DISCOVER, CardType.fromCardNumber("6011111111111117"));
        assertEquals(CardType.MAESTRO, CardType.fromCardNumber("6759649826438453"));
        // Both "4111-11" (six digits) and "5" (one digit) start like a known brand but are too
        // short, so they give INSUFFICIENT_DIGITS rather than UNKNOWN.
        assertEquals(CardType.INSUFFICIENT_DIGITS, CardType.fromCardNumber("4111-11"));
        assertEquals(CardType.INSUFFICIENT_DIGITS, CardType.fromCardNumber("5"));
        // "1234" matches no brand prefix, so it is UNKNOWN even though it is short.
        assertEquals(CardType.UNKNOWN, CardType.fromCardNumber("1234"));
        // This 17-digit number starts like the 15-digit Amex above but is too long, so the prefix
        // alone does not choose AMEX.
        assertEquals(CardType.UNKNOWN, CardType.fromCardNumber("37828224631000512"));
        // A recognised brand yields a bitmap, while UNKNOWN yields null, so callers must handle a
        // missing card image.
        assertNotNull(CardType.AMEX.imageBitmap(RuntimeEnvironment.getApplication()));
        assertNull(CardType.UNKNOWN.imageBitmap(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startFlagsDefaultAndPersist() {
        // Before any write in this test, flag 0 reads true and flags 6 and 14 read false.
        assertTrue(MyPrefHelper.i().readBoolean(0));
        assertFalse(MyPrefHelper.i().readBoolean(6));
        assertFalse(MyPrefHelper.i().readBoolean(14));
        MyPrefHelper.i().writeBoolean(0, false);
        MyPrefHelper.i().writeBoolean(6, true);
        // Each written value is read back, overriding both the true default of flag 0 and the
        // false default of flag 6.
        assertFalse(MyPrefHelper.i().readBoolean(0));
        assertTrue(MyPrefHelper.i().readBoolean(6));
    }

    @Test
    public void homeTakesTheCityOfTheLastKnownPosition() {
        TestSupport.startBackend();
        // The permission is granted before the activity is built so that HomeActivity may read the
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(43.65);
        position.setLongitude(-79.38);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation gives the GPS provider a last known position, which the activity's
        // location lookup can find.
        shadowOf(manager).simulateLocation(position);
        Address address = new Address(Locale.CANADA);
        address.setLocality("Toronto");
        // Clearing gpsLocation ensures the final assert can only pass if the activity writes the
        // city itself.
        CurrentSession.getCI().getLocalData().gpsLocation = "";

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        // After create alone the field is still empty, so the city is written no earlier than
        // start or resume.
        assertEquals("", CurrentSession.getCI().getLocalData().gpsLocation);
        // The shadow geocoder is primed only once home.get() exists, and before start and resume.
        // From then on its getFromLocation answers with the single Toronto address.
        shadowOf(((LocationDrawerActivity) home.get()).geocoder).setFromLocation(Collections.singletonList(address));
        home.start().resume();
        // The locality of the geocoded address ends up as gpsLocation.
        assertEquals("Toronto", CurrentSession.getCI().getLocalData().gpsLocation);
    }
}
