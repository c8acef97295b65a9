/*
 * Location fields; id, name and state start empty, and zip is an int starting at 0.
 */
package com.nornetix.models;

public class LocationData {

    public String country = "";
    public String id="";
    public String name="";
    public String state="";
    public int zip;
}
