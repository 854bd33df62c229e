// Stand-in for com.google.android.gms.maps.CameraUpdate: a change to the camera; unset parts (null, NaN) keep their value.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;
    final float mZoomBy;
    final float mBearing;

    CameraUpdate(LatLng target, float zoom, float zoomBy, float bearing) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
        mBearing = bearing;
    }
}
