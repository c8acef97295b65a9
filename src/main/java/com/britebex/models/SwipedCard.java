/*
 * Extends the keyed card with the reader's track data. It is written after all card and address
 * fields and, like them, skipped when null.
 */
package com.britebex.models;

import java.util.Map;

/**
 * A card read by a swiper: its track data goes with the card fields.
 */
public class SwipedCard extends BritebexCard {

    public static final String TRACK_DATA = "card_track_data";

    private String mTrackData;

    public String getTrackData() {
        return mTrackData;
    }

    public void setTrackData(String aTrackData) {
        mTrackData = aTrackData;
    }

    @Override
    public void apply(Map<String, String> aParams) {
        super.apply(aParams);
        put(aParams, TRACK_DATA, mTrackData);
    }
}
