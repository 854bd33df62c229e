/*
 * Shows the user's properties in three swipeable tabs inside the shared navigation-drawer layout,
 * and wires that drawer's menu for either a logged-in or a guest user. onCreate inflates the tab
 * screen into the drawer layout's content frame, builds the pager and tabs, and attaches a drawer
 * toggle that shows a blurred snapshot of the background while the drawer is open. It then calls
 * viewInitialization, which uses resetNavigationList to pick the drawer variant. Two shared click
 * listeners route the menu rows and the social icons, and each route that starts another screen of
 * the app also finishes this one.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.blur.Blur;
import com.weldavik.fragmens.MyPropertiesFragment;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyPropertiesActivity extends AppCompatActivity {

    NavigationView nav_view;
    FrameLayout main_content_frame;
    private Typeface typeface_VarelaRound;
    /**
     * blur_frame_container is an overlay image that holds the blurred snapshot while the drawer is
     * open; the drawer toggle fills and shows it on open and hides it on close.
     */
    private ImageView imageview_navigation_drawer, blur_frame_container;
    /**
     * These menu rows are looked up again by resetNavigationList inside whichever drawer variant
     * is showing, so they always refer to that variant's copies; the guest branch assigns only the
     * rows the guest drawer has.
     */
    private TextView textview_home, textview_search, textview_calendar, textview_my_properties, textview_favorites,
            textview_mortgage, textview_extras, textview_contact_us, textview_testimonial, textview_faq;
    private LinearLayout linearlayout_extras;
    private ImageView pinterest_view, facebook_view, twitter_view;
    /**
     * Two alternative drawer contents; resetNavigationList makes exactly one of them visible,
     * based on the session's login state.
     */
    private View guest_user_drawer, loggedin_user_drawer;
    /**
     * The unblurred snapshot of the background, kept from drawer open until drawer close, when it
     * is set back to null.
     */
    private Bitmap mBlurImageBitmap;
    private ArrayList<Object> notifications_list = new ArrayList<>();
    private TabLayout tabs;
    Toolbar toolbar = null;
    /**
     * Maps each social icon's view id to its link constant and hands the link to openBrowser; any
     * other id is ignored.
     */
    View.OnClickListener socialOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.facebook_view:
                    openBrowser(Constants.FACEBOOK_LINK);
                    break;
                case R.id.pinterest_view:
                    openBrowser(Constants.PINTEREST_LINK);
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
     * A single listener for the drawer button and every drawer row, which dispatches on the
     * clicked view's id; an id with no case does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imageview_navigation_drawer:
                    {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


                        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);


                        // openDrawer with the view opens that drawer on whichever edge it is
                        // attached to, so this works for a start or an end drawer.
                        drawer.openDrawer(navigationView);
                    }
                    break;

                case R.id.textview_home:
                    // Finishing drops this screen, so the screen beneath it in the task shows
                    // again.
                    MyPropertiesActivity.this.finish();
                    break;
                case R.id.textview_contact_us:
                    Intent intent_contact = new Intent(MyPropertiesActivity.this, ActivityContactUs.class);
                    startActivity(intent_contact);
                    // Closes whichever edge drawer is open, checking the start edge first; the
                    // other cases repeat this same block.
                    DrawerLayout drawer_obj = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj.isDrawerOpen(Gravity.START)) {
                        drawer_obj.closeDrawer(Gravity.START);

                    } else if (drawer_obj.isDrawerOpen(Gravity.END)) {
                        drawer_obj.closeDrawer(Gravity.END);

                    }
                    // Finished after the new screen is started so that back from the contact
                    // screen does not return here.
                    MyPropertiesActivity.this.finish();
                    break;
                case R.id.textview_extras:
                    // Toggles the extras sub-menu only between VISIBLE and GONE; a view left
                    // INVISIBLE would not change.
                    if (linearlayout_extras.getVisibility() == View.VISIBLE) {
                        linearlayout_extras.setVisibility(View.GONE);
                                } else if (linearlayout_extras.getVisibility() == View.GONE) {
                        linearlayout_extras.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.textview_testimonial:

                    // The link opens in a browser and this activity is not finished, so back
                    // returns to this screen.
                    openBrowser(Constants.TESTIMONIAL_LINK);
                    DrawerLayout drawer_obj8 = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj8.isDrawerOpen(Gravity.START)) {
                        drawer_obj8.closeDrawer(Gravity.START);

                    } else if (drawer_obj8.isDrawerOpen(Gravity.END)) {
                        drawer_obj8.closeDrawer(Gravity.END);

                    }
                    break;
                case R.id.textview_faq:
                    Intent intent_faq = new Intent(MyPropertiesActivity.this, FAQActivity.class);
                    startActivity(intent_faq);
                    DrawerLayout drawer_obj9 = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj9.isDrawerOpen(Gravity.START)) {
                        drawer_obj9.closeDrawer(Gravity.START);

                    } else if (drawer_obj9.isDrawerOpen(Gravity.END)) {
                        drawer_obj9.closeDrawer(Gravity.END);

                    }
                    MyPropertiesActivity.this.finish();
                    break;
                case R.id.linearlayout_login:
                    // When a session exists, the stored user JSON is parsed into ApplicationState
                    // before the details screen starts, so that screen can read the current
                    // profile; otherwise the login screen opens.
                    if (SessionManager.getInstance(MyPropertiesActivity.this).isLogin()) {
                        Gson gson = new Gson();
                        String json = SessionManager.getInstance(MyPropertiesActivity.this).getLoggedInUser();
                        Log.v("Session", "Session json : " + json);
                        ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));

                        Intent intent = new Intent(MyPropertiesActivity.this, UserDetailsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyPropertiesActivity.this, LoginActivity.class);
                        startActivity(intent);

                    }

                    MyPropertiesActivity.this.finish();
                    break;
                // The user is already on this screen, so the only action is to close the drawer.
                case R.id.textview_my_properties:
                    DrawerLayout drawer_obj6 = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj6.isDrawerOpen(Gravity.START)) {
                        drawer_obj6.closeDrawer(Gravity.START);

                    } else if (drawer_obj6.isDrawerOpen(Gravity.END)) {
                        drawer_obj6.closeDrawer(Gravity.END);

                    }
                    break;
                case R.id.textview_favorites:
                    // Opens the property list in favourites mode, with fixed extras; the user_id
                    // extra is added only for a logged-in user.
                    Intent intent_favourite = new Intent(MyPropertiesActivity.this, BuyPropertyActivity.class);
                    intent_favourite.putExtra("property_type", "0");
                    intent_favourite.putExtra("my_favourite", true);
                    intent_favourite.putExtra("flag", "1");

                    if (SessionManager.getInstance(MyPropertiesActivity.this).isLogin()) {
                        Gson gson = new Gson();
                        String json = SessionManager.getInstance(MyPropertiesActivity.this).getLoggedInUser();
                        Log.v("Session", "Session json : " + json);
                        ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));
                        // The id is read right after the profile is set from the session JSON, so
                        // it always matches the stored session rather than an older in-memory
                        // profile.
                        intent_favourite.putExtra("user_id", ApplicationState.getInstance().getCurrentUserProfile().getUser_id());

                    }
                    startActivity(intent_favourite);
                    DrawerLayout drawer_obj5 = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj5.isDrawerOpen(Gravity.START)) {
                        drawer_obj5.closeDrawer(Gravity.START);

                    } else if (drawer_obj5.isDrawerOpen(Gravity.END)) {
                        drawer_obj5.closeDrawer(Gravity.END);

                    }
                    MyPropertiesActivity.this.finish();
                    break;
                case R.id.textview_mortgage:
                    Intent intent_mortgage = new Intent(MyPropertiesActivity.this, MortgageActivity.class);
                    startActivity(intent_mortgage);
                    DrawerLayout drawer_obj2 = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_obj2.isDrawerOpen(Gravity.START)) {
                        drawer_obj2.closeDrawer(Gravity.START);

                    } else if (drawer_obj2.isDrawerOpen(Gravity.END)) {
                        drawer_obj2.closeDrawer(Gravity.END);

                    }
                    MyPropertiesActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer layout is the outer shell; this screen's own content is inflated into
        // main_content_frame below.
        setContentView(R.layout.activity_navigation_drawer);
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        main_content_frame = (FrameLayout) findViewById(R.id.main_content_frame);
        blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);

        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a root given, the inflated layout is attached to main_content_frame and the frame
        // itself is returned, so later view.findViewById calls search only the inserted content.
        View view = inflater.inflate(R.layout.my_properties_activity, main_content_frame);


        imageview_navigation_drawer = (ImageView) findViewById(R.id.imageview_navigation_drawer);

        // This button is the only way to open the drawer from the toolbar, because the toggle's
        // indicator is disabled below.
        imageview_navigation_drawer.setOnClickListener(onClickListener);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Tabs, toolbar and drawer toggle are set up only when the inflated layout contains a
        // pager; viewInitialization below runs in either case.
        if (viewPager != null) {
            try {

                // Any exception from building the pager is swallowed here, and tab setup
                // continues.
                setupViewPager(viewPager);
            }catch(Exception e){

            }
            tabs = (TabLayout) view.findViewById(R.id.tabs);
            // setupWithViewPager builds one tab per adapter page and takes its label from
            // getPageTitle.
            tabs.setupWithViewPager(viewPager);

            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
            setSupportActionBar(toolbar);
            // The action bar title is blanked so that only the custom title TextView inside the
            // toolbar shows text.
            getSupportActionBar().setTitle("");
            TextView title = (TextView) toolbar.findViewById(R.id.title);
            title.setTypeface(typeface_VarelaRound);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle's callbacks manage the blur overlay: a full open takes a snapshot and
            // shows its blurred copy, and a full close hides the overlay and drops the snapshot.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    blur_frame_container.setVisibility(View.GONE);
                    mBlurImageBitmap = null;
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // The background layout is drawn to a bitmap over a fixed fill colour, only
                    // once the drawer has settled open, so each open takes a fresh snapshot.
                    mBlurImageBitmap = Utils.drawViewToBitmap((RelativeLayout) findViewById(R.id.linearlayout_background), Color.parseColor("#fff5f5f5"));

                    // Blur.fastblur returns the bitmap that is shown, and mBlurImageBitmap keeps
                    // the unblurred source until close.
                    Bitmap bitmap = Blur.fastblur(MyPropertiesActivity.this, mBlurImageBitmap, 8);

                    blur_frame_container.setImageBitmap(bitmap);
                    blur_frame_container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };


            // Registering the toggle as the drawer listener is what makes the open, close and
            // slide callbacks above run.
            drawer.setDrawerListener(drawerToggle);
            // With the indicator disabled, the toolbar shows no drawer icon; syncState then aligns
            // the toggle with the drawer's current state.
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.syncState();
        }
        viewInitialization();
    }

    /**
     * Shows the drawer variant for the current login state and binds its rows to the shared
     * listeners. It must run after viewInitialization has looked up both drawer views. The
     * logged-in name comes from ApplicationState, not the session.
     */
    void resetNavigationList() {
        if (SessionManager.getInstance(this).isLogin()) {
            User user = ApplicationState.getInstance().getCurrentUserProfile();
            loggedin_user_drawer.setVisibility(View.VISIBLE);
            guest_user_drawer.setVisibility(View.GONE);
            TextView t = (TextView) loggedin_user_drawer.findViewById(R.id.textview_user);
            // The name is set only when a profile and a first name exist; otherwise the layout's
            // own text stays.
            if (user != null && user.getFirst_name()!=null){
            t.setText(user.getFirst_name());}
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
            // The login row exists in both variants and goes to the same case, which decides again
            // at click time between the details and login screens.
            LinearLayout linearlayout_login = (LinearLayout) loggedin_user_drawer.findViewById(R.id.linearlayout_login);
            linearlayout_login
                    .setOnClickListener(onClickListener);
        } else {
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
            LinearLayout linearlayout_login = (LinearLayout) guest_user_drawer.findViewById(R.id.linearlayout_login);
            linearlayout_login
                    .setOnClickListener(onClickListener);
        }
    }

    /**
     * Looks up the overlay and both drawer variants, then builds the menu; resetNavigationList
     * depends on these fields being set first.
     */
    void viewInitialization() {
        blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);
        guest_user_drawer = findViewById(R.id.guest_user_drawer);
        loggedin_user_drawer = findViewById(R.id.loggedin_user_drawer);
        resetNavigationList();
    }

    /**
     * Starts a view intent for the given URI and leaves the choice of app to the system;
     * startActivity throws if no installed app can handle it.
     */
    void openBrowser(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }
    /**
     * Each tab is a MyPropertiesFragment built with a code of "1", "2" or "3", and the order of
     * the addFragment calls sets the tab order and titles.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new MyPropertiesFragment("1"), "Submit to agent");
        adapter.addFragment(new MyPropertiesFragment("2"), "Live");
        adapter.addFragment(new MyPropertiesFragment("3"), "Sold/Let");
        viewPager.setAdapter(adapter);
    }
     /**
      * Keeps fragments and titles in two parallel lists, so index i gives both the page and its
      * tab label; addFragment appends to both together to keep them aligned.
      */
     static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of making a new one, so each page is the
            // fragment passed to addFragment.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
