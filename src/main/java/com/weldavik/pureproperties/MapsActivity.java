/*
 * Lets the user choose a location on a map and returns its label, postcode and coordinates to the
 * calling activity as the result. A location can be found by typing a postcode, which fills a list
 * of addresses; by the my-location button, whose fix is reverse geocoded in AddressFromLatLong; or
 * by dragging a pin and confirming the update. Every lookup ends in getLatLong or
 * getLatLongFromJson, which rebuild googleAddresses and call setUpMap. setUpMap draws one marker
 * per address, records each marker's index in mHashMap and sets selected_marker, which the search
 * button reads to build the result. The flags isMyLocation, isMapDrag and IS_LATLANG_CALL_REQUIRE
 * carry state from one callback to the next.
 */
package com.weldavik.pureproperties;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.GoogleAddress;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Assigned in onMapReady; the methods that draw markers, move the camera or read the location
     * fix need that callback to have run first.
     */
    private static GoogleMap map;
    private ListView listview_address;
    private ImageView image_done;
    private EditText locationSearch;
    /**
     * Read from the "code" extra (0 when absent) and passed to setResult as the result code, so
     * the caller tells the reply apart by resultCode.
     */
    private int REQUEST_CODE;
    private Button search_button;
    /**
     * Holds "sell" or "let" from the intent and picks which stored property details onCreate
     * loads.
     */
    private String p_type = null;

    private PropertyPersonalDetails mPropertyPersonalDetails = null;
    private String TAG = "MapsActivity";

    /**
     * lat and lang follow the dragged pin; location is the list entry text with spaces encoded as
     * %20; postcode is the reference postcode that setUpMap matches to pick a pin and the search
     * button falls back to.
     */
    private String lat = null, lang = null, location = null, selectedAddress = null, postcode = null;
    private static final int PERMISSION_REQUEST_CODE = 100;
    private boolean mPermissionDenied = false;
    private Location myLocation = null;
    /**
     * Maps each marker drawn by setUpMap to its index in googleAddresses, so onMarkerClick can
     * turn a tapped pin into selected_marker.
     */
    private HashMap<Marker, Integer> mHashMap = new HashMap<>();
    /**
     * Replaced on every successful lookup; selected_marker indexes into it when the result is
     * built.
     */
    private ArrayList<GoogleAddress> googleAddresses = new ArrayList<GoogleAddress>();
    /**
     * -1 means no pin is chosen, and the search button then only shows a toast.
     */
    private int selected_marker = -1;
    /**
     * isMyLocation marks a lookup started from the device fix, isMapDrag one started by dragging a
     * pin; either makes setUpMap copy the single address into the search field.
     * IS_LATLANG_CALL_REQUIRE says whether a picked list entry must be geocoded by its text.
     */
    private boolean isMyLocation = false, isMapDrag = false, IS_LATLANG_CALL_REQUIRE = true;
    /**
     * Results of the last postcode lookup; list positions map one to one onto its entries while
     * IS_LATLANG_CALL_REQUIRE is false.
     */
    private JSONArray jsonResultArray = new JSONArray();

    /**
     * Set by setupLocation; showCurrentLocation reads it, so it needs setupLocation to have run
     * first.
     */
    protected LocationManager locationManager;

    /**
     * Minimum distance between updates, in meters, passed to requestLocationUpdates in
     * setupLocation.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters

    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds


    /**
     * Binds the views, reads the intent extras, loads the stored property details and wires the
     * three input paths: the keyboard action, the done image and the search button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_search_screen);
        listview_address = (ListView) findViewById(R.id.listview_address);
        locationSearch = (EditText) findViewById(R.id.editText);
        search_button = (Button) findViewById(R.id.search_button);
        image_done = (ImageView) findViewById(R.id.image_done);

        Intent i = getIntent();
        REQUEST_CODE = i.getIntExtra("code", 0);
        p_type = i.getStringExtra("p_type");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; nothing that touches the map may run before that.
        mapFragment.getMapAsync(this);

        // A p_type other than "sell" or "let" leaves mPropertyPersonalDetails null; for either
        // value the stored details are used, or a new empty object when none are stored.
        if (p_type.equals("sell")) {
            if (SessionManager.getInstance(this).getPropertyPersonalDetails() == null) {
                mPropertyPersonalDetails = new PropertyPersonalDetails();
            } else
                mPropertyPersonalDetails = SessionManager.getInstance(this).getPropertyPersonalDetails();
        }

        if (p_type.equals("let")) {
            if (SessionManager.getInstance(this).getLetPropertyPersonalDetails() == null) {
                mPropertyPersonalDetails = new PropertyPersonalDetails();
            } else
                mPropertyPersonalDetails = SessionManager.getInstance(this).getLetPropertyPersonalDetails();
        }

        // Stays disabled until a pin is selected, either by a lookup that yields one address, a
        // postcode match, a marker tap or a list pick.
        search_button.setEnabled(false);
        // Any editor action, not only Done, starts the postcode search; returning false leaves the
        // event to the default handling too.
        locationSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onPostalCodeSearch();
                return false;
            }
        });

        // Closes without calling setResult, so the caller receives no location data.
        image_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                finish();
            }
        });

        // Builds the result from the chosen pin: an empty search field means the device location,
        // otherwise the address at selected_marker.
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected_marker != -1) {
                    Log.d(TAG, "on done = " + postcode + "\t " + locationSearch.getText().toString() + "\t " + lat + "\t " + lang);
                    Intent intent = new Intent();
                    // With an empty field both location and postcode are the literal "my
                    // location", and coordinates come from the map's current fix, or "0","0" when
                    // there is none yet.
                    if (Utilities.isStringEmpty(locationSearch.getText().toString())) {
                        intent.putExtra("location", "my location");
                        intent.putExtra("postcode", "my location");
                        if (map.getMyLocation() != null) {
                            intent.putExtra("lat", "" + map.getMyLocation().getLatitude());
                            intent.putExtra("lng", "" + map.getMyLocation().getLongitude());
                        } else {
                            intent.putExtra("lat", "0");
                            intent.putExtra("lng", "0");
                        }
                    } else {
                        // Coordinates and postcode come from the selected pin; the last looked-up
                        // postcode stands in when the pin has none.
                        GoogleAddress googleAddress = googleAddresses.get(selected_marker);
                        intent.putExtra("location", locationSearch.getText().toString());
                        intent.putExtra("postcode", googleAddress.getPostal_code() != null ? googleAddress.getPostal_code() : postcode);
                        intent.putExtra("lat", googleAddress.getLat());
                        intent.putExtra("lng", googleAddress.getLang());
                    }
                    // Sets the result, then hides the keyboard before finish so it does not stay
                    // up over the calling screen.
                    setResult(REQUEST_CODE, intent);
                    hideSoftKeyboard();
                    finish();
                } else {
                    callToast("Please select any one pin");
                }
            }
        });

    }

    /**
     * Checks location services on every resume. The dialog cannot be dismissed by tapping outside;
     * Yes opens the system settings, and coming back resumes this activity so the check runs
     * again, while No finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Utilities.isLocationEnabled(this)) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.location_enable_msg));
            dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hideSoftKeyboard();
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Lets the default handling close the activity, then hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard();
    }

    /**
     * Turns one entry of the postcode lookup into a single address and plots it; with one address
     * setUpMap selects it at once and zooms to 17. The entry's postcode also becomes the reference
     * postcode. On a missing field the list stays empty and the map keeps its pins; true is
     * returned in every case.
     */
    public boolean getLatLongFromJson(JSONObject jsonObject, String fulladdress) {
        try {
            googleAddresses = new ArrayList<>();
            postcode = jsonObject.getString("postcode");
            googleAddresses.add(new GoogleAddress(fulladdress, jsonObject.getString("postcode"),
                    jsonObject.getString("latitude"), jsonObject.getString("longitude")));
            Log.d(TAG, "list size = " + googleAddresses.size() + "\n" + googleAddresses.toString());
            setUpMap(googleAddresses, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Parses a geocoding response into googleAddresses and plots them. For a reverse lookup only
     * the first result is used and its coordinates are replaced by the queried point, so the pin
     * stays where the user put it. A missing field, or an empty results array, raises
     * JSONException and shows ShowDialog.
     */
    public boolean getLatLong(JSONObject jsonObject, LatLng detectedAddressLatlang) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            int jsonlen;
            if (detectedAddressLatlang != null) {
                jsonlen = 1;
            } else
                jsonlen = jsonArray.length();
            googleAddresses = new ArrayList<>();
            for (int i = 0; i < jsonlen; i++) {
                String formatted_address = null, lat = null, lang = null, types = null, postal_code = null;
                formatted_address = jsonArray.getJSONObject(i).getString("formatted_address");
                if (detectedAddressLatlang != null) {
                    lat = "" + detectedAddressLatlang.latitude;
                    lang = "" + detectedAddressLatlang.longitude;
                } else {
                    lat = "" + jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                    lang = "" + jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                }

                // Only the first type of each component is checked: a component typed
                // ["postal_code"] sets postal_code from its long_name, and if several match the
                // last one wins.
                JSONArray componentJsonArray = jsonArray.getJSONObject(i).getJSONArray("address_components");
                for (int j = 0; j < componentJsonArray.length(); j++) {
                    JSONArray j_types = componentJsonArray.getJSONObject(j).getJSONArray("types");
                    types = j_types.getString(0);

                    if (types.equals("postal_code"))
                        postal_code = componentJsonArray.getJSONObject(j).getString("long_name");

                }

                // A lookup from the device fix makes its postcode the reference postcode, which
                // the search button falls back to.
                if (isMyLocation)
                    postcode = postal_code;

                googleAddresses.add(new GoogleAddress(formatted_address, postal_code, lat, lang));
            }
            Log.d(TAG, "list size = " + googleAddresses.size() + "\n" + googleAddresses.toString());
            setUpMap(googleAddresses, detectedAddressLatlang);
        } catch (JSONException e) {
            e.printStackTrace();
            ShowDialog();
        }
        return true;
    }

    /**
     * Redraws all pins for the given addresses and decides the selection and zoom: one address is
     * selected at zoom 17, several leave the choice to the user at zoom 10, and an empty list just
     * clears the map. A non-null detectedAddressLatlang marks a reverse lookup.
     */
    private void setUpMap(ArrayList<GoogleAddress> googleAddresses, LatLng detectedAddressLatlang) {
        int zoom_size = 0;
        // Cleared first so a pin from a previous lookup can never stay selected against the new
        // list.
        selected_marker = -1;
        Log.d(TAG, "setUpMap list size = " + googleAddresses.size() + "\n" + googleAddresses.toString());
        if (googleAddresses.size() > 0) {
            if (googleAddresses.size() == 1) {
                selected_marker = 0;
                if (isMapDrag || isMyLocation) {
                    locationSearch.setText(googleAddresses.get(0).getFormatted_address());
                    isMapDrag = false;
                }
                search_button.setEnabled(true);
                zoom_size = 17;
            } else {
                callToast("Please select any one pin");
                zoom_size = 10;
            }
        }
        // Markers and the marker-to-index map are cleared together so that no marker can map to an
        // index in the old list.
        map.clear();
        mHashMap.clear();

        for (int i = 0; i < googleAddresses.size(); i++) {
            GoogleAddress googleAddress = googleAddresses.get(i);
            Log.d(TAG, i + "\t formatted address = " + googleAddress.getFormatted_address() + "\t lat = "
                    + googleAddress.getLat() + "\t lang = " + googleAddress.getLang() + "\t postal code = "
                    + googleAddress.getPostal_code());
            // The coordinate strings must parse as doubles, since LatLng needs numbers.
            LatLng latLng = new LatLng(Double.parseDouble(googleAddress.getLat()), Double.parseDouble(googleAddress.getLang()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.draggable(true);
            markerOptions.title(googleAddress.getFormatted_address());
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapin));
            Marker marker = map.addMarker(markerOptions);
            mHashMap.put(marker, i);
            // The camera moves for text lookups, or for a reverse lookup started from my location;
            // after a drag it stays put. With three text results the camera is moved for each pin
            // and ends centred on the last one at zoom 10. isMyLocation is reset after the first
            // pin.
            if (detectedAddressLatlang == null || (detectedAddressLatlang != null && isMyLocation)) {
                isMyLocation = false;
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                map.animateCamera(CameraUpdateFactory.zoomIn());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)      // Sets the center of the map
                        .zoom(zoom_size)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // With several pins, the one whose postcode equals the reference postcode, ignoring
        // spaces, is selected: "AB1 2CD" matches "AB12CD". If several match, the last one wins,
        // and 1.5 s later the camera zooms to 17 on it.
        if (googleAddresses.size() > 1) {
            for (int i = 0; i < googleAddresses.size(); i++) {
                GoogleAddress googleAddress = googleAddresses.get(i);
                if (postcode != null && googleAddress.getPostal_code() != null && googleAddress.getPostal_code().replaceAll(" ", "").equals(postcode.replaceAll(" ", ""))) {
                    search_button.setEnabled(true);
                    selected_marker = i;
                    Log.d(TAG, "googleAddress.getPostal_code() = " + googleAddress.getPostal_code() + "\t postcode = " + postcode);
                    final LatLng latLng = new LatLng(Double.parseDouble(googleAddress.getLat()), Double.parseDouble(googleAddress.getLang()));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng)      // Sets the center of the map
                                    .zoom(17)                   // Sets the zoom
                                    .build();                   // Creates a CameraPosition from the builder
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }, 1500);

                }
            }
        }
    }

    /**
     * Returns true to consume the tap, so the map does not run its default handling of centring
     * the camera and opening the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(TAG, marker.getTitle());
        // setUpMap registers its pins in mHashMap; a pin it has no entry for (the onMapSearch
        // pin, or an old pin while an Update lookup runs) selects nothing.
        Integer position = mHashMap.get(marker);
        if (position == null)
            return true;
        selected_marker = position;
        search_button.setEnabled(true);
        Log.d(TAG, "Position of arraylist = " + selected_marker);
        return true;
    }

    /**
     * Hides the keyboard for the window of whichever view currently has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    // Manipulates the map once available.
    // This callback is triggered when the map is ready to be used.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (map != null) {
            map.setOnMarkerDragListener(onMarkerDragListener);
            map.setOnMarkerClickListener(this);
        }
        if (Build.VERSION.SDK_INT > 22) {
            if (checkPermission()) {
                map.setMyLocationEnabled(true);
                map.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
            } else {
                requestPermission(); // Code for permission
            }
        } else {
            map.setMyLocationEnabled(true);
            map.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
        }
    }

    /**
     * Subscribes a MyLocationListener to the best enabled provider with the 1 s and 1 m
     * thresholds; a SecurityException from missing permission is caught and logged.
     */
    void setupLocation() {
        try {
            // Getting LocationManager object from System Service LOCATION_SERVICE
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Creating a criteria object to retrieve provider
            Criteria criteria = new Criteria();

            // Getting the name of the best provider
            String provider = locationManager.getBestProvider(criteria, true);
            locationManager.requestLocationUpdates(
                    provider,
                    MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                    new MyLocationListener()
            );
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the last known fix of the best enabled provider into the myLocation field; nothing is
     * copied when the provider has no fix yet.
     */
    protected void showCurrentLocation() {
        try {
            // Creating a criteria object to retrieve provider
            Criteria criteria = new Criteria();
            // Getting the name of the best provider
            String provider = locationManager.getBestProvider(criteria, true);
            // Getting Current Location
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                myLocation.setLatitude(location.getLatitude());
                myLocation.setLongitude(location.getLongitude());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports provider status, disabling and enabling changes to the user as long toasts.
     */
    private class MyLocationListener implements LocationListener
    {

        @Override
        public void onLocationChanged(Location location)
        {
            String message = String.format(
                    "New Location \n Longitude: %1$s \n Latitude: %2$s",
                    location.getLongitude(), location.getLatitude()
            );
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b)
        {
            Toast.makeText(MapsActivity.this, "Provider status changed", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProviderDisabled(String s)
        {
            Toast.makeText(MapsActivity.this, "Provider disabled by the user. GPS turned off", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProviderEnabled(String s)
        {
            Toast.makeText(MapsActivity.this, "Provider enabled by the user. GPS turned on", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * True only when fine location is already granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches issue the same request, and the user's answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * On a grant it enables the same my-location layer and button that onMapReady sets when
     * permission already exists; a denial or an empty result array leaves the map without them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                    map.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
                }
                break;

        }
    }

    /**
     * While a pin moves, lat and lang track its position; on release the drag is flagged and the
     * user is asked whether to look up the new address.
     */
    GoogleMap.OnMarkerDragListener onMarkerDragListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
            LatLng dragPosition = marker.getPosition();
            double dragLat = dragPosition.latitude;
            double dragLong = dragPosition.longitude;

            lat = "" + dragPosition.latitude;
            lang = "" + dragPosition.longitude;
        }

        @Override
        public void onMarkerDrag(Marker marker) {
            LatLng dragPosition = marker.getPosition();
            double dragLat = dragPosition.latitude;
            double dragLong = dragPosition.longitude;

            lat = "" + dragPosition.latitude;
            lang = "" + dragPosition.longitude;
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {

            isMapDrag = true;
            // Clearing isMyLocation keeps setUpMap from moving the camera after the drag lookup,
            // so the pin stays where it was dropped.
            isMyLocation = false;
            ShowDragDialog(marker);
        }
    };


    GoogleMap.OnMyLocationButtonClickListener onMyLocationButtonClickListener =
            new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    Log.d(TAG, "onMyLocationButtonClick");
                    // The request is sent using the map's current fix; without one yet there is
                    // nothing to look up.
                    Location fix = map.getMyLocation();
                    if (fix == null)
                        return false;
                    // Makes getLatLong copy the fix's postcode into the reference postcode and
                    // setUpMap write the address into the search field and move the camera.
                    isMyLocation = true;
                    search_button.setEnabled(true);
                    new AddressFromLatLong().execute(new LatLng(fix.getLatitude(), fix.getLongitude()));

                    // Return false so that we don't consume the event and the default behavior still occurs
                    // (the camera animates to the user's current position).
                    return false;
                }
            };

    /**
     * Reverse geocodes one coordinate on a background thread, showing the progress frame while it
     * runs, and plots the answer through getLatLong.
     */
    private class AddressFromLatLong extends AsyncTask<LatLng, Void, String> {
        /**
         * Kept from doInBackground so onPostExecute can pass the queried point on and the pin is
         * drawn exactly there.
         */
        LatLng latLng = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(LatLng... params) {
            String data = "";
            latLng = params[0];
            Log.d(TAG, "doInBackground lat = " + latLng.latitude + "\t lang = " + latLng.longitude);
            // Building the url to the web service
            String latlngText = latLng.latitude + "," + latLng.longitude;
            String apiKey = getResources().getString(R.string.api_key);
            // result_type=postal_code limits the answers to postal code results, so the first
            // result carries the postcode for the point.
            String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + latlngText + "&sensor=false" + "&result_type=postal_code" + "&key=" + apiKey;

            Log.d(TAG, "geocode latlng = " + latlngText);
            try {
                // Fetching the data from we service
                data = downloadUrl(url);
                Log.v(TAG, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "AddressFromLatLong = " + result);
            super.onPostExecute(result);
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.GONE);
            try {

                // A failed download returns "", which makes the JSONObject constructor throw; that
                // is caught and logged with the progress frame already hidden.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Any status other than OK, for example ZERO_RESULTS, shows ShowDialog instead of
                // touching the map.
                if (status.equals("OK")) {
                    getLatLong(jsonObject, latLng);
                } else {
                    ShowDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether to look up the dragged pin's new position. Update replaces mHashMap with an
     * empty map and starts a reverse lookup that redraws the pins; Cancel redraws the last
     * googleAddresses, which puts the dragged pin back.
     */
    void ShowDragDialog(final Marker marker) {
        search_button.setEnabled(true);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Do you want to update the address?");
        // Setting Positive "Update" Button
        alertDialog.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHashMap = new HashMap<>();
                        LatLng dragPosition = marker.getPosition();
                        Log.d(TAG, "onMarkerDragEnd lat = " + dragPosition.latitude + "\t lang = " + dragPosition.longitude);
                        double dragLat = dragPosition.latitude;
                        double dragLong = dragPosition.longitude;

                        lat = "" + dragPosition.latitude;
                        lang = "" + dragPosition.longitude;
                        new AddressFromLatLong().execute(dragPosition);

                        dialog.cancel();
                    }
                });
        // Setting Negative "Cancel" Button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset so the redraw does not overwrite the search field with the old
                        // address.
                        isMapDrag = false;
                        setUpMap(googleAddresses, null);
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Shown when a lookup fails. OK hides the address list and, where permission allows, retries
     * with a reverse lookup of the current fix; on API 22 and below it only turns the my-location
     * layer on.
     */
    void ShowDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("We couldn't get your address. Please drag a pin to map.");
        // Setting Positive "Ok" Button
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT > 22) {
                            if (checkPermission()) {
                                map.setMyLocationEnabled(true);
                                isMyLocation = true;
                                // Without a fix yet the user drags a pin, as the message asks.
                                Location fix = map.getMyLocation();
                                if (fix != null) {
                                    Log.d(TAG, "My location latitude = \t" + fix.getLatitude() + "\t longitude = " + fix.getLongitude());
                                    search_button.setEnabled(true);
                                    new AddressFromLatLong().execute(new LatLng(fix.getLatitude(), fix.getLongitude()));
                                }
                            } else
                                requestPermission();
                        } else {
                            isMyLocation = true;
                            map.setMyLocationEnabled(true);
                        }
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Forward geocodes an address text on a background thread and plots every result through
     * getLatLong; the text arrives with spaces already encoded as %20.
     */
    private class LatLongTask extends AsyncTask<String, Void, String> {
        public LatLongTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";

            // Building the url to the web service
            String url = "http://maps.google.com/maps/api/geocode/json?address=" + params[0] + "&sensor=false";

            Log.d(TAG, url);
            try {
                // Fetching the data from we service
                data = downloadUrl(url);
                Log.v(TAG, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.GONE);
            try {
                // Cleared so that getLatLong keeps the reference postcode and setUpMap keeps the
                // text the user picked.
                isMyLocation = false;
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("OK")) {
                    getLatLong(jsonObject, null);
                } else
                    ShowDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the whole response body, joining lines without separators; any error is logged and
     * "" is returned, which the JSON parsing in the callers then rejects.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    void callToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes every space before the lookup, so "AB1 2CD" is sent as "AB12CD". An empty field or
     * no network starts nothing and shows nothing.
     */
    public void onPostalCodeSearch() {
        hideSoftKeyboard();
        String locationName = locationSearch.getText().toString().replaceAll(" ", "");
        if (locationName.length() > 0) {
            if (Utilities.getInstance(this).isNetworkAvailable()) {
                new SearchUsingPostcodeAsyncTask().execute(locationName);
            }
        }
    }

    /**
     * Looks up a postcode with a postcode lookup service and fills the address list; picking an
     * entry either plots its coordinates from the response or geocodes its text.
     */
    class SearchUsingPostcodeAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Saved in doInBackground so onPostExecute can make the searched postcode the reference
         * postcode.
         */
        String postalcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... values) {
            String reqResult = null;
            try {
                postalcode = values[0];
                String URL = "https://api.ideal-postcodes.co.uk/v1/postcodes/" + values[0] + "?api_key=YOUR_IDEAL_POSTCODES_API_KEY";
                // An ExceptionAtServer leaves the result null, and onPostExecute then changes
                // nothing but the progress frame.
                reqResult = WebServiceCommunication.getFromServer(URL);
            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return reqResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.GONE);
            if (result != null) {
                ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.VISIBLE);
                Log.d(TAG, result);

                jsonResultArray = new JSONArray();

                ArrayList<String> list = new ArrayList<String>();
                int[] to = new int[]{android.R.id.text1};
                try {
                    JSONObject mainJsonObject = new JSONObject(result);
                    // "2000" marks a successful lookup; any other code means a list with only the
                    // typed text, which is geocoded when picked.
                    if (mainJsonObject.getString("code").equals("2000")) {

                        jsonResultArray = mainJsonObject.getJSONArray("result");
                        String fulladdress = "";

                        // Each entry's label starts with its postcode and adds each non-empty
                        // field, comma separated, in a fixed order: postcode "AB1 2CD",
                        // building_number "10", thoroughfare "High Street" and post_town "Town"
                        // give "AB1 2CD, 10, High Street, Town".
                        if (jsonResultArray.length() > 0) {
                            IS_LATLANG_CALL_REQUIRE = false;
                            postcode = postalcode;
                            for (int i = 0; i < jsonResultArray.length(); i++) {
                                JSONObject jsonObject = jsonResultArray.getJSONObject(i);
                                fulladdress = jsonObject.getString("postcode");
                                if (!jsonObject.getString("organisation_name").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("organisation_name");
                                if (!jsonObject.getString("building_number").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("building_number");
                                if (!jsonObject.getString("sub_building_name").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("sub_building_name");
                                if (!jsonObject.getString("building_name").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("building_name");
                                if (!jsonObject.getString("thoroughfare").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("thoroughfare");
                                if (!jsonObject.getString("post_town").equals(""))
                                    fulladdress = fulladdress + ", " + jsonObject.getString("post_town");
                                Log.d(TAG, "fulladdress = " + fulladdress);
                                list.add(fulladdress);
                            }
                        } else {
                            ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.GONE);
                            // No addresses: the list is hidden and its single entry is the typed
                            // text, geocoded by LatLongTask when it is picked.
                            IS_LATLANG_CALL_REQUIRE = true;
                            list.add(locationSearch.getText().toString());
                        }
                    } else if (jsonResultArray.length() == 0) {
                        IS_LATLANG_CALL_REQUIRE = true;
                        list.add(locationSearch.getText().toString());
                        Log.d(TAG, list.toString());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MapsActivity.this,
                            android.R.layout.simple_list_item_1, android.R.id.text1, list.toArray(new String[list.size()]));

                    Log.d(TAG, "IS_LATLANG_CALL_REQUIRE = " + IS_LATLANG_CALL_REQUIRE + list.toString());
                    // setting the ListView Adapter
                    listview_address.setAdapter(adapter);

                    // handling the ListView Item onClick event
                    listview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            search_button.setEnabled(true);
                            TextView textView = (TextView) view;
                            selectedAddress = textView.getText().toString();
                            locationSearch.setText(selectedAddress);
                            // When false, the list position indexes jsonResultArray directly,
                            // because the labels were added one per entry in the same order.
                            if (IS_LATLANG_CALL_REQUIRE) {
                                location = textView.getText().toString();
                                location = location.replaceAll(" ", "%20");

                                Log.d(TAG, location);
                                new LatLongTask().execute(location);
                            } else {
                                try {
                                    getLatLongFromJson(jsonResultArray.getJSONObject(position), selectedAddress);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches an address text with a second lookup service and fills the address list; picking an
     * entry always geocodes its text through LatLongTask.
     */
    class SearchUsingGooglePostcodeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... values) {
            String reqResult = null;
            try {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                pairs.add(new BasicNameValuePair("postcode", values[0]));
                String URL = "http://api.addressnow.co.uk/CapturePlus/Interactive/Find/v2.00/json3ex.ws?Key=YOUR_ADDRESSNOW_KEY" +
                        "&Country=GBR&SearchTerm=" + values[0] + "&LanguagePreference=en&LastId=&SearchFor=Everything&OrderBy=&$block=true&$cache=true";

                reqResult = WebServiceCommunication.getFromServer(URL);
            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return reqResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((FrameLayout) findViewById(R.id.progress_frame)).setVisibility(View.GONE);
            if (result != null) {
                Log.d(TAG, result);
                ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.VISIBLE);


                ArrayList<String> list = new ArrayList<String>();
                int[] to = new int[]{android.R.id.text1};
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Items");
                    Log.d(TAG, "len is = " + jsonArray.length());

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String itemText = jsonArray.getJSONObject(i).getString("Text");
                            // The reference postcode becomes the part before the first comma of
                            // each item in turn, so it ends as that of the last item.
                            String[] post = itemText.split(",");
                            postcode = post[0];
                            list.add(itemText);
                        }
                    } else if (jsonArray.length() == 0) {
                        list.add(locationSearch.getText().toString());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MapsActivity.this,
                            android.R.layout.simple_list_item_1, android.R.id.text1, list.toArray(new String[list.size()]));

                    // setting the ListView Adapter
                    listview_address.setAdapter(adapter);

                    // handling the ListView Item onClick event
                    listview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            search_button.setEnabled(true);
                            TextView textView = (TextView) view;
                            selectedAddress = textView.getText().toString();
                            locationSearch.setText(selectedAddress);

                            location = textView.getText().toString();
                            Log.d(TAG, location);
                            location = location.replaceAll(" ", "%20");

                            new LatLongTask().execute(location);
                            ((FrameLayout) findViewById(R.id.listframe)).setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Geocodes the search text with the platform Geocoder and drops a pin on the first match only.
     * The pin is not put in mHashMap, so tapping it selects nothing; an IOException from the
     * lookup is logged and leaves the map cleared.
     */
    public void onMapSearch(View view) {
        String location = locationSearch.getText().toString();

        map.clear();

        if (location != null && !location.equals("")) {
            Geocoder geocoder = new Geocoder(this);
            try {
                List<Address> addressList = geocoder.getFromLocationName(location, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapin)).position(latLng).title(location));
                    map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
