/*
 * Sends the sell or let property collected during the flow to the backend in one form post and
 * shows whether it arrived. onCreate reads p_type from the intent, sets the title, and, when a
 * network is available, starts UploadAsyncTask. The task's background step picks the sell or let
 * data from SessionManager by p_type, serialises it to form fields and posts them. onPostExecute
 * then swaps the progress bar for a status line. p_type and the two status views are fields shared
 * between the activity and its inner task.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the sell or let flow: sends everything collected for the p_type to the agent,
 * who then lists it under My properties as "Submit to agent". The rooms' photos travel as
 * base64 by file name, and of the calendar only the availability the app created.
 */
public class UploadToAgentActivity extends AppCompatActivity {

    /**
     * The running instance, finished by MeAgentFilterActivity when the flow starts over.
     */
    public static Activity mainActivity = null;

    /**
     * Tag for the log lines roomImages writes when a photo is skipped.
     */
    private String TAG = "UploadToAgentActivity";
    /**
     * Set in onCreate before the task starts and read again on the background thread; only "sell"
     * and "let" select any session data, and any other value leaves every payload field null.
     */
    private String p_type = null;
    private TextView textview_upload_status;
    private ProgressBar progressbar_upload;
    /**
     * Shown when there is no network, when the post fails or returns nothing, when the reply is
     * not JSON, or when its status is not "Success".
     */
    private String NOT_SENT = "Your property could not be sent. Please try again later.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_to_agent);

        // Kept in the static so another screen can finish this instance; it is replaced each time
        // onCreate runs.
        mainActivity = this;

