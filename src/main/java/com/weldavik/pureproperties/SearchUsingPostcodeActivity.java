/*
 * Lets the user pick a full address for a postcode and returns that address's coordinates to the
 * calling screen. onCreate loads the sell or let details object from SessionManager according to
 * p_type, fills the field with the passed postcode and, when online, starts
 * SearchUsingPostcodeAsyncTask, which posts the postcode to the backend and lists the returned
 * addresses. Tapping a row starts LatLongTask, which geocodes the row text through downloadUrl and
 * passes the JSON to getLatLong. getLatLong writes the coordinates into the details slot chosen by
 * REQUEST_CODE, saves the object back to the session and finishes with a result intent. Pressing
 * Done in the field reruns the postcode search with the edited text.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.custom.CustomAutoCompleteTextView;
import com.weldavik.exceptions.ExceptionAtServer;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsingPostcodeActivity extends AppCompatActivity {

    private CustomAutoCompleteTextView edittext_location;
    private ListView listview_address;

    /**
     * Coordinates are kept as strings, converted from the geocoder's doubles in getLatLong, and
     * sent back as the "lat" and "lng" extras.
     */
    String lat = null;
    String lang = null;
    /**
     * Holds the tapped row with spaces turned into %20 for the geocode query, while
     * selectedAddress keeps the unchanged row text that is returned as the "location" extra.
     */
    String location = null;
    String selectedAddress = null;
    private String p_type = null;
    String TAG = "SearchUsingPostcodeActivity";
    /**
     * Read from the "code" extra with a default of 0; it picks which address slot getLatLong fills
     * and is also passed to setResult as the result code.
     */
    int REQUEST_CODE;

    /**
     * Shared with SessionManager: it is the stored sell or let object when one exists, so earlier
     * address picks stay in it; for a p_type other than "sell" or "let" it stays null.
     */
    private PropertyPersonalDetails mPropertyPersonalDetails = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_using_postcode);

        Intent i = getIntent();
        final String postcode = i.getStringExtra("postcode");
        REQUEST_CODE = i.getIntExtra("code", 0);
        p_type = i.getStringExtra("p_type");
        Log.d(TAG, postcode);

        if (p_type.equals("sell")) {
            if (SessionManager.getInstance(SearchUsingPostcodeActivity.this).getPropertyPersonalDetails() == null) {
                mPropertyPersonalDetails = new PropertyPersonalDetails();

            } else {
                mPropertyPersonalDetails = SessionManager.getInstance(SearchUsingPostcodeActivity.this).getPropertyPersonalDetails();
            }
        }

        if (p_type.equals("let")) {
            if (SessionManager.getInstance(SearchUsingPostcodeActivity.this).getLetPropertyPersonalDetails() == null) {
                mPropertyPersonalDetails = new PropertyPersonalDetails();

            } else {
                mPropertyPersonalDetails = SessionManager.getInstance(SearchUsingPostcodeActivity.this).getLetPropertyPersonalDetails();
            }
        }

        edittext_location = (CustomAutoCompleteTextView) findViewById(R.id.edittext_location);
        listview_address = (ListView) findViewById(R.id.listview_address);

        // A threshold of 1 lets the custom field start suggesting after a single typed character.
        edittext_location.setThreshold(1);
        edittext_location.setText(postcode);

        // The search runs on launch only for a non-empty postcode with a network; otherwise the
        // list stays empty until the user presses Done.
        if(postcode.length() > 0 && Utilities.getInstance(SearchUsingPostcodeActivity.this).isNetworkAvailable())
        {
            new SearchUsingPostcodeAsyncTask().execute(postcode);
        }

        edittext_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean consumed = false;
                Log.d(TAG, actionId + "setOnEditorActionListener");
                // Only the IME "done" action is consumed, so other actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (Utilities.getInstance(SearchUsingPostcodeActivity.this).isNetworkAvailable()) {
                        new SearchUsingPostcodeAsyncTask().execute(v.getText().toString());
                    }
                    consumed = true;

                    hideSoftKeyboard(v);
                }


                return consumed;
            }
        });

    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Takes the first entry of "results" and reads geometry.location; if "results" is missing or
     * empty, getJSONObject(0) throws, the method returns false and the activity stays open.
     */
    public boolean getLatLong(JSONObject jsonObject) {

        try {

            // Appending "" turns the double into its string form, e.g. -0.1278 becomes "-0.1278".
            lang = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng") + "";



            lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat") + "";


            Log.d(TAG, lat + " :: " + lang+ " \n" +location);

            // A code matching none of the three slots skips this write, but the object is still
            // saved and the result still returned.
            if(REQUEST_CODE == SellPropertyActivity.OWNER_ADDRESS)
            {
                // The stored address is the text in the search field (the typed or passed
                // postcode), not the tapped row, which travels separately as the "location" extra.
                mPropertyPersonalDetails.setAddress(edittext_location.getText().toString());
                mPropertyPersonalDetails.setLat(lat);
                mPropertyPersonalDetails.setLang(lang);
            }


            else if(REQUEST_CODE == SellPropertyActivity.PROPERTY_ADDRESS)
            {
                mPropertyPersonalDetails.setProperty_sell_address(edittext_location.getText().toString());
                mPropertyPersonalDetails.setProperty_sell_lat(lat);
                mPropertyPersonalDetails.setProperty_sell_lang(lang);
            }
            else if(REQUEST_CODE == SellPropertyActivity.COOWNER_ADDRESS)
            {
                mPropertyPersonalDetails.setCoowner_address(edittext_location.getText().toString());
                mPropertyPersonalDetails.setCoowner_lat(lat);
                mPropertyPersonalDetails.setCoowner_lang(lang);
            }

            // Saving back under the same p_type key that onCreate read from keeps the sell and let
            // details apart.
            if(p_type.equals("sell"))
            {
                SessionManager.getInstance(SearchUsingPostcodeActivity.this).setPropertyPersonalDetails(mPropertyPersonalDetails);
            }

            if(p_type.equals("let"))
            {
                SessionManager.getInstance(SearchUsingPostcodeActivity.this).setLetPropertyPersonalDetails(mPropertyPersonalDetails);
            }

            Intent intent = new Intent();
            intent.putExtra("location", selectedAddress);
            intent.putExtra("postcode",edittext_location.getText().toString());
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lang);

            // The caller receives REQUEST_CODE as the result code, so it can tell which address
            // came back from that code alone.
            setResult(REQUEST_CODE, intent);

            finish();

            return true;

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return false;
    }

    /**
     * Geocodes one address string off the main thread; onPostExecute runs on the UI thread, which
     * lets getLatLong update views and finish the activity.
     */
    private class LatLongTask extends AsyncTask<String, Void, String> {
        public LatLongTask() {


        }

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";
            // place[0] is the tapped address whose spaces the click listener already replaced with
            // %20.
            String url = "http://maps.google.com/maps/api/geocode/json?address=" + place[0] + "&sensor=false";
            Log.d(TAG, url);
            try {
                // Fetching the data from web service
                data = downloadUrl(url);
                Log.v(TAG, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure an empty string is returned; new JSONObject("") then throws in
            // onPostExecute, the exception is caught, and the screen stays as it was.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                JSONObject jsonObject = new JSONObject(result);
                getLatLong(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole response body into one string, joining lines with no separator, which leaves
     * JSON intact. Errors while opening or reading are logged and give back "", as data is only
     * set after the loop ends. The finally block closes the stream and disconnects, and that close
     * is what can still throw IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));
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
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
    /**
     * Posts the postcode to the valuation endpoint in the background and, on the UI thread, fills
     * listview_address with one comma-joined line per returned address.
     */
    class SearchUsingPostcodeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the server call throws ExceptionAtServer; onPostExecute then skips
            // everything, so the previous list stays on screen.
            String response = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("postcode", params[0]));

                response = WebServiceCommunication.postParameterToServer("https://backend.example/app/index.php/api/property/valuation", nameValuePairs, false);

            } catch (ExceptionAtServer exceptionAtServerException) {
                exceptionAtServerException.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(TAG,result);
                ArrayList<String> list = new ArrayList<String>();

                int to[] = {android.R.id.text1};
                try {
                    // The response must be a top-level JSON array; getString throws when any key
                    // is missing, which aborts the loop before the adapter is set.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Fields are joined in a fixed order with commas, so empty parts leave
                        // doubled commas, e.g. paon "12", saon "", street "High St" starts
                        // "12,,High St,".
                        String address = jsonObject.getString("paon") + ","
                                + jsonObject.getString("saon") + ","
                                + jsonObject.getString("street") + ","
                                + jsonObject.getString("locality") + ","
                                + jsonObject.getString("city") + ","
                                + jsonObject.getString("district") + ","
                                + jsonObject.getString("county") + ","
                                + jsonObject.getString("postcode");

                        list.add(address);

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SearchUsingPostcodeActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, list
                            .toArray(new String[list.size()]));
                    listview_address.setAdapter(adapter);

                    //address list item click listener

                    listview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The cast holds because simple_list_item_1 rows are a single
                            // TextView.
                            TextView row = (TextView) view;
                            selectedAddress = row.getText()
                                    .toString();
                            location = row.getText().toString();

                            Log.d(TAG, location);
                            location = location.replaceAll(" ", "%20");
                            new LatLongTask().execute(location);


                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
