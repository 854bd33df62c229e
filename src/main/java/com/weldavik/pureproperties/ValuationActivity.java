/*
 * Shows the estimated value of a property in a sell or let flow, chosen by the "p_type" extra, and
 * lets the user adjust it before moving on to CalenderActivity. onCreate sets up the toolbar and
 * navigation icons, then viewInitialization wires the views, restores any valuation saved in
 * SessionManager and starts PropertiesValuationAsyncTask. That task posts the property's postcode
 * to the server and, when the reply holds a non-empty list, replaces the displayed amount and
 * fills the list. valuation_amount is the shared base: the done action, the back key, the saved
 * session value and the server result all set it, and the seek bar shows percentages of it without
 * changing it. The continue button saves whatever the amount field shows, commas removed, under
 * the sell or let key.
 */
package com.weldavik.pureproperties;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldavik.adapter.ValuationAdapter;
import com.weldavik.custom.FreeTypeEdittext;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.model.Valuation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValuationActivity extends AppCompatActivity {

	private Context mContext;
	private String TAG = ValuationActivity.class.getSimpleName();

	private FreeTypeEdittext edittext_evaluated_Property_amount;
	private ImageView imageview_type;
	private TextView textview_evaluated_Property_amount;

	private SeekBar seekbar_price;

	private Button button_property_valuation_continue;

	private RecyclerView recycler_view_valuation;

	private RelativeLayout main_layout;

	/**
	 * Base amount for the seek bar's percentage. It stays fixed while the bar moves and changes
	 * only on the done action, the back key, the session restore and the server response.
	 */
	private double valuation_amount;

	DecimalFormat df;

	/**
	 * Points at the most recently created instance once onCreate runs.
	 */
	static ValuationActivity mContextValuationActivity;
	/**
	 * When true, viewInitialization plays the splash fade before the continue button appears; when
	 * false the splash is hidden at once.
	 */
	public static boolean PROPERTY_VALUATION_FALG = false;
	String p_type;
	ArrayList<Valuation> valuations;
	private View splash_valuation;

	private Typeface  typeface_VarelaRound;
	private TextView title;

	public ValuationActivity() {
		mContext    = this;
		valuation_amount = 0;
		p_type = null;
		valuations = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sell_property_property_valuation);

		mContextValuationActivity = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");

		typeface_VarelaRound = Utilities.getInstance(mContext).getFont("fonts/VarelaRound-Regular.ttf");

		title = (TextView)toolbar.findViewById(R.id.title);

		// Expected to be "sell" or "let"; any other value leaves the toolbar title as the layout
		// defines it.
		p_type = getIntent().getStringExtra("p_type");

		if(p_type.equals("sell")){
			title.setText("Sell a property");
		}

		if(p_type.equals("let")){
			title.setText("Let a property");
		}
		title.setTypeface(typeface_VarelaRound);


		TextView textview_form_number = (TextView)findViewById (R.id.textview_form_number);
		textview_form_number.setTypeface(typeface_VarelaRound);

		ImageView imageview_back = (ImageView)findViewById(R.id.imageview_back);
		imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ImageView imageview_filter = (ImageView)findViewById(R.id.imageview_filter);
		imageview_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ValuationActivity.this, MeAgentFilterActivity.class);
				intent.putExtra("p_type",p_type);
				// Forwards the current flow and names this screen in the "activity" extra.
				intent.putExtra("activity","Valuation");
				startActivity(intent);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		// Runs after setContentView and the toolbar setup because it looks up views from that
		// layout and reads the same p_type extra.
		viewInitialization();

	}

	void viewInitialization(){

		p_type = getIntent().getStringExtra("p_type");
		// The pattern groups thousands and prefixes a space. For example, 1234567 formats as "
		// 1,234,567", with UK symbols in every device locale so the commas can be stripped again.
		df = new DecimalFormat(" ###,###", new DecimalFormatSymbols(Locale.UK));

		edittext_evaluated_Property_amount = (FreeTypeEdittext)findViewById(R.id.edittext_evaluated_Property_amount);
		imageview_type = (ImageView)findViewById(R.id.imageview_type);
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		splash_valuation = findViewById(R.id.splash_valuation);

		button_property_valuation_continue = (Button) findViewById(R.id.button_property_valuation_continue);
		button_property_valuation_continue.setTypeface(typeface_VarelaRound);
		if(PROPERTY_VALUATION_FALG)
		{

			((ImageView)splash_valuation.findViewById(R.id.imageview_property)).setImageResource(R.drawable.property_valuation);
			((TextView)splash_valuation.findViewById(R.id.textview_propety_title)).setText(mContext.getResources().getString(R.string.property_valuation));

			// The listener's onAnimationEnd hides the splash and shows the continue button, so
			// while the fade runs the button keeps whatever visibility the layout gives it.
			Animation animationFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
			splash_valuation.startAnimation(animationFadeIn);
			animationFadeIn.setAnimationListener(onAnimationListener);
		}
		else{
			splash_valuation.setVisibility(View.GONE);
			button_property_valuation_continue.setVisibility(View.VISIBLE);
		}
		recycler_view_valuation = (RecyclerView) findViewById(R.id.recycler_view_valuation);
		// Tells the RecyclerView that its own size does not depend on the adapter contents, so it
		// can skip re-measuring itself when they change.
		recycler_view_valuation.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view_valuation.setLayoutManager(mLayoutManager);
		recycler_view_valuation.setItemAnimator(new DefaultItemAnimator());
		recycler_view_valuation.setLayoutManager(new LinearLayoutManager(mContext));


		button_property_valuation_continue.setOnClickListener(onClickListener);
		imageview_type.setOnClickListener(onClickListener);

		textview_evaluated_Property_amount = (TextView)findViewById(R.id.textview_evaluated_Property_amount);

		seekbar_price = (SeekBar)findViewById(R.id.seekbar_price);
		seekbar_price.setOnSeekBarChangeListener(onSeekBarChangeListener);

		edittext_evaluated_Property_amount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				edittext_evaluated_Property_amount.requestFocus(View.FOCUS_RIGHT);
				edittext_evaluated_Property_amount.setCursorVisible(true);
				edittext_evaluated_Property_amount.setSelection(edittext_evaluated_Property_amount.getText().length());
				// Returns false so the EditText still handles the touch itself; the listener only
				// forces focus and moves the cursor to the end, so typing appends to the formatted
				// amount.
				return false;
			}
		});

		edittext_evaluated_Property_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// For example, " 250,000" becomes "250,000" for the emptiness check, and
					// strAmount becomes " 250000", which Double.parseDouble accepts because it
					// trims surrounding whitespace; the field then shows " 250,000" again and
					// valuation_amount becomes 250000.
					String strWithoutSpaces = v.getText().toString().replace(" ", "");
					if(!Utilities.isStringEmpty(strWithoutSpaces)){
						if(!v.getText().toString().equals("")){
							String strAmount = v.getText().toString().replace(",", "");
							if(!strAmount.equals("")){
								edittext_evaluated_Property_amount.setText(df.format(Double.parseDouble(strAmount)));
								valuation_amount = Double.parseDouble(strAmount);
							}
						}
					}
					else{
						// Only the field is reset; valuation_amount keeps its previous value, so
						// the seek bar still works from the old base.
						edittext_evaluated_Property_amount.setText("0");
					}

					hideSoftKeyboard(v);

					// Only the done action is consumed with true; other actions return false and
					// get the editor's default handling.
					handled = true;
				}
				return handled;
			}
		});

		// Handles the back key reported by FreeTypeEdittext, so leaving the field that way also
		// reformats the amount and stores it as the base.
		edittext_evaluated_Property_amount.setKeyImeChangeListener(keyImeChange);

		// Called on every layout pass of the root, so the continue button follows the keyboard as
		// it opens and closes.
		main_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				main_layout.getWindowVisibleDisplayFrame(r);

				int screenHeight = main_layout.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				// For example, with a 2000-pixel root and r.bottom at 1200 the gap is 800, above
				// the 300-pixel threshold, so the keyboard counts as open and the button is
				// hidden.
				if (keypadHeight > screenHeight * 0.15) {
					// keyboard is opened
					button_property_valuation_continue.setVisibility(View.GONE);
				}
				else {
					// keyboard is closed; with the splash still fading, its end shows the button
					if(splash_valuation.getVisibility() == View.GONE)
						button_property_valuation_continue.setVisibility(View.VISIBLE);
				}
			}
		});

		// A value saved on an earlier continue replaces the default 0 so the field shows it at
		// once; the server result in onPostExecute may later replace it again.
		if(p_type.equals("sell")){
			if(SessionManager.getInstance(mContext).getSellValuation()!=null)
				valuation_amount = Double.parseDouble(SessionManager.getInstance(mContext).getSellValuation());
		}
		if(p_type.equals("let")){
			if(SessionManager.getInstance(mContext).getLetValuation()!=null)
				valuation_amount = Double.parseDouble(SessionManager.getInstance(mContext).getLetValuation());
		}

		edittext_evaluated_Property_amount.setText(df.format(valuation_amount));

		// An AsyncTask instance can be executed only once, so a new one is built on each
		// initialization.
		PropertiesValuationAsyncTask propertiesValuationAsyncTask = new PropertiesValuationAsyncTask();
		propertiesValuationAsyncTask.execute();
	}

	FreeTypeEdittext.KeyImeChange keyImeChange = new FreeTypeEdittext.KeyImeChange() {

		@Override
		public void onKeyIme(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(!Utilities.isStringEmpty(edittext_evaluated_Property_amount.getText().toString())){
					// Unlike the done action, the check runs on the raw text, and nothing is reset
					// to "0" when it fails.
					String strAmount = edittext_evaluated_Property_amount.getText().toString().replace(",", "");
					if(!strAmount.equals("")){
						edittext_evaluated_Property_amount.setText(df.format(Double.parseDouble(strAmount)));
						valuation_amount = Double.parseDouble(strAmount);
					}
				}
				// getCurrentFocus supplies the view because this callback has none of its own.
				hideSoftKeyboard(getCurrentFocus());
			}
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {

			// progress 10 is the midpoint; each step is one percent of the valuation
			double progressValue = ((progress == 10) ? 0 : (progress - 10));


			// For example, with valuation_amount 200000 and progress 13 the result is 200000 +
			// 2000 * 3 = 206000, shown as " 206,000"; progress 7 gives 194000. Only the field
			// changes, so moving the bar back to 10 restores the base.
			double valuationAddedAmount = valuation_amount + (valuation_amount / 100) * progressValue;
			edittext_evaluated_Property_amount.setText(df.format(valuationAddedAmount));
		}
	};


	Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			splash_valuation.setVisibility(View.GONE);
			button_property_valuation_continue.setVisibility(View.VISIBLE);
			PhotoUploadActivity.PROPERTY_VALUATION_FALG = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_property_valuation_continue:

					// Read at click time and captured by the Runnable, so edits made during the
					// 500 ms delay are not saved. The leading space from df survives the comma
					// removal, as in " 206000", and is stored that way; Double.parseDouble in
					// viewInitialization trims it on the next visit.
					final String value = edittext_evaluated_Property_amount.getText().toString().replace(",", "");
					Log.d(TAG, edittext_evaluated_Property_amount.getText().toString().replace(",", ""));


					// Created on the main thread inside onClick, so it binds to the main looper
					// and the delayed Runnable runs on the UI thread.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							// The figure in the field, seek-bar adjustment included, is what gets
							// saved, not valuation_amount.
							if(p_type.equals("sell"))
								SessionManager.getInstance(mContext).setSellValuation(value);
							if(p_type.equals("let"))
								SessionManager.getInstance(mContext).setLetValuation(value);

							// Set before startActivity so the static is already raised when the
							// next screen is created.
							CalenderActivity.CALENDER_FALG = true;
							Intent intent  =  new Intent(ValuationActivity.this, CalenderActivity.class);
							intent.putExtra("p_type",p_type);

							startActivity(intent);
						}
					}, 500);
					break;

				case R.id.imageview_type:

					// Same focus and cursor handling as the touch listener, followed by a keyboard
					// request; the icon stays hidden until hideSoftKeyboard shows it again.
					edittext_evaluated_Property_amount.requestFocus(View.FOCUS_RIGHT);
					edittext_evaluated_Property_amount.setCursorVisible(true);
					edittext_evaluated_Property_amount.setSelection(edittext_evaluated_Property_amount.getText().length());
					showSoftKeyboard();
					imageview_type.setVisibility(View.GONE);
					break;
			}
		}
	};

	public void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks this as a request the user did not make explicitly, targeting the
		// view focused just above.
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard whether it was shown implicitly or explicitly; any view
		// attached to the window supplies a usable token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// Restores the edit icon that the imageview_type click hides, and hides the cursor until
		// the next touch.
		imageview_type.setVisibility(View.VISIBLE);
		edittext_evaluated_Property_amount.setCursorVisible(false);
	}

	// Fetches the valuation and comparable properties for the postcode
	class PropertiesValuationAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stays visible until onPostExecute, which hides it whether or not the call succeeded.
			ProgressBar  progressbar = (ProgressBar)findViewById(R.id.progressbar);
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String URL = "https://server.example/app/index.php/api/property/valuation";

			String pincode;
			PropertyPersonalDetails propertyPersonalDetails = null;
			PropertyPropertyInformation propertyInformation = null;

			// The sell and let flows keep separate details in SessionManager; p_type picks which
			// pair is read.
			if(p_type.equals("sell")) {
				propertyPersonalDetails = SessionManager.getInstance(mContext).getPropertyPersonalDetails();
				propertyInformation  = SessionManager.getInstance(mContext).getPropertyPropertyInformation();
			}

			if(p_type.equals("let")){
				propertyPersonalDetails = SessionManager.getInstance(mContext).getLetPropertyPersonalDetails();
				propertyInformation  = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();
			}


			List<NameValuePair> parameter = new ArrayList<NameValuePair>();

			// is_same_property false selects getProperty_pincode and true selects getPincode; only
			// that one postcode is posted.
			if(!propertyPersonalDetails.is_same_property())
				pincode = propertyPersonalDetails.getProperty_pincode();
			else
				pincode = propertyPersonalDetails.getPincode();
			Log.d(TAG,"pincode is : "+ pincode);

			parameter.add(new BasicNameValuePair("postcode", pincode));

			Log.d(TAG, p_type+" value is " + propertyInformation.getProperty_type()+pincode);

			String result = null;
			try {
				// An ExceptionAtServer leaves result null, so onPostExecute skips parsing and only
				// hides the progress bar.
				result = WebServiceCommunication.postParameterToServer(URL, parameter, false);
			} catch (ExceptionAtServer e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);

			if(result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					Log.d(TAG, result);

					// The reply must carry a "list" array and a "valuation" string. An empty list
					// leaves the field, valuation_amount and the list as they were, and a
					// JSONException stops parsing and keeps whatever was set before it.
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					if(jsonArray.length()>0) {

						TextView textview_sold_amount = (TextView) findViewById(R.id.textview_sold_amount);
						textview_sold_amount.setText("£ "+new DecimalFormat("#,###,###", new DecimalFormatSymbols(Locale.UK)).format(Double.parseDouble(jsonObj.getString("valuation"))));

						// This pattern has no leading space, so 250000 shows as "250,000" rather
						// than df's " 250,000"; both still parse once the commas are removed.
						edittext_evaluated_Property_amount.setText(new DecimalFormat("#,###,###", new DecimalFormatSymbols(Locale.UK)).format(Double.parseDouble(jsonObj.getString("valuation"))));
						// The server figure becomes the new seek-bar base, replacing any restored
						// session value.
						valuation_amount = Double.parseDouble(jsonObj.getString("valuation"));
						ArrayList<Valuation> valuations = new ArrayList<Valuation>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							valuations.add(Valuation.getObjectByJson(jsonObject));
						}
						ValuationAdapter valuationAdapter = new ValuationAdapter(mContext,valuations,null);
						recycler_view_valuation.setAdapter(valuationAdapter);
					}

				} catch (JSONException e) {
				}
			}

			ProgressBar  progressbar = (ProgressBar)findViewById(R.id.progressbar);
			progressbar.setVisibility(View.GONE);

		}
	}

}
