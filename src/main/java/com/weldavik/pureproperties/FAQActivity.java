/*
 * Shows an FAQ screen inside a navigation-drawer shell. onCreate inflates the FAQ content into the
 * main frame, sets up the toolbar and a drawer toggle, and ends with viewInitialization, which
 * finds the question and answer views and calls resetNavigationList to choose the guest or
 * logged-in drawer from the session. While the drawer is open, a blurred snapshot of the
 * background is shown behind it and then dropped when it closes. Clicks go through three
 * listeners: btnClickListener for the answer accordion and the read-more button,
 * socialOnClickListener for the social icons, and onClickListener for the drawer items, which
 * mostly start another screen and finish this one.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.blur.Blur;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.utils.Utils;

public class FAQActivity extends AppCompatActivity{

	/**
	 * resetNavigationList makes exactly one of these two drawer variants visible, depending on the
	 * session's login state.
	 */
	private View guest_user_drawer;
	private View loggedin_user_drawer;
	/**
	 * The drawer item fields below are reassigned from whichever drawer variant is active. The
	 * guest branch never assigns textview_my_properties, textview_calendar, textview_favorites or
	 * textview_mortgage.
	 */
	private TextView textview_home;
	private TextView textview_search;
	private TextView textview_my_properties;
	private TextView textview_calendar;
	private TextView textview_favorites;
	private TextView textview_contact_us;
	private TextView textview_extras;
	private LinearLayout linearlayout_extras;
	private TextView textview_mortgage;
	private TextView textview_testimonial;
	private TextView textview_faq;
	private ImageView pinterest_view;
	private ImageView facebook_view;
	private ImageView twitter_view;
	private ImageView imageview_navigation_drawer;
	
	/**
	 * Question headers; each faq_qN toggles the answer panel faq_lN with the same index.
	 */
	private TextView faq_q1;
	private TextView faq_q2;
	private TextView faq_q3;
	private TextView faq_q4;
	
	/**
	 * Answer panels toggled by btnClickListener. After any question click, at most one of them is
	 * visible.
	 */
	private LinearLayout faq_l1;
	private LinearLayout faq_l2;
	private LinearLayout faq_l3;
	private LinearLayout faq_l4;
	private Button button_faq_read_more;
	/**
	 * Container that the faq_screen layout is inflated into in onCreate.
	 */
	FrameLayout main_content_frame;

	/** Blur frame container imageview*/
	private ImageView blur_frame_container;
	
	/** Bitmap of the background layout*/
	private Bitmap mBlurImageBitmap;

	/**
	 * inflate is given a non-null root, so the layout is attached and the return value is the root
	 * itself (main_content_frame), not the inflated child. Toolbar lookups through this view
	 * therefore search the whole frame.
	 */
	View faqScreenView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);

		main_content_frame = (FrameLayout) findViewById(R.id.main_content_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		faqScreenView= inflater.inflate(R.layout.faq_screen, main_content_frame);

		// The toggle's own indicator is disabled further down, so this image is the only toolbar
		// control that opens the drawer, through the imageview_navigation_drawer case of
		// onClickListener.
		imageview_navigation_drawer = (ImageView) findViewById(R.id.imageview_navigation_drawer);
		imageview_navigation_drawer.setOnClickListener(onClickListener);

		Toolbar toolbar = (Toolbar) faqScreenView.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Blanks the default action-bar title so that only the custom toolbar_title text view
		// shows a title.
		getSupportActionBar().setTitle("");

		TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

		// The same font file is applied to the read-more button in viewInitialization.
		Typeface typeface_VarelaRound = Utilities.getInstance(
				this).getFont("fonts/VarelaRound-Regular.ttf");
		toolbar_title.setTypeface(typeface_VarelaRound);

		// get reference of the drawer layout
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Animation for draw layout
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				// method called when drawer get closed
				super.onDrawerClosed(drawerView);

				// set current blur bitmap null and then make container invisible
				blur_frame_container.setVisibility(View.GONE);
				// Drops the snapshot reference; a new bitmap is captured on every open, so nothing
				// carries over between openings.
				mBlurImageBitmap = null;

			}

			// Takes a snapshot of linearlayout_background on an opaque fill colour, blurs it with
			// radius 8, and shows it in blur_frame_container behind the drawer. It relies on
			// blur_frame_container having been set by viewInitialization, which runs at the end of
			// onCreate before the user can open the drawer.
			@Override
			public void onDrawerOpened(View drawerView) {
				// method called when drawer get open
				super.onDrawerOpened(drawerView);

				// capture the background layout as a bitmap like a screenshot
				mBlurImageBitmap = Utils.drawViewToBitmap(
						(RelativeLayout) findViewById(R.id.linearlayout_background),
						Color.parseColor("#fff5f5f5"));

				// put this bitmap into background(imageview)
				blur_frame_container.setImageBitmap(Blur.fastblur(
						FAQActivity.this, mBlurImageBitmap, 8));

				// After catching bitmap show background image
				blur_frame_container.setVisibility(View.VISIBLE);

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}

		};
		// set listener for drawer blur
		drawer.setDrawerListener(toggle);
		// Turns off the toggle's built-in hamburger icon; the toggle is kept as a DrawerListener
		// for the blur callbacks.
		toggle.setDrawerIndicatorEnabled(false);
		toggle.syncState();
		toggle.syncState();

		// This must stay after the toggle setup, and it assigns blur_frame_container, which the
		// drawer callbacks dereference.
		viewInitialization();
	}

	/**
	 * method to initialize view reference & other things
	 */
	void viewInitialization() {

		// Overlay image that the drawer callbacks fill with the blurred snapshot and switch
		// between VISIBLE and GONE.
		blur_frame_container = (ImageView) findViewById(R.id.blur_frame_container);
		guest_user_drawer = (View) findViewById(R.id.guest_user_drawer);
		loggedin_user_drawer = (View) findViewById(R.id.loggedin_user_drawer);

		// The read-more button shares btnClickListener with the question headers and opens
		// Constants.FAQS_LINK.
		button_faq_read_more = (Button) findViewById(R.id.button_faq_read_more);
		button_faq_read_more.setTypeface(Utilities.getInstance(this).getFont(
				"fonts/VarelaRound-Regular.ttf"));

		// start initializing faq views
		faq_q1 = (TextView) findViewById(R.id.faq_q1);
		faq_q2 = (TextView) findViewById(R.id.faq_q2);
		faq_q3 = (TextView) findViewById(R.id.faq_q3);
		faq_q4 = (TextView) findViewById(R.id.faq_q4);

		// set click handling listerner on above views
		faq_q1.setOnClickListener(btnClickListener);
		faq_q2.setOnClickListener(btnClickListener);
		faq_q3.setOnClickListener(btnClickListener);
		faq_q4.setOnClickListener(btnClickListener);
		button_faq_read_more.setOnClickListener(btnClickListener);

		// These panels are only looked up here; their starting visibility comes from the layout.
		faq_l1 = (LinearLayout) findViewById(R.id.faq_l1);
		faq_l2 = (LinearLayout) findViewById(R.id.faq_l2);
		faq_l3 = (LinearLayout) findViewById(R.id.faq_l3);
		faq_l4 = (LinearLayout) findViewById(R.id.faq_l4);

		// reset drwaer list
		resetNavigationList();
	}

	/**
	 * onClick listener for views inside this activity
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each question case flips its own panel and forces the other three to GONE. For
			// example, with faq_l2 open, tapping faq_q1 shows faq_l1 and hides faq_l2. Tapping
			// faq_q1 again hides faq_l1 and leaves no panel open.
			switch (v.getId()) {

				case R.id.faq_q1:
					if (faq_l1.getVisibility() == View.VISIBLE)
						faq_l1.setVisibility(View.GONE);
					else
						faq_l1.setVisibility(View.VISIBLE);
					faq_l2.setVisibility(View.GONE);
					faq_l3.setVisibility(View.GONE);
					faq_l4.setVisibility(View.GONE);
					break;
				case R.id.faq_q2:
					if (faq_l2.getVisibility() == View.VISIBLE)
						faq_l2.setVisibility(View.GONE);
					else
						faq_l2.setVisibility(View.VISIBLE);
					faq_l1.setVisibility(View.GONE);
					faq_l3.setVisibility(View.GONE);
					faq_l4.setVisibility(View.GONE);
					break;
				case R.id.faq_q3:
					if (faq_l3.getVisibility() == View.VISIBLE)
						faq_l3.setVisibility(View.GONE);
					else
						faq_l3.setVisibility(View.VISIBLE);
					faq_l2.setVisibility(View.GONE);
					faq_l1.setVisibility(View.GONE);
					faq_l4.setVisibility(View.GONE);
					break;
				case R.id.faq_q4:
					if (faq_l4.getVisibility() == View.VISIBLE)
						faq_l4.setVisibility(View.GONE);
					else
						faq_l4.setVisibility(View.VISIBLE);
					faq_l2.setVisibility(View.GONE);
					faq_l3.setVisibility(View.GONE);
					faq_l1.setVisibility(View.GONE);
					break;

				// Unlike the question cases, this leaves the answer panels unchanged and hands off
				// to the browser.
				case R.id.button_faq_read_more:
					openBrowser(Constants.FAQS_LINK);
					break;

				default:
					break;
			}
		}

	};

	/**
	 * onClick listener for facebook / pintrest / twitter
	 */
	View.OnClickListener socialOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each icon maps to one constant URL and opens it through openBrowser. The drawer
			// stays open and the activity keeps running.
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
	 * method to open browser
	 * @param url
	 */
	void openBrowser(String url) {
		// An implicit ACTION_VIEW intent, so the system chooses the app that handles the URL's
		// scheme. startActivity throws ActivityNotFoundException if no app can handle it, and this
		// method does not catch it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * reset navigation drawer for a logged in or guest user
	 */
	void resetNavigationList()
	{
		// The logged-in path parses the stored session JSON into a User, stores it in
		// ApplicationState, and reads it back from there. Gson returns null for null JSON, which
		// the null check below handles.
		if (SessionManager.getInstance(this).isLogin()) {
			Gson gson = new Gson();
			String json = SessionManager.getInstance(this)
					.getLoggedInUser();
			Log.v("Session", "Session json : " + json);
			ApplicationState.getInstance().setCurrentUserProfile(
					gson.fromJson(json, User.class));

			User user = ApplicationState.getInstance()
					.getCurrentUserProfile();
			loggedin_user_drawer.setVisibility(View.VISIBLE);
			guest_user_drawer.setVisibility(View.GONE);
			TextView t = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_user);
			// The greeting is only overwritten when a first name exists; otherwise the text view
			// keeps whatever the layout gave it.
			if(user!=null && user.getFirst_name()!=null)
				t.setText(user.getFirst_name());
			// Both drawer variants use the same view ids, so lookups are scoped to
			// loggedin_user_drawer. A plain activity findViewById could return the view from the
			// hidden variant.
			textview_home = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_home);

			textview_search = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_search);
			textview_my_properties = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_my_properties);
			textview_calendar = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_calendar);
			textview_favorites = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_favorites);
			textview_contact_us = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_contact_us);
			textview_extras = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_extras);
			linearlayout_extras = (LinearLayout) loggedin_user_drawer
					.findViewById(R.id.linearlayout_extras);
			textview_mortgage = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_mortgage);
			textview_testimonial = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_testimonial);
			textview_faq = (TextView) loggedin_user_drawer
					.findViewById(R.id.textview_faq);
			pinterest_view = (ImageView) loggedin_user_drawer
					.findViewById(R.id.pinterest_view);
			facebook_view = (ImageView) loggedin_user_drawer
					.findViewById(R.id.facebook_view);
			twitter_view = (ImageView) loggedin_user_drawer
					.findViewById(R.id.twitter_view);

			// set onclick on navigation menu item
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
			// Social icons go to socialOnClickListener, not the navigation listener, so they open
			// external links without closing the drawer.
			pinterest_view.setOnClickListener(socialOnClickListener);
			facebook_view.setOnClickListener(socialOnClickListener);
			twitter_view.setOnClickListener(socialOnClickListener);

			LinearLayout linearlayout_login = (LinearLayout) loggedin_user_drawer
					.findViewById(R.id.linearlayout_login);
			// For a logged-in user the login row's click leads to UserDetailsActivity through the
			// linearlayout_login case of onClickListener.
			linearlayout_login.setOnClickListener(onClickListener);
		} else {
			// The guest variant looks up only the items it wires here; the logged-in-only fields
			// stay unassigned on this path.
			loggedin_user_drawer.setVisibility(View.GONE);
			guest_user_drawer.setVisibility(View.VISIBLE);
			textview_home = (TextView) guest_user_drawer
					.findViewById(R.id.textview_home);
			textview_search = (TextView) guest_user_drawer
					.findViewById(R.id.textview_search);
			textview_contact_us = (TextView) guest_user_drawer
					.findViewById(R.id.textview_contact_us);
			textview_extras = (TextView) guest_user_drawer
					.findViewById(R.id.textview_extras);
			linearlayout_extras = (LinearLayout) guest_user_drawer
					.findViewById(R.id.linearlayout_extras);
			textview_testimonial = (TextView) guest_user_drawer
					.findViewById(R.id.textview_testimonial);
			textview_faq = (TextView) guest_user_drawer
					.findViewById(R.id.textview_faq);
			pinterest_view = (ImageView) guest_user_drawer
					.findViewById(R.id.pinterest_view);
			facebook_view = (ImageView) guest_user_drawer
					.findViewById(R.id.facebook_view);
			twitter_view = (ImageView) guest_user_drawer
					.findViewById(R.id.twitter_view);

			// set onclick on navigation menu item
			textview_home.setOnClickListener(onClickListener);
			textview_search.setOnClickListener(onClickListener);
			textview_contact_us.setOnClickListener(onClickListener);
			textview_extras.setOnClickListener(onClickListener);
			textview_testimonial.setOnClickListener(onClickListener);
			textview_faq.setOnClickListener(onClickListener);
			pinterest_view.setOnClickListener(socialOnClickListener);
			facebook_view.setOnClickListener(socialOnClickListener);
			twitter_view.setOnClickListener(socialOnClickListener);

			LinearLayout linearlayout_login = (LinearLayout) guest_user_drawer
					.findViewById(R.id.linearlayout_login);
			// For a guest the same linearlayout_login case starts LoginActivity, because it
			// re-checks the session at click time.
			linearlayout_login.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Method to style the first button as selected and the second as unselected
	 * @param button1
	 * @param button2
	 */
	private void setButtonType(Button button1, Button button2) {

		button1.setBackgroundResource(R.color.default_app_color);
		button1.setTextColor(getResources().getColor(R.color.white));
		button1.setAllCaps(false);

		button2.setBackgroundResource(R.drawable.button_border);
		button2.setTextColor(getResources().getColor(R.color.dark_grey));
		button2.setAllCaps(false);
	}

	/**
	 * Handles the drawer opener and the drawer items. Cases that navigate close whichever side of
	 * the drawer is open, start the target, and usually call finish so this screen is not left on
	 * the back stack.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.imageview_navigation_drawer:
					DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
					NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

					// Opens the drawer on the side that nav_view is attached to in the layout.
					drawer.openDrawer(navigationView);
					break;

				case R.id.textview_home:
					// Home just finishes this activity and returns to whatever screen is below it
					// on the stack.
					finish();
					break;

				case R.id.textview_contact_us:
					startActivity(new Intent(FAQActivity.this,
							ActivityContactUs.class));

					DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

					// START is checked first, so when both sides report open, only the START
					// drawer is closed.
					if (drawer_layout.isDrawerOpen(Gravity.START)) {
						drawer_layout.closeDrawer(Gravity.START);
					} else if (drawer_layout.isDrawerOpen(Gravity.END)) {
						drawer_layout.closeDrawer(Gravity.END);
					}

					finish();
					break;

				case R.id.textview_extras:
					// Only VISIBLE and GONE are handled; a sub-list that is INVISIBLE stays
					// unchanged.
					if (linearlayout_extras.getVisibility() == View.VISIBLE) {
						linearlayout_extras.setVisibility(View.GONE);
					} else if (linearlayout_extras.getVisibility() == View.GONE) {
						linearlayout_extras.setVisibility(View.VISIBLE);
					}
					break;

				case R.id.textview_testimonial:

					// The testimonial link opens in the browser while this activity stays alive;
					// only the drawer is closed.
					openBrowser(Constants.TESTIMONIAL_LINK);

					DrawerLayout drawer_layout11 = (DrawerLayout) findViewById(R.id.drawer_layout);

					if (drawer_layout11.isDrawerOpen(Gravity.START)) {
						drawer_layout11.closeDrawer(Gravity.START);
					} else if (drawer_layout11.isDrawerOpen(Gravity.END)) {
						drawer_layout11.closeDrawer(Gravity.END);
					}
					break;

				case R.id.textview_faq:
					// Already on the FAQ screen, so this item only closes the drawer and starts
					// nothing.
					DrawerLayout drawer_layout2 = (DrawerLayout) findViewById(R.id.drawer_layout);
					if (drawer_layout2.isDrawerOpen(Gravity.START)) {
						drawer_layout2.closeDrawer(Gravity.START);
					} else if (drawer_layout2.isDrawerOpen(Gravity.END)) {
						drawer_layout2.closeDrawer(Gravity.END);
					}

					break;

				case R.id.linearlayout_login:
					// Re-reads the session at click time rather than trusting the drawer that was
					// built at startup. Neither branch finishes this activity, so back returns
					// here.
					if (SessionManager.getInstance(FAQActivity.this).isLogin()) {
						Gson gson = new Gson();
						String json = SessionManager.getInstance(FAQActivity.this)
								.getLoggedInUser();
						Log.v("Session", "Session json : " + json);
						ApplicationState.getInstance().setCurrentUserProfile(
								gson.fromJson(json, User.class));

						Intent intent = new Intent(FAQActivity.this,
								UserDetailsActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FAQActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					break;

				case R.id.textview_my_properties:
					startActivity(new Intent(FAQActivity.this,
							MyPropertiesActivity.class));

					DrawerLayout drawer_layout3 = (DrawerLayout) findViewById(R.id.drawer_layout);

					if (drawer_layout3.isDrawerOpen(Gravity.START)) {
						drawer_layout3.closeDrawer(Gravity.START);
					} else if (drawer_layout3.isDrawerOpen(Gravity.END)) {
						drawer_layout3.closeDrawer(Gravity.END);
					}
					finish();
					break;

				case R.id.textview_favorites:
					// Fixed extras for the favourites listing: property_type "0", my_favourite
					// true and flag "1"; user_id is added only for a logged-in session.
					Intent intent = new Intent(FAQActivity.this,
							BuyPropertyActivity.class);
					intent.putExtra("property_type", "0");
					intent.putExtra("my_favourite", true);
					intent.putExtra("flag", "1");

					if (SessionManager.getInstance(FAQActivity.this).isLogin()) {
						Gson gson = new Gson();
						String json = SessionManager.getInstance(FAQActivity.this)
								.getLoggedInUser();
						Log.v("Session", "Session json : " + json);
						ApplicationState.getInstance().setCurrentUserProfile(
								gson.fromJson(json, User.class));

						intent.putExtra("user_id", ApplicationState
								.getInstance().getCurrentUserProfile()
								.getUser_id());
					}

					startActivity(intent);

					DrawerLayout drawer_layout4 = (DrawerLayout) findViewById(R.id.drawer_layout);

					if (drawer_layout4.isDrawerOpen(Gravity.START)) {
						drawer_layout4.closeDrawer(Gravity.START);
					} else if (drawer_layout4.isDrawerOpen(Gravity.END)) {
						drawer_layout4.closeDrawer(Gravity.END);
					}

					finish();
					break;

				case R.id.textview_mortgage:
					// Same pattern as My Properties: start MortgageActivity, close any open drawer
					// side, then finish.
					startActivity(new Intent(FAQActivity.this,
							MortgageActivity.class));

					DrawerLayout drawer_layout5 = (DrawerLayout) findViewById(R.id.drawer_layout);

					if (drawer_layout5.isDrawerOpen(Gravity.START)) {
						drawer_layout5.closeDrawer(Gravity.START);
					} else if (drawer_layout5.isDrawerOpen(Gravity.END)) {
						drawer_layout5.closeDrawer(Gravity.END);
					}

					finish();
					break;
			}
		}
	};


}
