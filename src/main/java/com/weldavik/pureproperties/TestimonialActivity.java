/*
 * Shows a list of testimonials fetched from a web service inside the shared navigation-drawer
 * layout, and lets logged-in users post a new testimonial. onCreate inflates the testimonial
 * screen into the drawer's content frame and sets up a drawer toggle that lays a blurred snapshot
 * of the screen over the content while the drawer is open. viewInitialization then binds the
 * screen's views, and resetNavigationList binds whichever drawer variant matches the session.
 * TestimonialAsyncTask does both network jobs. An empty parameter loads the list and any other
 * text is posted, and the IS_MESSAGE_LIST field tells onPostExecute which of the two just ran. The
 * views must be bound before the task starts, because onPostExecute writes to the list view and
 * the no-records label.
 */
package com.weldavik.pureproperties;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.adapter.TestimonialAdapter;
import com.weldavik.app.ApplicationState;
import com.weldavik.blur.Blur;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Testimonial;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.utils.Utils;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the testimonial screen; the drawer item fields below are filled by
 * resetNavigationList from whichever drawer (logged-in or guest) is visible at that time.
 */
public class TestimonialActivity extends AppCompatActivity {

    private ImageView imageview_navigation_drawer;
    /**
     * Drawer item views. The guest branch of resetNavigationList never binds
     * textview_my_properties, textview_calendar, textview_favorites or textview_mortgage, so they
     * stay null when the activity starts without a login.
     */
    private TextView textview_home;
    private TextView textview_extras;
    private TextView textview_search;
    private TextView textview_my_properties;
    private TextView textview_contact_us;
    private TextView textview_calendar;
    private TextView textview_favorites;
    private TextView textview_testimonial;
    private TextView textview_faq;
    private ImageView pinterest_view;
    private ImageView facebook_view;
    private ImageView twitter_view;

    /**
     * Submenu under the extras item; the textview_extras case in onClickListener toggles it
     * between VISIBLE and GONE.
     */
    private LinearLayout linearlayout_extras;
    private TextView textview_mortgage;
    /**
     * Row with the text box and send button, shown only for a logged-in session so that only
     * logged-in users can post.
     */
    private LinearLayout linearlayout_messagelayout;

    /**
     * Full-screen overlay that holds the blurred snapshot while the drawer is open and is hidden
     * again when it closes.
     */
    private ImageView blur_frame_container;

    /**
     * Unblurred snapshot taken in onDrawerOpened; it is set to null in onDrawerClosed so the
     * activity stops holding the bitmap.
     */
    private Bitmap mBlurImageBitmap;

    /**
     * Two drawer variants from the shared layout; resetNavigationList makes exactly one of them
     * visible based on the login state.
     */
    private View guest_user_drawer;
    private View loggedin_user_drawer;

    private ListView testimonial_listview;
    private  TextView textview_no_records_found;

    private EditText chat_edit_text;
    private ImageView enter_chat;

    /**
     * Log tag used when onPostExecute prints the raw server response.
     */
    private  String TAG = "TestimonialActivity";

    /**
     * Because inflate is given a parent and attaches to it, this holds main_content_frame itself,
     * so lookups on it search the testimonial screen's views.
     */
    private View testimonialScreenView;

    // true when the running task loads the testimonial list, false when it posts a new testimonial
    private boolean IS_MESSAGE_LIST = true;

