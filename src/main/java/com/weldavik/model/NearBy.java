package com.weldavik.model;

/**
 * A kind of place near the property with its icon. distance holds what the server reports for
 * it and must not be null.
 */
public class NearBy {

    private String name = null;
    private String distance = null;
    private int icon;

    /**
     * Values are stored as given without checks, so the caller has to keep distance non-null; icon
     * is a drawable resource id.
     */
    public NearBy(String name, String distance, int icon) {
        this.name = name;
        this.distance = distance;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * A drawable resource id.
     */
    public int getIcon() {
        return icon;
    }
}
