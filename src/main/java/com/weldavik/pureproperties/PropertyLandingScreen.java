/*
 * Runs the app's home screen: a DrawerLayout holds the home content, a navigation drawer at the
 * start edge and a notification list at the end edge. onCreate restores the logged-in User from
 * the session into ApplicationState, inflates the content and the notification drawer, and wires
 * one shared click listener. onResume then picks the guest or logged-in drawer and reloads
 * notifications, so both follow login changes made on other screens. NotificationAsyncTask posts
 * the request off the UI thread, and its onPostExecute turns the reply into date-header strings
 * and Notification rows for a new adapter. The static mContextLandingScreen lets the push listener
 * reach the live instance, which then switches to the UI thread before touching the list.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.adapter.NotificationListviewAdapter;
import com.weldavik.app.ApplicationState;
import com.weldavik.blur.Blur;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Notification;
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
 * Home screen: the sell, let, buy and rent entries, the navigation drawer on the left and the
 * logged-in user's notifications in a drawer on the right.
 */
public class PropertyLandingScreen extends AppCompatActivity {

    private String TAG = "PropertyLandingScreen";

    /**
     * The live home screen, read by the GCM listener to refresh the notification list.
     */
    public static PropertyLandingScreen mContextLandingScreen = null;

    public DrawerLayout drawer;
    public ProgressBar progressBar;
    public FrameLayout main_content_frame;

    /**
     * Full-screen image that shows a blurred snapshot of the home content while a drawer is open.
     * mBlurImageBitmap holds the unblurred capture and is set to null when the drawer closes.
     */
    private ImageView blur_frame_container;
    private Bitmap mBlurImageBitmap;
    /**
     * Only one of these two views is visible at a time. resetNavigationList chooses it from the
     * login state on every resume.
     */
    private View guest_user_drawer, loggedin_user_drawer;
    /**
     * Reassigned by resetNavigationList to the extras block inside whichever drawer is visible, so
     * the extras toggle in onClickListener always acts on the shown drawer.
     */
    private LinearLayout linearlayout_extras;
    private ListView listview_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        // Set on every create. onDestroy clears it only while it still points at this instance.
        mContextLandingScreen = this;

        SessionManager.getInstance(this).setAbsolutePathForThumbnail("PPThumbnail");

        // Rebuilds the User from the JSON saved at login, so ApplicationState has a profile for
        // the drawer name and the user_id extras. For a guest, ApplicationState is left untouched.
        if (SessionManager.getInstance(this).isLogin()) {
            String json = SessionManager.getInstance(this).getLoggedInUser();
            Log.v("Session", "Session json : " + json);
            ApplicationState.getInstance().setCurrentUserProfile(new Gson().fromJson(json, User.class));
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        main_content_frame = (FrameLayout) findViewById(R.id.main_content_frame);
        blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);
        guest_user_drawer = findViewById(R.id.guest_user_drawer);
        loggedin_user_drawer = findViewById(R.id.loggedin_user_drawer);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to main_content_frame and returns that
        // frame. findViewById on the returned view therefore still reaches toolbar1 below.
        View view = inflater.inflate(R.layout.activity_property_landing_screen, main_content_frame);
        // The notification list is the END drawer; its layout carries layout_gravity="end".
        inflater.inflate(R.layout.landing_notification_drawer, drawer);

        // Both ids belong to the layouts inflated just above, so these lookups must come after the
        // two inflate calls or they return null.
        progressBar = (ProgressBar) findViewById(R.id.progressbar_landing);
        listview_notification = (ListView) findViewById(R.id.listview_notification);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The action-bar title is blanked so that only the custom title TextView in the toolbar
        // shows, set in its own font.
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf"));

