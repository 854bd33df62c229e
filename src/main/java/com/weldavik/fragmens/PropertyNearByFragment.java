/*
 * Fetches values for places near a property and lists them under six categories. The two-argument
 * constructor stores latitude and longitude as fragment arguments. onCreateView inflates the
 * layout and starts NearbyAsyncTask, but only when a network is available. The task shows the
 * progress bar and posts the coordinates to the nearby endpoint on a background thread. Back on
 * the main thread it hides the bar, parses the JSON reply into NearBy rows and hands them to a
 * NearByListAdapter on the list view.
 */
package com.weldavik.fragmens;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.weldavik.adapter.NearByListAdapter;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.NearBy;
import com.weldavik.pureproperties.R;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : Shows the NearBy details
 */
public class PropertyNearByFragment extends Fragment {

    private View roorView;

    private ArrayList<String> nearby_list = new ArrayList<>();
    ArrayList<Integer> nearby_icon_list = new ArrayList<>();
    ArrayList<String> nearby_distance_list = new ArrayList<>();
    ListView recycler_view_nearby;
    /**
     * Shown while the request runs and hidden when it finishes, whatever the result.
     */
    private ProgressBar progressbar;

    public PropertyNearByFragment() {
    }

    /**
     * The coordinates are kept in the arguments, which the system hands back when it recreates
     * the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public PropertyNearByFragment(String latitude, String longitude) {
        Bundle arguments = new Bundle();
        arguments.putString("latitude", latitude);
        arguments.putString("longitude", longitude);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        roorView = inflater.inflate(R.layout.fragment_nearby, container, false);
        recycler_view_nearby = (ListView) roorView.findViewById(R.id.recycler_view_nearby);
        progressbar = (ProgressBar) roorView.findViewById(R.id.progressbar);
        // Without a network no request starts, so the list stays empty and the progress bar keeps
        // its layout visibility.
        if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
            new NearbyAsyncTask().execute();
        }
        return roorView;
    }

    /**
     * Runs the nearby lookup off the main thread; the execute parameters are ignored and only the
     * latitude and longitude arguments are sent.
     */
    class NearbyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the bar appears before the request
            // is sent.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            String URL = "https://backend.example/index.php/api/property/nearby";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The coordinates come from the arguments set by the two-argument constructor and are
            // sent as the form fields latitude and longitude.
            String lat = getArguments().getString("latitude"), longi = getArguments().getString("longitude");
            nameValuePairs.add(new BasicNameValuePair("latitude", lat));
            nameValuePairs.add(new BasicNameValuePair("longitude", longi));
            Log.d("nearby", lat + longi);
            try {
                // If the server call throws ExceptionAtServer, res stays null and onPostExecute
                // skips parsing, leaving the list empty.
                res = WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);

            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("Weldavik", "result=" + result);
            // Hidden before parsing, so the bar also disappears for a null or malformed reply.
            progressbar.setVisibility(View.GONE);
            if (result != null) {
                try {
                    // Each getString below throws JSONException if its key is missing, which
                    // aborts the whole block, so no adapter is set and no rows appear.
                    JSONObject jsonObject = new JSONObject(result);
                    ArrayList<NearBy> nearBysList = new ArrayList<NearBy>();

                    // Rows appear in this fixed order, each with a label, the reply's value for
                    // the matching key and an icon; for example, a reply with school set to 3
                    // yields the row Schools, 3.
                    nearBysList.add(new NearBy("Schools", jsonObject.getString("school"), R.drawable.icon_schools));
                    nearBysList.add(new NearBy("Hospitals", jsonObject.getString("hospital"), R.drawable.icon_hospital));
                    nearBysList.add(new NearBy("Gyms", jsonObject.getString("gym"), R.drawable.icon_gym));
                    nearBysList.add(new NearBy("Restaurants", jsonObject.getString("restaurant"), R.drawable.icon_restaurant));
                    nearBysList.add(new NearBy("Shopping Centers", jsonObject.getString("shopping_mall"), R.drawable.icon_shoppingcentre));
                    nearBysList.add(new NearBy("Subway", jsonObject.getString("subway_station"), R.drawable.icon_subway));

                    NearByListAdapter nearByListAdapter = new NearByListAdapter(getActivity(), nearBysList);
                    recycler_view_nearby.setAdapter(nearByListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
