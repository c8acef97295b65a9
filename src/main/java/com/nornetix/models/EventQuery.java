/*
 * Two-field query holder whose place and category start with preset default values.
 */
package com.nornetix.models;

public class EventQuery {
    public String place = "India";
    public String category = "Private Parties";
}
