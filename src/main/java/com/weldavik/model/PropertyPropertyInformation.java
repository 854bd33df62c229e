/*
 * Holds the details of one property as plain mutable state: every field starts as null or false
 * and changes only through its setter, or, for rooms, also by direct assignment. Each getter
 * returns the field as it stands and each setter stores the argument as given, with no checks,
 * conversion or copying, so lists and maps passed in stay shared with the caller. Counts such as
 * bedrooms, bathrooms and WCs are kept as strings, while per-room counts sit in a map of integers.
 * Several accessors use names that differ from the field they read or write.
 */
package com.weldavik.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nothing in the class ties fields together: setting one never clears or derives another, so
 * is_garage and garage_type, or currently_let and the tenancy fields, can disagree unless callers
 * keep them consistent.
 */
public class PropertyPropertyInformation {

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getDining() {
        return dining;
    }

    public void setDining(String dining) {
        this.dining = dining;
    }

    public String getConservatory() {
        return conservatory;
    }

    public void setConservatory(String conservatory) {
        this.conservatory = conservatory;
    }

    public String getReception() {
        return reception;
    }

    public void setReception(String reception) {
        this.reception = reception;
    }

    public String getStudy() {
        return study;
    }

    public void setStudy(String study) {
        this.study = study;
    }

    public String getWC() {
        return WC;
    }

    public void setWC(String WC) {
        this.WC = WC;
    }

    /**
     * A field left at its initializer reads back as null, so a caller that fills only part of the
     * details gets null for the rest.
     */
    private String type = null;
    private String lease_period = null;
    private String living = null;
    private String dining = null;
    private String conservatory = null;
    private String reception = null;
    private String study = null;
    private String WC = null;
    private String property_condition = null;
    private String property_built = null;
    private String services_require = null;
    private String tenancy_agreement_date = null;
    private String tenancy_duration = null;
    /**
     * Primitive flags cannot be null, so false here means either answered no or never set, and
     * nothing in the class tells the two apart.
     */
    private boolean let_before_flag = false;
    private boolean currently_let = false;
    private String partly_furnished = null;
    /**
     * Lists and maps start as null rather than empty, so a getter can return null and callers must
     * check before iterating or calling size().
     */
    private ArrayList<String> furniture_included = null;
    private String furniture_others = null;


    /**
     * Public as well as exposed by getRooms and setRooms, so code can read or replace it without
     * the accessors; having no initializer it is null until assigned. Each element is one map of
     * string keys to string values.
     */
    public ArrayList<HashMap<String, String>> rooms;
    public String getProperty_condition() {
        return property_condition;
    }

    public void setProperty_condition(String property_condition) {
        this.property_condition = property_condition;
    }

    public String getGarage_type() {
        return garage_type;
    }

    public void setGarage_type(String garage_type) {
        this.garage_type = garage_type;
    }

    public ArrayList<String> getWindows_type() {
        return windows_type;
    }

    public void setWindows_type(ArrayList<String> windows_type) {
        this.windows_type = windows_type;
    }

    private String property_type = null;
    private String property_floor = null;
    private String council_tax_band = null;
    /**
     * Kept as text, so a value such as "3" must be parsed by the reader before any arithmetic, and
     * non-numeric input is stored unchanged.
     */
    private String no_of_badrooms = null;
    private String no_of_bathrooms = null;
    private String en_suite = null;
    private ArrayList<String> bath_list = null;
    private String no_of_wcs = null;
    /**
     * Maps a room key to its count as an Integer; get on a key that was never put returns null,
     * which throws NullPointerException if unboxed into an int.
     */
    private HashMap<String, Integer> no_of_rooms_hashmap = null;
    private String no_of_rooms_others = null;
    private String garden = null;
    private ArrayList<String> parking_list = null;
    private String parking_others = null;
    private boolean is_garage = false;
    private String garage_type = null;
    private String buyers_agents_to_park = null;
    /**
     * Groups uploads under a string key, each key holding its own list; it is separate from
     * profileUploadArrayList and propertyProfileUploadHashMap, and no code here keeps the three in
     * step.
     */
    private HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash = null;
    private ArrayList<PropertyProfileUpload> profileUploadArrayList = null;
    private ArrayList<String> heating_type_list = null;
    private String heating_others = null;
    private String bolier_age = null;
    private ArrayList<String> windows_type = null;
    private boolean is_white_goods_property = false;
    private ArrayList<String> white_goods_included = null;
    private String white_goods_condition = null;
    private String property_wow_factor = null;
    /**
     * Maps a string key to a single upload, so putting a second upload under the same key replaces
     * the first, unlike pic_hash which keeps a list per key.
     */
    private HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;

