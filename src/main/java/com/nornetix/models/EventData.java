/*
 * Event model filled by Gson from server JSON, with most fields mapped from ev_-prefixed keys and
 * starting as empty strings. On top of AppData's currency lookup, it builds display strings:
 * prices (Free when zero), dates reformatted through DateUtils with the timezone appended, a share
 * text and comma-joined venue lines. update merges another event's tickets while keeping the same
 * list object. The ticket and coupon getters create their lists lazily, so callers never receive
 * null. Search matching extends the base check with a case-insensitive title match.
 */
package com.nornetix.models;

import android.text.TextUtils;

import com.quaterex.generalutils.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.nornetix.base.models.BaseData;

import java.util.ArrayList;
import java.util.List;

public class EventData extends AppData {
    protected List<TicketData> tickets;
    protected List<FBData> fbCoupons;
    /**
     * Starts at 10 for a new instance; 0 is the only value shown as Free.
     */
    public double price = 10;
    public boolean isBookmark = false;
    public boolean isShare = false;
    public String share = "";
    public int gateway[];

    @SerializedName("ev_title")
    public String Title = "";
    @SerializedName("ev_start_date")
    public String DateFrom = "";
    @SerializedName("ev_end_date")
    public String DateTo = "";
    @SerializedName("ev_description")
    public String Description = "";
    @SerializedName("category_title")
    public String category = "";

    @SerializedName("ev_image")
    protected String image = "";
    @SerializedName("ev_type")
    public String EventType = "";
    @SerializedName("eid")
    public String EventID = "";
    public String ListingTypeID = "";
    public String EventSubType = "";

    @SerializedName("ev_venu_nam")
    public String venueName = "";

    @SerializedName("ev_venu_address")
    public String venueAddress = "";

    @SerializedName("ev_venu_address2")
    public String venueAddress2 = "";

    @SerializedName("ev_venu_state")
    public String venueState = "";

    @SerializedName("ev_venu_city")
    public String venueCity = "";
    @SerializedName("ev_venu_zip")
    public String venueZipcode = "";


    @SerializedName("ev_venu_country")
    public String venueCountry = "";


    @SerializedName("ev_organizer")
    public String Organizer = "";
    @SerializedName("ev_co_organizer")
    public String COrganizer = "";
    @SerializedName("ev_co_organizer_description")
    public String COrganizerDescription = "";
    @SerializedName("ev_organizer_description")
    public String OrganizerDescription = "";

    @SerializedName("ev_organizer_logo")
    public String OImage = "";
    @SerializedName("ev_co_organizer_logo")
    public String COImage = "";
    public String FacebookLink = "";
    public String TwitterLink = "";
    public String InstagramLink = "";
    public String SnapChatLink = "";
    @SerializedName("ev_social")
    public String social = "";
    @SerializedName("ev_guest")
    public String guest = "";
    @SerializedName("ev_status")
    public String status = "";
    @SerializedName("ev_required_pass")
    public String requiredPass = "";

    @SerializedName("ev_ticket_remaining")
    public String ticketRemaing = "";

    @SerializedName("ev_is_online")
    public String isOnline = "";
    @SerializedName("ev_notify_dttime")
    public String notifyTime = "";
    @SerializedName("ev_notify_text")
    public String notifyText = "";
    @SerializedName("ev_topic")
    public String topic = "";
    @SerializedName("ev_subtopic")
    public String subTopic = "";
    @SerializedName("ev_ticket_remaining_pub")
    public String ticketRemaingPublic = "";
    @SerializedName("ev_location")
    public String location = "";
    @SerializedName("ev_past_location")
    public String pastLocation = "";
    @SerializedName("ev_pass")
    public String pass = "";
    @SerializedName("ev_pushnotify")
    public String pushNotification = "";

    @SerializedName("terms_conditions")

    public String termsCondition = "";
    public String timezone = "";

    /**
     * Kept as the server's string; this class never parses it as a number.
     */
    @SerializedName("min_price")
    protected String minPrice = "";

    @SerializedName("verified_owner")
    public String verifiedOwner = "";

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Concatenates the symbol with the double, so a price of 12 prints as 12.0; for example, code
     * USD gives the USD symbol followed by 12.0.
     */
    public String getDisplayPrice() {
        return (price == 0) ? "Free" : (getCurrencySymbol(currencyCode) + price);
    }

    @Override
    public String getId() {
        return EventID;
    }
    @Override
    public void setId(String id) {
        EventID = id;
    }

