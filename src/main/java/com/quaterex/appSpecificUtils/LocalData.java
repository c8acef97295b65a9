/*
 * Keeps the state saved across starts: the chosen city, the last GPS city, orders, home categories
 * and the profile. getProfile creates an empty profile on first use and keeps ProfileSession
 * pointing at that same object. setProfile and clear update both places as well. clear wipes the
 * user's part and then asks CurrentSession to save, so the wiped state is what persists.
 */
package com.quaterex.appSpecificUtils;

import com.quaterex.loginutils.ProfileSession;
import com.nornetix.models.CategoryData;
import com.nornetix.models.LocationData;
import com.nornetix.models.OrderData;
import com.nornetix.models.PersonProfileData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps across starts; CurrentSession saves it as JSON.
 */
public class LocalData {

    /**
     * The city chosen in the city picker; null for none.
     */
    public LocationData location;
    /**
     * The city of the device's last known position; "" while none is known.
     */
    public String gpsLocation = "";
    public List<OrderData> orders = new ArrayList<>();
    public List<CategoryData> homeCategories = new ArrayList<>();
    PersonProfileData profile;

    /**
     * The signed-in user's profile (an empty one before sign-in), also handed to ProfileSession.
     */
    public PersonProfileData getProfile() {
        if (profile == null) {
            profile = new PersonProfileData();
        }
        // This compares references, so whenever ProfileSession holds some other object it is
        // replaced by this one. After any call both share one instance.
        if (ProfileSession.pI().getProfile() != profile) {
            ProfileSession.pI().setProfile(profile);
        }
        return profile;
    }

    public void setProfile(PersonProfileData profile) {
        this.profile = profile;
        ProfileSession.pI().setProfile(profile);
    }

    /**
     * Forgets the user's data on sign-out, kept data included: profile, chosen city and orders.
     */
    public void clear() {
        setProfile(new PersonProfileData());
        location = null;
        orders.clear();
        // Saves at once so a restart does not bring back the signed-out user's data;
        // homeCategories and gpsLocation are kept.
        CurrentSession.getCI().saveDataLocally();
    }
}