    /**
     * Reads and writes the field services_require; the accessor name drops the plural s, so a
     * search by field name will not find these methods.
     */
    public String getService_require() {
        return services_require;
    }

    public void setService_require(String service_require) {
        this.services_require = service_require;
    }

    /**
     * The tenancy_agreement_commence accessors are backed by tenancy_agreement_date, and the value
     * is held as an unparsed string.
     */
    public String getTenancy_agreement_commence() {
        return tenancy_agreement_date;
    }

    public void setTenancy_agreement_commence(String tenancy_agreement_commence) {
        this.tenancy_agreement_date = tenancy_agreement_commence;
    }

    /**
     * The tenancy_agreement_length accessors are backed by tenancy_duration.
     */
    public String getTenancy_agreement_length() {
        return tenancy_duration;
    }

    public void setTenancy_agreement_length(String tenancy_agreement_length) {
        this.tenancy_duration = tenancy_agreement_length;
    }

    /**
     * Returns let_before_flag, while the setter is named setIs_let_before; the two names differ
     * from each other and from the field.
     */
    public boolean is_let_before() {
        return let_before_flag;
    }

    public void setIs_let_before(boolean is_let_before) {
        this.let_before_flag = is_let_before;
    }

    /**
     * Returns currently_let; its setter is setIs_currently_let.
     */
    public boolean is_currently_let() {
        return currently_let;
    }

    public void setIs_currently_let(boolean is_currently_let) {
        this.currently_let = is_currently_let;
    }

    /**
     * Despite the getIs_ prefix this returns the String partly_furnished, not a boolean, so
     * whatever text the setter received comes back unchanged, including null.
     */
    public String getIs_property_furnished() {
        return partly_furnished;
    }

    public void setIs_property_furnished(String is_property_furnished) {
        this.partly_furnished = is_property_furnished;
    }

    /**
     * The furniture_list accessors read and write furniture_included; the list is returned by
     * reference, so adding to it changes this object's state.
     */
    public ArrayList<String> getFurniture_list() {
        return furniture_included;
    }

    public void setFurniture_list(ArrayList<String> furniture_list) {
        this.furniture_included = furniture_list;
    }

    public String getFurniture_others() {
        return furniture_others;
    }

    public void setFurniture_others(String furniture_others) {
        this.furniture_others = furniture_others;
    }