        p_type = getIntent().getStringExtra("p_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        // The two checks are independent; a p_type that is neither leaves the layout's own title
        // in place.
        if (p_type.equals("sell")) {
            title.setText("Sell a property");
        }
        if (p_type.equals("let")) {
            title.setText("Let a property");
        }
        title.setTypeface(Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf"));

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textview_upload_status = (TextView) findViewById(R.id.textview_upload_status);
        progressbar_upload = (ProgressBar) findViewById(R.id.progressbar_upload);

        Button button_home = (Button) findViewById(R.id.button_home);
        button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadToAgentActivity.this, PropertyLandingScreen.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing landing screen in the back stack is
                // reused and the activities above it are closed, rather than a second copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Without a network the task never runs, so the screen goes straight to NOT_SENT and the
        // progress bar stays as the layout set it.
        if (Utilities.getInstance(this).isNetworkAvailable()) {
            new UploadAsyncTask().execute();
        } else {
            Toast.makeText(UploadToAgentActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
            textview_upload_status.setText(NOT_SENT);
        }
    }

    class UploadAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again in onPostExecute whatever the outcome.
            progressbar_upload.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/app/index.php/api/property/upload";
            SessionManager sessionManager = SessionManager.getInstance(UploadToAgentActivity.this);
            Gson gson = new Gson();

            // A guest upload is sent with user_id "0".
            String user_id = "0";
            if (sessionManager.isLogin()) {
                // The session stores the logged-in user as JSON, so it is parsed back into a User
                // just to read its id.
                user_id = gson.fromJson(sessionManager.getLoggedInUser(), User.class).getUser_id();
            }

            Object personal_details = null;
            PropertyPropertyInformation property_information = null;
            ArrayList<String> service_filter = null, agent_service_filter = null;
            String valuation = null;
            Events events = null;
            if (p_type.equals("sell")) {
                personal_details = sessionManager.getPropertyPersonalDetails();
                property_information = sessionManager.getPropertyPropertyInformation();
                service_filter = sessionManager.getSellServiceFilter();
                agent_service_filter = sessionManager.getSellAgentServiceFilter();
                valuation = sessionManager.getSellValuation();
                events = sessionManager.getPropertyCalendarEvents();
            }
            if (p_type.equals("let")) {
                personal_details = sessionManager.getLetPropertyPersonalDetails();
                property_information = sessionManager.getLetPropertyPropertyInformation();
                service_filter = sessionManager.getLetServiceFilter();
                agent_service_filter = sessionManager.getLetAgentServiceFilter();
                valuation = sessionManager.getLetValuation();
                events = sessionManager.getLetPropertyCalendarEvents();
            }

            // Every field is a string: objects and lists go as Gson JSON text, and the other
            // values go as plain text.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_type", p_type));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // Gson turns a null object into the text "null", so missing personal details or
            // property information arrive as "null". The lists below fall back to "[]", and
            // valuation and calendar fall back to "".
            nameValuePairs.add(new BasicNameValuePair("personal_details", gson.toJson(personal_details)));
            nameValuePairs.add(new BasicNameValuePair("property_information", gson.toJson(property_information)));
            nameValuePairs.add(new BasicNameValuePair("service_filter", gson.toJson(service_filter != null ? service_filter : new ArrayList<String>())));
            nameValuePairs.add(new BasicNameValuePair("agent_service_filter", gson.toJson(agent_service_filter != null ? agent_service_filter : new ArrayList<String>())));
            nameValuePairs.add(new BasicNameValuePair("valuation", valuation != null ? valuation : ""));
            // Only app-created events are sent. For example, a day holding two device events and
            // one app event goes with that one event.
            nameValuePairs.add(new BasicNameValuePair("calendar_events", events != null ? gson.toJson(appEvents(events)) : ""));
            // Always an object, "{}" when there are no rooms or photos, keyed by file name.
            nameValuePairs.add(new BasicNameValuePair("room_images", roomImages(property_information).toString()));

            try {
                // Network failures and HTTP error statuses both surface as ExceptionAtServer,
                // which makes the result null and the screen show NOT_SENT.
                return WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each photo file the rooms name, read from the thumbnail folder, base64 by file name.
         */
        private JSONObject roomImages(PropertyPropertyInformation property_information) {
            // Returned as it is for missing property information, so the payload still carries an
            // empty object.
            JSONObject room_images = new JSONObject();
            if (property_information == null || property_information.getPropertyProfileUploadHashMap() == null) {
                return room_images;
            }
            String folder = SessionManager.getInstance(UploadToAgentActivity.this).getAbsolutePathForThumbnail();
            for (PropertyProfileUpload room : property_information.getPropertyProfileUploadHashMap().values()) {
                // Keys are bare file names, so a file listed in two rooms is read twice but ends
                // up as a single entry.
                for (String file : room.getImage_gallery_arraylist()) {
                    try {
                        File photo = new File(folder, file);
                        // A missing file has length 0 here, and the FileInputStream that follows
                        // then throws, so that photo is only logged.
                        byte[] bytes = new byte[(int) photo.length()];
                        DataInputStream in = new DataInputStream(new FileInputStream(photo));
                        in.readFully(bytes);
                        in.close();
                        // NO_WRAP keeps the base64 on one line with no embedded newlines inside
                        // the JSON string.
                        room_images.put(file, Base64.encodeToString(bytes, Base64.NO_WRAP));
                    } catch (IOException | JSONException e) {
                        Log.d(TAG, "photo " + file + " not sent: " + e.getMessage());
                    }
                }
            }
            return room_images;
        }

        /**
         * The days' events that the app created; the owner's own device events stay private.
         */
        private Events appEvents(Events events) {
            // Builds a new map, so the session's own Events object is not changed by the
            // filtering.
            HashMap<String, ArrayList<Event>> days = new HashMap<String, ArrayList<Event>>();
            if (events.getEvents_hashmap() != null) {
                for (Map.Entry<String, ArrayList<Event>> day : events.getEvents_hashmap().entrySet()) {
                    ArrayList<Event> app_events = new ArrayList<Event>();
                    for (Event event : day.getValue()) {
                        if (event.isAppEvent()) {
                            app_events.add(event);
                        }
                    }
                    // Days with no app events are left out entirely instead of being sent as empty
                    // lists.
                    if (!app_events.isEmpty()) {
                        days.put(day.getKey(), app_events);
                    }
                }
            }
            Events sent = new Events();
            sent.setEvents_hashmap(days);
            return sent;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressbar_upload.setVisibility(View.GONE);
            try {
                if (result != null) {
                    Log.d(TAG, result);
                    // The status must be exactly "Success". A missing key or a body that is not
                    // JSON throws, and the catch below leads to NOT_SENT.
                    if (new JSONObject(result).getString("status").equals("Success")) {
                        textview_upload_status.setText("Your property has been sent to the agent.");
                        // Returning here is what keeps the success text from being overwritten by
                        // NOT_SENT below.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            textview_upload_status.setText(NOT_SENT);
        }
    }
}
