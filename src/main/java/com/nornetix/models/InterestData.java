/*
 * Base-data item for one interest choice: its position, its label and a drawable resource id,
 * passed as drawable and stored in picId.
 */
package com.nornetix.models;

import com.nornetix.base.models.BaseData;

public class InterestData extends BaseData {
    public int index = 0;
    public String name = "";
    public int picId = 0;

    public InterestData(int index, String name, int drawable) {
        this.index = index;
        this.name = name;
        this.picId = drawable;
    }
}
