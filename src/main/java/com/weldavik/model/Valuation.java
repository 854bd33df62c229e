package com.weldavik.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sold price near the property: the amount, the address and the date of sale, all as text.
 */
public class Valuation {

    private String amount = null;
    private String address = null;
    private String date = null;

    public Valuation(String amount, String address, String date) {
        this.amount = amount;
        this.address = address;
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    /**
     * Reads one row of the valuation "list"; a missing key throws, as the caller catches it.
     */
    public static Valuation getObjectByJson(JSONObject obj) throws JSONException {
        // getString returns a number as text, so an amount of 250000 comes back as "250000". An
        // absent key throws JSONException.
        return new Valuation(obj.getString("amount"), obj.getString("address"), obj.getString("date"));
    }
}
