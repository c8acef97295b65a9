/*
 * Serializable so a profile can travel in a Bundle or Intent. Fields start as empty strings and an
 * empty list, so a new profile never returns null, but the setters do accept null.
 */
package com.quaterex.loginutils.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in person as the login libraries see it. mImageUrls holds further pictures, e.g. from
 * a social account.
 */
public class BasePersonProfile implements Serializable {
    /**
     * No setter exists here; only subclasses, which see the protected field, or deserialization
     * set it.
     */
    protected String mUserId = "";
    protected String mName = "";
    protected String mEmailId = "";
    protected String mProfilePicUrl = "";
    protected List<String> mImageUrls = new ArrayList<>();

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(String emailId) {
        mEmailId = emailId;
    }

    /**
     * The set picture, else the first of mImageUrls, else "".
     */
    public String getProfilePicUrl() {
        // Example: picture "" and images ["a","b"] gives "a"; picture null and no images gives "".
        if (mProfilePicUrl != null && !mProfilePicUrl.isEmpty()) {
            return mProfilePicUrl;
        }
        return mImageUrls != null && !mImageUrls.isEmpty() ? mImageUrls.get(0) : "";
    }

    public void setProfilePicUrl(String profilePicUrl) {
        mProfilePicUrl = profilePicUrl;
    }

    /**
     * True when the name or the email contains the text, ignoring case.
     */
    public boolean containSearchString(String searchString) {
        // A null search text throws NullPointerException. An empty one matches every profile with
        // a non-null name, since contains("") is true.
        String search = searchString.toLowerCase();
        return (getName() != null && getName().toLowerCase().contains(search))
                || (getEmailId() != null && getEmailId().toLowerCase().contains(search));
    }
}
