/*
 * Holds one lookup result as four strings set once by the constructor and read back through
 * getters, with toString joining them into a single line.
 */
package com.weldavik.model;

/**
 * An address found by a postcode or geocode lookup. lat and lang are decimal degrees as text.
 */
public class GoogleAddress {

    private String formatted_address = null;
    private String postal_code = null;
    private String lat = null;
    private String lang = null;

    public GoogleAddress(String formatted_address, String postal_code, String lat, String lang) {
        this.formatted_address = formatted_address;
        this.postal_code = postal_code;
        this.lat = lat;
        this.lang = lang;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    @Override
    public String toString() {
        // For example, address "1 High St", postcode "AB1 2CD", lat "51.5" and lang "-0.12" give
        // "1 High St (AB1 2CD) 51.5,-0.12"; a null field prints as "null".
        return formatted_address + " (" + postal_code + ") " + lat + "," + lang;
    }
}
