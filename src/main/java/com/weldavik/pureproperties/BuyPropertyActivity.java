/*
 * Shows a paged list of properties fetched from a web service and filtered by criteria in the
 * launching Intent. onCreate sets up the toolbar and RecyclerView, then starts a
 * PropertiesAsyncTask for the first page. The endless scroll listener starts another task for each
 * later page. Each task builds POST parameters from Intent extras in the background, then, on the
 * UI thread, adds the returned JSON array to the static jsonArray, rebuilds the adapter over every
 * page loaded so far and restores the scroll position.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.adapter.PropertiesAdapter;
import com.weldavik.custom.EndlessRecyclerViewScrollListener;
import com.weldavik.exceptions.ExceptionAtServer;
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

public class BuyPropertyActivity extends AppCompatActivity
{
    /**
     * Static handle to the latest created instance, used as the Context for the adapter and
     * utilities.
     */
    public static BuyPropertyActivity mContextBuyPropertyActivity;
    /**
     * Accumulates every page received so far and is handed whole to each new adapter; being
     * static, it outlives this instance, so onCreate replaces it before the first request.
     */
    public static JSONArray jsonArray = null;

    private LinearLayoutManager mLayoutManager;
    private String TAG = BuyPropertyActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private PropertiesAdapter propertiesAdapter;
    /**
     * Page number sent with the next request; starts at 1 and is read in onPostExecute to tell an
     * empty first page from an empty later one.
     */
    private int PAGE = 1;
    private EndlessRecyclerViewScrollListener scrollListener;
    private Typeface typeface_VarelaRound;
    private TextView textview_no_records_found;
    /**
     * Static so the task can show it before each request and hide it after.
     */
    public static FrameLayout progressbar_properties;
    private boolean onscroll = false;
    /**
     * Saved when more data is requested, so the list can return to the same row once the adapter
     * is replaced.
     */
    private int firstVisibleItemPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_properties_screen);
        mContextBuyPropertyActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        textview_no_records_found=(TextView)findViewById(R.id.textview_no_records_found);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        typeface_VarelaRound=Utilities.getInstance(mContextBuyPropertyActivity).getFont("fonts/VarelaRound-Regular.ttf");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(typeface_VarelaRound);
        ImageView imageview_back=(ImageView)findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContextBuyPropertyActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressbar_properties = (FrameLayout) findViewById(R.id.progressbar_properties);


        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // Captured before the request, while the old adapter is still showing the rows the
                // user is looking at.
                firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                onscroll=true;
                Log.d(TAG, "EndlessRecyclerViewScrollListener page = " + page + "totalItemsCount = " + totalItemsCount + "\t firstVisibleItemPosition = " + firstVisibleItemPosition);
                if (Utilities.getInstance(BuyPropertyActivity.this).isNetworkAvailable())
                {
                    // Requests the listener's page number plus one, so a call with page 1 asks the
                    // server for page 2.
                    PAGE = (page + 1);
                    PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                    propertiesAsyncTask.execute(PAGE);
                }
                else
                {
                    // Without a network no request is made, and only the empty-state text is
                    // shown; rows already loaded stay.
                    textview_no_records_found.setVisibility(View.VISIBLE);
                }
            }
        };

        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);

        if (Utilities.getInstance(BuyPropertyActivity.this).isNetworkAvailable())
        {
            // Clears results left by a previous instance in the static array, so the first page
            // does not get appended to them.
            jsonArray = new JSONArray();
            PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
            propertiesAsyncTask.execute(PAGE);
        }
        else
        {
            textview_no_records_found.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Inflates a custom action bar view titled "Properties" and makes its drawer icon close the
     * activity.
     */
    void addCustomActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View actionbarlayotu = getLayoutInflater().inflate(R.layout.property_actionbar, null);
        TextView actionBarTitleview=(TextView)actionbarlayotu.findViewById(R.id.actionbar_titleview);
        actionBarTitleview.setText("Properties");
        actionBarTitleview.setTypeface(typeface_VarelaRound);

        TextView textview_fav_count=(TextView)actionbarlayotu.findViewById(R.id.textview_fav_count);
        actionBarTitleview.setTypeface(typeface_VarelaRound);


        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

        ImageView drawer_imageview=  (ImageView)actionbarlayotu.findViewById(R.id.drawer_imageview);
        mActionBar.setCustomView(actionbarlayotu, params);

        mActionBar.setDisplayHomeAsUpEnabled(false);
        // The custom view's parent is the Toolbar once setCustomView has run, so insets can only
        // be cleared after that call.
        Toolbar parent = (Toolbar)actionbarlayotu.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        drawer_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }

    // method perform async task ( background thread )
    class PropertiesAsyncTask extends AsyncTask<Integer, Void, String>
    {
        /**
         * Runs one page request: parameters are built off the UI thread in doInBackground, and the
         * list is updated in onPostExecute.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressbar_properties.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            String URL="https://listings.example/index.php/api/property/list";
            // Each task reads the filter and identity extras again from the Intent that started
            // this activity.
            Intent i=getIntent();
            boolean isFavourite=i.getBooleanExtra("my_favourite",false);
            String property_type=i.getStringExtra("property_type");
            String flag=i.getStringExtra("flag");

            List<NameValuePair> params_number = new ArrayList<>();

            String json_filter_data=i.getStringExtra("json_filter_data");

            Log.d(TAG, "json string is : \t" + json_filter_data + "\t page = " + params[0]);
            // Filter JSON is optional; without it only status "0" is sent as filter.
            if(json_filter_data!=null)
            {


                try {
                    // A missing key throws JSONException at its getString, which is caught below;
                    // the pairs added before it stay in the list and the request is still sent.
                    JSONObject jsonObject = new JSONObject(json_filter_data);
                    params_number.add(new BasicNameValuePair("status",jsonObject.getString("status")));

                    // A location of "," is taken as no location, so neither location nor radius is
                    // sent.
                    if(!jsonObject.getString("location").equals(","))
                    {
                        params_number.add(new BasicNameValuePair("location",jsonObject.getString("location")));
                        params_number.add(new BasicNameValuePair("radius",jsonObject.getString("radius")));
                    }
                    // Empty bedrooms, building type and furnish values are left out, while status
                    // and price are sent every time.
                    if(!jsonObject.getString("bedrooms").equals(""))
                        params_number.add(new BasicNameValuePair("bedrooms",jsonObject.getString("bedrooms")));
                    if(!jsonObject.getString("building_type").equals(""))
                        params_number.add(new BasicNameValuePair("building_type",jsonObject.getString("building_type")));
                    if(!jsonObject.getString("property_furnish").equals(""))
                        params_number.add(new BasicNameValuePair("property_furnish", jsonObject.getString("property_furnish")));

                    params_number.add(new BasicNameValuePair("price",jsonObject.getString("price")));


                    Log.d(TAG, "json string is "
                                    + "\t status" + jsonObject.getString("status")
                                    + "\t page" + params[0]
                                    + "\t radius" + jsonObject.getString("radius")
                                    + "\t location" + jsonObject.getString("location")
                                    + "\t bedrooms" + jsonObject.getString("bedrooms")
                                    + "\t building_type" + jsonObject.getString("building_type")
                                    + "\t property_furnish" + jsonObject.getString("property_furnish")
                                    + "\t price" + jsonObject.getString("price")
                                    + "\t property_type" + property_type
                                    + "\t property_id" + 0
                                    + "\t user_id" + i.getStringExtra("user_id")
                                    + "\t flag" + flag
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                params_number.add(new BasicNameValuePair("status","0"));

            }
            // A logged-in user sends the user_id extra; anyone else sends "0".
            if(SessionManager.getInstance(BuyPropertyActivity.this).isLogin())
            {
                params_number.add(new BasicNameValuePair("user_id",i.getStringExtra("user_id")));
            }
            else {
                params_number.add(new BasicNameValuePair("user_id", "0"));
            }

            params_number.add(new BasicNameValuePair("property_type",property_type));
            params_number.add(new BasicNameValuePair("property_id",0+""));

            // Asks for the given page with 10 rows per page.
            params_number.add(new BasicNameValuePair("page",params[0]+""));
            params_number.add(new BasicNameValuePair("rows",10+""));
            params_number.add(new BasicNameValuePair("flag",flag));

            String data=null;
            try {

                // On ExceptionAtServer data stays null, and onPostExecute then skips all list
                // updates apart from hiding the progress bar.
                data = WebServiceCommunication.postParameterToServer(URL,params_number,false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(result!=null)
            {
                try
                {
                    Log.d(TAG,result);
                    JSONArray tempJsonArray = new JSONArray(result);
                    // Later pages are appended element by element to the shared array; if it is
                    // null or empty, the response becomes the array.
                    if(jsonArray!=null && jsonArray.length() > 0)
                    {
                        for(int i=0;i<tempJsonArray.length();i++)
                        {
                            jsonArray.put(tempJsonArray.get(i));
                        }
                    }
                    else
                    {
                        jsonArray=new JSONArray(result);
                    }
                    Log.d(TAG,jsonArray.get(0).toString());
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        textview_no_records_found.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        Log.d(TAG, "json array is not null");
                        // Rows are shown in buy mode (false) unless the p_type extra is "rent"; a
                        // missing or other value keeps false.
                        boolean ptype = false;
                        if(getIntent().getStringExtra("p_type")!=null)
                        {
                            if (getIntent().getStringExtra("p_type").equals("buy")) {
                                ptype = false;
                            } else if (getIntent().getStringExtra("p_type").equals("rent")) {
                                ptype = true;
                            }
                        }
                        // A new adapter is made over the full accumulated array for each page,
                        // which resets the list to its top.
                        propertiesAdapter = new PropertiesAdapter(mContextBuyPropertyActivity, jsonArray,ptype);
                        recyclerView.setAdapter(propertiesAdapter);
                    // Returns to the row saved in onLoadMore; e.g. if row 7 was first visible, the
                    // rebuilt list scrolls back to row 7.
                    recyclerView.scrollToPosition(firstVisibleItemPosition);
                    }
                    else
                    {
                        textview_no_records_found.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            if(result!=null)
            {
                // An empty response on the first page hides the list and shows the empty-state
                // text; an empty later page leaves the rows already shown.
                if(result.equals("[]") && PAGE==1) {
                    recyclerView.setVisibility(View.GONE);
                    textview_no_records_found.setVisibility(View.VISIBLE);
                }
            }
            // Hidden for every outcome, including a null result or a parse error.
            progressbar_properties.setVisibility(View.GONE);

        }
    }

}