    FrameLayout main_content_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The common drawer layout comes first; the testimonial content is then inflated into its
        // main_content_frame.
        setContentView(R.layout.activity_navigation_drawer);
        // Being offline only shows a toast here; setup continues, and the list load further down
        // is skipped by its own network check.
        if(!Utilities.getInstance(this).isNetworkAvailable()) {
            Toast.makeText(TestimonialActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
        }

        main_content_frame = (FrameLayout) findViewById(R.id.main_content_frame);

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches testimonial_screen under the frame so the drawer and its overlay stay around
        // it.
        testimonialScreenView = vi.inflate(R.layout.testimonial_screen, main_content_frame);

        imageview_navigation_drawer = (ImageView) findViewById(R.id.imageview_navigation_drawer);
        imageview_navigation_drawer.setOnClickListener(onClickListener);

        // The toolbar lives in the inflated screen, not in the drawer layout, so it is looked up
        // through testimonialScreenView.
        Toolbar toolbar = (Toolbar) testimonialScreenView.findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The action bar title is blanked because the screen's own title TextView, given a custom
        // font below, shows the heading.
        getSupportActionBar().setTitle("");

        TextView t_view = (TextView) testimonialScreenView.findViewById(R.id.title);
        t_view.setTypeface(Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf"));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is subclassed so that opening and closing the drawer also shows and hides the
        // blur overlay.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Hide the overlay first so the stale blurred image is not seen behind later
                // screen changes.
                blur_frame_container.setVisibility(View.GONE);

                mBlurImageBitmap = null;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // show a blurred snapshot of the screen behind the drawer
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_background);

                // Draws the background layout into a bitmap with the given fill color;
                // Blur.fastblur then produces the blurred copy shown in the overlay, with 8 as its
                // radius argument.
                mBlurImageBitmap = Utils.drawViewToBitmap(relativeLayout, Color.parseColor("#fff5f5f5"));
                blur_frame_container.setImageBitmap(Blur.fastblur(TestimonialActivity.this, mBlurImageBitmap, 8));

                blur_frame_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                // Sliding only delegates to the toggle; the overlay changes only on the fully
                // opened and fully closed events.
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // Registering the toggle as the drawer listener is what makes the overridden open and
        // close callbacks run.
        drawer.setDrawerListener(toggle);
        // The built-in indicator is turned off because imageview_navigation_drawer opens the
        // drawer through onClickListener.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        // Must run before the task below starts, since onPostExecute uses the list view and the
        // no-records label bound there.
        viewInitialization();

        if(Utilities.getInstance(this).isNetworkAvailable()) {
           // The empty string selects the list-loading branch of doInBackground.
           new TestimonialAsyncTask().execute("");
        }
    }

    /**
     * Binds the screen's views, sets up the drawer for the current session, wires the send button,
     * and shows the message row only when logged in.
     */
    void viewInitialization() {

        guest_user_drawer = findViewById(R.id.guest_user_drawer);
        loggedin_user_drawer = findViewById(R.id.loggedin_user_drawer);
        linearlayout_messagelayout = (LinearLayout) testimonialScreenView.findViewById(R.id.linearlayout_messagelayout);

        blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);
        testimonial_listview = (ListView) findViewById(R.id.testimonial_listview);
        textview_no_records_found = (TextView) findViewById(R.id.textview_no_records_found);
        chat_edit_text = (EditText) testimonialScreenView.findViewById(R.id.chat_edit_text);
        enter_chat = (ImageView) testimonialScreenView.findViewById(R.id.enter_chat);

        // Needs guest_user_drawer and loggedin_user_drawer, which are looked up just above.
        resetNavigationList();

