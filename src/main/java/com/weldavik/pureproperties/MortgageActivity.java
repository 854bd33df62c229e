/*
 * A mortgage calculator screen with a navigation drawer. Four seek bars and two editable amount
 * fields write into shared double fields: price, deposit, term in months and annual rate. After
 * every such change the screen recomputes one figure into textview_total_amount. That figure is
 * either a repayment instalment or an interest-only payment, chosen by whichever of the two mode
 * buttons was last clicked. onCreate inflates the screen and wires the drawer, then calls
 * viewInitialization, which picks the logged-in or guest drawer and ends by clicking the repayment
 * button so repayment is the starting mode.
 */
package com.weldavik.pureproperties;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.blur.Blur;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Launched with the boolean extra is_property and a valuation string, the screen starts with that
 * price filled in and shows a back button in place of the drawer button. Otherwise every amount
 * starts at 0.
 */
public class MortgageActivity extends AppCompatActivity {

     /**
      * The image layout is shown until the first value is entered or seeked; from then on the
      * amount layout with the computed total replaces it, and IS_IMAGE_LAYOUT_VISIBLE records
      * which one is up.
      */
     LinearLayout mortage_amount_layout, mortage_image_layout;

    /**
     * Container into which mortage_screen is inflated and attached in onCreate, so later
     * findViewById calls on the activity also reach views inside the inflated layout.
     */
    FrameLayout main_content_frame;
    /**
     * Only price and deposit can be typed; their text is always rewritten through decimalFormat
     * once an edit is confirmed.
     */
    private EditText edittext_property_price, edittext_deposite_available;
    /**
     * Term and rate are plain TextViews, written only by their seek bars, so they can change only
     * through seeking.
     */
    TextView edittext_interest_rate, editext_mortage_term;
    private SeekBar seekbar_property_price, seekbar_deposite_available, seekbar_mortage_term, seekbar_interest_rate;
    private TextView textview_total_amount;
    private Button button_repayment, button_interest_only;
    private ImageView mortgage_info_image;

    private View loggedin_user_drawer, guest_user_drawer;
    private TextView textview_home, textview_search, textview_my_properties, textview_calendar, textview_favorites, textview_contact_us, textview_extras;
    private LinearLayout  linearlayout_extras;
    private TextView textview_mortgage, textview_testimonial, textview_faq;
    private ImageView facebook_view, pinterest_view, twitter_view;

    private String TAG = "MortgageActivity";
    /**
     * Mode flags read by every input handler and by ShowDialog. Only the two button cases set
     * them, always one true and the other false, so after viewInitialization exactly one of them
     * is true.
     */
    boolean IS_REPAYMENT_CLICKED = false;
    boolean IS_INTEREST_ONLY = false;
     /**
      * Starts true and is cleared by whichever input path first swaps the image layout for the
      * amount layout, so that swap happens once.
      */
     boolean IS_IMAGE_LAYOUT_VISIBLE = true;
    /**
     * Shared calculation state. interest_rate is a whole annual percentage, monthly_rate is that
     * divided by 12 and by 100, and nTerm is the number of monthly payments. nTerm is written only
     * by the term seek bar, so it stays 0, and the repayment total shows £ 0, until that bar
     * moves.
     */
    private double property_price = 0, deposite_available = 0, mortgage_term = 0, interest_rate = 0, monthly_rate = 0, nTerm = 0, principle_amount = 0, mortgage_calculation = 0, repayment_factor = 0;
    /**
     * Last interest-only monthly payment, kept only for the log line in calculateInterestOnly.
     */
    private double interest_only = 0;

    private ImageView imageview_back;
    private RelativeLayout  relativelayout_background;
    /**
     * Snapshot of the background taken when the drawer opens; it is set to null again when the
     * drawer closes.
     */
    private Bitmap mBlurImageBitmap;

    private ImageView blur_frame_container;
    /**
     * Shared by every amount display; it has no fraction digits, so every shown amount is a whole
     * number with comma grouping.
     */
    private DecimalFormat decimalFormat;

