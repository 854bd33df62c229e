// Stand-in for com.google.android.gms.maps.model.MarkerOptions: what a new marker is made of.
package com.google.android.gms.maps.model;

/**
 * Holds four settings; the library's options also take a snippet, anchor, rotation and more.
 */
public class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    BitmapDescriptor mIcon;
    boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }
}
