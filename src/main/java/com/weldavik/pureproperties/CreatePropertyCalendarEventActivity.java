/*
 * Lets the user add a calendar event for a chosen day, either as one event or as one event on each
 * day up to two weeks from today. The start and end times are picked in a time dialog and rounded
 * down to the quarter hour, and picking a start fills in an end one hour later. The Done handler
 * checks the fields and builds the Event objects. It adds them to the shared
 * PropertyCalendarActivity.tempEvents map, keyed by "yyyy-MM-dd" day strings, and then closes the
 * screen. The calendar list also comes from PropertyCalendarActivity, and the first entry is
 * selected until the user picks another.
 */
package com.weldavik.pureproperties;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CreatePropertyCalendarEventActivity extends AppCompatActivity {

    private EditText edittext_event_title;
    /**
     * Used only for the two date labels set in onCreate. Event dates and map keys come from
     * getDate's "yyyy-MM-dd" pattern instead.
     */
    String pattern = "dd/MM/yyyy";
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    /**
     * onCreate sets this to the day passed in the intent. The single-event path reads its time for
     * both the event date and the map key.
     */
    Calendar cal = Calendar.getInstance();
    private CheckBox checkbox_repeat;
    private SwitchCompat switch_all_day;
    private Event event = null;
    private String TAG = "CreatePropertyCalendarEventActivity";
    /**
     * Written as a side effect of differenceBetweenDate: the seconds from start to end, but only
     * when the end is later. Otherwise it keeps its previous value.
     */
    private long diffInSec = 0;
    private boolean start_time = false;
    /**
     * The rounded start hour and minute from the last start pick. The end picker compares against
     * them, and they stay 00:00 until a start is picked.
     */
    private int start_time_hour = 0;
    private int start_time_min = 0;
    private int end_time_hour = 0;
    private int end_time_min = 0;
    private TextView title;
    private ArrayList<String> multiple_cal_ids = new ArrayList<String>();
    private TextView textview_start_date;
    private TextView textview_end_date;
    private TextView textview_start_time;
    private TextView textview_end_time;
    /**
     * Stays null when the shared calendar list is empty. It is then set in onCreate to the first
     * calendar and replaced by the index picked in showCalendarListDialog.
     */
    private CalendarModel selectedCalendarModel = null;
    private String TAG1 = "CREATE_EVENT_LOGS";
    private Button button_create_event_done;
    public Date todaysDate;
    public Date next2weeksDate;
    /**
     * The selected day from the intent extra. It gives the date labels, the single-event date
     * through cal, and the first day of a repeating series.
     */
    private Date mDate;
    private LinearLayout linear_layout_starts_ends;
    private TextView textview_calendar_names;
    private ArrayList<Date> totalDates;
    private Typeface typeface_VarelaRound;
    private boolean IS_MY_PRPPERTY = false;
    private Button button_create_event_delete;

    /**
     * Only the all-day switch has a case here. The repeat checkbox also registers this listener,
     * but its changes do nothing until Done reads its state. Hiding the time row does not clear
     * the picked times, because all-day events are simply built with "" for both.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_all_day:
                    if (!isChecked) {
                        linear_layout_starts_ends.setVisibility(View.VISIBLE);
                    } else {
                        linear_layout_starts_ends.setVisibility(View.GONE);
                    }
                    break;

            }

        }
    };
    /**
     * Handles taps on the calendar name, the two time labels and the Done button. Each case is
     * chosen by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_calendar_names:
                    if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0) {
                        // The names are built in the same order as calendarModels, so the row
                        // index the dialog returns maps straight back to the matching model.
                        final CharSequence[] items = new CharSequence[PropertyCalendarActivity.calendarModels.size()];
                        for (int i = 0; i < PropertyCalendarActivity.calendarModels.size(); i++) {
                            items[i] = PropertyCalendarActivity.calendarModels.get(i).getCalendar_name();
                            Log.d(CalenderActivity.CAL_TAGS, "calendar options on click calendar name = " + PropertyCalendarActivity.calendarModels.get(i).getCalendar_name() + "\t account name = " + PropertyCalendarActivity.calendarModels.get(i).getAccount_name() + "\t sync = " + PropertyCalendarActivity.calendarModels.get(i).getSync_id() + "\t cal id = " + PropertyCalendarActivity.calendarModels.get(i).getCalendar_id());
                        }

                        showCalendarListDialog(items);
                    }
                    break;
                case R.id.textview_start_time:
                    // TimeDialog does not read this flag. It tells start from end by comparing the
                    // view it is given with textview_start_time.
                    start_time = true;
                    TimeDialog(textview_start_time);
                    break;
                case R.id.textview_end_time:
                    start_time = false;
                    TimeDialog(textview_end_time);
                    break;
                case R.id.button_create_event_done:
                    // Every event carries the selected calendar's id, so none is made without one.
                    if (selectedCalendarModel == null) {
                        callToast("Please login your device with a gmail account to sync calendar events");
                        break;
                    }
                    // An unchecked repeat box stores one event on cal's day. A checked one stores
                    // one event on each date from the day list built below.
                    if (!checkbox_repeat.isChecked()) {
                        Event tEvent;
                        long event_id = 0;
                        if (!switch_all_day.isChecked()) {

                            // These checks run only when all-day is off. An all-day event is
                            // stored with whatever title is typed, including an empty one.
                            if (Utilities.isStringEmpty(edittext_event_title.getText().toString())) {
                                callToast("Please enter event title");
                                edittext_event_title.requestFocus();
                                break;
                            }
                            // The label text "Start time" is taken to mean no start has been
                            // picked yet. TimeDialog overwrites it with "HH:mm" once a time is
                            // set.
                            if (textview_start_time.getText().toString().equals("Start time")) {
                                callToast("Please select both start and end times");
                                break;
                            }
                            if (textview_end_time.getText().toString().equals("End time")) {
                                callToast("Please select both start and end times");
                                break;
                            }


                            // A second check on the label texts themselves. For example, "10:15"
                            // to "11:15" passes, while "11:15" to "11:15" or "11:15" to "10:15" is
                            // rejected.
                            if (!differenceBetweenDate(textview_start_time.getText().toString(), textview_end_time.getText().toString())) {
                                callToast("End time should be greater than start time");
                                break;
                            }
                            // Long.parseLong throws NumberFormatException if the calendar id
                            // string is not a plain number. The two flags after the all-day value
                            // are passed as true and the repeat checkbox state.
                            tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(cal.getTimeInMillis()), edittext_event_title.getText().toString(), textview_start_time.getText().toString(), textview_end_time.getText().toString(), switch_all_day.isChecked(), true, checkbox_repeat.isChecked(), 0);

                        } else {


                            tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(cal.getTimeInMillis()), edittext_event_title.getText().toString(), "", "", switch_all_day.isChecked(), true, checkbox_repeat.isChecked(), 0);
                        }

                        // Each day key maps to a list, and new events are appended to it. A day
                        // can therefore hold several events, kept in the order they were added.
                        if (PropertyCalendarActivity.tempEvents == null) {

                            Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create time event when sharedpreference is null " + "\t on ");

                            HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
                            ArrayList<Event> list = new ArrayList<>();
                            list.add(tEvent);
                            listHashMap.put(getDate(cal.getTimeInMillis()), list);

                            PropertyCalendarActivity.tempEvents = new Events();
                            PropertyCalendarActivity.tempEvents.setEvents_hashmap(listHashMap);
                        } else if (PropertyCalendarActivity.tempEvents != null) {
                            // Reuses the existing map and that day's list when present. If the
                            // Events object has no map yet, a new one is made and then installed
                            // by the setter below.
                            HashMap<String, ArrayList<Event>> listHashMap = PropertyCalendarActivity.tempEvents.getEvents_hashmap();
                            ArrayList<Event> list = new ArrayList<>();
                            if (listHashMap != null) {
                                list = listHashMap.get(getDate(cal.getTimeInMillis()));
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                            } else {
                                listHashMap = new HashMap<>();
                            }

                            list.add(tEvent);
                            listHashMap.put(getDate(cal.getTimeInMillis()), list);

                            PropertyCalendarActivity.tempEvents.setEvents_hashmap(listHashMap);

                        }
                        // The handler's only output is the entry added to
                        // PropertyCalendarActivity.tempEvents before the screen closes.
                        CreatePropertyCalendarEventActivity.this.finish();
                    } else {


                        Event tEvent;

                        long event_id = 0;
                        // The same checks as the single-event path. Each failure exits the switch,
                        // so nothing is stored.
                        if (!switch_all_day.isChecked()) {

                            if (Utilities.isStringEmpty(edittext_event_title.getText().toString())) {
                                callToast("Please enter event title");
                                edittext_event_title.requestFocus();
                                break;
                            }
                            if (textview_start_time.getText().toString().equals("Start time")) {
                                callToast("Please select both start and end times");
                                break;
                            }
                            if (textview_end_time.getText().toString().equals("End time")) {
                                callToast("Please select both start and end times");
                                break;
                            }


                            if (!differenceBetweenDate(textview_start_time.getText().toString(), textview_end_time.getText().toString())) {
                                callToast("End time should be greater than start time");
                                break;
                            }

                        }

                        /**getting 2 weeks from today**/
                        Calendar c = Calendar.getInstance();
                        // The range ends fourteen days from today at the current clock time, not
                        // fourteen days from mDate. For example, if today is the 1st and the 5th
                        // was selected, the series ends near the 15th, so the number of days
                        // depends on how far ahead mDate is.
                        c.add(Calendar.DAY_OF_MONTH, 14);
                        final Date next2weeksDate = c.getTime();

                        // Each Date returned by the helper gets exactly one event below, under its
                        // own "yyyy-MM-dd" key.
                        ArrayList<Date> totalDates = Utilities.getDaysBetweenDates(mDate, next2weeksDate);


                        Log.d(TAG, "checkbox " + checkbox_repeat.isChecked() + "\n next2weekdate is " + getDate(toCalendar(next2weeksDate).getTimeInMillis()) + "\n totaldates size " + totalDates.size());
                        for (int i = 0; i < totalDates.size(); i++) {
                            Log.d(TAG, "i = " + i);
                            Log.d(TAG, "date = \t " + getDate(toCalendar(totalDates.get(i)).getTimeInMillis()));
                        }

                        HashMap<String, ArrayList<Event>> listHashMap = null;
                        ArrayList<Event> list = new ArrayList<>();
                        // The map is fetched once before the loop. If tempEvents exists but has no
                        // map, the first pass through the loop creates one, and the setter after
                        // the loop installs it.
                        if (PropertyCalendarActivity.tempEvents == null) {

                            listHashMap = new HashMap<>();
                            PropertyCalendarActivity.tempEvents = new Events();
                        } else if (PropertyCalendarActivity.tempEvents != null) {
                            listHashMap = PropertyCalendarActivity.tempEvents.getEvents_hashmap();
                        }

                        for (int i = 0; i < totalDates.size(); i++) {

                            // Only the first date's event gets true and the checkbox state, which
                            // is true in this branch, for the two flags after all-day. Every later
                            // date gets false for both.
                            if (i == 0) {

                                if (!switch_all_day.isChecked()) {

                                    tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), edittext_event_title.getText().toString(), textview_start_time.getText().toString(), textview_end_time.getText().toString(), switch_all_day.isChecked(), true, checkbox_repeat.isChecked(), 0);

                                } else {


                                    tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), edittext_event_title.getText().toString(), "", "", switch_all_day.isChecked(), true, checkbox_repeat.isChecked(), 0);
                                }


                            } else {


                                if (!switch_all_day.isChecked()) {

                                    tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), edittext_event_title.getText().toString(), textview_start_time.getText().toString(), textview_end_time.getText().toString(), switch_all_day.isChecked(), false, false, 0);

                                } else {


                                    tEvent = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()), event_id, getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), edittext_event_title.getText().toString(), "", "", switch_all_day.isChecked(), false, false, 0);
                                }

                            }


                            // The same lookup-and-append as the single-event path. A day that
                            // already has events keeps them, and this one goes at the end.
                            if (listHashMap != null) {
                                list = listHashMap.get(getDate(toCalendar(totalDates.get(i)).getTimeInMillis()));
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                            } else {
                                listHashMap = new HashMap<>();
                            }
                            list.add(tEvent);
                            listHashMap.put(getDate(toCalendar(totalDates.get(i)).getTimeInMillis()), list);


                        }
                        // Needed when the map was created in this handler. Writing back an
                        // existing map stores the same object again.
                        PropertyCalendarActivity.tempEvents.setEvents_hashmap(listHashMap);
                        CreatePropertyCalendarEventActivity.this.finish();
                    }

                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_calender_events);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The plain action bar title is cleared; the custom title view set just below is shown
        // instead.
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(CreatePropertyCalendarEventActivity.this).getFont("fonts/VarelaRound-Regular.ttf");
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Add Event");
        title.setTypeface(typeface_VarelaRound);


        Intent intent = getIntent();
        // If the "selected_date" extra is missing, the time becomes -1 ms, an instant just before
        // the Unix epoch, and every date and key here follows from it.
        mDate = new Date();
        mDate.setTime(intent.getLongExtra("selected_date", -1));
        // cal must hold the selected day before Done is pressed, because the single-event path
        // reads its time for the key.
        cal.setTime(mDate);

        IS_MY_PRPPERTY = intent.getBooleanExtra("is_my_property", IS_MY_PRPPERTY);


        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreatePropertyCalendarEventActivity.this.finish();
            }
        });

        edittext_event_title = (EditText) findViewById(R.id.edittext_event_title);
        textview_start_date = (TextView) findViewById(R.id.textview_start_date);
        textview_end_date = (TextView) findViewById(R.id.textview_end_date);
        textview_start_time = (TextView) findViewById(R.id.textview_start_time);
        textview_end_time = (TextView) findViewById(R.id.textview_end_time);
        // The end label starts disabled so it cannot be tapped until a start is picked. TimeDialog
        // enables it after the first start is set.
        textview_end_time.setEnabled(false);

        textview_calendar_names = (TextView) findViewById(R.id.textview_calendar_names);
        // The first calendar in the shared list is selected by default. With no calendars the
        // picker is hidden and selectedCalendarModel stays null, and the done handler makes no
        // event.
        if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0) {
            selectedCalendarModel = PropertyCalendarActivity.calendarModels.get(0);
            Log.d(CalenderActivity.CAL_TAGS, "selectedCalendarModel = " + new Gson().toJson(selectedCalendarModel));
            // The label shows the default calendar, so the picker dialog is only needed to change
            // it.
            textview_calendar_names.setText(selectedCalendarModel.getCalendar_name());
            textview_calendar_names.setOnClickListener(onClickListener);
        } else {
            textview_calendar_names.setVisibility(View.GONE);
        }
        linear_layout_starts_ends = (LinearLayout) findViewById(R.id.linear_time);
        button_create_event_done = (Button) findViewById(R.id.button_create_event_done);
        button_create_event_done.setTypeface(Utilities.getInstance(CreatePropertyCalendarEventActivity.this).getFont("fonts/VarelaRound-Regular.ttf"));
        button_create_event_done.setAllCaps(false);
        button_create_event_done.setOnClickListener(onClickListener);
        switch_all_day = (SwitchCompat) findViewById(R.id.switch_all_day);

        checkbox_repeat = (CheckBox) findViewById(R.id.checkbox_repeat);
        // The repeat checkbox and the all-day switch share one listener. Only the switch has a
        // matching case in it.
        checkbox_repeat.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_all_day.setOnCheckedChangeListener(onCheckedChangeListener);
        // Both labels show the same selected day, and nothing in this class changes them later.
        textview_start_date.setText(format.format(mDate));
        textview_end_date.setText(format.format(mDate));
        textview_start_time.setOnClickListener(onClickListener);
        textview_end_time.setOnClickListener(onClickListener);


    }


    /**
     * Shows the calendar names as a one-tap list. Choosing a row updates the label and the
     * selection by that row's index.
     */
    public void showCalendarListDialog(final CharSequence items[]) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreatePropertyCalendarEventActivity.this);
        builder.setTitle("Make your selection");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Do something with the selection
                textview_calendar_names.setText(items[item]);
                // The index lookup relies on items having been built in calendarModels order in
                // the click handler.
                selectedCalendarModel = PropertyCalendarActivity.calendarModels.get(item);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens a 24-hour picker set to 00:00 and rounds the chosen minute down to a quarter hour. It
     * then treats the time as a start or an end, depending on which label is passed in.
     */
    void TimeDialog(final TextView tv) {
        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(CreatePropertyCalendarEventActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        String min = "00";
                        int t_min = 0;
                        // Each quarter-hour band maps to its lower bound as a two-digit string.
                        // For example, 7 becomes "00", 22 becomes "15", 37 becomes "30" and 52
                        // becomes "45".
                        if (minute >= 0 && minute <= 14) {
                            t_min = 0;
                            min = "0" + t_min;
                        } else if (minute >= 15 && minute <= 29) {
                            t_min = 15;
                            min = t_min + "";
                        } else if (minute >= 30 && minute <= 44) {
                            t_min = 30;
                            min = t_min + "";
                        } else if (minute >= 45 && minute <= 59) {
                            t_min = 45;
                            min = t_min + "";
                        }

                        // From here on the rounded minute is used, so the stored fields and later
                        // comparisons match the text shown.
                        minute = t_min;
                        if (tv.equals(textview_start_time)) {

                            // Hours below 10 get a leading zero, so the label stays in "HH:mm"
                            // form for differenceBetweenDate to parse.
                            if (hourOfDay < 10) {
                                tv.setText("0" + hourOfDay + ":" + min);
                            } else {
                                tv.setText(hourOfDay + ":" + min);
                            }


                            // Enabling the end label here, and setting it below, keeps the end
                            // from being picked before a start exists.
                            textview_end_time.setEnabled(true);
                            start_time_hour = hourOfDay;
                            start_time_min = minute;

                            // An end one hour later would pass midnight, so the end is fixed at
                            // 23:45. A start of 23:45 is pulled back to 23:30 so the end stays
                            // later. For example, 23:50 rounds to 23:45 and becomes 23:30, giving
                            // 23:30 to 23:45.
                            if (hourOfDay == 23) {
                                if (minute == 45) {
                                    tv.setText(hourOfDay + ":" + "30");
                                    start_time_min = 30;
                                } else {
                                    tv.setText(hourOfDay + ":" + min);
                                    start_time_min = minute;
                                }

                                textview_end_time.setText(hourOfDay + ":" + "45");
                                end_time_hour = hourOfDay;
                                end_time_min = 45;
                            } else {
                                // Outside hour 23 the end defaults to one hour after the start
                                // with the same minutes. For example, a start of 09:20 rounds to
                                // 09:15, which gives an end of 10:15.
                                int t_hour = hourOfDay + 1;
                                end_time_hour = t_hour;
                                end_time_min = minute;
                                if (t_hour < 10) {
                                    textview_end_time.setText("0" + t_hour + ":" + min);
                                } else {
                                    textview_end_time.setText(t_hour + ":" + min);
                                }
                            }


                        } else {


                            // The end time is checked against the stored start hour and minute. An
                            // equal or earlier time only shows a toast and leaves the end text
                            // unchanged. A later time is written.
                            if (hourOfDay - start_time_hour == 0 && minute - start_time_min <= 0) {
                                callToast("Please review your time");
                            } else if (hourOfDay - start_time_hour < 0) {
                                callToast("Please review your time");
                            } else {
                                // For example, with a start of 10:30, picking 11:05 rounds to
                                // 11:00 and writes "11:00". Picking 10:40 rounds to 10:30, equals
                                // the start and is rejected.
                                int t_hour = hourOfDay;
                                end_time_hour = t_hour;
                                end_time_min = minute;
                                if (t_hour < 10) {
                                    textview_end_time.setText("0" + t_hour + ":" + min);
                                } else {
                                    textview_end_time.setText(t_hour + ":" + min);
                                }
                            }
                        }


                    }
                }, 0, 0, true);
        // A tap outside the dialog does not close it, so a stray touch cannot drop the pick.
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.show();

    }

    /**
     * A short toast is the only feedback for every validation failure on this screen.
     */
    private void callToast(String msg) {
        Toast.makeText(CreatePropertyCalendarEventActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses both "HH:mm" strings on the same day and returns true only when the second is
     * strictly later. In that case it also records the gap in diffInSec. For example, "09:15" to
     * "10:15" gives 3600 seconds.
     */
    boolean differenceBetweenDate(String date1, String date2) {

        boolean ifEndTimeGreater = false;

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        try {

            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);

            // Equal times match neither branch, so the method returns false and the Done handler
            // treats it as an end that is not later.
            if (d1.getTime() > d2.getTime()) {
                Log.d("Dates", "start time is greater");

            } else if (d1.getTime() < d2.getTime()) {
                diffInSec = TimeUnit.MILLISECONDS.toSeconds(d2.getTime() - d1.getTime());
                Log.d("Dates", "end time is greater, total seconds are : " + diffInSec);
                ifEndTimeGreater = true;
            }
        } catch (ParseException e) {
            // A string that does not parse, such as an unchanged label, leaves the result false.
            e.printStackTrace();
        }

        return ifEndTimeGreater;

    }

    /**
     * Formats an instant in the 12-hour "hh:mm:ss" form. In this class it only feeds a log
     * message.
     */
    public String getTimeMinute(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Gives the "yyyy-MM-dd" day string used both as the Event date and as the tempEvents map key.
     * It uses the device's default time zone.
     */
    public String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Wraps a Date in a new Calendar in the default time zone. Callers then take its millis back
     * out for getDate, so the day string matches formatting the Date directly.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


}
