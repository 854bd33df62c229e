/*
 * Shows a property's calendar in a fragment and, for the owner, pushes newly created availability
 * to both the device calendar and the server. Pending edits sit in the static tempEvents, which
 * maps "yyyy-MM-dd" day keys to event lists and is shared beyond this activity. Tapping Done calls
 * onDoneClick, which walks the next two weeks of days and inserts each app event through
 * AddEventToCalender. It then stamps the returned row id on the matching entries and builds a
 * per-day JSON payload that UpdateEventsToPropertyAsyncTask posts off the main thread. A "Success"
 * reply, the back arrow and the back key all clear tempEvents.
 */
package com.weldavik.pureproperties;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.fragmens.PropertyCalendarFragment;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyCalendarActivity extends AppCompatActivity {
	/**
	 * Set in onCreate to the newest instance; toasts and Utilities use it as their Context.
	 */
	public static PropertyCalendarActivity mContextPropertyCalendarActivity;
	private Typeface typeface_VarelaRound;
	private TextView title;
	private String property_id = null;
	private boolean IS_MY_PRPPERTY = false;
	public JSONObject jsonObject;
	public static boolean CALENDER_FALG = false;
	public static ArrayList<CalendarModel> calendarModels = new ArrayList<>();

	public String TAG = "PropertyCalendarActivity";

	public ProgressBar cal_progressbar;
	/**
	 * Outlives the activity, so every exit path empties its map and nulls the reference;
	 * onDoneClick treats a null reference or a null map as "nothing to send".
	 */
	public static Events tempEvents = new Events();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender_activity);
		mContextPropertyCalendarActivity = PropertyCalendarActivity.this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		typeface_VarelaRound = Utilities.getInstance(mContextPropertyCalendarActivity).getFont(
				"fonts/VarelaRound-Regular.ttf");
		title = (TextView) toolbar.findViewById(R.id.title);
		title.setText("Calendar");
		title.setTypeface(typeface_VarelaRound);

		cal_progressbar = (ProgressBar) findViewById(R.id.cal_progressbar);
		ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
		imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the map before dropping the reference also empties it for any other
				// holder of the same Events object.
				if (tempEvents != null) {
					tempEvents.setEvents_hashmap(null);
					tempEvents = null;
				}
				PropertyCalendarActivity.this.finish();
			}
		});

		ImageView imageViewFilter = (ImageView) findViewById(R.id.imageview_filter);
		imageViewFilter.setVisibility(View.GONE);

		Bundle b = getIntent().getExtras();
		// Only an owner gets the Done button below; the fragment also receives this flag.
		IS_MY_PRPPERTY = b.getBoolean("is_my_property");

		try {
			// The "propertydata" extra must be JSON containing meta.property_id, which is later
			// sent as the payload's property_id.
			jsonObject = new JSONObject(b.getString("propertydata"));

			property_id = jsonObject.getJSONObject("meta").get("property_id").toString();

			Log.d("tempEvents", "tempEvents \t : " + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (IS_MY_PRPPERTY) {
			final TextView textView_done = (TextView) findViewById(R.id.textview_done);
			textView_done.setTypeface(typeface_VarelaRound);
			textView_done.setVisibility(View.VISIBLE);
			textView_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tempEvents != null && tempEvents.getEvents_hashmap() != null) {
						Log.d("tempEvents", new Gson().toJson(tempEvents));
						if (Utilities.getInstance(PropertyCalendarActivity.this).isNetworkAvailable()) {
							onDoneClick();
						} else {
							callToast("No internet connection");
						}
					} else {
						callToast("No new availability has been added. Create availability and click 'update' or press '<' to return to previous screen");
					}

				}
			});
		}
		// The fragment gets the JSON through its constructor and again as the "jsonObject"
		// argument set in displayView.
		displayView(new PropertyCalendarFragment(mContextPropertyCalendarActivity, jsonObject.toString(), IS_MY_PRPPERTY));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (tempEvents != null) {
			tempEvents.setEvents_hashmap(null);
			tempEvents = null;
		}
		finish();
	}


	/**
	 * Runs in two passes over today through today plus 14 days: first it writes app events into
	 * the device calendar and records their ids, then it serializes every day's events for the
	 * server.
	 */
	public void onDoneClick() {

		if (tempEvents != null && tempEvents.getEvents_hashmap() != null) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 14);
			Date next2weeksDate = cal.getTime();
			ArrayList<Date> totalDates = Utilities.getDaysBetweenDates(Calendar.getInstance().getTime(), next2weeksDate);
			HashMap<String, ArrayList<Event>> listHashMap = tempEvents.getEvents_hashmap();
			for (int i = 0; i < totalDates.size(); i++) {

				Log.d("tempEvents", i + " \t" + getDate(toCalendar(totalDates.get(i)).getTimeInMillis()));
				// The lookup only hits when tempEvents was keyed with the same getDate format and
				// default time zone.
				ArrayList<Event> list = listHashMap.get(getDate(toCalendar(totalDates.get(i)).getTimeInMillis()));
				if (list != null) {
					for (int n = 0; n < list.size(); n++) {
						Event event = list.get(n);
						// Entries that are not app events are not inserted; they keep whatever
						// event id they already carry.
						if (event.isAppEvent() && !event.isRepeat()) {
							//add event
							long event_id = AddEventToCalender(event);

							Log.d("tempEvents", n + "\t" + getDate(toCalendar(totalDates.get(i)).getTimeInMillis()) + "\t event_id = " + event_id);

							event.setEvent_id(event_id);

							list.set(n, event);
						} else if (event.isAppEvent() && event.isRepeat()) {
							//add repeating event and tag each of its occurrences with the same event id
							long event_id = AddEventToCalender(event);

							// A repeating event is inserted once as a recurring row; each day from
							// its own date to the end of the window then has every entry with the
							// same title tagged with that single id.
							Date mDate = getDateFromString(event.getDate());

							ArrayList<Date> repeatEventsDates = Utilities.getDaysBetweenDates(mDate, next2weeksDate);

							for (int j = 0; j < repeatEventsDates.size(); j++) {
								ArrayList<Event> repeatList = listHashMap.get(getDate(toCalendar(repeatEventsDates.get(j)).getTimeInMillis()));
								for (int k = 0; k < repeatList.size(); k++) {
									Event event1 = repeatList.get(k);

									if (event1.getTitle().equals(event.getTitle())) {

										Log.d("tempEvents", k + "\t repeat event : \t" + new Gson().toJson(event1));
										event1.setEvent_id(event_id);

										repeatList.set(k, event1);
										listHashMap.put(getDate(toCalendar(repeatEventsDates.get(j)).getTimeInMillis()), repeatList);

										tempEvents.setEvents_hashmap(listHashMap);
									}

								}
							}
						}
					}

					listHashMap.put(getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), list);
				}
			}

			tempEvents.setEvents_hashmap(listHashMap);
			Log.d("tempEvents", "after adding events to calendar \n " + new Gson().toJson(tempEvents));

			// Second pass: day key to array of events, e.g. start "09:00" and end "17:00" give
			// event_time "09:00-17:00".
			JSONObject page5JsonObject = new JSONObject();
			for (int i = 0; i < totalDates.size(); i++) {
				Date date = totalDates.get(i);
				Calendar cal_date = Calendar.getInstance();
				cal_date.setTime(date);
				ArrayList<Event> events = tempEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
				if (events != null && events.size() > 0) {
					try {
						JSONArray jsonArray = new JSONArray();
						for (Event event : events) {
							// This local shadows the jsonObject field, so the property data handed
							// to the fragment stays untouched.
							JSONObject jsonObject = new JSONObject();
							Log.d("tempEvents", "event id = " + event.getEvent_id());
							Log.d("Calendar_event", "calendar event = \t " + new Gson().toJson(event));
							// Sent as a string; it is "0" when the calendar insert hit a
							// SecurityException.
							jsonObject.put("event_identifier", event.getEvent_id() + "");
							jsonObject.put("event_title", event.getTitle());
							jsonObject.put("weldavik_identifier", event.getDate());
							jsonObject.put("event_time", event.getStartTime() + "-" + event.getEndTime());
							jsonObject.put("all_day", event.isAllDay());
							jsonArray.put(jsonObject);
						}
						page5JsonObject.put(getDate(cal_date.getTimeInMillis()), jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				JSONObject mainJsonObject = new JSONObject();
				mainJsonObject.put("property_id", property_id);
				String json = SessionManager.getInstance(this).getLoggedInUser();
				Log.v("Session", "Session json : " + json);
				// The user is re-read from the session and stored in ApplicationState; with no
				// user, user_id is sent as "0".
				ApplicationState.getInstance().setCurrentUserProfile(new Gson().fromJson(json, User.class));
				User user = ApplicationState.getInstance().getCurrentUserProfile();
				if (user != null) {
					mainJsonObject.put("user_id", user.getUser_id());
				} else {
					mainJsonObject.put("user_id", "0");
				}
				mainJsonObject.put("device_type", "android");

				mainJsonObject.put("events", page5JsonObject);

				Log.d("tempEvents", "final json object send to server \t " + mainJsonObject.toString());

				// The whole payload travels as the single form field "updateevents".
				new UpdateEventsToPropertyAsyncTask().execute(mainJsonObject.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			callToast("No new event to add. Create an event to update or press Back to return to previous screen");
		}
	}

	private void callToast(String message) {
		Toast.makeText(mContextPropertyCalendarActivity, message,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the progress bar before the post and hides it after; as an inner class it refers to
	 * the activity's bar and tempEvents.
	 */
	class UpdateEventsToPropertyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cal_progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String URL = "https://api.example/index.php/api/property/create_property_event";

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// A null argument posts no fields at all.
			if (params[0] != null) {
				nameValuePairs.add(new BasicNameValuePair("updateevents",
						params[0]));
			}
			try {
				// An ExceptionAtServer leaves result null, so onPostExecute only hides the bar and
				// keeps the edits.
				result = WebServiceCommunication.postParameterToServer(URL,
						nameValuePairs, false);
			} catch (ExceptionAtServer e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cal_progressbar.setVisibility(View.GONE);
			if (result != null) {
				try {
					Log.d("tempEvents", result);
					JSONObject jsonObject = new JSONObject(result);
					// Only an exact "Success" clears edits and closes; any other status, or JSON
					// without "status", leaves the screen open so the user can retry.
					if (jsonObject.getString("status").equals("Success")) {
						callToast("Thank you, your availability has been updated");
						tempEvents.setEvents_hashmap(null);
						tempEvents = null;
						PropertyCalendarActivity.this.finish();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds CalendarContract.Events values from one event and returns the new row id, or 0 on a
	 * SecurityException such as missing calendar permission; other runtime errors propagate.
	 */
	long AddEventToCalender(Event eventdata) {
		try {
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();

			// The "yyyy-MM-dd" date parses to local midnight in the default time zone.
			Date mDate = getDateFromString(eventdata.getDate());

			Calendar cal = Calendar.getInstance();
			cal.setTime(mDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			Calendar beginTime;

			TimeZone timeZone;

			if (!eventdata.isAllDay()) {
				beginTime = Calendar.getInstance();
				timeZone = TimeZone.getDefault();

				String t = eventdata.getStartTime();
				// Times are "HH:mm", e.g. "09:30" gives hour 9 and min 30, set on the event's own
				// date in the device zone.
				String time_parts[] = t.split(":");
				int hour = Integer.parseInt(time_parts[0]);
				int min = Integer.parseInt(time_parts[1]);

				beginTime.set(year, month, day, hour, min);
			} else {
				Log.d("TImeZone", "mDate.getTime() = " + getOnlyDateInString(mDate.getTime()));
				// CalendarContract expects all-day events in UTC with start and end at midnight.
				timeZone = TimeZone.getTimeZone("UTC");
				beginTime = Calendar.getInstance(timeZone);
				beginTime.setTime(mDate);

				int y = beginTime.get(Calendar.YEAR);
				int m = beginTime.get(Calendar.MONTH);
				int d = beginTime.get(Calendar.DAY_OF_MONTH);
				// the UTC day can lag behind the local day, so move it forward to match
				if (d != Integer.parseInt(getOnlyDateInString(mDate.getTime()))) {
					beginTime.add(Calendar.DATE, 1);
				}

				y = beginTime.get(Calendar.YEAR);
				m = beginTime.get(Calendar.MONTH);
				d = beginTime.get(Calendar.DAY_OF_MONTH);

				beginTime.set(y, m, d, 0, 0, 0);

				Log.d("TImeZone", "begin time " + d + "/" + m + "/" + y);

			}
			Log.d("TImeZone", timeZone.getDisplayName() + " ::: " + timeZone.getID());

			Calendar endTimeCal;

			if (!eventdata.isAllDay()) {
				endTimeCal = Calendar.getInstance();
				String t = eventdata.getEndTime();
				String time_parts[] = t.split(":");
				int hour = Integer.parseInt(time_parts[0]);
				int min = Integer.parseInt(time_parts[1]);

				endTimeCal.set(year, month, day, hour, min);
			} else {

				endTimeCal = Calendar.getInstance(timeZone);
				endTimeCal.setTime(mDate);
				endTimeCal.add(Calendar.DATE, 1);
				int y = endTimeCal.get(Calendar.YEAR);
				int m = endTimeCal.get(Calendar.MONTH);
				int d = endTimeCal.get(Calendar.DAY_OF_MONTH);

				endTimeCal.set(y, m, d);
				endTimeCal.getTimeInMillis();

				// Only this second calendar is used: the day after beginTime at UTC midnight, so a
				// non-repeating all-day event spans exactly one day.
				endTimeCal = Calendar.getInstance(timeZone);
				endTimeCal.setTime(beginTime.getTime());
				endTimeCal.add(Calendar.DATE, 1);

				y = endTimeCal.get(Calendar.YEAR);
				m = endTimeCal.get(Calendar.MONTH);
				d = endTimeCal.get(Calendar.DAY_OF_MONTH);

				endTimeCal.set(y, m, d, 0, 0, 0);

				Log.d("TImeZone", "end time " + d + "/" + m + "/" + y);

			}

			// A repeating timed event runs daily until today plus 15 days and keeps its dtend; a
			// repeating all-day event runs until today plus 14 days with a one-day duration
			// instead.
			if (eventdata.isRepeat()) {
				//EVERY DAY until next two weeks

				Calendar mCal = Calendar.getInstance();
				if (!eventdata.isAllDay()) {
					mCal.add(Calendar.DATE, 15);
					values.put("dtend", endTimeCal.getTimeInMillis());
				} else {
					mCal.add(Calendar.DATE, 14);
					// Resetting beginTime from mDate takes the same one-day correction as above, so
					// a repeating all-day event starts on the picked date.
					beginTime.setTime(mDate);
					if (beginTime.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(getOnlyDateInString(mDate.getTime()))) {
						beginTime.add(Calendar.DATE, 1);
					}

					int y = beginTime.get(Calendar.YEAR);
					int m = beginTime.get(Calendar.MONTH);
					int d = beginTime.get(Calendar.DAY_OF_MONTH);

					beginTime.set(y, m, d, 0, 0, 0);
					values.put("duration", "P1D");
				}
				// UNTIL takes the yyyyMMdd form produced by getDateInString from the device-zone
				// date.
				values.put("rrule", "FREQ=DAILY;"
						+ "BYDAY=SU,MO,TU,WE,TH,FR,SA,SU;"
						+ "WKST=SU;"
						+ "UNTIL=" + getDateInString(mCal.getTimeInMillis()));

				Log.d(TAG, "date in yyyyMMdd format = " + getDateInString(mCal.getTimeInMillis()));
			} else {
				Log.d("TImeZone", "end date " + "\t" + getDateInString(endTimeCal.getTimeInMillis()));
				values.put("dtend", endTimeCal.getTimeInMillis());
			}

			// calendar_id must be a numeric string; otherwise parsing throws
			// NumberFormatException, which this catch does not handle.
			values.put("calendar_id", Long.valueOf(eventdata.getCalendar_id()));
			values.put("dtstart", beginTime.getTimeInMillis());
			values.put("title", eventdata.getTitle());
			values.put("description", eventdata.getTitle());
			Log.d("TImeZone", timeZone.getDisplayName() + " ::: " + timeZone.getID());
			values.put("eventTimezone", timeZone.getID());

			if (eventdata.isAllDay()) {
				values.put("allDay", 1);
			} else {
				values.put("allDay", 0);
			}


			// The returned content URI ends with the new event's row id, which the next line
			// parses.
			Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

			// get Event id
			long eventId = Long.parseLong(uri.getLastPathSegment());
			Log.d("EventId", "event id = " + eventId);
			return eventId;

		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Passes the property JSON to the fragment as its "jsonObject" argument before swapping it
	 * into frame_container.
	 */
	private void displayView(Fragment mFragment) {

		mFragment.getClass().getName();

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (mFragment != null) {

			Bundle bundle = new Bundle();
			bundle.putString("jsonObject", jsonObject.toString());
			mFragment.setArguments(bundle);

			// replace, so a fragment the system restored after a rotation gives way to this one.
			fragmentManager.beginTransaction().
					replace(R.id.frame_container, mFragment).commit();
		}
	}

	/**
	 * Produces the "yyyy-MM-dd" day key in the default zone, the format used both for tempEvents
	 * lookups and for the payload's day keys.
	 */
	public String getDate(long milliSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Returns a default-zone Calendar set to the given instant.
	 */
	public static Calendar toCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * Formats as yyyyMMdd, e.g. for the recurrence UNTIL value.
	 */
	public String getDateInString(long milliSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		Log.d(TAG, "yyyyMMdd" + "\t" + formatter.format(calendar.getTime()));
		return formatter.format(calendar.getTime());
	}

	/**
	 * Parses "yyyy-MM-dd" as local midnight; returns null when the string does not match.
	 */
	public Date getDateFromString(String dateInString) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try {
			date = formatter.parse(dateInString);
			System.out.println(date);
			System.out.println(formatter.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Gives the two-digit day of month in the default zone, e.g. "09", which callers turn into 9
	 * with Integer.parseInt.
	 */
	public String getOnlyDateInString(long milliSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		Log.d("TImeZone", "getOnlyDateInString" + "\t" + formatter.format(calendar.getTime()));
		return formatter.format(calendar.getTime());
	}

}