        // Send starts the task with the typed text; if that text is empty, doInBackground takes
        // the list branch and reloads the testimonials instead of posting.
        enter_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utilities.getInstance(TestimonialActivity.this).isNetworkAvailable()) {
                    new TestimonialAsyncTask().execute(chat_edit_text.getText().toString());
                }
                // The box is cleared even when offline and no task ran, so the typed text is
                // dropped in that case.
                chat_edit_text.setText("");
            }
        });

        if(SessionManager.getInstance(this).isLogin()) {
            linearlayout_messagelayout.setVisibility(View.VISIBLE);
        } else {
            linearlayout_messagelayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the drawer variant that matches the session and rebinds the shared item fields from
     * it, so one onClickListener serves both variants through the shared view ids.
     */
    void resetNavigationList() {
        if(SessionManager.getInstance(this).isLogin()) {//Login User Drawer

            // The cached profile supplies the name shown at the top of the logged-in drawer.
            User user = ApplicationState.getInstance().getCurrentUserProfile();

            loggedin_user_drawer.setVisibility(View.VISIBLE);
            guest_user_drawer.setVisibility(View.GONE);

            TextView textview_user = (TextView) loggedin_user_drawer.findViewById(R.id.textview_user);

            // If there is no cached profile or first name, the layout's default text for the user
            // label is left in place.
            if (user != null && user.getFirst_name() != null) {
                textview_user.setText(user.getFirst_name());
            }

            textview_home = (TextView) loggedin_user_drawer.findViewById(R.id.textview_home);

            textview_search = (TextView) loggedin_user_drawer.findViewById(R.id.textview_search);
            textview_my_properties = (TextView) loggedin_user_drawer.findViewById(R.id.textview_my_properties);
            textview_calendar = (TextView) loggedin_user_drawer.findViewById(R.id.textview_calendar);
            textview_favorites = (TextView) loggedin_user_drawer.findViewById(R.id.textview_favorites);
            textview_contact_us = (TextView) loggedin_user_drawer.findViewById(R.id.textview_contact_us);
            textview_extras = (TextView) loggedin_user_drawer.findViewById(R.id.textview_extras);

            linearlayout_extras = (LinearLayout) loggedin_user_drawer.findViewById(R.id.linearlayout_extras);

            textview_mortgage = (TextView) loggedin_user_drawer.findViewById(R.id.textview_mortgage);
            textview_testimonial = (TextView) loggedin_user_drawer.findViewById(R.id.textview_testimonial);
            textview_faq = (TextView) loggedin_user_drawer.findViewById(R.id.textview_faq);
            pinterest_view = (ImageView) loggedin_user_drawer.findViewById(R.id.pinterest_view);
            facebook_view = (ImageView) loggedin_user_drawer.findViewById(R.id.facebook_view);
            twitter_view = (ImageView) loggedin_user_drawer.findViewById(R.id.twitter_view);

            textview_home.setOnClickListener(onClickListener);
            textview_search.setOnClickListener(onClickListener);
            textview_my_properties.setOnClickListener(onClickListener);
            textview_calendar.setOnClickListener(onClickListener);
            textview_favorites.setOnClickListener(onClickListener);
            textview_contact_us.setOnClickListener(onClickListener);
            textview_extras.setOnClickListener(onClickListener);
            textview_mortgage.setOnClickListener(onClickListener);
            textview_testimonial.setOnClickListener(onClickListener);
            textview_faq.setOnClickListener(onClickListener);
            pinterest_view.setOnClickListener(socialOnClickListener);
            facebook_view.setOnClickListener(socialOnClickListener);
            twitter_view.setOnClickListener(socialOnClickListener);

            //Login Onclick
            LinearLayout linearlayout_login = (LinearLayout) loggedin_user_drawer.findViewById(R.id.linearlayout_login);
            // In the logged-in drawer the same row leads to the user details screen instead of
            // login (see the linearlayout_login case).
            linearlayout_login.setOnClickListener(onClickListener);

        } else {//Guest User Drawer
            // The guest drawer has fewer items: no my-properties, calendar, favorites or mortgage
            // entries.
            loggedin_user_drawer.setVisibility(View.GONE);
            guest_user_drawer.setVisibility(View.VISIBLE);

            textview_home = (TextView) guest_user_drawer.findViewById(R.id.textview_home);
            textview_search = (TextView) guest_user_drawer.findViewById(R.id.textview_search);
            textview_contact_us = (TextView) guest_user_drawer.findViewById(R.id.textview_contact_us);
            textview_extras = (TextView) guest_user_drawer.findViewById(R.id.textview_extras);

            linearlayout_extras = (LinearLayout) guest_user_drawer.findViewById(R.id.linearlayout_extras);

            textview_testimonial = (TextView) guest_user_drawer.findViewById(R.id.textview_testimonial);
            textview_faq = (TextView) guest_user_drawer.findViewById(R.id.textview_faq);
            pinterest_view = (ImageView) guest_user_drawer.findViewById(R.id.pinterest_view);
            facebook_view = (ImageView) guest_user_drawer.findViewById(R.id.facebook_view);
            twitter_view = (ImageView) guest_user_drawer.findViewById(R.id.twitter_view);

            textview_home.setOnClickListener(onClickListener);
            textview_search.setOnClickListener(onClickListener);
            textview_contact_us.setOnClickListener(onClickListener);
            textview_extras.setOnClickListener(onClickListener);
            textview_testimonial.setOnClickListener(onClickListener);
            textview_faq.setOnClickListener(onClickListener);
            pinterest_view.setOnClickListener(socialOnClickListener);
            facebook_view.setOnClickListener(socialOnClickListener);
            twitter_view.setOnClickListener(socialOnClickListener);

            //Login Onclick
            LinearLayout linearlayout_login = (LinearLayout) guest_user_drawer.findViewById(R.id.linearlayout_login);
            linearlayout_login.setOnClickListener(onClickListener);
        }
    }

    /**
     * Maps each social icon's view id to its link in Constants and opens it in an external viewer.
     */
    View.OnClickListener socialOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.pinterest_view:
                    openBrowser(Constants.PINTEREST_LINK);
                    break;
                case R.id.facebook_view:
                    openBrowser(Constants.FACEBOOK_LINK);
                    break;
                case R.id.twitter_view:
                    openBrowser(Constants.TWITTER_LINK);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the link to any app that handles ACTION_VIEW for that URI, usually a browser.
     */
    void openBrowser(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    /**
     * Single click handler for the drawer items and the drawer button; it branches on the view id,
     * so both drawer variants reuse the same cases.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_navigation_drawer:

                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

                    // Opens the drawer from the custom toolbar button, since the toggle's own
                    // indicator is disabled.
                    drawer.openDrawer(navigationView);

                    break;

                case R.id.imageview_email:

                    Intent intent = new Intent(TestimonialActivity.this, ContactUsEmailActivity.class);
                    // Sends the current text of textview_email to the contact-by-email screen
                    // under the "email" extra.
                    intent.putExtra("email", ((TextView) findViewById(R.id.textview_email)).getText());
                    startActivity(intent);
                    break;

                case R.id.textview_home:
                    // Home just closes this screen, returning to the activity below it on the back
                    // stack.
                    finish();
                    break;

                case R.id.textview_contact_us:

                    // Starts the target screen, then closes whichever side of the drawer is open
                    // and finishes, so this screen is not left on the back stack.
                    startActivity(new Intent(TestimonialActivity.this, ActivityContactUs.class));

                    DrawerLayout acivity_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (acivity_drawer.isDrawerOpen(Gravity.START)) {
                        acivity_drawer.closeDrawer(Gravity.START);
                    } else if (acivity_drawer.isDrawerOpen(Gravity.END)) {
                        acivity_drawer.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;

                case R.id.textview_extras:
                    // Only VISIBLE and GONE are toggled; a submenu left INVISIBLE would stay
                    // unchanged.
                    if(linearlayout_extras.getVisibility() == View.VISIBLE){
                        linearlayout_extras.setVisibility(View.GONE);
                    } else if(linearlayout_extras.getVisibility() == View.GONE){
                        linearlayout_extras.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.textview_testimonial:

                    // This is the current screen, so the item only closes the drawer and starts
                    // nothing.
                    DrawerLayout testimonial_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (testimonial_drawer.isDrawerOpen(Gravity.START)) {
                        testimonial_drawer.closeDrawer(Gravity.START);

                    } else if (testimonial_drawer.isDrawerOpen(Gravity.END)) {
                        testimonial_drawer.closeDrawer(Gravity.END);

                    }
                    break;

                case R.id.textview_faq:

                    startActivity(new Intent(TestimonialActivity.this, FAQActivity.class));

                    DrawerLayout faq_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (faq_drawer.isDrawerOpen(Gravity.START)) {
                        faq_drawer.closeDrawer(Gravity.START);
                    } else if (faq_drawer.isDrawerOpen(Gravity.END)) {
                        faq_drawer.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;

                case R.id.linearlayout_login:
                    // A logged-in user's stored session JSON is parsed into ApplicationState
                    // before the details screen opens, so it sees the current profile.
                    if (SessionManager.getInstance(TestimonialActivity.this).isLogin()) {

                        Gson gson = new Gson();
                        String json = SessionManager.getInstance(TestimonialActivity.this).getLoggedInUser();
                        Log.v("Session", "Session json : " + json);
                        ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));

                        Intent userDetailsActivity = new Intent(TestimonialActivity.this, UserDetailsActivity.class);
                        startActivity(userDetailsActivity);
                    } else {

                        // User is not logged in redirect him to Login Activity
                        Intent login = new Intent(TestimonialActivity.this, LoginActivity.class);

                        startActivity(login);
                    }
                    // The screen finishes in both branches, so login or details replace it on the
                    // back stack.
                    finish();
                    break;

                case R.id.textview_my_properties:
                    startActivity(new Intent(TestimonialActivity.this, MyPropertiesActivity.class));

                    DrawerLayout myproperties_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (myproperties_drawer.isDrawerOpen(Gravity.START)) {
                        myproperties_drawer.closeDrawer(Gravity.START);
                    } else if (myproperties_drawer.isDrawerOpen(Gravity.END)) {
                        myproperties_drawer.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;

                case R.id.textview_favorites:
                    Intent favorites_intent = new Intent(TestimonialActivity.this, BuyPropertyActivity.class);
                    // The extras tell BuyPropertyActivity to show favourites; user_id is added
                    // only for a logged-in session, after the profile is refreshed from the
                    // session JSON.
                    favorites_intent.putExtra("property_type", "0");
                    favorites_intent.putExtra("my_favourite", true);
                    favorites_intent.putExtra("flag", "1");

                    if (SessionManager.getInstance(TestimonialActivity.this).isLogin()) {

                        Gson gson = new Gson();
                        String json = SessionManager.getInstance(TestimonialActivity.this).getLoggedInUser();
                        Log.v("Session", "Session json : " + json);
                        ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));

                        favorites_intent.putExtra("user_id", ApplicationState.getInstance().getCurrentUserProfile().getUser_id());
                    }
                    startActivity(favorites_intent);

                    DrawerLayout favourites_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (favourites_drawer.isDrawerOpen(Gravity.START)) {
                        favourites_drawer.closeDrawer(Gravity.START);
                    } else if (favourites_drawer.isDrawerOpen(Gravity.END)) {
                        favourites_drawer.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;

                case R.id.textview_mortgage:
                    // The mortgage item exists only in the logged-in drawer, so this case is
                    // reached only from that variant.
                    startActivity(new Intent(TestimonialActivity.this, MortgageActivity.class));

                    DrawerLayout mortgage_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (mortgage_drawer.isDrawerOpen(Gravity.START)) {
                        mortgage_drawer.closeDrawer(Gravity.START);
                    } else if (mortgage_drawer.isDrawerOpen(Gravity.END)) {
                        mortgage_drawer.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * One task class both loads and posts; its single String parameter picks which, and
     * IS_MESSAGE_LIST carries that choice to onPostExecute.
     */
    class TestimonialAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; the matching hide happens at the end of
            // onPostExecute.
            ProgressBar progressbar_testimonials = (ProgressBar) findViewById(R.id.progressbar_testimonials);
            progressbar_testimonials.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // an empty parameter loads the list, anything else is posted as a new testimonial
                if(params[0].equals("")) {
                    IS_MESSAGE_LIST = true;
                    String URL = "https://estate-agent.example/index.php/api/agent/testimonials";
                    return WebServiceCommunication.getFromServer(URL);

                } else {

                    // Without a login, no request is made and the method falls through to return
                    // null.
                    if (SessionManager.getInstance(TestimonialActivity.this).isLogin()) {
                        IS_MESSAGE_LIST = false;
                        User user = ApplicationState.getInstance().getCurrentUserProfile();
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("description", params[0]));
                        // Takes the user id from the cached profile in ApplicationState, not from
                        // the session store.
                        nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
                        return WebServiceCommunication.postParameterToServer("https://estate-agent.example/index.php/api/agent/testimonial", nameValuePairs, false);
                    }
                }
            } catch(ExceptionAtServer e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d(TAG, result);
            }
            TestimonialAdapter testimonialAdapter;
            ArrayList<Testimonial> testimonialArrayList = new ArrayList<Testimonial>();

            // After a post, the response is only logged and the list shown stays as it was until
            // it is loaded again.
            if(IS_MESSAGE_LIST && result != null) {

                try {
                    // Expects a top-level JSON array of objects, each with user_id, description,
                    // created_on, first_name and last_name as strings.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject1 = new JSONObject();
                    for(int i=0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException on a missing key; the catch below then
                        // skips the adapter and label updates, leaving the view unchanged.
                        Testimonial testimonial = new Testimonial(jsonObject.getString("user_id"), jsonObject.getString("description"),
                                jsonObject.getString("created_on"), jsonObject.getString("first_name"), jsonObject.getString("last_name"));
                        testimonialArrayList.add(testimonial);
                    }

                    // An empty array such as "[]" leaves the list empty, so only the no-records
                    // label is shown and the old adapter is left as set.
                    if(testimonialArrayList != null && testimonialArrayList.size() > 0) {
                        testimonialAdapter = new TestimonialAdapter(TestimonialActivity.this, testimonialArrayList);
                        testimonial_listview.setAdapter(testimonialAdapter);
                        textview_no_records_found.setVisibility(View.GONE);

                    } else {
                        textview_no_records_found.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Hidden on every path, whether the task loaded, posted, failed or returned null.
            ProgressBar progressbar_testimonials = (ProgressBar) findViewById(R.id.progressbar_testimonials);
            progressbar_testimonials.setVisibility(View.GONE);
        }
    }

}