        // These overrides keep the blur in step with either drawer. The DrawerListener receives
        // events for the start and end drawers alike, so a snapshot is taken whenever either one
        // finishes opening and is dropped when it closes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                blur_frame_container.setVisibility(View.GONE);
                mBlurImageBitmap = null;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // show a blurred snapshot of the home content behind the drawer
                mBlurImageBitmap = Utils.drawViewToBitmap(main_content_frame, Color.parseColor("#fff5f5f5"));
                blur_frame_container.setImageBitmap(Blur.fastblur(PropertyLandingScreen.this, mBlurImageBitmap, 8));
                blur_frame_container.setVisibility(View.VISIBLE);
            }
        };
        // setDrawerListener replaces any earlier listener. With the indicator turned off, the
        // start drawer opens only through imageview_navigation_drawer or a swipe, and syncState
        // applies that state to the toolbar.
        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        // The toolbar and home buttons all share onClickListener, which dispatches on the view id.
        // The drawer items are bound separately in resetNavigationList.
        findViewById(R.id.imageview_navigation_drawer).setOnClickListener(onClickListener);
        findViewById(R.id.imageview_notification).setOnClickListener(onClickListener);
        findViewById(R.id.button_sell).setOnClickListener(onClickListener);
        findViewById(R.id.button_let).setOnClickListener(onClickListener);
        findViewById(R.id.button_buy).setOnClickListener(onClickListener);
        findViewById(R.id.button_rent).setOnClickListener(onClickListener);

        // Handles a notification intent that starts the screen. onNewIntent covers intents that
        // arrive while this instance already exists.
        openNotification(getIntent());
    }

    /**
     * The drawer and the notification list follow the login state, which may change while this
     * screen sits below the login or profile screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetNavigationList();
        resetNotificationList();
    }

    /**
     * A tapped push notification reaches the running home screen here (singleTop); onResume then
     * reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent rather than the one
        // that first created the activity.
        setIntent(intent);
        openNotification(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference if one has already replaced this one in the
        // static field.
        if (mContextLandingScreen == this)
            mContextLandingScreen = null;
    }

    /**
     * Opens the notification drawer for an intent built by MyGcmListenerService; a chat message
     * also opens its chat.
     */
    void openNotification(Intent intent) {
        // Calling equals on the literal means a missing extra simply fails the test and does not
        // throw. A normal launch therefore leaves both drawers closed.
        if ("MessageDetails".equals(intent.getStringExtra("notification"))) {
            drawer.openDrawer(Gravity.END);

            // Gson returns null for a null or empty notification_data string. The null check below
            // covers that case, and the drawer is already open by then.
            Notification notification = new Gson().fromJson(intent.getStringExtra("notification_data"), Notification.class);
            Log.d(TAG, "notification_data = " + intent.getStringExtra("notification_data"));
            // the push carries the raw message_type, "2" is a chat message
            if (notification != null && "2".equals(notification.getType())) {
                Intent chat = new Intent(this, MessageChatActivity.class);
                chat.putExtra("message", notification);
                startActivity(chat);
            }
        }
    }

    /**
     * Called by MyGcmListenerService on its own thread when a push has arrived.
     */
    public void updateNotificationFromGCM() {
        // The push listener calls this method on its own thread. The list and its adapter may only
        // be changed on the UI thread, so the reload is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetNotificationList();
            }
        });
    }

    /**
     * Reloads the logged-in user's messages. A new adapter is set each time, because
     * NotificationListviewAdapter works out its swipe ids only in its constructor.
     */
    public void resetNotificationList() {
        if (!SessionManager.getInstance(this).isLogin()) {
            // a guest sees no one's messages, also right after a logout
            listview_notification.setAdapter(null);
        } else if (Utilities.getInstance(this).isNetworkAvailable()) {
            // With no network nothing is reloaded and the list keeps its current adapter. Each
            // call starts a separate task, so calls that overlap each set their own adapter when
            // they finish.
            new NotificationAsyncTask().execute();
        }
    }

    /**
     * Opens the system app-details settings page for this package, as OfferActivity does.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        // A null context is ignored. The three flags open the settings page as a separate task
        // that leaves no back-stack entry and no entry in recents.
        if (context != null) {
            final Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: scheme URI selects this app's own details page by its package name.
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

    /**
     * Shows the guest or the logged-in drawer and binds its items; both use the same ids.
     */
    void resetNavigationList() {
        View navigation_drawer;
        // The choice is made at every resume, so logging in or out on another screen swaps the
        // drawer when the user returns.
        if (SessionManager.getInstance(this).isLogin()) {
            loggedin_user_drawer.setVisibility(View.VISIBLE);
            guest_user_drawer.setVisibility(View.GONE);
            navigation_drawer = loggedin_user_drawer;

            // The name is filled only when both the profile and its first name exist; otherwise
            // the TextView keeps its earlier text.
            User user = ApplicationState.getInstance().getCurrentUserProfile();
            if (user != null && user.getFirst_name() != null) {
                ((TextView) navigation_drawer.findViewById(R.id.textview_user)).setText(user.getFirst_name());
            }
            // These three items are bound only in the logged-in drawer, so the favourites handler
            // is reached only when a profile has been restored.
            navigation_drawer.findViewById(R.id.textview_my_properties).setOnClickListener(onClickListener);
            navigation_drawer.findViewById(R.id.textview_favorites).setOnClickListener(onClickListener);
            navigation_drawer.findViewById(R.id.textview_mortgage).setOnClickListener(onClickListener);
        } else {
            loggedin_user_drawer.setVisibility(View.GONE);
            guest_user_drawer.setVisibility(View.VISIBLE);
            navigation_drawer = guest_user_drawer;
        }
        // Looked up again on each call so that the extras toggle targets the extras block of the
        // drawer now shown.
        linearlayout_extras = (LinearLayout) navigation_drawer.findViewById(R.id.linearlayout_extras);

        // These items exist in both drawers under the same ids. setOnClickListener replaces the
        // earlier listener, so rebinding on every resume adds nothing twice.
        navigation_drawer.findViewById(R.id.textview_home).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.textview_contact_us).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.textview_extras).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.textview_testimonial).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.textview_faq).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.linearlayout_login).setOnClickListener(onClickListener);
        navigation_drawer.findViewById(R.id.pinterest_view).setOnClickListener(socialOnClickListener);
        navigation_drawer.findViewById(R.id.facebook_view).setOnClickListener(socialOnClickListener);
        navigation_drawer.findViewById(R.id.twitter_view).setOnClickListener(socialOnClickListener);
    }

    /**
     * Each of the three social buttons opens its link from Constants in a browser. Any other id is
     * ignored.
     */
    View.OnClickListener socialOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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

    void openBrowser(String link) {
        // ACTION_VIEW lets the system pick an app that can handle the link's URI.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    /**
     * Closes the start drawer if it is open, otherwise the end drawer. At most one drawer is
     * closed per call.
     */
    void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * Sell and let start the wizard at its first step, buy and rent open the property search;
     * the drawer items open their screens over this one, which stays as the home screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_navigation_drawer:
                    drawer.openDrawer(Gravity.START);
                    break;

                case R.id.imageview_notification:
                    drawer.openDrawer(Gravity.END);
                    break;

                case R.id.button_sell:
                    // p_type tells SellPropertyActivity which title, step count and saved draft to
                    // use.
                    startSellLet("sell");
                    break;

                case R.id.button_let:
                    startSellLet("let");
                    break;

                case R.id.button_buy:
                    // Buy maps to property_type "1" and rent to "2", matching the meaning given on
                    // startBuyRent.
                    startBuyRent("buy", "1");
                    break;

                case R.id.button_rent:
                    startBuyRent("rent", "2");
                    break;

                case R.id.textview_home:
                    closeDrawer();
                    break;

                case R.id.textview_extras:
                    // Toggles the extras block between VISIBLE and GONE. An INVISIBLE block
                    // matches neither branch and is left as it is.
                    if (linearlayout_extras.getVisibility() == View.VISIBLE) {
                        linearlayout_extras.setVisibility(View.GONE);
                    } else if (linearlayout_extras.getVisibility() == View.GONE) {
                        linearlayout_extras.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.textview_contact_us:
                    startActivity(new Intent(PropertyLandingScreen.this, ActivityContactUs.class));
                    closeDrawer();
                    break;

                case R.id.textview_faq:
                    startActivity(new Intent(PropertyLandingScreen.this, FAQActivity.class));
                    closeDrawer();
                    break;

                case R.id.textview_testimonial:
                    startActivity(new Intent(PropertyLandingScreen.this, TestimonialActivity.class));
                    closeDrawer();
                    break;

                case R.id.textview_my_properties:
                    startActivity(new Intent(PropertyLandingScreen.this, MyPropertiesActivity.class));
                    closeDrawer();
                    break;

                case R.id.textview_favorites:
                    Intent favorites_intent = new Intent(PropertyLandingScreen.this, BuyPropertyActivity.class);
                    // Favourites reuse BuyPropertyActivity with property_type "0", flag "1",
                    // my_favourite true and the user's id. Compare the search, which startBuyRent
                    // opens with flag "0".
                    favorites_intent.putExtra("property_type", "0");
                    favorites_intent.putExtra("my_favourite", true);
                    favorites_intent.putExtra("flag", "1");
                    favorites_intent.putExtra("user_id", ApplicationState.getInstance().getCurrentUserProfile().getUser_id());
                    startActivity(favorites_intent);
                    closeDrawer();
                    break;

                case R.id.textview_mortgage:
                    startActivity(new Intent(PropertyLandingScreen.this, MortgageActivity.class));
                    closeDrawer();
                    break;

                case R.id.linearlayout_login:
                    // The login state is read at tap time: a logged-in user gets the details
                    // screen and a guest gets the login screen. On return, onResume redraws the
                    // drawer.
                    if (SessionManager.getInstance(PropertyLandingScreen.this).isLogin()) {
                        startActivity(new Intent(PropertyLandingScreen.this, UserDetailsActivity.class));
                    } else {
                        startActivity(new Intent(PropertyLandingScreen.this, LoginActivity.class));
                    }
                    closeDrawer();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only "sell" and "let" are passed in, the two values SellPropertyActivity checks.
     */
    void startSellLet(String p_type) {
        Intent intent = new Intent(PropertyLandingScreen.this, SellPropertyActivity.class);
        intent.putExtra("p_type", p_type);
        startActivity(intent);
    }

    /**
     * property_type "1" lists properties for sale and "2" properties to let; flag "0" is a
     * search, not the favourites.
     */
    void startBuyRent(String p_type, String property_type) {
        Intent intent = new Intent(PropertyLandingScreen.this, BuyPropertyActivity.class);
        intent.putExtra("p_type", p_type);
        intent.putExtra("property_type", property_type);
        intent.putExtra("flag", "0");
        // user_id is added only for a logged-in user and is read from the profile restored in
        // onCreate. A guest search carries no user_id.
        if (SessionManager.getInstance(PropertyLandingScreen.this).isLogin()) {
            intent.putExtra("user_id", ApplicationState.getInstance().getCurrentUserProfile().getUser_id());
        }
        startActivity(intent);
    }

    /**
     * Loads every message addressed to the user (property_id and message_type "0") and rebuilds
     * the list: a date header before each new msg_date, then the messages of that date.
     */
    class NotificationAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the request starts, so the spinner stays visible until
         * onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/app/index.php/api/message/list";
            // Relies on the profile restored in onCreate. resetNotificationList starts this task
            // only while the session is logged in.
            User user = ApplicationState.getInstance().getCurrentUserProfile();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
            nameValuePairs.add(new BasicNameValuePair("property_id", "0"));
            nameValuePairs.add(new BasicNameValuePair("message_type", "0"));

            try {
                // A server error is printed and becomes null, which onPostExecute treats as
                // nothing to show.
                return WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // When the request fails, the spinner is hidden and the list shown before is left
            // unchanged.
            if (result == null) {
                return;
            }
            Log.d(TAG, result);

            // Holds entries in display order: String entries are date headers or the empty-list
            // text, and Notification entries are messages.
            ArrayList<Object> notifications_list = new ArrayList<Object>();
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
                // Headers rely on the server grouping rows by date. For example, dates A, A, B
                // give header A, two rows, header B, one row; dates A, B, A would add a second
                // header A.
                String pre_msg_date = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String type = null;
                    // The message_type codes "1" to "4" map to the names stored in each
                    // Notification. A row with any other code is skipped and adds no date header.
                    switch (jsonObject.getString("message_type")) {
                        case "1":
                            type = "offer";
                            break;
                        case "2":
                            type = "chat";
                            break;
                        case "3":
                            type = "calendar";
                            break;
                        case "4":
                            type = "marketing";
                            break;
                    }
                    // only these four types are listed
                    if (type == null)
                        continue;

                    String msg_date = jsonObject.getString("msg_date");
                    if (!pre_msg_date.equalsIgnoreCase(msg_date)) {
                        pre_msg_date = msg_date;
                        notifications_list.add(msg_date);
                    }
                    // ref_pid may be absent, in which case it defaults to "0". Every other field
                    // is required, and a missing one throws JSONException.
                    notifications_list.add(new Notification(jsonObject.getString("message_id"), type,
                            jsonObject.getString("message"), jsonObject.getString("property_id"),
                            jsonObject.getString("user_id"), msg_date, jsonObject.optString("ref_pid", "0")));
                }
            } catch (JSONException e) {
                // A parse error ends the loop but keeps the rows already built, so a partial list
                // is still shown.
                e.printStackTrace();
            }

            // When no row survives, whether the list was empty or every row was skipped, the list
            // shows a single "No notifications" string.
            if (notifications_list.size() == 0) {
                notifications_list.add("No notifications");
            }
            // A fresh adapter is built every time, as noted on resetNotificationList. The activity
            // is passed both as the first and as the third argument.
            listview_notification.setAdapter(new NotificationListviewAdapter(PropertyLandingScreen.this, notifications_list, PropertyLandingScreen.this));
        }
    }
}
