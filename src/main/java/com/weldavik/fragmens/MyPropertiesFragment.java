/*
 * Shows the logged-in user's properties, filtered by a status string. The status is kept in the
 * fragment arguments so it survives re-creation. onCreateView reads it and, when the network is
 * available, runs PropertiesAsyncTask; otherwise it shows the "no records" text. The task reloads
 * the User from the session's JSON into ApplicationState and posts form parameters to the property
 * list endpoint. Back on the UI thread, it either binds a MyPropertiesAdapter to the parsed JSON
 * array or shows the empty-state text.
 */
package com.weldavik.fragmens;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.adapter.MyPropertiesAdapter;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.User;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MyPropertiesFragment extends Fragment {

    private ListView properties_listview;
    private View rootView;
    private ProgressBar progressbar_properties;
    private TextView textview_no_records_found;
    JSONArray jsonArray;
    private String TAG = "MyPropertiesFragment";
    private String mStatus = null;

    /**
     * No-argument constructor the system uses when it re-creates the fragment; the status then
     * comes from the arguments bundle.
     */
    public MyPropertiesFragment() {

    }

    /**
     * The status is also kept in the arguments, which the system gives back to the fragment it
     * recreates through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public MyPropertiesFragment(String status) {
        mStatus = status;
        Bundle arguments = new Bundle();
        arguments.putString("status", status);
        setArguments(arguments);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_properties_fragment, container, false);
        properties_listview = (ListView)rootView.findViewById(R.id.properties_listview);
        progressbar_properties = (ProgressBar)rootView.findViewById(R.id.progressbar_properties);
        textview_no_records_found = (TextView) rootView.findViewById(R.id.textview_no_records_found);
        // The bundle value replaces the field, so a re-created fragment still gets the status it
        // was first given.
        if (getArguments() != null)
            mStatus = getArguments().getString("status");

        if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
            PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
            propertiesAsyncTask.execute(mStatus);
        }else
            textview_no_records_found.setVisibility(View.VISIBLE);

        return rootView;
    }


    /**
     * Async task
     * Loads the user's property list
     */
    class PropertiesAsyncTask extends AsyncTask<String , Void , String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar_properties.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://properties.example/index.php/api/property/list";
            // property_type, flag and property_id are sent as "0" on every request; only user_id
            // and status vary.
            String property_type = "0";
            String response = null;

            Gson gson = new Gson();
            String json = SessionManager.getInstance(getActivity()).getLoggedInUser();

            Log.v("Session", "Session json : " + json);

            // Parses the session JSON again on each run and stores the result as the shared
            // current user, replacing any earlier one.
            ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));

            User user = ApplicationState.getInstance().getCurrentUserProfile();

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("property_type", property_type));
            // With no logged-in user, user_id is left out of the request rather than stopping the
            // task.
            if(user != null)
            pairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
            pairs.add(new BasicNameValuePair("flag", "0"));
            pairs.add(new BasicNameValuePair("property_id", "0"));
            // params[0] is the status that onCreateView passed to execute.
            pairs.add(new BasicNameValuePair("status",params[0]));

            try {
                // A server exception is caught with nothing done, so response stays null and
                // onPostExecute shows the "no records" text.
                response = WebServiceCommunication.postParameterToServer(URL, pairs , false);
            } catch (ExceptionAtServer e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null){
                try {
                    Log.d(TAG, result);
                    // An exact "[]" body means the server has no properties for this status; it is
                    // checked as a string before any parsing.
                    if(result.equals("[]"))
                        textview_no_records_found.setVisibility(View.VISIBLE);
                    else{
                    jsonArray = new JSONArray(result);
                    // Logs the first element. An empty array written another way, such as "[ ]",
                    // throws here and is caught below.
                    Log.d(TAG, jsonArray.get(0).toString());
                    if(jsonArray != null){
                        Log.d(TAG, "json array is not null");
                        MyPropertiesAdapter propertiesAdapter = new MyPropertiesAdapter(getActivity(),jsonArray);
                        properties_listview.setAdapter(propertiesAdapter);
                        textview_no_records_found.setVisibility(View.GONE);
                    }else
                        textview_no_records_found.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // After a parse failure, the list keeps any adapter it already had and the "no
                    // records" text keeps its current visibility.
                    e.printStackTrace();
                }
            }else
                textview_no_records_found.setVisibility(View.VISIBLE);

            // The progress bar is hidden on every path, including a failed parse.
            progressbar_properties.setVisibility(View.GONE);
        }
    }
}