    /**
     * Multiplies before formatting, so price 12.5 with count 3 gives the symbol plus 37.5. Count 0
     * with a non-zero price gives the symbol plus 0.0, not Free.
     */
    public String getDisplayPrice(int count) {
        return (price == 0) ? "Free" : (getCurrencySymbol(currencyCode) + (price * count));
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public void setDateFrom(String dateFrom) {
        DateFrom = dateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }

    /**
     * Joins the raw stored values with " - ", without the reformatting that getDisplayFrom and
     * getDisplayTo apply.
     */
    public String getDatetoFrom() {
        return DateFrom + " - " + DateTo;
    }

    /**
     * The owner entry reports the inherited userId; venueName, venueCity and several other fields
     * are left out.
     */
    @Override
    public String toString() {
        return "EventData{" +
                "price=" + price +
                ", isBookmark=" + isBookmark +
                ", isShare=" + isShare +
                ", owner='" + userId + '\'' +
                ", share='" + share + '\'' +
                ", Title='" + Title + '\'' +
                ", DateFrom='" + DateFrom + '\'' +
                ", DateTo='" + DateTo + '\'' +
                ", Description='" + Description + '\'' +
                ", category='" + category + '\'' +
                ", image='" + image + '\'' +
                ", EventType='" + EventType + '\'' +
                ", EventID='" + EventID + '\'' +
                ", ListingTypeID='" + ListingTypeID + '\'' +
                ", EventSubType='" + EventSubType + '\'' +
                ", venueAddress='" + venueAddress + '\'' +
                ", venueState='" + venueState + '\'' +
                ", venueZipcode='" + venueZipcode + '\'' +
                ", Organizer='" + Organizer + '\'' +
                ", COrganizer='" + COrganizer + '\'' +
                ", COrganizerDescription='" + COrganizerDescription + '\'' +
                ", COImage='" + COImage + '\'' +
                ", FacebookLink='" + FacebookLink + '\'' +
                ", TwitterLink='" + TwitterLink + '\'' +
                ", InstagramLink='" + InstagramLink + '\'' +
                ", SnapChatLink='" + SnapChatLink + '\'' +
                '}';
    }

    /**
     * Produces four newline-terminated lines: the title, the formatted start, the formatted end
     * and the venueAddress.
     */
    public String getShareDescription() {
        return Title + "\n" +          "From - " + getDisplayFrom() + "\n" +          "To - " + getDisplayTo() + "\n" +          "Location - " + venueAddress
                + "\n";
    }

    /**
     * Reformats from DATE_TIME_FORMAT_4 to DATE_TIME_FORMAT_2 and appends the timezone after a
     * space, so an empty timezone leaves a trailing space.
     */
    public String getDisplayTo() {
        return DateUtils.getDateInOtherFormat(DateTo, DateUtils.DATE_TIME_FORMAT_4, DateUtils.DATE_TIME_FORMAT_2)
                + " " + timezone;
    }

    public String getDisplayFrom() {
        return DateUtils.getDateInOtherFormat(DateFrom, DateUtils.DATE_TIME_FORMAT_4, DateUtils.DATE_TIME_FORMAT_2)
                + " " + timezone;
    }

    @Override
    public void update(BaseData data, boolean override) {
        // Base fields merge first. If the other event carries tickets, clearing and refilling
        // keeps this event's existing list object, so holders of getTickets() see the new entries.
        // A null incoming list keeps the current tickets. When this event had no list, it takes
        // the other event's list object itself, and the two then share it.
        super.update(data, override);
        if (data instanceof EventData) {
            if (((EventData) data).tickets != null) {
                if (tickets == null) {
                    tickets = ((EventData) data).tickets;
                } else {
                    tickets.clear();
                    tickets.addAll(((EventData) data).tickets);
                }
            }
        }
    }

    /**
     * Creates the list lazily so callers can add to it without null checks; later calls return
     * that same object.
     */
    public List<TicketData> getTickets() {
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
        return tickets;
    }

    public List<FBData> getFnb() {
        if (fbCoupons == null) {
            fbCoupons = new ArrayList<>();
        }
        return fbCoupons;
    }

    /**
     * Joins the trimmed venue name and the untrimmed venueAddress with ", ", skipping empty parts.
     * For example, " Arena " and "5 Main St" give "Arena, 5 Main St", and two empty fields give
     * "".
     */
    public String getShortLocation() {
        String shortLocation="";
        if (!TextUtils.isEmpty(venueName)) {
            shortLocation = venueName.trim();
        }
        if (!TextUtils.isEmpty(venueAddress)) {
            if (!shortLocation.isEmpty()) {
                shortLocation += ", " + venueAddress;
            } else {
                shortLocation = venueAddress;
            }
        }
        return shortLocation;
    }

    /**
     * Uses the same joining pattern over the name, venueAddress2 and venueCity, leaving
     * venueAddress out. For example, name "Hall", an empty address2 and city "Oslo" give "Hall,
     * Oslo".
     */
    public String getSingleLineAddress() {
        String address="";
        if (!TextUtils.isEmpty(venueName)) {
            address = venueName.trim();
        }
        if (!TextUtils.isEmpty(venueAddress2)) {
            if (!address.isEmpty()) {
                address += ", " + venueAddress2;
            } else {
                address = venueAddress2;
            }
        }

        if (!TextUtils.isEmpty(venueCity)) {
            if (!address.isEmpty()) {
                address += ", " + venueCity;
            } else {
                address = venueCity;
            }
        }
        return address;
    }

    @Override
    public boolean containSearchString(String searchString) {
        boolean isContain = false;
        if (searchString != null) {
            isContain = super.containSearchString(searchString);
            if ((Title != null) && (Title.toLowerCase().contains(searchString.toLowerCase()))) {
                isContain = true;
            }
        }
        return isContain;
    }
}
