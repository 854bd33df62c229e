// Stand-in for com.google.android.gms.maps.GoogleMap: draws nothing; keeps its markers, camera and listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget;
    private float mZoom;
    private float mBearing;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /**
     * Applies the update at once; there is no animation to wait for.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null)
            mTarget = update.mTarget;
        if (!Float.isNaN(update.mZoom))
            mZoom = update.mZoom;
        if (!Float.isNaN(update.mBearing))
            mBearing = update.mBearing;
        // Zoom is not clamped here; the library keeps it within the map's minimum and maximum
        // zoom.
        mZoom += update.mZoomBy;
    }

    /**
     * Jumps at once, unlike the library, which animates.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Kept but never called here; the library calls it on marker taps.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    /**
     * Turns the own-location layer on or off; while on, the map view shows the my-location button.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.setMyLocationButtonVisible(enabled);
    }

    /**
     * The platform's last known GPS (else network) fix while the own-location layer is on; null
     * when it is off, there is no fix or location permission is missing.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled)
            return null;
        LocationManager locationManager = (LocationManager) mMapView.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The my-location button: the listener goes first; unless it consumes the tap, the camera
     * moves to the own location.
     */
    void onMyLocationButtonClick() {
        if (mOnMyLocationButtonClickListener != null
                && mOnMyLocationButtonClickListener.onMyLocationButtonClick())
            return;
        Location location = getMyLocation();
        if (location != null)
            animateCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude())));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
