/*
 * Groups EventData items under a title and an index. Sections sort in ascending index order, and
 * the index as a string serves as the unique id.
 */
package com.nornetix.models;

import android.support.annotation.NonNull;

import com.nornetix.base.models.BaseData;

import java.util.ArrayList;
import java.util.List;

public class SectionData extends BaseData implements Comparable<SectionData> {
    public int index;
    public String title;
    public List<EventData> items = new ArrayList<>();

    public SectionData(int index) {
        this.index = index;
    }

    @Override
    public String getUniqueId() {
        return index + "";
    }

    @Override
    public int compareTo(@NonNull SectionData o) {
        // A negative result puts this section first, so index 1 sorts before index 4.
        return index - o.index;
    }
}
