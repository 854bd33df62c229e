/*
 * Carries one service entry as three strings, an id, a title and a price, built either through the
 * constructor or from a JSON object by getObjectByjson, which reads the three keys and falls back
 * to null when reading fails.
 */
package com.weldavik.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFilter {
    private String services_list_id= null;
    private String service_title= null;
    private String price = null;

    public ServiceFilter(){

    }
    public ServiceFilter(String services_list_id, String service_title,String price){
        this.services_list_id = services_list_id;
        this.service_title = service_title;
        this.price = price;
    }

    public String getServices_list_id() {
        return services_list_id;
    }

    public void setServices_list_id(String services_list_id) {
        this.services_list_id = services_list_id;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // Returns null when any of the expected keys is missing
    public static ServiceFilter getObjectByjson(JSONObject obj){
        ServiceFilter serviceFilter = null;
        try {
            serviceFilter = new ServiceFilter();
            // Keys are read in the order id, title, price; a JSONException at any step jumps to
            // the catch and skips the remaining setters. A null obj throws NullPointerException,
            // which this catch does not handle.
            serviceFilter.setServices_list_id(obj.getString("services_list_id"));
            serviceFilter.setService_title(obj.getString("service_title"));
            serviceFilter.setPrice(obj.getString("price"));

        } catch (JSONException e) {
            // Discards the partly filled instance so a caller never receives one with some fields
            // set and others null.
            serviceFilter = null;
        }

        return serviceFilter;
    }

}
