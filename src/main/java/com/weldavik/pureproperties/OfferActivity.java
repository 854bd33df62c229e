/*
 * Loads the messages of one property for the current user and lists them under date headers.
 * onCreate sets up the toolbar and back button, restores the profile from the saved session, and
 * starts OffersAsyncTask only when the network is available. The task posts the property id from
 * the launching intent, the user id and a fixed message type in the background, then on the UI
 * thread turns the JSON reply into a mixed list of date strings and Offers objects for
 * OffersAdapter.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.weldavik.adapter.OffersAdapter;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Offers;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends AppCompatActivity {

    public RelativeLayout relativelayout_background;
    private ListView offers_listview;
    private Typeface typeface_VarelaRound;
    private ProgressBar progressbar_properties;
    private ImageView imageview_back;
    private TextView title;
    /**
     * Holds two kinds of items: String entries (date headers, or the "No Offers" notice) and
     * Offers objects, and OffersAdapter receives this list as is.
     */
    private ArrayList<Object> offers_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(typeface_VarelaRound);
        relativelayout_background = (RelativeLayout) findViewById(R.id.relativelayout_background);
        offers_listview = (ListView) findViewById(R.id.offers_listview);
        progressbar_properties = (ProgressBar) findViewById(R.id.progressbar_properties);
        imageview_back = (ImageView)findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The profile is read from the saved session, as the home screen does, so the requests
        // have the user after a restart too.
        if (SessionManager.getInstance(this).isLogin())
            ApplicationState.getInstance().setCurrentUserProfile(new Gson().fromJson(SessionManager.getInstance(this).getLoggedInUser(), User.class));

        // Without a network the task never runs, so no adapter is set and the list stays empty.
        if (Utilities.getInstance(this).isNetworkAvailable()) {
            OffersAsyncTask offersAsyncTask = new OffersAsyncTask();
            offersAsyncTask.execute();
        }
    }

    void setData() {

    }
   /**
    * Opens the system app-details settings page for this app's package; a null activity does
    * nothing. The flags start it in a new task that stays out of history and out of the recents
    * list.
    */
   public static void startInstalledAppDetailsActivity(final Activity context) {


        if (context != null) {
            final Intent i = new Intent();
            i.setAction( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

    class OffersAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Shown before the request starts; onPostExecute hides it whether or not the reply was
            // usable.
            progressbar_properties.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String response = null;
            String URL = "https://backend.example/app/index.php/api/message/list";
            // The property id comes from the extra named property_id on the intent that started
            // this activity, and it is sent even when that extra is absent.
            String property_id = getIntent().getStringExtra("property_id");


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("property_id", property_id));
            // The profile read here is the one onCreate restored from the session.
            User user = ApplicationState.getInstance().getCurrentUserProfile();
            nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
            nameValuePairs.add(new BasicNameValuePair("message_type", "1"));

            Log.d("Offer", "property_id" + property_id+" \n user_id "+user.getUser_id()+"\n message_type");

            try {
                // When ExceptionAtServer is thrown, response stays null, so onPostExecute takes
                // the "No Offers" path.
                response = WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer exceptionAtServer) {

            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("Weldavik", "result=" + result);
            if (result != null) {
                try {
                    Log.d("weldavik",result);
                    JSONArray jsonMainArray = new JSONArray();
                    // The reply must be a JSON object with total, unread and list keys; a missing
                    // key or a malformed body throws JSONException, which leaves offers_list with
                    // whatever items were added before the error.
                    JSONObject jsonObject = new JSONObject(result);
                    String total =jsonObject.getString("total");
                    String unread =jsonObject.getString("unread");
                    jsonMainArray = jsonObject.getJSONArray("list");
                    Log.d("weldavik",jsonMainArray.get(0).toString());
                    String pre_msg_date ="";
                    if(jsonMainArray!=null)
                       for (int i = 0; i < jsonMainArray.length(); i++) {
                        JSONObject notificationJsonObj = jsonMainArray.getJSONObject(i);
                        String message_id = notificationJsonObj.getString("message_id");
                        String message = notificationJsonObj.getString("message");
                        String message_type = notificationJsonObj.getString("message_type");
                        String user_id = notificationJsonObj.getString("user_id");
                        String property_id = notificationJsonObj.getString("property_id");
                        String status = notificationJsonObj.getString("status");
                        String read_status = notificationJsonObj.getString("read_status");
                        String msg_date = notificationJsonObj.getString("msg_date");


         
                        String label = null;
                        // Maps type codes 1, 2 and 3 to a label; any other code leaves the label
                        // null.
                        switch (notificationJsonObj.getString("message_type")) {
                            case "1":
                                label = "offer";

                                break;
                            case "2":
                                label = "chat";
                                break;
                            case "3":
                                label = "calender";
                                break;
                        }
                        // A date header is added whenever an item's msg_date differs from the
                        // previous item's (ignoring case), so consecutive items that share a date
                        // get one header. For dates A, A, B the list becomes A, offer, offer, B,
                        // offer. A date that comes back later gets a new header.
                        if(!pre_msg_date.equalsIgnoreCase((notificationJsonObj.getString("msg_date")))) {
                            pre_msg_date=notificationJsonObj.getString("msg_date");
                            offers_list.add(pre_msg_date);
                        }
                        Offers offers_object = new Offers(notificationJsonObj.getString("message_id"),
                               label,
                                notificationJsonObj.getString("message"));


                             offers_list.add(offers_object);


                    }
                } catch (JSONException e) {
                }
            } else {
                offers_list.add("No Offers");
            }
            // The adapter is set on both paths, and also after a JSONException, so the list shows
            // any items parsed so far.
            progressbar_properties.setVisibility(View.GONE);
            OffersAdapter  mAdapter = new OffersAdapter(OfferActivity.this,
                    offers_list);
           offers_listview.setAdapter(mAdapter);

            // Single mode in the swipe library keeps at most one list row swiped open at a time.
            mAdapter.setMode(Attributes.Mode.Single);
        }
    }
}
