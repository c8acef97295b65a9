/*
 * Holds one banner slide's fields, each starting as an empty string instead of null.
 */
package com.nornetix.models;

public class BannerData {
    public String id = "";
    public String gallery_image = "";
    public String slide_title = "";
    public String slide_description = "";
    public String banner_link = "";
    public String published = "";
}
