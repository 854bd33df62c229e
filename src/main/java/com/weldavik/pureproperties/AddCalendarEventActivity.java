/*
 * Shows a strip of days, from the Sunday of the current week to the Saturday two weeks later,
 * above a list of the calendar events stored for the chosen day. onCreate reads the property type
 * and starting day from the launching intent. It then builds one inflated cell per day, highlights
 * the starting day and scrolls to its week. Tapping a day cell makes it current and calls setList,
 * which reloads the events from SessionManager and rebinds the list by the "dd/MM/yyyy" key that
 * getDate builds; setEventsDots marks days using the same keys. onResume repeats both refreshes.
 */
package com.weldavik.pureproperties;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.adapter.EventsListAdapter;
import com.weldavik.fragmens.SellPropertyCalenderFragment;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AddCalendarEventActivity extends AppCompatActivity {
	private HorizontalScrollView horizontalscrollview_dates;

	private TextView textview_year, textview_month, title;
	private ListView listview_events;
	private ImageView  img_add_events;

	private Date _selected_date, previousDate, next2nextDate;
	/**
	 * Static copy of the day passed in the intent; onCreate uses it only to pick the cell
	 * highlighted at start, and taps change _selected_date but never this field.
	 */
	public static Date SELECTED_DATE = null;
	/**
	 * Days shown in the strip, in order; index i here matches index i in customView, imageview_dot
	 * and the local text view arrays, and each cell's view id.
	 */
	private ArrayList<Date> _date_list;

	/**
	 * Index of the highlighted day cell, or -1 when none is, e.g. when no day in the strip matches
	 * the intent's day of month.
	 */
	private int prev_clicked_id = -1;

	private Typeface typeface_VarelaRound;

	private String TAG = "SellPropertyAddEventFragment";

	String pattern = "MM/dd/yyyy";
	public Date todaysDate, next2weeksDate;

	private Events mEvents;
	String CAL = "calendar";
	String p_type = null;

	static AddCalendarEventActivity mContextAddCalendarEventActivity;

	View[] customView;
	ImageView[] imageview_dot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sell_property_add_event);

		mContextAddCalendarEventActivity = this;

		Calendar cal = Calendar.getInstance();
		todaysDate = cal.getTime();

		cal = Calendar.getInstance();
		// Strip days after this point, 14 days from now, are disabled.
		cal.add(Calendar.DATE, 14);
		next2weeksDate = cal.getTime();

		//get preivious & next date
		Calendar tCalendar = null;
		Calendar nCalendar = Calendar.getInstance();

		_date_list = new ArrayList<>();


		Calendar c = Calendar.getInstance();
		c.setTime(todaysDate);

		int day =c.get(Calendar.DAY_OF_WEEK);
		tCalendar = Calendar.getInstance();
		nCalendar = Calendar.getInstance();
		// Moves tCalendar back to the Sunday of the current week and nCalendar forward to the
		// Saturday 20 days after that Sunday; on a Wednesday, for example, -3 reaches Sunday and
		// +17 reaches that Saturday.
		switch(day){
			case Calendar.SUNDAY:
				tCalendar.add(Calendar.DATE,0);
				nCalendar.add(Calendar.DATE,20);
				break;
			case Calendar.MONDAY:
				tCalendar.add(Calendar.DATE,-1);
				nCalendar.add(Calendar.DATE,19);
				break;
			case Calendar.TUESDAY:
				tCalendar.add(Calendar.DATE,-2);
				nCalendar.add(Calendar.DATE,18);
				break;
			case Calendar.WEDNESDAY:
				tCalendar.add(Calendar.DATE,-3);
				nCalendar.add(Calendar.DATE,17);
				break;
			case Calendar.THURSDAY:
				tCalendar.add(Calendar.DATE,-4);
				nCalendar.add(Calendar.DATE,16);
				break;
			case Calendar.FRIDAY:
				tCalendar.add(Calendar.DATE,-5);
				nCalendar.add(Calendar.DATE,15);
				break;
			case Calendar.SATURDAY:
				tCalendar.add(Calendar.DATE,-6);
				nCalendar.add(Calendar.DATE,14);
				break;
		}

		previousDate=tCalendar.getTime();
		next2nextDate =nCalendar.getTime();

		_date_list = Utilities.getDaysBetweenDates(previousDate, next2nextDate);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");

		typeface_VarelaRound = Utilities.getInstance(AddCalendarEventActivity.this).getFont("fonts/VarelaRound-Regular.ttf");

		title = (TextView) toolbar.findViewById(R.id.title);

		Intent intent=getIntent();
		// getStringExtra returns null when the extra is absent, and equals then throws, so
		// launchers must pass p_type; here it decides only the toolbar title, and values other
		// than "sell" or "let" leave the title unchanged.
		p_type=intent.getStringExtra("p_type");
		if (p_type.equals("sell"))
		{
			title.setText("Sell a property");
		}
		if (p_type.equals("let")){
			title.setText("Let a property");
		}

		//getting date from sellcalender intent
		_selected_date =new Date();
		// Without a "selected_date" extra the default -1 gives one millisecond before the epoch
		// rather than an error.
		_selected_date.setTime(intent.getLongExtra("selected_date",-1));
		SELECTED_DATE =_selected_date;

		title.setTypeface(typeface_VarelaRound);


		//getting events according to the property type
		if(SellPropertyCalenderFragment.mPType.equals("sell"))
		{
			mEvents = SessionManager.getInstance(this).getPropertyCalendarEvents();
		}
		if (SellPropertyCalenderFragment.mPType.equals("let"))
		{
			mEvents = SessionManager.getInstance(this).getLetPropertyCalendarEvents();
		}

		ImageView imageview_back  = (ImageView)findViewById(R.id.imageview_back);
		imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView imageview_filter  = (ImageView)findViewById(R.id.imageview_filter);
		imageview_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddCalendarEventActivity.this,MeAgentFilterActivity.class);
				intent.putExtra("p_type",p_type);
				intent.putExtra("activity","AddCalendarEventActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});


		textview_year = (TextView) findViewById(R.id.textview_year);
		textview_month = (TextView) findViewById(R.id.textview_month);
		img_add_events = (ImageView) findViewById(R.id.img_add_events);
		listview_events = (ListView) findViewById(R.id.listview_events);
		// horizontal scroll view
		textview_year.setText(new SimpleDateFormat("yyyy").format(_selected_date));
		textview_month.setText(new SimpleDateFormat("MMMM").format(_selected_date));
		horizontalscrollview_dates = (HorizontalScrollView) findViewById(R.id.horizontalscrollview_dates);

		setList();

		// for date horizontal scroll view
		final LinearLayout topLinearLayout = new LinearLayout(AddCalendarEventActivity.this);
		topLinearLayout.setWeightSum(7);
		topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);


		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.setMargins(0, 0, 2, 0);

		final LayoutInflater linflater = (LayoutInflater) AddCalendarEventActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		customView = new View[_date_list.size()];
		imageview_dot = new ImageView[_date_list.size()];
		final TextView[] textview_date = new TextView[_date_list.size()];
		final TextView[] textview_days = new TextView[_date_list.size()];

		int scroll_position = 0;

		// Each pass inflates and wires one day cell; the view id and tag are set to i so the click
		// handler can index the arrays directly from v.getId().
		for (int i = 0; i < _date_list.size(); i++) {

			customView[i] = linflater.inflate(R.layout.date_with_dots, null);
			customView[i].setId(i);
			customView[i].setTag(i);
			textview_date[i] = (TextView) customView[i].findViewById(R.id.textview_date);
			textview_date[i].setId(i);
			textview_date[i].setTag(i);

			textview_days[i] = (TextView) customView[i].findViewById(R.id.textview_days);
			imageview_dot[i] = (ImageView) customView[i].findViewById(R.id.imageview_dot);
			customView[i].setLayoutParams(lparams);
			Calendar c1 = new GregorianCalendar();
			c1.setTime(todaysDate);
			Calendar nC = new GregorianCalendar();
			nC.setTime(next2weeksDate);


				// Only the day of month is compared; the strip's bounds lie 20 days apart, shorter
				// than any month, so at most one day in it can match.
				if (_date_list.get(i).getDate() == SELECTED_DATE.getDate()) {
					textview_date[i].setBackground(getDrawable(R.drawable.round_shape2));
					textview_date[i].setTextColor(getResources().getColor(R.color.white));

					// scroll to the start of the week holding the selected date
					if (i >= 0 && i <= 6) {
						scroll_position = 0;
					}
					if (i >= 7 && i <= 13) {
						scroll_position = 7;
					}
					if (i >= 14 && i <= 20) {
						scroll_position = 14;
					}
					prev_clicked_id = customView[i].getId();

				} else {
					textview_date[i].setBackground(null);
					textview_date[i].setTextColor(getResources().getColor(R.color.default_textview_color));
				}


			// Single-digit days get a leading zero: day 5 shows "05", day 12 shows "12".
			if (_date_list.get(i).getDate() >= 1 && _date_list.get(i).getDate() <= 9) {
				textview_date[i].setText("0" + _date_list.get(i).getDate() + "");
			} else
				textview_date[i].setText(_date_list.get(i).getDate() + "");

			// Days before the current moment or after the two-week limit are disabled and greyed
			// out.
			if (_date_list.get(i).before(todaysDate) || _date_list.get(i).after(next2weeksDate)) {
				customView[i].setEnabled(false);
				textview_date[i].setEnabled(false);
				textview_date[i].setTextColor(getResources().getColor(R.color.seperator_grey));
			}
			textview_days[i].setText(new SimpleDateFormat("E").format(_date_list.get(i)));


			customView[i].setPadding(4, 4, 4, 4);
			topLinearLayout.addView(customView[i]);
			// Clears the old highlight, highlights the tapped cell, makes its day current and
			// reloads the event list.
			textview_date[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Nothing is highlighted yet when the selected date lies outside the strip.
					if (prev_clicked_id != -1) {
						textview_date[prev_clicked_id].setBackground(null);
						textview_date[prev_clicked_id].setTextColor(getResources().getColor(R.color.default_textview_color));
					}
					Log.e("Tag", v.getTag() + "");
					textview_date[v.getId()].setBackground(getDrawable(R.drawable.round_shape2));
					textview_date[v.getId()].setTextColor(getResources().getColor(R.color.white));
					prev_clicked_id = v.getId();
					_selected_date = _date_list.get(v.getId());

					setList();
				}
			});


			// The same handler is reassigned on every pass; it reads _selected_date at tap time,
			// so the new-event screen gets the day current then, as epoch milliseconds.
			img_add_events.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(AddCalendarEventActivity.this,CreateCalendarEvenyActivity.class);
					intent.putExtra("p_type",p_type);
					intent.putExtra("selected_date",_selected_date.getTime());
					startActivity(intent);
				}
			});
		}
		final int pos = scroll_position;

		horizontalscrollview_dates.addView(topLinearLayout);
		// Posting delays the scroll until the strip has been laid out, when getLeft returns real
		// positions.
		horizontalscrollview_dates.post(new Runnable() {
			public void run() {
				horizontalscrollview_dates.scrollTo(customView[pos].getLeft(), customView[pos].getTop());
			}
		});
		setEventsDots();
	}

	/**
	 * Snaps a horizontal offset to the start of its week, using the left edges of cells 7, 14 and
	 * 20 as boundaries; offsets beyond cell 20's left edge cause no scroll, and fewer than 21
	 * cells would throw.
	 */
	void scrollListview(int x) {
		if (x >= 0 && x<customView[7].getLeft()) {
			scrollrunnable(0);
		} else if (x>= customView[7].getLeft() && x<customView[14].getLeft()) {
			scrollrunnable(7);
		} else if (x >= customView[14].getLeft() && x <= customView[20].getLeft()) {
			scrollrunnable(14);
		}
	}

	void scrollrunnable(final int p) {
		horizontalscrollview_dates.post(new Runnable() {
			public void run() {
				horizontalscrollview_dates.scrollTo(customView[p].getLeft(), customView[p].getTop());
			}
		});

	}

	@Override
	protected void onResume() {
		// Both calls re-read stored events, so events saved while another screen was open show on
		// return; setList runs first because it reloads the mEvents that setEventsDots reads.
		setList();
		setEventsDots();
		super.onResume();
	}

	/**
	 * Gives a day a calendar_point dot when any of its events reports isAppEvent and a
	 * calendar_point_d dot when it has only other events. An empty list hides the dot, while days
	 * with no key keep the visibility they already had.
	 */
	private void setEventsDots()
	{
		// A day is added once per app event, so it can repeat; later code only tests membership.
		ArrayList<Date> appEventDate=new ArrayList<Date>();
		if (mEvents != null) {
			for (int i = 0; i < _date_list.size(); i++) {
					Date date = _date_list.get(i);
					Calendar cal_date = Calendar.getInstance();
					cal_date.setTime(date);
					ArrayList<Event> events = mEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
					if(events!=null && events.size()>0)
					{
						for(Event event:events)
						{
							if(event.isAppEvent())
							{
								Log.d(TAG, "app event = "+new Gson().toJson(event));
								appEventDate.add(date);
							}
						}
					}
			}
		}

		if (mEvents != null) {
			for (int i = 0; i < _date_list.size(); i++) {
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(_date_list.get(i));
				if (mEvents.getEvents_hashmap().containsKey(getDate(cal1.getTimeInMillis()))) {
					ArrayList<Event> events = mEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()));
					if(events!=null && events.size()>0)
					{
						Log.d(TAG,"events at "+getDate(cal1.getTimeInMillis()));
						//checking whether date has app event
						if(appEventDate.contains(_date_list.get(i)))
						{
							imageview_dot[i].setVisibility(View.VISIBLE);
							imageview_dot[i].setImageResource(R.drawable.calendar_point);
						}
						else
						{
							imageview_dot[i].setVisibility(View.VISIBLE);
							imageview_dot[i].setImageResource(R.drawable.calendar_point_d);
						}

					}
					else {
						imageview_dot[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}


	/**
	 * Refreshes the month and year header and binds the current day's events to the list; a day
	 * with no entry empties the list, but a null event store leaves the old adapter in place.
	 */
	private void setList() {
		textview_year.setText(new SimpleDateFormat("yyyy").format(_selected_date));
		textview_month.setText(new SimpleDateFormat("MMMM").format(_selected_date));

		Calendar cal=Calendar.getInstance();
		cal.setTime(_selected_date);
		Log.d(TAG, SellPropertyCalenderFragment.mPType + " \t dates are = " + getDate(cal.getTimeInMillis()));
		if(SellPropertyCalenderFragment.mPType.equals("sell"))
		{
			mEvents= SessionManager.getInstance(this).getPropertyCalendarEvents();
		}
		if(SellPropertyCalenderFragment.mPType.equals("let"))
		{
			mEvents= SessionManager.getInstance(this).getLetPropertyCalendarEvents();
		}
		if(mEvents!=null) {

			ArrayList<Event> event_list = mEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis()));
			if (event_list != null) {
				Log.d(TAG, "list size = "+event_list.size());

				EventsListAdapter adapter = new EventsListAdapter(AddCalendarEventActivity.this,SellPropertyCalenderFragment.mPType,_selected_date,0,event_list);
				listview_events.setAdapter(adapter);

			} else {
				listview_events.setAdapter(null);
			}
		}
	}

	/**
	 * Formats epoch milliseconds as a zero-padded "dd/MM/yyyy" string in the device's time zone;
	 * every events map lookup in this class uses this string as its key.
	 */
	public String getDate(long milliSeconds)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
}