    public ArrayList<HashMap<String, String>> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<HashMap<String, String>> rooms) {
        this.rooms = rooms;
    }

    public HashMap<String, PropertyProfileUpload> getPropertyProfileUploadHashMap() {
        return propertyProfileUploadHashMap;
    }

    public void setPropertyProfileUploadHashMap(HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap) {
        this.propertyProfileUploadHashMap = propertyProfileUploadHashMap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLease_period() {
        return lease_period;
    }

    public void setLease_period(String lease_period) {
        this.lease_period = lease_period;
    }

    public String getProperty_built() {
        return property_built;
    }

    public void setProperty_built(String property_built) {
        this.property_built = property_built;
    }

    public String getProperty_type() {
        return property_type;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public String getProperty_floor() {
        return property_floor;
    }

    public void setProperty_floor(String property_floor) {
        this.property_floor = property_floor;
    }

    public String getCouncil_tax_band() {
        return council_tax_band;
    }

    public void setCouncil_tax_band(String council_tax_band) {
        this.council_tax_band = council_tax_band;
    }

    public String getNo_of_badrooms() {
        return no_of_badrooms;
    }

    public void setNo_of_badrooms(String no_of_badrooms) {
        this.no_of_badrooms = no_of_badrooms;
    }

    public String getNo_of_bathrooms() {
        return no_of_bathrooms;
    }

    public void setNo_of_bathrooms(String no_of_bathrooms) {
        this.no_of_bathrooms = no_of_bathrooms;
    }

    public String getEn_suite() {
        return en_suite;
    }

    public void setEn_suite(String en_suite) {
        this.en_suite = en_suite;
    }

    public ArrayList<String> getBath_list() {
        return bath_list;
    }

    public void setBath_list(ArrayList<String> bath_list) {
        this.bath_list = bath_list;
    }

    public String getNo_of_wcs() {
        return no_of_wcs;
    }

    public void setNo_of_wcs(String no_of_wcs) {
        this.no_of_wcs = no_of_wcs;
    }

    /**
     * Returns the stored map itself, so a put by the caller changes this object's room counts; its
     * setter comes after the profile upload accessors.
     */
    public HashMap<String, Integer> getNo_of_rooms_hashmap() {
        return no_of_rooms_hashmap;
    }

    public HashMap<String, ArrayList<PropertyProfileUpload>> getPic_hash() {
        return pic_hash;
    }

    public void setPic_hash(HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash) {
        this.pic_hash = pic_hash;
    }

    public ArrayList<PropertyProfileUpload> getProfileUploadArrayList() {
        return profileUploadArrayList;
    }

    public void setProfileUploadArrayList(ArrayList<PropertyProfileUpload> profileUploadArrayList) {
        this.profileUploadArrayList = profileUploadArrayList;
    }
    /**
     * Stores the caller's map as given; passing null returns the field to its initial state.
     */
    public void setNo_of_rooms_hashmap(HashMap<String, Integer> no_of_rooms_hashmap) {
        this.no_of_rooms_hashmap = no_of_rooms_hashmap;
    }

    public String getNo_of_rooms_others() {
        return no_of_rooms_others;
    }

    public void setNo_of_rooms_others(String no_of_rooms_others) {
        this.no_of_rooms_others = no_of_rooms_others;
    }

    public String getGarden() {
        return garden;
    }

    public void setGarden(String garden) {
        this.garden = garden;
    }

    public ArrayList<String> getParking_list() {
        return parking_list;
    }

    public void setParking_list(ArrayList<String> parking_list) {
        this.parking_list = parking_list;
    }

    public String getParking_others() {
        return parking_others;
    }

    public void setParking_others(String parking_others) {
        this.parking_others = parking_others;
    }

    public boolean is_garage() {
        return is_garage;
    }

    public void setIs_garage(boolean is_garage) {
        this.is_garage = is_garage;
    }

    public String getBuyers_agents_to_park() {
        return buyers_agents_to_park;
    }

    public void setBuyers_agents_to_park(String buyers_agents_to_park) {
        this.buyers_agents_to_park = buyers_agents_to_park;
    }

    public ArrayList<String> getHeating_type_list() {
        return heating_type_list;
    }

    public void setHeating_type_list(ArrayList<String> heating_type_list) {
        this.heating_type_list = heating_type_list;
    }

    public String getHeating_others() {
        return heating_others;
    }

    public void setHeating_others(String heating_others) {
        this.heating_others = heating_others;
    }

    public String getBolier_age() {
        return bolier_age;
    }

    public void setBolier_age(String bolier_age) {
        this.bolier_age = bolier_age;
    }

    public boolean is_white_goods_property() {
        return is_white_goods_property;
    }

    public void setIs_white_goods_property(boolean is_white_goods_property) {
        this.is_white_goods_property = is_white_goods_property;
    }

    public ArrayList<String> getWhite_goods_included() {
        return white_goods_included;
    }

    public void setWhite_goods_included(ArrayList<String> white_goods_included) {
        this.white_goods_included = white_goods_included;
    }

    public String getWhite_goods_condition() {
        return white_goods_condition;
    }

    public void setWhite_goods_condition(String white_goods_condition) {
        this.white_goods_condition = white_goods_condition;
    }

    public String getProperty_wow_factor() {
        return property_wow_factor;
    }

    public void setProperty_wow_factor(String property_wow_factor) {
        this.property_wow_factor = property_wow_factor;
    }
}
