/*
 * Collects a name, an email or phone number, and an optional preferred visit date and time, then
 * posts them with the property id to the server's interest endpoint. ViewInitialization pre-fills
 * the name and email for a logged-in user and wires the editor-action and IME back-key listeners
 * to ViewValidation. It also chains the date picker into the time picker to fill the date field.
 * ViewValidation only recolours the send button, while submit repeats the checks with error
 * messages and, if all pass, starts IAmInterestedAsyncTask. The task reads its ids from the
 * launching intent, and a non-null reply shows a dialog that closes the screen.
 */
package com.weldavik.pureproperties;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.custom.FreeTypeEdittext;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PropertiesContactActivity extends AppCompatActivity {
	private FreeTypeEdittext edt_username, edt_email, edt_mobile_number, edt_date_time;
	private Button button_property_contact_send;
	private RelativeLayout main_layout;
	private Typeface typeface_VarelaRound;
	private String TAG = "PropertiesContactActivity";
	/**
	 * Set only when a session login exists; the background task then reads its user id, so it must
	 * be filled before a logged-in submit.
	 */
	User user = null;
	/**
	 * The date callback writes mSelectedDate before opening the time picker, so the time callback
	 * can join both into the date field.
	 */
	private String mSelectedDate, mSelectedTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.properties_contact_screen);
		// The font is loaded before addCustomActionBar because that method applies it to the
		// toolbar title.
		typeface_VarelaRound = Utilities.getInstance(PropertiesContactActivity.this).getFont("fonts/VarelaRound-Regular.ttf");
		addCustomActionBar();
		ViewInitialization();
	}

	void ViewInitialization() {
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		edt_username = (FreeTypeEdittext) findViewById(R.id.edt_user);
		edt_email = (FreeTypeEdittext) findViewById(R.id.edt_email);
		edt_mobile_number = (FreeTypeEdittext) findViewById(R.id.edt_mobile_number);
		edt_date_time = (FreeTypeEdittext) findViewById(R.id.edt_date_time);
		// Only the three typed fields revalidate on an IME action or the back key; the date field
		// is filled by the pickers instead.
		edt_username.setOnEditorActionListener(onEditorActionListener);
		edt_email.setOnEditorActionListener(onEditorActionListener);
		edt_mobile_number.setOnEditorActionListener(onEditorActionListener);
		edt_username.setKeyImeChangeListener(keyImeChange);
		edt_email.setKeyImeChangeListener(keyImeChange);
		edt_mobile_number.setKeyImeChangeListener(keyImeChange);

		button_property_contact_send = (Button) findViewById(R.id.button_property_contact_send);

		// Name and email are pre-filled for a logged-in user; the profile is read from the saved
		// session, as the home screen does, so it is there after a restart too.
		// Validation then runs so the button colour matches the pre-filled values.
		if (SessionManager.getInstance(PropertiesContactActivity.this).isLogin()) {
			ApplicationState.getInstance().setCurrentUserProfile(new Gson().fromJson(SessionManager.getInstance(PropertiesContactActivity.this).getLoggedInUser(), User.class));
			user = ApplicationState.getInstance().getCurrentUserProfile();
			if (user != null) {
				Log.d(TAG, String.valueOf(user.getFirst_name()));
				if (user.getFirst_name() != null) {
					edt_username.setText(user.getFirst_name());
				}
				if (user.getUsername() != null) {
					edt_email.setText(user.getUemail());
				}
				ViewValidation();
			}
		}
		button_property_contact_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the tap does nothing and shows no message.
				if (Utilities.getInstance(PropertiesContactActivity.this).isNetworkAvailable()) {
					submit();
				}
			}
		});
		// ADJUST_RESIZE shrinks the visible frame when the keyboard opens, which the layout
		// listener below measures; STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		main_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				main_layout.getWindowVisibleDisplayFrame(r);
				int screenHeight = main_layout.getRootView().getHeight();
				// Example: a root height of 2000 with a visible bottom of 1200 gives 800, above
				// 2000 × 0.15 = 300, so the button is hidden while typing.
				int keypadHeight = screenHeight - r.bottom;


				if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
					// keyboard is opened
					button_property_contact_send.setVisibility(View.GONE);
				} else {
					// keyboard is closed
					button_property_contact_send.setVisibility(View.VISIBLE);
				}
			}
		});

		// Focus opens the picker on first entry; the click listener below is needed because
		// tapping an already focused field fires no focus change.
		edt_date_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ShowDatePickerDialog();
				}
			}
		});

		edt_date_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDatePickerDialog();
			}
		});

	}

	void ShowDatePickerDialog() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					// monthOfYear is zero-based, hence the + 1; day 5 with month index 2 becomes
					// "5/3/<year>", which parsing and formatting turn into "05/03/<year>".
					String dateInString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
					Date date = formatter.parse(dateInString);
					mSelectedDate = formatter.format(date);
					// The time picker opens only after a date is chosen, so cancelling the date
					// dialog leaves the field unchanged.
					ShowTimePickerDialog();
				} catch (Exception e) {

				}
			}
		}, year, month, day);
		// Setting the minimum to the current moment greys out past days while today stays
		// selectable.
		dd.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
		dd.show();
	}

	void ShowTimePickerDialog() {
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		TimePickerDialog td = new TimePickerDialog(PropertiesContactActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				try {
					String dtStart = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					// java.sql.Time prints as HH:mm:ss, so 13:05 is stored as "13:05:00".
					Time timeValue = new Time(format.parse(dtStart).getTime());

					// Hour 0 shows as 12 AM and hour 13 as 1 PM; the minute is not zero-padded, so
					// 13:05 reads "1:5 PM".
					String am_pm = (hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + ":" + minute + " " + ((hourOfDay >= 12) ? "PM" : "AM");
					mSelectedTime = timeValue + "\t" + am_pm;
					edt_date_time.setText(mSelectedDate + "\t" + mSelectedTime);
				} catch (Exception e) {

				}
			}
		}, hour, min, false);
		td.show();
	}

	void addCustomActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		// The default title is cleared so only the toolbar's own title view, styled below, is
		// shown.
		getSupportActionBar().setTitle("");
		TextView title = (TextView) toolbar.findViewById(R.id.title);
		title.setTypeface(typeface_VarelaRound);

		ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
		imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PropertiesContactActivity.this.finish();
			}
		});
	}

	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			ViewValidation();
			// Returning false leaves the event unconsumed, so the keyboard's default action still
			// runs after validation.
			return false;
		}
	};

	FreeTypeEdittext.KeyImeChange keyImeChange = new FreeTypeEdittext.KeyImeChange() {
		@Override
		public void onKeyIme(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				ViewValidation();
			}
		}
	};

	/**
	 * Checks run in this order and the first failure greys the button: empty name, both contacts
	 * empty, a non-empty but invalid email, then a non-empty mobile shorter than 11 characters.
	 * The ripple background appears only when every check passes.
	 */
	void ViewValidation() {
		if (Utilities.isStringEmpty(edt_username.getText().toString())) {
			setBackground();
		} else if (Utilities.isStringEmpty(edt_email.getText().toString()) && Utilities.isStringEmpty(edt_mobile_number.getText().toString())) {
			setBackground();
		} else if (!Utilities.isStringEmpty(edt_email.getText().toString()) && !Utilities.isEmailIDValid(edt_email.getText().toString())) {
			setBackground();
		} else if (!Utilities.isStringEmpty(edt_mobile_number.getText().toString()) && edt_mobile_number.getText().toString().length() < 11) {
			setBackground();
		} else {
			button_property_contact_send.setBackground(getDrawable(R.drawable.ripple_effect));
		}
	}

	/**
	 * Repeats the validation with a field error and focus on the failing field; the
	 * both-contacts-empty case shows a toast instead. The request starts only when no check fails.
	 */
	void submit() {
		if (Utilities.isStringEmpty(edt_username.getText().toString())) {
			edt_username.setError("Please enter your name");
			edt_username.requestFocus();
			setBackground();

		} else if (Utilities.isStringEmpty(edt_email.getText().toString()) && Utilities.isStringEmpty(edt_mobile_number.getText().toString())) {
			callToast("Please enter email id or contact number");
		} else if (!Utilities.isStringEmpty(edt_email.getText().toString()) && !Utilities.isEmailIDValid(edt_email.getText().toString())) {
			edt_email.setError("Please enter valid email address");
			edt_email.requestFocus();
			setBackground();
		} else if (!Utilities.isStringEmpty(edt_mobile_number.getText().toString()) && edt_mobile_number.getText().toString().length() < 10) {
			edt_mobile_number.setError("Please enter a valid contact number.");
			edt_mobile_number.requestFocus();
			setBackground();
		} else {
			// The date is optional; an empty field is sent as an empty pref_date.
			String dateString = "";
			if (!Utilities.isStringEmpty(edt_date_time.getText().toString())) {
				dateString = edt_date_time.getText().toString();
			}
			button_property_contact_send.setBackground(getDrawable(R.drawable.ripple_effect));
			new IAmInterestedAsyncTask().execute(edt_username.getText().toString(), edt_email.getText().toString(), edt_mobile_number.getText().toString(),
					dateString);
		}
	}

	void callToast(String msg) {
		Toast.makeText(PropertiesContactActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	void setBackground() {
		button_property_contact_send.setBackgroundColor(getResources().getColor(R.color.grey));
	}

	/**
	 * Params arrive in the order name, email, contact number and date string, as passed by submit.
	 */
	class IAmInterestedAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String URL = "https://service.example/app/index.php/api/user/interested";
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			// The launching intent must carry extras with property_id; getExtras() is dereferenced
			// directly.
			nameValuePairs.add(new BasicNameValuePair("property_id", getIntent().getExtras().getString("property_id")));
			if (SessionManager.getInstance(PropertiesContactActivity.this).isLogin()) {
				// user was read from the session in ViewInitialization.
				nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
				nameValuePairs.add(new BasicNameValuePair("ref_pid", getIntent().getExtras().getString("ref_pid")));
			} else {
				// Guests are sent as user id 0, and no ref_pid is added for them.
				nameValuePairs.add(new BasicNameValuePair("user_id", "0"));
			}
			nameValuePairs.add(new BasicNameValuePair("name", params[0]));
			nameValuePairs.add(new BasicNameValuePair("email", params[1]));
			nameValuePairs.add(new BasicNameValuePair("contact_no", params[2]));
			nameValuePairs.add(new BasicNameValuePair("pref_date", params[3]));

			try {
				// A server exception leaves response null, which onPostExecute treats as failure.
				response = WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
			} catch (ExceptionAtServer exceptionAtServer) {

			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v("PropertyApp", "result=" + result);
			// A null result shows no dialog, and the progress bar is hidden in both cases.
			if (result != null) {
				ShowDialog();
			}
			((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
		}
	}

	void ShowDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(PropertiesContactActivity.this);
		alertDialog.setMessage("Your request has been submitted. We will contact you soon.");

		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling the dialog and then finishing returns the user to the previous screen
				// after a successful request.
				dialog.cancel();
				PropertiesContactActivity.this.finish();
			}
		});


		alertDialog.show();
	}
}