    View mortgageScreenView;
    private ImageView imageview_navigation_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_calculator);

        main_content_frame = (FrameLayout) this.findViewById(R.id.main_content_frame);

        // Passing main_content_frame as the root attaches the inflated screen to it, and the
        // returned view is that root, so the toolbar and title lookups below search inside the
        // frame.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //inflate your activity layout here!
        mortgageScreenView = inflater.inflate(R.layout.mortage_screen, main_content_frame);


        Toolbar toolbar = (Toolbar) mortgageScreenView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is emptied because the screen shows its own title TextView, styled
        // with the custom font below.
        getSupportActionBar().setTitle("");
        TextView title = (TextView) mortgageScreenView.findViewById(R.id.title);
        title.setTypeface(Utilities.getInstance(MortgageActivity.this).getFont("fonts/VarelaRound-Regular.ttf"));

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed means a swipe cannot open the drawer; it opens only through the openDrawer
        // call in the imageview_navigation_drawer click case.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        imageview_navigation_drawer = (ImageView) findViewById(R.id.imageview_navigation_drawer);
        // The click goes to the shared onClickListener, which dispatches on the view id.
        imageview_navigation_drawer.setOnClickListener(onClickListener);
        // The leading space in the pattern is part of every formatted number. Double.parseDouble
        // ignores surrounding whitespace, so the text can still be parsed back once commas are
        // removed; the UK symbols keep the grouping a comma in every device locale.
        decimalFormat = new DecimalFormat(" ###,###", new DecimalFormatSymbols(Locale.UK));
        edittext_property_price = (EditText) findViewById(R.id.edittext_property_price);

        // The valuation extra is read only when is_property is true.
        Intent intent = getIntent();
        boolean is_property = intent.getBooleanExtra("is_property", false);
        Log.d(TAG, "is_property = " + is_property  + " \t valuation = " + intent.getStringExtra("valuation"));
       // The valuation must be a plain number string, because Double.parseDouble throws on a null
       // or non-numeric value. The prefilled price does not move the price seek bar, and it leaves
       // the image layout showing until the first real edit.
       if(is_property){
            String valuation = intent.getStringExtra("valuation");
            property_price = Double.parseDouble(valuation);
            edittext_property_price.setText(decimalFormat.format(property_price));
            // From a property the screen acts as a child page: the drawer button is hidden and the
            // back button just finishes this activity.
            imageview_navigation_drawer.setVisibility(View.GONE);
            imageview_back=(ImageView)findViewById(R.id.imageview_back);
            imageview_back.setVisibility(View.VISIBLE);
            imageview_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }

        // The toggle is kept only as the drawer listener. On open it paints a blurred snapshot of
        // the background over the screen, and on close it hides that snapshot.
        // blur_frame_container is looked up in viewInitialization, which runs before any drawer
        // callback can fire.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void setToolbarNavigationClickListener(View.OnClickListener onToolbarNavigationClickListener) {
                super.setToolbarNavigationClickListener(onToolbarNavigationClickListener);
                // Any call that installs a toolbar navigation listener also opens the left drawer
                // at once.
                drawer.openDrawer(Gravity.LEFT);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Dropping the bitmap reference lets the snapshot be collected; a fresh one is
                // drawn on the next open.
                blur_frame_container.setVisibility(View.GONE);
                mBlurImageBitmap = null;

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The snapshot is taken at open time, so it shows the calculator as it currently
                // looks, including the latest total.
                mBlurImageBitmap = Utils.drawViewToBitmap((RelativeLayout)findViewById(R.id.relativelayout_background), Color.parseColor("#fff5f5f5"));
                blur_frame_container.setImageBitmap(Blur.fastblur(MortgageActivity.this, mBlurImageBitmap, 8));
                blur_frame_container.setVisibility(View.VISIBLE);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // Without this registration none of the open or close overrides above would run.
        drawer.setDrawerListener(toggle);
        // With the indicator off the toolbar shows no drawer icon; imageview_navigation_drawer is
        // the only way to open the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();


        relativelayout_background = (RelativeLayout) findViewById(R.id.relativelayout_background);
        // Runs after each layout pass of the window and measures how far the visible display frame
        // falls short of the root view height.
        relativelayout_background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                relativelayout_background.getWindowVisibleDisplayFrame(r);
                int screenHeight = relativelayout_background.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

            }
        });

        // Must come after setContentView and the inflate above, since it looks up views from both
        // layouts and ends by clicking the repayment button.
        viewInitialization();


    }

    /**
     * Builds an explanation dialog for the current mode. Because the flags are exclusive, at most
     * one setMessage call takes effect.
     */
    void ShowDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MortgageActivity.this);

        if (IS_REPAYMENT_CLICKED) {
            alertDialog.setMessage("You pay off what you borrowed for the mortgage, plus the interest.");
        }

        if (IS_INTEREST_ONLY) {
            alertDialog.setMessage("The latest regulations mean you and your lender will need to agree a repayment plan for your mortgage.");
        }
        // The only button cancels, which dismisses the dialog without any other effect.
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Looks up the drawer, calculator and input views, attaches all listeners, then selects
     * repayment mode. The click on the repayment button is last because it runs
     * calculateToatalamount and setButtonType, which need textview_total_amount and both buttons.
     */
    void viewInitialization() {
        // Recreated with the same pattern and UK symbols as in onCreate, so the price text written
        // there still parses the same way.
        decimalFormat = new DecimalFormat(" ###,###", new DecimalFormatSymbols(Locale.UK));

        blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);

        guest_user_drawer = (View) findViewById(R.id.guest_user_drawer);
        loggedin_user_drawer = (View) findViewById(R.id.loggedin_user_drawer);
        // Needs both drawer views found first, since it shows one of them and binds the menu
        // fields to views inside it.
        resetNavigationList();


        mortage_amount_layout = (LinearLayout) findViewById(R.id.mortage_amount_layout);
        mortage_image_layout = (LinearLayout) findViewById(R.id.mortage_image_layout);
        mortgage_info_image = (ImageView) findViewById(R.id.mortgage_info_image);
        // The info icon opens the mode explanation through ShowDialog via the shared click
        // listener.
        mortgage_info_image.setOnClickListener(onClickListener);
        textview_total_amount = (TextView) findViewById(R.id.textview_total_amount);


        seekbar_property_price = (SeekBar) findViewById(R.id.seekbar_property_price);
        seekbar_deposite_available = (SeekBar) findViewById(R.id.seekbar_deposite_available);
        seekbar_mortage_term = (SeekBar) findViewById(R.id.seekbar_mortage_term);
        seekbar_interest_rate = (SeekBar) findViewById(R.id.seekbar_interest_rate);

        // All four bars share one listener, which tells them apart by view id.
        seekbar_property_price.setOnSeekBarChangeListener(seekBarChangeListener);
        seekbar_deposite_available.setOnSeekBarChangeListener(seekBarChangeListener);
        seekbar_mortage_term.setOnSeekBarChangeListener(seekBarChangeListener);
        seekbar_interest_rate.setOnSeekBarChangeListener(seekBarChangeListener);

        edittext_property_price = (EditText) findViewById(R.id.edittext_property_price);

        edittext_deposite_available = (EditText) findViewById(R.id.edittext_deposite_available);
        editext_mortage_term = (TextView) findViewById(R.id.editext_mortage_term);
        edittext_interest_rate = (TextView) findViewById(R.id.edittext_interest_rate);

        // The touch listener returns false, so the EditText still handles the touch itself,
        // including focus and keyboard. Moving the selection to the end makes typed digits append
        // after the formatted text.
        edittext_property_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edittext_property_price.requestFocus(View.FOCUS_RIGHT);
                edittext_property_price.setCursorVisible(true);
                edittext_property_price.setSelection(edittext_property_price.getText().length());
                return false;
            }
        });

        // Only the Done action is processed, but true is returned for every action, so other
        // editor actions are consumed and do nothing.
        edittext_property_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    if (!Utilities.isStringEmpty(edittext_property_price.getText().toString())) {
                        // Grouping commas from decimalFormat are removed before parsing. Input
                        // that is still not a number, such as a lone decimal point, counts as 0.
                        String text = v.getText().toString().replace(",", "");
                        // Input that was only commas, such as ",", becomes empty after the replace
                        // and takes this 0 branch.
                        if (!text.equals("")) {
                            try {
                                property_price = Double.parseDouble(text);
                            } catch (NumberFormatException e) {
                                property_price = 0;
                            }
                            // Only the display is rounded; the stored value keeps its fraction.
                            // For example, 1234.7 is kept as 1234.7 and shown as " 1,235".
                            edittext_property_price.setText(decimalFormat.format(property_price));
                            Log.d(TAG, text + " and price is " + property_price);
                        } else {
                            property_price = 0;
                            edittext_property_price.setText(decimalFormat.format(property_price));
                            Log.d(TAG, text + " and price is " + property_price);
                        }
                        // The first confirmed price entry swaps the image layout for the total
                        // display.
                        if (IS_IMAGE_LAYOUT_VISIBLE) {
                            mortage_image_layout.setVisibility(View.GONE);
                            mortage_amount_layout.setVisibility(View.VISIBLE);
                            IS_IMAGE_LAYOUT_VISIBLE = false;
                        }
                        // Only the active mode is recomputed; the flags are exclusive, so one of
                        // these two calls runs.
                        if (IS_REPAYMENT_CLICKED) {
                            calculateToatalamount();
                        }
                        if (IS_INTEREST_ONLY) {
                            calculateInterestOnly();
                        }
                        // The cursor is hidden until the next touch, when the touch listener shows
                        // it again.
                        hideSoftKeyboard(v);
                        edittext_property_price.setCursorVisible(false);

                    } else {
                        // Unlike the branch above, this path leaves the image layout in place if
                        // it is still showing.
                        property_price = 0;
                        edittext_property_price.setText(decimalFormat.format(property_price));
                        Log.d(TAG,  " and price is " + property_price);
                        // a cleared field counts as 0 in the total too
                        if (IS_REPAYMENT_CLICKED) {
                            calculateToatalamount();
                        }
                        if (IS_INTEREST_ONLY) {
                            calculateInterestOnly();
                        }
                        hideSoftKeyboard(v);
                        edittext_property_price.setCursorVisible(false);
                    }

                }


                return true;
            }
        });


        edittext_deposite_available.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edittext_deposite_available.requestFocus(View.FOCUS_RIGHT);
                edittext_deposite_available.setCursorVisible(true);
                edittext_deposite_available.setSelection(edittext_deposite_available.getText().length());
                return false;
            }
        });

        // Unlike the price field, the deposit field reacts to any editor action, not only Done,
        // and always consumes it.
        edittext_deposite_available.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // It mirrors the price handler: commas are stripped, the text is parsed and
                // reformatted, the layout is swapped once and the total is recomputed in the
                // active mode.
                if(!Utilities.isStringEmpty(edittext_deposite_available.getText().toString())){
                    String text = v.getText().toString().replace(",", "");
                    if (!text.equals("")) {
                        // text that is still not a number counts as 0, as a cleared field does
                        try {
                            deposite_available = Double.parseDouble(text);
                        } catch (NumberFormatException e) {
                            deposite_available = 0;
                        }
                        edittext_deposite_available.setText(decimalFormat.format(deposite_available));
                        Log.d(TAG, text + " and price is " + deposite_available);
                    } else {
                        deposite_available = 0;
                        edittext_deposite_available.setText(decimalFormat.format(deposite_available));
                        Log.d(TAG, text + " and price is " + deposite_available);
                    }
                    // This swap runs only in the non-empty branch; a cleared deposit leaves the
                    // image layout showing.
                    if (IS_IMAGE_LAYOUT_VISIBLE) {
                        mortage_image_layout.setVisibility(View.GONE);
                        mortage_amount_layout.setVisibility(View.VISIBLE);
                        IS_IMAGE_LAYOUT_VISIBLE = false;
                    }
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    hideSoftKeyboard(v);
                    edittext_deposite_available.setCursorVisible(false);
                } else {
                    deposite_available = 0;
                    edittext_deposite_available.setText(decimalFormat.format(deposite_available));
                    Log.d(TAG,  " and price is " + deposite_available);
                    // a cleared field counts as 0 in the total too
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    hideSoftKeyboard(v);
                    edittext_deposite_available.setCursorVisible(false);
                }
                return true;
            }
        });

        button_repayment = (Button) findViewById(R.id.button_repayment);
        button_interest_only = (Button) findViewById(R.id.button_interest_only);
        button_repayment.setOnClickListener(onClickListener);
        button_interest_only.setOnClickListener(onClickListener);
        // performClick runs the button_repayment case of onClickListener, which sets the mode
        // flags, computes the first total and styles both buttons. With nTerm still 0 that first
        // total is £ 0.
        button_repayment.performClick();


    }

    /**
     * Shows exactly one of the two drawers, depending on the session, and rebinds the shared menu
     * fields to the views inside it. For a logged-in user the stored JSON profile is also parsed
     * and placed in ApplicationState.
     */
    void resetNavigationList() {
        if (SessionManager.getInstance(this).isLogin()) {
            //The user is already logged in. Get the details from sharedPreference and set the details of ApplicationState.
            Gson gson = new Gson();
            String json = SessionManager.getInstance(this).getLoggedInUser();
            Log.v("Session", "Session json : " + json);
            // The profile is refreshed from the session on every call, so the name shown always
            // matches the stored login.
            ApplicationState.getInstance().setCurrentUserProfile(gson.fromJson(json, User.class));

            User user = ApplicationState.getInstance().getCurrentUserProfile();


            //Changing the visibility of the navigation drawers.
            loggedin_user_drawer.setVisibility(View.VISIBLE);
            guest_user_drawer.setVisibility(View.GONE);

            TextView t = (TextView) loggedin_user_drawer.findViewById(R.id.textview_user);

            // The first name is written only when parsing gave a user and that user has a first
            // name; otherwise the layout's own text stays.
            if (user != null && user.getFirst_name() != null) {
                t.setText(user.getFirst_name());
            }

            //Getting the Views
            textview_home = (TextView) loggedin_user_drawer.findViewById(R.id.textview_home);
            // Both drawers use the same view ids, so the single onClickListener serves either one.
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

            //Setting onclicklistener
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
            twitter_view.setOnClickListener(socialOnClickListener);

            // The login row goes to the user details screen or to the login screen, as decided in
            // onClickListener when it is clicked.
            LinearLayout linearlayout_login = (LinearLayout) loggedin_user_drawer.findViewById(R.id.linearlayout_login);
            linearlayout_login.setOnClickListener(onClickListener);

        } else {
            //The user is not logged in, so display the guest view
            loggedin_user_drawer.setVisibility(View.GONE);
            guest_user_drawer.setVisibility(View.VISIBLE);

            //Setting the view
            textview_home = (TextView) guest_user_drawer.findViewById(R.id.textview_home);
            // The guest branch does not look up my properties, calendar, favourites or mortgage,
            // so those fields keep whatever they held before.
            textview_search = (TextView) guest_user_drawer.findViewById(R.id.textview_search);
            textview_contact_us = (TextView) guest_user_drawer.findViewById(R.id.textview_contact_us);
            textview_extras = (TextView) guest_user_drawer.findViewById(R.id.textview_extras);
            linearlayout_extras = (LinearLayout) guest_user_drawer.findViewById(R.id.linearlayout_extras);
            textview_testimonial = (TextView) guest_user_drawer.findViewById(R.id.textview_testimonial);
            textview_faq = (TextView) guest_user_drawer.findViewById(R.id.textview_faq);
            pinterest_view = (ImageView) guest_user_drawer.findViewById(R.id.pinterest_view);
            facebook_view = (ImageView) guest_user_drawer.findViewById(R.id.facebook_view);
            twitter_view = (ImageView) guest_user_drawer.findViewById(R.id.twitter_view);

            //Setting the onClicklistener
            textview_home.setOnClickListener(onClickListener);
            textview_search.setOnClickListener(onClickListener);
            textview_contact_us.setOnClickListener(onClickListener);
            textview_extras.setOnClickListener(onClickListener);
            textview_testimonial.setOnClickListener(onClickListener);
            textview_faq.setOnClickListener(onClickListener);
            pinterest_view.setOnClickListener(socialOnClickListener);
            facebook_view.setOnClickListener(socialOnClickListener);
            twitter_view.setOnClickListener(socialOnClickListener);

            // In the guest drawer this row leads to LoginActivity, since isLogin is false when it
            // is clicked.
            LinearLayout linearlayout_login = (LinearLayout) guest_user_drawer.findViewById(R.id.linearlayout_login);
            linearlayout_login.setOnClickListener(onClickListener);
        }
    }


    /**
     * Maps each social icon's id to a link constant and opens it in a browser; ids not listed do
     * nothing.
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
            }

        }
    };

    /**
     * One handler for drawer rows, the drawer button, the mode buttons and the info icon, chosen
     * by view id. Rows that start another screen close the drawer and then finish this activity,
     * so it is not left on the back stack.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This is the only way the locked drawer is opened.
                case R.id.imageview_navigation_drawer:
                    final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                    drawer.openDrawer(navigationView);
                    break;
                // Finishing returns to whatever screen launched this one.
                case R.id.textview_home:
                    finish();
                    break;
                case R.id.textview_contact_us:

                    startActivity(new Intent(MortgageActivity.this, ActivityContactUs.class));

                    DrawerLayout drawer_contact_us = (DrawerLayout) findViewById(R.id.drawer_layout);


                    // Closes whichever side is open, checking start before end.
                    if (drawer_contact_us.isDrawerOpen(Gravity.START)) {
                        drawer_contact_us.closeDrawer(Gravity.START);
                    } else if (drawer_contact_us.isDrawerOpen(Gravity.END)) {
                        drawer_contact_us.closeDrawer(Gravity.END);
                    }
                    finish();

                    break;
                case R.id.textview_extras:
                    // The extras row toggles its submenu between VISIBLE and GONE; a submenu in
                    // any other state is left as it is.
                    if (linearlayout_extras.getVisibility() == View.VISIBLE) {
                        linearlayout_extras.setVisibility(View.GONE);
                    } else if (linearlayout_extras.getVisibility() == View.GONE) {
                        linearlayout_extras.setVisibility(View.VISIBLE);
                    }
                    break;
                // The testimonial page opens in a browser and only the drawer is closed; this
                // activity stays open.
                case R.id.textview_testimonial:
                    openBrowser(Constants.TESTIMONIAL_LINK);
                    DrawerLayout drawer_ = (DrawerLayout) findViewById(R.id.drawer_layout);

                    if (drawer_.isDrawerOpen(Gravity.START)) {
                        drawer_.closeDrawer(Gravity.START);
                    } else if (drawer_.isDrawerOpen(Gravity.END)) {
                        drawer_.closeDrawer(Gravity.END);
                    }
                    break;

                case R.id.textview_faq:
                    startActivity(new Intent(MortgageActivity.this, FAQActivity.class));
                    DrawerLayout drawer_faq = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_faq.isDrawerOpen(Gravity.START)) {
                        drawer_faq.closeDrawer(Gravity.START);
                    } else if (drawer_faq.isDrawerOpen(Gravity.END)) {
                        drawer_faq.closeDrawer(Gravity.END);
                    }

                    finish();
                    break;
                // The login row does not finish this activity, so the calculator is still there
                // after returning.
                case R.id.linearlayout_login:
                    Intent intent1;
                    if (SessionManager.getInstance(MortgageActivity.this).isLogin()) {
                        Gson gson1 = new Gson();
                        String json1 = SessionManager.getInstance(MortgageActivity .this).getLoggedInUser();
                        ApplicationState.getInstance().setCurrentUserProfile(gson1.fromJson(json1, User.class));
                        // The profile is reloaded into ApplicationState just before the details
                        // screen starts, so that screen reads the stored user.
                        intent1 = new Intent(MortgageActivity.this, UserDetailsActivity.class);

                        startActivity(intent1);
                    } else {
                        intent1 = new Intent(MortgageActivity.this, LoginActivity.class);

                        startActivity(intent1);
                    }

                    break;
                case R.id.textview_my_properties:
                    startActivity(new Intent(MortgageActivity.this, MyPropertiesActivity.class));
                    DrawerLayout drawer_my_properties = (DrawerLayout) findViewById(R.id.drawer_layout);


                    if (drawer_my_properties.isDrawerOpen(Gravity.START)) {
                        drawer_my_properties.closeDrawer(Gravity.START);
                    } else if (drawer_my_properties.isDrawerOpen(Gravity.END)) {
                        drawer_my_properties.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;
                case R.id.textview_favorites:
                    // Favourites opens the property list in favourites mode; user_id is added only
                    // when a session exists.
                    Intent favoritesIntent = new Intent(MortgageActivity.this, BuyPropertyActivity.class);
                    favoritesIntent.putExtra("property_type", "0");
                    favoritesIntent.putExtra("my_favourite", true);
                    favoritesIntent.putExtra("flag", "1");
                    if (SessionManager.getInstance(MortgageActivity.this).isLogin()) {
                        Gson gson1 = new Gson();
                        String json1 = SessionManager.getInstance(MortgageActivity.this).getLoggedInUser();
                        Log.v("Session", "Session json : " + json1);
                        ApplicationState.getInstance().setCurrentUserProfile(gson1.fromJson(json1, User.class));
                        favoritesIntent.putExtra("user_id", ApplicationState.getInstance().getCurrentUserProfile().getUser_id());
                    }
                    startActivity(favoritesIntent);
                    DrawerLayout drawer_favorites = (DrawerLayout) findViewById(R.id.drawer_layout);


                    if (drawer_favorites.isDrawerOpen(Gravity.START)) {
                        drawer_favorites.closeDrawer(Gravity.START);
                    } else if (drawer_favorites.isDrawerOpen(Gravity.END)) {
                        drawer_favorites.closeDrawer(Gravity.END);
                    }
                    finish();
                    break;
                // The mortgage row points at this screen, so it only closes the drawer.
                case R.id.textview_mortgage:
                    DrawerLayout drawer_mortgage = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer_mortgage.isDrawerOpen(Gravity.START)) {
                        drawer_mortgage.closeDrawer(Gravity.START);
                    } else if (drawer_mortgage.isDrawerOpen(Gravity.END)) {
                        drawer_mortgage.closeDrawer(Gravity.END);
                    }
                    break;
                // Switching mode sets the flags first, so later inputs recompute in the new mode,
                // then shows the new total at once and restyles both buttons.
                case R.id.button_repayment:
                    IS_REPAYMENT_CLICKED = true;
                    IS_INTEREST_ONLY = false;
                    calculateToatalamount();
                    setButtonType(button_repayment, button_interest_only);
                    break;

                case R.id.button_interest_only:
                    IS_REPAYMENT_CLICKED = false;
                    IS_INTEREST_ONLY = true;
                    calculateInterestOnly();
                    setButtonType(button_interest_only, button_repayment);
                    break;
                // Its message depends on the mode flags set by the two cases above.
                case R.id.mortgage_info_image:
                    ShowDialog();
                    break;

            }
        }
    };

    /**
     * Only onProgressChanged acts. It fires for user drags and for programmatic changes alike,
     * since fromUser is not checked.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Each bar stores its value, updates its own text, swaps the image layout on first use
            // and recomputes in the active mode.
            switch (seekBar.getId()) {
                case R.id.seekbar_property_price:
                    if (IS_IMAGE_LAYOUT_VISIBLE) {
                        mortage_image_layout.setVisibility(View.GONE);
                        mortage_amount_layout.setVisibility(View.VISIBLE);
                        IS_IMAGE_LAYOUT_VISIBLE = false;
                    }


                    // The progress value is taken as the price directly, in whole units. This
                    // overwrites any typed price, while typing never moves the bar.
                    property_price = progress;

                    edittext_property_price.setText(decimalFormat.format(progress));
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    break;
                case R.id.seekbar_deposite_available:
                    edittext_deposite_available.setText(decimalFormat.format(progress));
                    if (IS_IMAGE_LAYOUT_VISIBLE) {
                        mortage_image_layout.setVisibility(View.GONE);
                        mortage_amount_layout.setVisibility(View.VISIBLE);
                        IS_IMAGE_LAYOUT_VISIBLE = false;
                    }
                    // Same pattern as the price bar; the text is set before the layout swap here,
                    // which changes nothing visible.
                    deposite_available = progress;
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    break;
                case R.id.seekbar_mortage_term:
                    // The term is whole years, shown without formatting.
                    editext_mortage_term.setText("" + progress);
                    if (IS_IMAGE_LAYOUT_VISIBLE) {
                        mortage_image_layout.setVisibility(View.GONE);
                        mortage_amount_layout.setVisibility(View.VISIBLE);
                        IS_IMAGE_LAYOUT_VISIBLE = false;
                    }
                    // mortgage_term keeps the years, while the calculation uses nTerm.
                    mortgage_term = progress;
                    //1 year = 12 monthly repayments
                    nTerm = progress * 12;
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    break;
                case R.id.seekbar_interest_rate:
                    // The rate is a whole percentage because progress is an int; for example,
                    // progress 5 means 5%, which gives a monthly rate of about 0.004167.
                    edittext_interest_rate.setText("" + progress);
                    if (IS_IMAGE_LAYOUT_VISIBLE) {
                        mortage_image_layout.setVisibility(View.GONE);
                        mortage_amount_layout.setVisibility(View.VISIBLE);
                        IS_IMAGE_LAYOUT_VISIBLE = false;
                    }
                    interest_rate = progress;
                    if (IS_REPAYMENT_CLICKED) {
                        calculateToatalamount();
                    }
                    if (IS_INTEREST_ONLY) {
                        calculateInterestOnly();
                    }
                    break;

            }


        }
    };

    /**
     * The first button gets the filled app-colour style at full opacity, and the second gets a
     * bordered grey style at half opacity. Each mode case passes the buttons in opposite order.
     */
    private void setButtonType(Button selectedButton, Button unSelectedButton) {
        selectedButton.setBackgroundResource(R.color.default_app_color);
        selectedButton.setTextColor(getResources().getColor(R.color.white));
        selectedButton.setAllCaps(false);
        selectedButton.setAlpha(1f);

        unSelectedButton.setBackgroundResource(R.drawable.button_border);
        unSelectedButton.setTextColor(getResources().getColor(R.color.grey_shade));
        unSelectedButton.setAlpha(0.5f);
        unSelectedButton.setAllCaps(false);

    }

    /**
     * Sends an ACTION_VIEW intent for the link; startActivity throws ActivityNotFoundException if
     * no app can handle it.
     */
    void openBrowser(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }


    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Computes the level monthly repayment for borrowing price minus deposit over nTerm months at
     * monthly_rate, and shows it in textview_total_amount.
     */
    void calculateToatalamount() {
        monthly_rate = (interest_rate / 12) / 100;
        // The annuity factor r(1+r)^n / ((1+r)^n - 1). For example, a price of 250000 with a
        // deposit of 50000 borrows 200000; at rate 5 (r about 0.0041667) over 25 years (n = 300),
        // (1+r)^n is about 3.4818, the factor is about 0.0058459, and the payment comes to about
        // 1169.18.
        repayment_factor = monthly_rate * Math.pow(monthly_rate + 1, nTerm) / (Math.pow(monthly_rate + 1, nTerm) - 1);
        // A deposit larger than the price makes this negative, which the guard below turns into £
        // 0.
        principle_amount = property_price - deposite_available;
        mortgage_calculation = (principle_amount * repayment_factor);
        // n = 0 makes the denominator 0, which gives Infinity when r > 0 and NaN when r = 0. A
        // rate of 0 with n > 0 also gives 0/0, so NaN. Every zero-rate or zero-term case therefore
        // shows £ 0.
        if (mortgage_calculation < 0 || Double.isInfinite(mortgage_calculation) || Double.isNaN(mortgage_calculation)) {
             mortgage_calculation = 0;
            textview_total_amount.setText("\u00a3 0");
        } else {
            // The value is first rounded to two places by String.format (in the UK form, which
            // parseDouble reads in any device locale) and then run through
            // decimalFormat. Because decimalFormat has no fraction digits, the shown amount is
            // always a whole number with grouping, e.g. 1288.60 is displayed as " 1,289".
            textview_total_amount.setText("\u00a3 " + decimalFormat.format(Double.parseDouble(String.format(Locale.UK, "%.2f", mortgage_calculation))));

        }
    }

    /**
     * Computes the monthly interest on the borrowed amount, with no repayment of the principal,
     * and shows it in textview_total_amount.
     */
    void calculateInterestOnly() {
        interest_only = 0;
        principle_amount = property_price - deposite_available;
        // For example, borrowing 200000 at rate 5 gives 200000 × 0.05 / 12 = 833.33, shown as "
        // 833". Unlike the repayment figure, the term plays no part here.
        interest_only = (principle_amount * ((interest_rate / 100) / 12));
        // A deposit above the price makes the result negative and shows £ 0; a zero rate gives 0,
        // which takes the else branch and is formatted as " 0".
        if (interest_only < 0 || Double.isInfinite(interest_only) || Double.isNaN(interest_only)) {
            textview_total_amount.setText("\u00a3 0");
        } else {
            textview_total_amount.setText("\u00a3 " + decimalFormat.format(Double.parseDouble(String.format(Locale.UK, "%.2f", interest_only))));

        }
        Log.d("mortgage", "Total amount = " + interest_only + " and interest rate is " + interest_rate);

    }


}
