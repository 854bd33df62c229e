// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor: names the drawable a marker shows.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
