/*
 * Shows a strip of dates for a property calendar, lets the user pick a day within the next two
 * weeks, and lists that day's events below the strip. onCreate reads the starting date, the saved
 * event map and the owner flag from the intent, then builds the strip. Tapping a date updates
 * _selected_date and calls setList. onResume reruns setList and setEventsDots, which combine the
 * events from the intent with the shared PropertyCalendarActivity.tempEvents, both keyed by the
 * strings getDate produces. The add button, shown only for the owner, opens
 * CreatePropertyCalendarEventActivity for the current day.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.adapter.PropertyEventListAdapter;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class AddPropertyCalendarActivity extends AppCompatActivity {
    /**
     * Static reference to the running instance, set in onCreate and used as the Context for the
     * strip's layout, the inflater and the list adapter.
     */
    static AddPropertyCalendarActivity mContextAddPropertyCalendarActivity;
    /**
     * Set once in onCreate to the date from the intent; the strip's first highlight compares
     * against it, while later taps change only _selected_date.
     */
    public static Date SELECTED_DATE = null;
    /**
     * todaysDate and next2weeksDate bound the tappable range; both keep the current time of day,
     * not midnight.
     */
    public Date todaysDate;
    public Date next2weeksDate;
    private Date _selected_date;
    /**
     * Index into the strip arrays of the highlighted date, or -1 while no date is highlighted.
     */
    private int prev_clicked_id = -1;
    private ArrayList<Date> _date_list;
    private TextView title;
    private ListView listview_events;
    private HorizontalScrollView horizontalscrollview_dates;
    private Typeface typeface_VarelaRound;
    private TextView textview_year;
    private TextView textview_month;
    private Events mEvents;
    private boolean IS_MY_PRPPERTY = false;
    private String TAG = "AddPropertyCalendarActivity";

    /**
     * First and last days handed to Utilities.getDaysBetweenDates to build the strip.
     */
    private Date previousDate, next2nextDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sell_property_add_event);


        mContextAddPropertyCalendarActivity = this;

        Calendar cal = Calendar.getInstance();
        todaysDate = cal.getTime();

        //for 14 days
        cal = Calendar.getInstance();
        // Now plus 14 days; dates after this are disabled in the strip.
        cal.add(Calendar.DAY_OF_MONTH, 14);
        next2weeksDate = cal.getTime();

        _date_list = new ArrayList<Date>();


        //calendar for current date
        Calendar c = Calendar.getInstance();
        c.setTime(todaysDate);

        //e.g : SUNDAY =1, MONDAY =2
        int day = c.get(Calendar.DAY_OF_WEEK);

        //Previous Date calendar from current date
        Calendar tCalendar = Calendar.getInstance();

        //Next Date calendar from current date
        Calendar nCalendar = Calendar.getInstance();

        // Moves tCalendar back to this week's Sunday and nCalendar forward to the Saturday 20 days
        // after that Sunday, so the strip starts and ends on week boundaries. For example, on a
        // Wednesday it goes back 3 and forward 17; in each case the two shifts span 20 days.
        switch (day) {
            case Calendar.SUNDAY:
                // Current day is Sunday
                tCalendar.add(Calendar.DAY_OF_MONTH, 0);
                nCalendar.add(Calendar.DAY_OF_MONTH, 20);

                break;

            case Calendar.MONDAY:
                // Current day is Monday
                tCalendar.add(Calendar.DAY_OF_MONTH, -1);
                nCalendar.add(Calendar.DAY_OF_MONTH, 19);
                break;

            case Calendar.TUESDAY:
                tCalendar.add(Calendar.DAY_OF_MONTH, -2);
                nCalendar.add(Calendar.DAY_OF_MONTH, 18);
                break;

            case Calendar.WEDNESDAY:
                tCalendar.add(Calendar.DAY_OF_MONTH, -3);
                nCalendar.add(Calendar.DAY_OF_MONTH, 17);
                break;

            case Calendar.THURSDAY:
                tCalendar.add(Calendar.DAY_OF_MONTH, -4);
                nCalendar.add(Calendar.DAY_OF_MONTH, 16);
                break;


            case Calendar.FRIDAY:
                tCalendar.add(Calendar.DAY_OF_MONTH, -5);
                nCalendar.add(Calendar.DAY_OF_MONTH, 15);
                break;

            case Calendar.SATURDAY:
                tCalendar.add(Calendar.DAY_OF_MONTH, -6);
                nCalendar.add(Calendar.DAY_OF_MONTH, 14);
                break;
        }

        previousDate = tCalendar.getTime();
        next2nextDate = nCalendar.getTime();

        // Every strip array below is sized from this list, and each date's index in it is reused
        // as view id and array index.
        _date_list = Utilities.getDaysBetweenDates(previousDate, next2nextDate);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        title = toolbar.findViewById(R.id.title);
        title.setText("Calendar");
        Intent intent = getIntent();
        _selected_date = new Date();
        // The extra holds milliseconds since the epoch; when it is absent, the -1 default becomes
        // the time.
        _selected_date.setTime(intent.getLongExtra("selected_date", -1));
        // Saved events arrive as JSON in the intent and are rebuilt with Gson. If the extra is
        // absent, or holds no map, an empty map stands in, so setList still shows the day's new
        // events.
        mEvents = new Gson().fromJson(intent.getStringExtra("events"), Events.class);
        if (mEvents == null || mEvents.getEvents_hashmap() == null) {
            mEvents = new Events();
            mEvents.setEvents_hashmap(new HashMap<String, ArrayList<Event>>());
        }
        // Falls back to false when the extra is missing, which hides the add button.
        IS_MY_PRPPERTY = intent.getBooleanExtra("is_my_property", IS_MY_PRPPERTY);


        SELECTED_DATE = _selected_date;

        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_filter = findViewById(R.id.imageview_filter);
        imageview_filter.setVisibility(View.INVISIBLE);


        ImageView img_add_events = findViewById(R.id.img_add_events);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar.
        if (IS_MY_PRPPERTY) {
            img_add_events.setVisibility(View.VISIBLE);
        } else {
            img_add_events.setVisibility(View.INVISIBLE);
        }

        ImageView imageview_back = findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textview_year = findViewById(R.id.textview_year);
        textview_month = findViewById(R.id.textview_month);

        listview_events = findViewById(R.id.listview_events);


        // The header shows the year and the full month name of the selected date; setList rewrites
        // both after each tap.
        textview_year.setText(new SimpleDateFormat("yyyy").format(_selected_date));
        textview_month.setText(new SimpleDateFormat("MMMM").format(_selected_date));

        horizontalscrollview_dates = findViewById(R.id.horizontalscrollview_dates);

        LinearLayout topLinearLayout = new LinearLayout(mContextAddPropertyCalendarActivity);

        topLinearLayout.setWeightSum(7);

        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 2, 0);
        LayoutInflater linflater = (LayoutInflater) getSystemService(mContextAddPropertyCalendarActivity.LAYOUT_INFLATER_SERVICE);
        // These arrays line up index for index with _date_list; imageview_dot and customView are
        // fields because setEventsDots and the scroll runnable read them later.
        customView = new View[_date_list.size()];
        imageview_dot = new ImageView[_date_list.size()];
        TextView textview_days[] = new TextView[_date_list.size()];
        final TextView textview_date[] = new TextView[_date_list.size()];

        int pos = 0;

        for (int i = 0; i < _date_list.size(); i++) {
            customView[i] = linflater.inflate(R.layout.date_with_dots, null);
            customView[i].setId(i);
            customView[i].setTag(i);

            textview_date[i] = customView[i].findViewById(R.id.textview_date);
            // The date TextView is the view that receives taps, so its id i is what the click
            // listener uses to index textview_date and _date_list.
            textview_date[i].setId(i);
            textview_date[i].setTag(i);

            textview_days[i] = customView[i].findViewById(R.id.textview_days);

            imageview_dot[i] = customView[i].findViewById(R.id.imageview_dot);
            imageview_dot[i].setId(i);


            customView[i].setLayoutParams(layoutParams);

            Calendar calendar = new GregorianCalendar();
            calendar.setTime(todaysDate);

            Calendar nC = new GregorianCalendar();
            nC.setTime(next2weeksDate);

            // Compares only the day of the month. pos records the first index of the seven-day row
            // holding the match. For example, a match at index 9 gives pos 7, which is where the
            // strip later scrolls.
            if (_date_list.get(i).getDate() == SELECTED_DATE.getDate()) {
                textview_date[i].setBackground(getDrawable(R.drawable.round_shape2));
                textview_date[i].setTextColor(getResources().getColor(R.color.white));
                if (i >= 0 && i <= 6)
                    pos = 0;
                if (i >= 7 && i <= 13)
                    pos = 7;
                if (i >= 14 && i <= 20)
                    pos = 14;
                prev_clicked_id = customView[i].getId();
            } else {
                textview_date[i].setBackground(null);
                textview_date[i].setTextColor(getResources().getColor(R.color.default_textview_color));
            }

            // Single-digit days get a leading zero, so day 5 shows as "05".
            if (_date_list.get(i).getDate() >= 1 && _date_list.get(i).getDate() <= 9) {
                textview_date[i].setText("0" + _date_list.get(i).getDate() + "");
            } else
                textview_date[i].setText(_date_list.get(i).getDate() + "");


            // Days before now or after the two-week mark are disabled and greyed. A disabled
            // Android view does not fire its click listener, so those days can't be picked. This
            // step runs after the highlight step, so its grey text colour wins.
            if (_date_list.get(i).before(todaysDate) ||
                    _date_list.get(i).after(next2weeksDate)) {
                customView[i].setEnabled(false);
                textview_date[i].setEnabled(false);
                textview_date[i].setTextColor(getResources().getColor(R.color.seperator_grey));

            }

            // The "E" pattern gives the short weekday name in the default locale.
            textview_days[i].setText(new SimpleDateFormat("E").format(_date_list.get(i)));

            customView[i].setPadding(4, 4, 4, 4);
            topLinearLayout.addView(customView[i]);

            textview_date[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is highlighted yet when the selected date lies outside the strip.
                    if (prev_clicked_id != -1) {
                        textview_date[prev_clicked_id].setBackground(null);
                        textview_date[prev_clicked_id].setTextColor(getResources().getColor(R.color.default_textview_color));
                    }
                    Log.e("Tag", v.getTag() + "");

                    // Highlights the tapped date and records it, so the next tap can clear this
                    // highlight.
                    textview_date[v.getId()].setBackground(getDrawable(R.drawable.round_shape2));
                    textview_date[v.getId()].setTextColor(getResources().getColor(R.color.white));

                    prev_clicked_id = v.getId();

                    // Both the add button and setList read _selected_date, so a tap changes which
                    // day new events are created for.
                    _selected_date = _date_list.get(v.getId());
                    setList();
                }
            });
        }
        final int position = pos;
        horizontalscrollview_dates.addView(topLinearLayout);
        // Posted so it runs after layout; before layout, getLeft returns 0. Scrolls so the row of
        // seven holding the selected date starts at the left edge.
        horizontalscrollview_dates.post(new Runnable() {
            @Override
            public void run() {

                horizontalscrollview_dates.scrollTo(customView[position].getLeft(), customView[position].getTop());
            }
        });

        img_add_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the currently selected day and the owner flag to the creation screen.
                Intent intent = new Intent(AddPropertyCalendarActivity.this, CreatePropertyCalendarEventActivity.class);
                intent.putExtra("selected_date", _selected_date.getTime());
                intent.putExtra("is_my_property", IS_MY_PRPPERTY);
                startActivity(intent);

            }
        });

    }// end of onCreate()

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so the list and the dots reflect whatever
        // PropertyCalendarActivity.tempEvents holds at that moment, including after returning from
        // the creation screen.
        setList();
        setEventsDots();
    }// end of onResume()

    ImageView imageview_dot[];
    View customView[];
    boolean ACTION_UP = false;

    /**
     * Shows a dot under each strip day that has an event list, in either the saved events or
     * tempEvents. Days with no list are not touched.
     */
    private void setEventsDots() {
        if (mEvents != null) {
            for (int i = 0; i < _date_list.size(); i++) {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(_date_list.get(i));
                // Lookups use the yyyy-MM-dd key that getDate builds from the day's milliseconds.
                if (mEvents.getEvents_hashmap() != null && mEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()))!=null) {
                    ArrayList<Event> event_list = mEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()));
                    if (event_list != null) {
                        imageview_dot[i].setVisibility(View.VISIBLE);
                        imageview_dot[i].setImageResource(R.drawable.calendar_point);
                    } else {
                        imageview_dot[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        // This pass only ever makes dots visible, so a day keeps its dot if either source has a
        // list for it.
        if (PropertyCalendarActivity.tempEvents != null) {
            for (int i = 0; i < _date_list.size(); i++) {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(_date_list.get(i));
                if (PropertyCalendarActivity.tempEvents.getEvents_hashmap() != null && PropertyCalendarActivity.tempEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()))!=null) {
                    ArrayList<Event> temp_event_list = PropertyCalendarActivity.tempEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()));
                    if (temp_event_list != null) {
                        imageview_dot[i].setVisibility(View.VISIBLE);
                        imageview_dot[i].setImageResource(R.drawable.calendar_point);
                    }
                }
            }
        }

    }// end of setEventsDots()

    /**
     * Updates the header to _selected_date and fills the list with that day's events. Saved and
     * temporary events are merged when both exist, either source is shown alone when only it
     * exists, and the list is cleared when neither does.
     */
    private void setList() {
        textview_year.setText(new SimpleDateFormat("yyyy").format(_selected_date));
        textview_month.setText(new SimpleDateFormat("MMMM").format(_selected_date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(_selected_date);
        Log.d(TAG, " \t dates are = " + getDate(cal.getTimeInMillis()));
        if (mEvents != null) {
            Log.d(TAG, "11");
            if (mEvents.getEvents_hashmap() != null) {
                Log.d(TAG, "12");
                if (mEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis())) != null) {
                    Log.d(TAG, "13" + mEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis())).size());
                    ArrayList<Event> event_list = mEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis()));
                    // Temporary events are merged into the saved list stored in mEvents itself.
                    if (PropertyCalendarActivity.tempEvents != null && PropertyCalendarActivity.tempEvents.getEvents_hashmap() != null) {
                        ArrayList<Event> temp_event_list = PropertyCalendarActivity.tempEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis()));
                        if (temp_event_list != null) {
                            Log.d(TAG, "temp_event_list size = " + temp_event_list.size());
                            // Entries equal to a temporary event are removed before the temporary
                            // ones are appended. Each therefore appears once, with the temporary
                            // copies at the end, and running this again on every resume does not
                            // grow the list.
                            event_list.removeAll(temp_event_list);
                            event_list.addAll(temp_event_list);
                        }
                    }
                    if (event_list != null) {
                        Log.d(TAG, "15");
                        Log.d(TAG, "list size = " + event_list.size());
                        PropertyEventListAdapter adapter = new PropertyEventListAdapter(mContextAddPropertyCalendarActivity, _selected_date, 0, event_list);
                        listview_events.setAdapter(adapter);
                    } else {
                        Log.d(TAG, "16");
                        listview_events.setAdapter(null);
                    }
                } else if (PropertyCalendarActivity.tempEvents != null && PropertyCalendarActivity.tempEvents.getEvents_hashmap() != null && PropertyCalendarActivity.tempEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis())) != null) {
                    Log.d(TAG, "20");
                    ArrayList<Event> temp_event_list = PropertyCalendarActivity.tempEvents.getEvents_hashmap().get(getDate(cal.getTimeInMillis()));
                    if (temp_event_list != null) {
                        Log.d(TAG, "21");
                        Log.d(TAG, "list size = " + temp_event_list.size());
                        PropertyEventListAdapter adapter = new PropertyEventListAdapter(mContextAddPropertyCalendarActivity, _selected_date, 0, temp_event_list);
                        listview_events.setAdapter(adapter);
                    }
                } else {
                    Log.d(TAG, "17");
                    listview_events.setAdapter(null);
                }
            } else {
                Log.d(TAG, "18");
                listview_events.setAdapter(null);
            }
        } else {
            Log.d(TAG, "19");
            listview_events.setAdapter(null);
        }

    }// end of setList()


    /**
     * Builds the event map key for a moment: four-digit year, two-digit month and two-digit day
     * joined by hyphens, in the default time zone, so any time within the same day gives the same
     * key.
     */
    public String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
