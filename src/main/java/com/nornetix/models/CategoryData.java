/*
 * A category's title and image value, both empty strings by default.
 */
package com.nornetix.models;

import com.nornetix.base.models.BaseData;

public class CategoryData extends BaseData {
    public String category_title = "";
    public String category_image = "";
}
