/*
 * Base model that holds a user id and a record id, both starting as empty strings, and serializes
 * itself to JSON with Gson, where the user id is written under the key "userid". Identity comes
 * from the pair of user id and getUniqueId(), which returns id, so a subclass that overrides
 * getUniqueId also changes equals and hashCode. Search and update are no-ops here: a search never
 * matches and update(...) changes nothing.
 */
package com.nornetix.base.models;

import com.quaterex.generalutils.models.BaseModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Base class for each model
 */

public class BaseData implements BaseModel {
    @SerializedName("userid")
    public String userId = "";
    public String id = "";

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getJsonString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean containSearchString(String search) {
        // A base record never matches a search; only a subclass override can make records
        // searchable.
        return false;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // A null userId leaves the seed at 1. Otherwise the seed becomes 37 plus the userId hash,
        // and the unique-id hash is folded in by multiplying by 37 and adding it, so the value
        // matches equals, which compares the same two fields.
        int result = 1;
        if (this.userId != null) {
            result = 37 + this.userId.hashCode();
        }
        if (this.getUniqueId() != null) {
            result = result * 37 + this.getUniqueId().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Same user and same unique id; equal hash codes alone can come from distinct records.
        return (obj != null && obj instanceof BaseData) ? Objects.equals(userId, ((BaseData) obj).userId)
                && Objects.equals(getUniqueId(), ((BaseData) obj).getUniqueId()) : super.equals(obj);
    }


    /** To update with same object **/
    public void update(BaseData baseData) {
        // The short form always passes isForce as false.
        update(baseData, false);
    }

    /**
     * To update with same object
     *
     * @param isForce this will make update any variable, default 'false'
     **/
    public void update(BaseData baseData, boolean isForce) {

    }
}
