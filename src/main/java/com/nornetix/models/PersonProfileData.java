/*
 * Person profile that Gson fills from JSON. Fields with @SerializedName use those keys and the
 * other fields use their own names. The BasePersonProfile accessors map onto id, email and
 * firstName. Transient fields are skipped when Gson reads or writes JSON, so getJsonString leaves
 * them out. toString still lists them after super.toString.
 */
package com.nornetix.models;

import com.quaterex.generalutils.models.BaseModel;
import com.quaterex.loginutils.models.BasePersonProfile;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PersonProfileData extends BasePersonProfile implements BaseModel {
    @SerializedName("id")
    public String id = "";
    @SerializedName("first_name")
    public String firstName = "";
    @SerializedName("last_name")
    public String lastName = "";
    @SerializedName("user_email")
    public String email = "";
    @SerializedName("gender")
    public String gender = "";
    @SerializedName("DOB")
    public String dob = "";
    public String HomePhone = "";
    public String married = "";
    public String birthday = "";
    @SerializedName("mobile")
    public String MobilePhone = "";
    @SerializedName("profile_image")
    public String ProfileImage = "";
    public String Company = "";
    public String AddressOne = "";
    public String AddressTwo = "";
    public String Country = "";
    public String State = "";
    public String City = "";
    public String Zipcode = "";
    public String Password = "";
    public String UserType = "";
    public String DOJ = "";
    public String nabledDisabled = "";
    /**
     * Transient, so Gson never fills it from JSON and getJsonString never writes it; it keeps its
     * default unless set in code.
     */
    public transient String paymentterms = "";
    public transient String middlename = "";
    /**
     * A boxed Double, so a key missing from the JSON leaves null instead of 0. Default Gson also
     * leaves null values out of getJsonString output.
     */
    public Double balance = null;
    public Double isRecognized = null;
    public transient String isLoggedIn = "";
    public Double balance_available_formatted = null;
    public Double balance_available = null;
    public Double balance_formatted = null;
    public Double creditlimit_formatted = null;
    public Double creditlimit = null;
    public transient String emailsubscribe = "";
    public transient String companyname = "";
    public transient String creditholdoverride = "";
    public transient String campaignsubscriptions = "";
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }


    @Override
    public String getUserId() {
        // Returns the same id as getid.
        return id;
    }

    @Override
    public String getEmailId() {
        return email;
    }

    @Override
    public void setEmailId(String emailId) {
        this.email = emailId;
    }

    @Override
    public String getName() {
        // Returns the first name only. setName overwrites firstName and leaves lastName unchanged.
        return firstName ;
    }

    @Override
    public void setName(String name) {
        this.firstName = name;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public String getJsonString() {
        // Uses a new default Gson each call, so transient fields and null values are not written.
        return new Gson().toJson(this);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImage() {
        // Falls back in order: a non-empty ProfileImage, then the first entry of mImageUrls, then
        // a single space instead of null.
        if (ProfileImage != null && !ProfileImage.isEmpty()) return ProfileImage;
        if (mImageUrls != null && mImageUrls.size() > 0) return mImageUrls.get(0);
        return " ";
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    @Override
    public String toString() {
        // The superclass text comes first with no separator before "PersonProfileData{".
        return super.toString() +
                "PersonProfileData{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", dob='" + dob + '\'' +
                ", HomePhone='" + HomePhone + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", ProfileImage='" + ProfileImage + '\'' +
                ", Company='" + Company + '\'' +
                ", AddressOne='" + AddressOne + '\'' +
                ", AddressTwo='" + AddressTwo + '\'' +
                ", Country='" + Country + '\'' +
                ", State='" + State + '\'' +
                ", City='" + City + '\'' +
                ", Zipcode='" + Zipcode + '\'' +
                ", Password='" + Password + '\'' +
                ", UserType='" + UserType + '\'' +
                ", DOJ='" + DOJ + '\'' +
                ", nabledDisabled='" + nabledDisabled + '\'' +
                ", paymentterms='" + paymentterms + '\'' +
                ", middlename='" + middlename + '\'' +
                ", balance=" + balance +
                ", isRecognized=" + isRecognized +
                ", isLoggedIn='" + isLoggedIn + '\'' +
                ", balance_available_formatted=" + balance_available_formatted +
                ", balance_available=" + balance_available +
                ", balance_formatted=" + balance_formatted +
                ", creditlimit_formatted=" + creditlimit_formatted +
                ", creditlimit=" + creditlimit +
                ", emailsubscribe='" + emailsubscribe + '\'' +
                ", companyname='" + companyname + '\'' +
                ", creditholdoverride='" + creditholdoverride + '\'' +
                ", campaignsubscriptions='" + campaignsubscriptions + '\'' +
                '}';
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }
}
