/*
 * Parses the property JSON from the "propertydata" extra once in onCreate and keeps the object,
 * plus the meta latitude and longitude, in fields that the tab switcher and the button listener
 * read later. The images array feeds a ViewPager at the top. Each of the five fixed tabs builds a
 * new fragment through displayView, which replaces whatever fragment is in frame_details. The
 * contact button opens PropertiesContactActivity with the property id and a ref_pid, and the
 * mortgage button opens MortgageActivity with the property's valuation.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.adapter.PropertyViewPagerAdapter;
import com.weldavik.fragmens.FloorplanFragment;
import com.weldavik.fragmens.PropertyNearByFragment;
import com.weldavik.fragmens.PropertyOverviewFragment;
import com.weldavik.fragmens.SellPropertyProfileUploadFragment;
import com.weldavik.fragmens.ViewOnMapFragment;
import com.weldavik.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One property's details from the "propertydata" extra: its pictures above tabs for the
 * overview, rooms, floor plan, map and what is nearby.
 */
public class ActivityBuyPropertyDetails extends AppCompatActivity {

    private String TAG = "ActivityBuyPropertyDetails";
    private String propertydata;
    private JSONObject jsonObject;
    private String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_property_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf"));

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        propertydata = getIntent().getStringExtra("propertydata");
        Log.d(TAG, propertydata);
        try {
            jsonObject = new JSONObject(propertydata);
            // Latitude and longitude stay as text and are handed unchanged to the map and nearby
            // fragments.
            latitude = jsonObject.getJSONObject("meta").getString("latitude");
            longitude = jsonObject.getJSONObject("meta").getString("longitude");

            ViewPager viewpager_images = (ViewPager) findViewById(R.id.viewpager_images);
            viewpager_images.setAdapter(new PropertyViewPagerAdapter(this, jsonObject.getJSONArray("images")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Overview"));
        tabs.addTab(tabs.newTab().setText("Rooms"));
        tabs.addTab(tabs.newTab().setText("Floor plan"));
        tabs.addTab(tabs.newTab().setText("Map"));
        tabs.addTab(tabs.newTab().setText("Nearby"));
        // Only a change of selection loads a tab; choosing the tab already shown does nothing,
        // because onTabReselected is empty.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is already selected when it is added, before this listener exists, so no
        // selection event fires for it and the overview is shown here directly.
        displayView(0);

        Button button_contact = (Button) findViewById(R.id.button_contact);
        Button button_mortgage = (Button) findViewById(R.id.button_mortgage);
        // nobody contacts the agent about a property of their own
        if (getIntent().getBooleanExtra("my_properties", false)) {
            button_contact.setVisibility(View.GONE);
        }
        button_contact.setOnClickListener(onClickListener);
        button_mortgage.setOnClickListener(onClickListener);
    }

    /**
     * Shows the fragment of the tab at this position in frame_details.
     */
    void displayView(int position) {
        Fragment fragment = null;
        // Tabs 0 to 2 fill this fresh Bundle; tabs 3 and 4 replace it with the arguments their
        // fragment holds after construction, so setArguments below writes those back.
        Bundle bundle = new Bundle();
        try {
            switch (position) {
                case 0:
                    fragment = new PropertyOverviewFragment();
                    bundle.putString("propertydata", propertydata);
                    bundle.putBoolean("is_pcm_visible", getIntent().getBooleanExtra("is_pcm_visible", false));
                    break;
                case 1:
                    // The Rooms tab reuses SellPropertyProfileUploadFragment, built with this
                    // activity, true and null, and given the rooms array as a JSON string.
                    fragment = new SellPropertyProfileUploadFragment(this, true, null);
                    bundle.putString("property_rooms_data", jsonObject.getJSONArray("rooms").toString());
                    break;
                case 2:
                    fragment = new FloorplanFragment();
                    // The JSON arrays are passed as strings because a Bundle cannot hold a
                    // JSONArray directly.
                    bundle.putString("floorplan", jsonObject.getJSONArray("floorplan").toString());
                    break;
                case 3:
                    fragment = new ViewOnMapFragment(latitude, longitude);
                    bundle = fragment.getArguments();
                    break;
                case 4:
                    fragment = new PropertyNearByFragment(latitude, longitude);
                    bundle = fragment.getArguments();
                    break;
            }
        } catch (JSONException e) {
            // A missing rooms or floorplan array leaves the current fragment in place, because the
            // method returns before any transaction starts.
            e.printStackTrace();
            return;
        }
        fragment.setArguments(bundle);
        // replace removes the previous tab's fragment, so frame_details holds one tab at a time;
        // commit schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_details, fragment).commit();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.button_contact:
                        String ref_pid = getIntent().getStringExtra("ref_pid");
                        Intent contact_intent = new Intent(ActivityBuyPropertyDetails.this, PropertiesContactActivity.class);
                        contact_intent.putExtra("property_id", jsonObject.getJSONObject("meta").getString("property_id"));
                        // If the caller sent no ref_pid, "0" is passed, so
                        // PropertiesContactActivity always receives a value.
                        contact_intent.putExtra("ref_pid", ref_pid != null ? ref_pid : "0");
                        startActivity(contact_intent);
                        break;

                    case R.id.button_mortgage:
                        Intent mortgage_intent = new Intent(ActivityBuyPropertyDetails.this, MortgageActivity.class);
                        mortgage_intent.putExtra("is_property", true);
                        // The valuation goes as the text found in meta, next to the is_property
                        // flag.
                        mortgage_intent.putExtra("valuation", jsonObject.getJSONObject("meta").getString("valuation"));
                        startActivity(mortgage_intent);
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                // A missing meta key is only logged, and the tapped button then opens nothing.
                e.printStackTrace();
            }
        }
    };
}
