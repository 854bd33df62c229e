/*
 * Shows a property's location as a marker on a MapView. The coordinates travel as string arguments
 * set by the two-argument constructor. onCreateView creates the MapView and requests the map
 * asynchronously. When the callback delivers the map, the coordinates are parsed and setUpMap
 * places the marker and moves the camera. The fragment forwards its lifecycle calls to the
 * MapView, which needs them to run.
 */
package com.weldavik.fragmens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldavik.pureproperties.R;

/**
 * @description : This fragment will show property location on map.
 */
public class ViewOnMapFragment extends Fragment {

    /**
     * Null until onMapReady delivers the map; setUpMap does nothing while it is null.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    private View roorView;
    private boolean mapsSupported = true;


    public ViewOnMapFragment() {
    }

    /**
     * The coordinates are kept in the arguments, which the system hands back when it recreates
     * the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public ViewOnMapFragment(String latitude, String longitude) {
        Bundle arguments = new Bundle();
        arguments.putString("latitude", latitude);
        arguments.putString("longitude", longitude);
        setArguments(arguments);
    }

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap mGoogleMap) {
            Log.d("OnMapFragment", "onMapReadyCallback");
            googleMap = mGoogleMap;
            // Both arguments must be numeric strings such as 51.5, because Double.parseDouble
            // throws on anything else.
            setUpMap(Double.parseDouble(getArguments().getString("latitude")), Double.parseDouble(getArguments().getString("longitude")));
        }
    };

    private void initializeMap() {
        try {
            MapsInitializer.initialize(getActivity());
            mapView = (MapView) roorView.findViewById(R.id.mapView);
            mapView.getMapAsync(onMapReadyCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        roorView = inflater.inflate(R.layout.view_on_map_fragment, container, false);


        MapsInitializer.initialize(getActivity());
        mapView = (MapView) roorView.findViewById(R.id.mapView);
        // MapView.onCreate must receive the saved state before the map is requested or any other
        // lifecycle call is forwarded.
        mapView.onCreate(savedInstanceState);
        // The callback runs later on the main thread, and googleMap is set only then.
        mapView.getMapAsync(onMapReadyCallback);


        return roorView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded from the fragment to start, stop and
        // release the map.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void setUpMap(Double lat, Double lang) {
        Log.d("ViewOnMapFragment", "lat = " + lat + "\t lang = " + lang);

        if (googleMap != null) {
            // Clearing first means a repeated call leaves one marker rather than a growing set.
            googleMap.clear();

            // create a LatLng object for the property location
            LatLng latLng = new LatLng(lat, lang);
            Log.d("ViewOnMapFragment", "lat = " + lat + "\t lang = " + lang);
            // show the property location in Google Map
            MarkerOptions markerOptions = new MarkerOptions();
            // The user can drag the marker, but dragging does not change the fragment's arguments.
            markerOptions.draggable(true);
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapin));

            googleMap.addMarker(markerOptions);

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng)); // Moves to mapPosition

            // Each animateCamera call replaces the animation in progress, so the zoom to 15 and
            // the zoom-in steps are overtaken by the final one.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());

            // Set zoom values
            CameraPosition cp = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(17)
                    .bearing(90)
                    .build();

            // The camera settles centred on the marker at zoom 17 with bearing 90, so east is at
            // the top of the screen.
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cp));

        }
    }

    public void setUpMapIfNeeded() {
        if (googleMap == null) {
            if (googleMap != null) {
                setUpMap(Double.parseDouble(getArguments().getString("latitude")), Double.parseDouble(getArguments().getString("longitude")));
            }
        }
    }




}
