/*
 * Gson model that carries a single value read from the JSON key "event".
 */
package com.nornetix.models;

import com.google.gson.annotations.SerializedName;
import com.nornetix.base.models.BaseData;

public class SearchData extends BaseData {
    @SerializedName("event")
    public String event;
}
