/*
 * Process-wide holder of one profile, created lazily by pI(). The profile lives only in memory, so
 * after the process restarts it is null until setProfile is called again.
 */
package com.quaterex.loginutils;

import com.quaterex.loginutils.models.BasePersonProfile;

/**
 * Holds the signed-in user's profile for the login screens and the drawer header.
 */
public class ProfileSession {

    private static ProfileSession instance;
    private BasePersonProfile profile;

    /**
     * Synchronized so two threads cannot each create their own instance.
     */
    public static synchronized ProfileSession pI() {
        if (instance == null) {
            instance = new ProfileSession();
        }
        return instance;
    }

    /**
     * Null while nobody is signed in.
     */
    public BasePersonProfile getProfile() {
        return profile;
    }

    public void setProfile(BasePersonProfile profile) {
        this.profile = profile;
    }
}
