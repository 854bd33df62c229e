/*
 * Lets the user create, edit or delete one event on a chosen day in the device calendar through
 * CalendarContract, and keeps a per-day copy of the app's events in SessionManager under a sell
 * store or a let store. onCreate reads the intent extras and the static
 * CalenderActivity.calendarModels list, fills the form and picks a default calendar, while
 * TimeDialog fills the two time labels. The done handler validates the form, writes to the
 * provider with AddEventToCalender or UpdateEventToCalender, files an Event in mEvents under the
 * dd/MM/yyyy key of the chosen day, saves it, then calls setEventsDots and finishes. setEventsDots
 * rebuilds the store from provider instances for the next fourteen days and marks again as app
 * events those whose ids were stored as such. The store is chosen by
 * SellPropertyCalenderFragment.mPType, and mDate, cal, selectedCalendarModel and mEvents are
 * shared by all these handlers.
 */
package com.weldavik.pureproperties;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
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
import com.weldavik.fragmens.SellPropertyCalenderFragment;
import com.weldavik.fragmens.TimePickerFragment;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Fields set in onCreate (mDate, cal, mEvents, event, selectedCalendarModel and the views) are
 * read later by the listeners and the calendar writers, so every handler depends on onCreate
 * having run first.
 */
public class CreateCalendarEvenyActivity extends AppCompatActivity {

    private TextView title;
    /**
     * Day the event belongs to, taken from the selected_date extra; when the extra is absent, the
     * default of -1 puts it one millisecond before the epoch. AddEventToCalender and
     * UpdateEventToCalender take only its year, month and day.
     */
    private Date mDate;
    /**
     * Same dd/MM/yyyy pattern as getDate, so the date labels read the same as the keys of the
     * stored per-day map.
     */
    String pattern = "dd/MM/yyyy";
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    /**
     * Read from the p_type extra and used only to set the toolbar title; the store itself is
     * chosen by SellPropertyCalenderFragment.mPType.
     */
    String p_type = null;
    /**
     * Set to mDate in onCreate; getDate(cal.getTimeInMillis()) is the map key under which the done
     * handler files, finds and replaces events. AddEventToCalender declares its own local cal,
     * which shadows this one.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Written by AddEventToCalender only; UpdateEventToCalender, getInstanceEvent and
     * readRecurringEvents declare locals with the same names, so their values never reach these
     * fields.
     */
    private Calendar beginTime;
    private Calendar endTime;
    private EditText edittext_event_title;
    private TextView textview_start_date, textview_end_date, textview_start_time, textview_end_time, textview_calendar_names;
    private SwitchCompat switch_all_day;
    private Button button_create_event_done, button_create_event_delete;
    /**
     * Set from the is_edit_event extra; chooses between the create and edit branches of the done
     * handler and between the Add Event and Edit Event titles.
     */
    private boolean is_edit_event = false;
    /**
     * The event being edited, parsed with Gson from the event extra; the edit and delete paths
     * dereference it without a check, so it must be present whenever is_edit_event is true.
     */
    private Event event = null;
    private Typeface typeface_VarelaRound;
    /**
     * Per-day map for the current store, loaded in onCreate and replaced by setEventsDots; it
     * stays null while nothing has been saved for that store, and the create branch builds a new
     * one in that case.
     */
    private Events mEvents;
    private CheckBox checkbox_repeat;
    private LinearLayout linear_layout_starts_ends;
    private String TAG = "CreateCalendarEvenyActivity";
    /**
     * Bounds of the fourteen-day window, written by getInstanceEvent and setEventsDots;
     * readRecurringEvents reads them, so one of those must have run before it.
     */
    public Date todaysDate;
    public Date next2weeksDate;
    /**
     * Ids of events that have an RRULE, appended by readEvents and read by readRecurringEvents;
     * nothing clears it, so ids collect across calls.
     */
    private ArrayList<Long> recurringIds = new ArrayList<>();
    /**
     * Static handle to the most recently created instance, set in onCreate; setEventsDots and
     * readRecurringEvents use it as the Context for SessionManager and the content resolver.
     */
    public static CreateCalendarEvenyActivity mContextCreateCalendarEvenyActivity;
    /**
     * Seconds from start to end, written by differenceBetweenDate only when the end is later;
     * otherwise it keeps its previous value.
     */
    private long diffInSec = 0;

    /**
     * Set by the click handler before a time dialog opens and read only by timeSetListener;
     * TimeDialog instead decides by comparing the TextView it was given.
     */
    private boolean start_time = false;
    /**
     * Last quarter-hour values picked in TimeDialog; an end pick is checked against
     * start_time_hour and start_time_min. An end pick can only follow a start pick, because only a
     * start pick enables the end label.
     */
    private int start_time_hour = 0, start_time_min = 0, end_time_hour = 0, end_time_min = 0;

    /**
     * Days from now to fourteen days ahead, from Utilities.getDaysBetweenDates; set by
     * setEventsDots and needed by getRepeatIds.
     */
    private ArrayList<Date> totalDates;
    /**
     * Replaced by getCalendarIds and otherwise only logged in onCreate.
     */
    private ArrayList<String> multiple_cal_ids = new ArrayList<>();
    /**
     * Calendar that new or updated events are written to: the first entry of
     * CalenderActivity.calendarModels, changed through showCalendarListDialog. It stays null when
     * that list is null or empty, and the done handler then saves nothing.
     */
    private CalendarModel selectedCalendarModel = null;

    private String TAG1 = "CREATE_EVENT_LOGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_calender_events);
        // Publishes this instance for setEventsDots and readRecurringEvents before either can run.
        mContextCreateCalendarEvenyActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The action bar title is blanked because the toolbar's own title TextView, found below,
        // shows the heading.
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");

        title = (TextView) toolbar.findViewById(R.id.title);

        Intent intent = getIntent();

        p_type = intent.getStringExtra("p_type");
        // The intent must carry p_type, since equals is called on it directly; the title set here
        // is replaced further down by Add Event or Edit Event.
        if (p_type.equals("sell")) {
            title.setText("Sell a property");
        }
        if (p_type.equals("let")) {
            title.setText("Let a property");
        }

        mDate = new Date();
        // Only the selected_date extra sets the day; cal follows it so that both give the same map
        // key.
        mDate.setTime(intent.getLongExtra("selected_date", -1));
        cal.setTime(mDate);

        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without writing to the calendar or calling setEventsDots.
                finish();
            }
        });

        edittext_event_title = (EditText) findViewById(R.id.edittext_event_title);
        textview_start_date = (TextView) findViewById(R.id.textview_start_date);
        textview_end_date = (TextView) findViewById(R.id.textview_end_date);
        textview_start_time = (TextView) findViewById(R.id.textview_start_time);
        textview_end_time = (TextView) findViewById(R.id.textview_end_time);
        // The end time cannot be picked until a start time is set; TimeDialog enables this label
        // after a start pick and fills it with a default one hour later.
        textview_end_time.setEnabled(false);
        textview_calendar_names = (TextView) findViewById(R.id.textview_calendar_names);
        // The list is static and filled by getCalendarIds; its first calendar becomes the default,
        // and when it is null or empty the picker is hidden and selectedCalendarModel stays null.
        if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
            selectedCalendarModel = CalenderActivity.calendarModels.get(0);
            Log.d(CalenderActivity.CAL_TAGS, "selectedCalendarModel = " + new Gson().toJson(selectedCalendarModel));
            textview_calendar_names.setText(selectedCalendarModel.getCalendar_name());
            textview_calendar_names.setOnClickListener(onClickListener);
        } else {
            textview_calendar_names.setVisibility(View.GONE);
        }

        linear_layout_starts_ends = (LinearLayout) findViewById(R.id.linear_time);

        button_create_event_done = (Button) findViewById(R.id.button_create_event_done);
        button_create_event_done.setTypeface(Utilities.getInstance(CreateCalendarEvenyActivity.this).getFont("fonts/VarelaRound-Regular.ttf"));
        button_create_event_done.setAllCaps(false);
        button_create_event_done.setOnClickListener(onClickListener);

        // The delete button gets its listener only further down, when an app event is being
        // edited.
        button_create_event_delete = (Button) findViewById(R.id.button_create_event_delete);
        button_create_event_delete.setTypeface(Utilities.getInstance(CreateCalendarEvenyActivity.this).getFont("fonts/VarelaRound-Regular.ttf"));

        switch_all_day = (SwitchCompat) findViewById(R.id.switch_all_day);

        checkbox_repeat = (CheckBox) findViewById(R.id.checkbox_repeat);

        // Both views share one listener, but it acts only on switch_all_day, so toggling the
        // repeat box only changes the checkbox state that the writers read later.
        checkbox_repeat.setOnCheckedChangeListener(onCheckedChangeListener);

        switch_all_day.setOnCheckedChangeListener(onCheckedChangeListener);

        // Start and end date both show the chosen day; the form has no date picker, so a timed
        // event written here starts and ends on mDate's day.
        textview_start_date.setText(format.format(mDate));
        textview_end_date.setText(format.format(mDate));

        textview_start_time.setOnClickListener(onClickListener);
        textview_end_time.setOnClickListener(onClickListener);

        // The store comes from the fragment's static mPType; a value other than sell or let leaves
        // mEvents null, and every save below is guarded by the same two checks.
        if (SellPropertyCalenderFragment.mPType.equals("sell")) {
            mEvents = SessionManager.getInstance(this).getPropertyCalendarEvents();
        }

        if (SellPropertyCalenderFragment.mPType.equals("let")) {
            mEvents = SessionManager.getInstance(this).getLetPropertyCalendarEvents();
        }

        is_edit_event = intent.getBooleanExtra("is_edit_event", false);

        if (is_edit_event) {
            title.setText("Edit Event");
        } else {
            title.setText("Add Event");
        }

        // Parsed in both modes, but only read when is_edit_event is true.
        event = new Gson().fromJson(intent.getStringExtra("event"), Event.class);
        // Each input is enabled only when isAppEvent is true, so an event that came from the
        // device calendar is shown read-only, without the delete button or the calendar picker.
        if (is_edit_event && event != null) {
            Log.d(TAG, "edit event : \t" + new Gson().toJson(event));
            edittext_event_title.setText(event.getTitle());
            textview_start_date.setText(event.getDate());
            textview_end_date.setText(event.getDate());
            edittext_event_title.setEnabled(event.isAppEvent());
            textview_start_time.setEnabled(event.isAppEvent());
            textview_calendar_names.setEnabled(event.isAppEvent());
            // The end time starts disabled again, as in create mode, until a new start time is
            // picked.
            textview_end_time.setEnabled(false);
            switch_all_day.setEnabled(event.isAppEvent());
            switch_all_day.setChecked(event.isAllDay());

            checkbox_repeat.setEnabled(event.isAppEvent());
            checkbox_repeat.setChecked(event.isRepeat());
            // All-day events hide the time row; the writers parse the time labels only when the
            // all-day switch is off.
            if (event.isAllDay()) {
                linear_layout_starts_ends.setVisibility(View.GONE);
            } else {
                linear_layout_starts_ends.setVisibility(View.VISIBLE);
                textview_start_time.setText(event.getStartTime());
                textview_end_time.setText(event.getEndTime());
            }
            if (event.isAppEvent()) {
                button_create_event_delete.setVisibility(View.VISIBLE);
                button_create_event_delete.setOnClickListener(onClickListener);
            } else {
                button_create_event_delete.setVisibility(View.GONE);
                textview_calendar_names.setVisibility(View.GONE);
            }
        }

        Log.d(TAG, "multiple_cal_ids = " + multiple_cal_ids.toString());

    }

    /**
     * Parses an hh:mm string (12-hour pattern) into millis; with no date in the pattern the result
     * falls on the epoch day in the local zone, and unparseable text returns 0 after printing the
     * stack trace.
     */
    public long getStringDateIntoCalendar(String strDate) {
        long timeInMilliseconds = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            Date mDate = sdf.parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            timeInMilliseconds = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Formats millis as a 24-hour HH:mm string in the local zone, so a quarter past one in the
     * afternoon gives "13:15"; this is the time format stored in each Event read from the
     * provider.
     */
    public String getTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Shows a three-choice dialog for a repeating event: the first choice runs getInstanceEvent on
     * the edited event, which cancels that occurrence and then creates a new event from the form,
     * and cancel closes the dialog.
     */
    void ShowRepeatDailog() {
        final Dialog dialog = new Dialog(CreateCalendarEvenyActivity.this);
        dialog.setContentView(R.layout.calendar_repeat_dialog);
        TextView textview_change_this_event = (TextView) dialog.findViewById(R.id.textview_change_this_event);
        TextView textview_change_future_events = (TextView) dialog.findViewById(R.id.textview_change_future_events);
        TextView textview_cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
        textview_change_this_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInstanceEvent(event);
            }
        });
        textview_change_future_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the provider's instances of mEvent's event id in the window from now to fourteen
     * days ahead, copies id, title and start of the first instance into the updated fields when
     * its instance _ID equals mEvent's instance id, then calls updateRecurringEvent. A
     * SecurityException from the query is printed and skips the update.
     */
    void getInstanceEvent(Event mEvent) {
        try {
            Log.d("CalendarContract", new Gson().toJson(mEvent));
            Calendar beginTime = Calendar.getInstance();
            todaysDate = beginTime.getTime();
            beginTime.setTime(todaysDate);
            // Setting only year, month and day leaves the hour, minute and second unchanged, so
            // startMillis is the current moment rather than midnight; endMillis below is the same
            // time fourteen days later.
            beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH), beginTime.get(Calendar.DAY_OF_MONTH));
            long startMillis = beginTime.getTimeInMillis();
            Log.d("CalendarContract", "startMillis = " + getDate(startMillis));

            Calendar endTime = Calendar.getInstance();
            endTime.add(Calendar.DATE, 14);
            next2weeksDate = endTime.getTime();
            endTime.setTime(next2weeksDate);
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH));
            long endMillis = endTime.getTimeInMillis();
            Log.d("CalendarContract", "endMillis = " + getDate(endMillis));

            // Read by position below: 0 event id, 2 title, 3 all-day flag, 4 and 5 start and end,
            // 6 instance _ID.
            String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances.EVENT_ID,      // 0
                    CalendarContract.Instances.BEGIN,         // 1
                    CalendarContract.Instances.TITLE,         // 2
                    CalendarContract.Instances.ALL_DAY,
                    CalendarContract.Instances.DTSTART,
                    CalendarContract.Instances.DTEND,
                    CalendarContract.Instances._ID
            };

            ContentResolver cr = getContentResolver();
            // The ? placeholder passes the event id as a selection argument instead of
            // concatenating it.
            String selection = CalendarContract.Instances.EVENT_ID + " = ?";
            String[] selectionArgs = new String[]{"" + mEvent.getEvent_id()};

            // Construct the query with the desired date range.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the range as two appended path segments, begin then end, and
            // the provider expands recurrences only inside that range.
            ContentUris.appendId(builder, startMillis);
            ContentUris.appendId(builder, endMillis);

            // Submit the query
            Cursor cur = cr.query(builder.build(),
                    INSTANCE_PROJECTION,
                    selection,
                    selectionArgs,
                    null);

            // On a fresh cursor moveToNext moves to the first row, so only the first instance in
            // the range is examined.
            if (cur.moveToNext()) {

                Log.d(TAG, "id = " + cur.getString(0) + "\t " +
                        "Event title = " + cur.getString(2) + "\t " +
                        "Allday = " + cur.getString(3) + "\t " +
                        "Start Date = " + getTime(cur.getLong(4)) + "\t " +
                        "End Date = " + getTime(cur.getLong(5)) + "\t " +
                        "instance id = " + cur.getLong(6));

                // When the ids differ or there is no row, the updated fields keep what they held
                // before: null and 0 on the first call.
                if (mEvent.getInstance_id() == cur.getLong(6)) {
                    updatedEventId = cur.getString(0);
                    updatedTitle = cur.getString(2);
                    updatedStartTime = cur.getLong(4);
                }

            }
            // Runs whether or not a matching instance was found.
            updateRecurringEvent(mEvent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by getInstanceEvent and read by updateRecurringEvent, so getInstanceEvent must run
     * first for them to describe the chosen instance.
     */
    private String updatedEventId;
    private String updatedTitle;
    private long updatedStartTime;

    /**
     * Inserts an exception row with STATUS_CANCELED so one occurrence of a recurring event is
     * dropped from its series, using the instance start saved by getInstanceEvent as both DTSTART
     * and ORIGINAL_INSTANCE_TIME. It then creates a new standalone event from the form, so the
     * occurrence is in effect replaced.
     */
    void updateRecurringEvent(Event event) {
        Log.d(TAG, "recurring event = " + new Gson().toJson(event));
        ContentValues args = new ContentValues();
        args.put(CalendarContract.Events.TITLE, updatedTitle);
        args.put(CalendarContract.Events.DTSTART, updatedStartTime);
        args.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, updatedStartTime);
        args.put(CalendarContract.Events.ORIGINAL_SYNC_ID, updatedEventId);
        // The exception row carries no alarms or attendees and uses the device's default zone.
        args.put(CalendarContract.Events.HAS_ALARM, "0");
        args.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "0");
        args.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        args.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);

        Uri uri = null;
        try {
            // The event's instance id is appended to CONTENT_EXCEPTION_URI as its last path
            // segment.
            uri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_EXCEPTION_URI, String.valueOf(event.getInstance_id()));

            Uri resultUri = getContentResolver().insert(uri, args);

            try {
                // A null result URI or a non-numeric last segment throws here and is only printed,
                // so a failed insert still goes on to AddEventToCalender.
                int eventIDNew = Integer.parseInt(resultUri.getLastPathSegment());
                Log.d(TAG, "eventIDNew  : " + eventIDNew);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error  : " + e.getMessage());
        }
        // Runs after the insert whether it succeeded or threw.
        AddEventToCalender();
    }

    /**
     * Formats millis as dd/MM/yyyy in the local zone with zero-padded day and month; this string
     * is the key of the per-day maps, so the same instant can map to another key after the device
     * zone changes.
     */
    public String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * hh:mm:ss uses the 12-hour clock with no AM/PM marker; it appears only as a prefix in log
     * lines.
     */
    public String getTimeMinute(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns the local day of month as two digits; AddEventToCalender parses it to an int and
     * compares it with the day read in UTC.
     */
    public String getOnlyDateInString(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        Log.d("TImeZone", "getOnlyDateInString \t" + formatter.format(calendar.getTime()));
        return formatter.format(calendar.getTime());
    }

    /**
     * Formats millis as yyyyMMdd in the local zone, the form used for UNTIL in the RRULE strings
     * built by the two writers.
     */
    public String getDateInString(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        Log.d(TAG, "yyyyMMdd \t" + formatter.format(calendar.getTime()));
        return formatter.format(calendar.getTime());
    }

    /**
     * Writes a fixed title to the provider row whose id is mEvent's event id and returns the
     * number of rows updated, not an event id; a SecurityException gives 0.
     */
    long UpdateEventInCalender(Event mEvent) {
        long eventID = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, "Kickboxing");
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mEvent.getEvent_id());
            int rows = getContentResolver().update(updateUri, values, null, null);
            Log.i(TAG, "Rows updated: " + rows);

            eventID = rows;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return eventID;
    }


    /**
     * Parses two HH:mm strings on the same day and returns true only when the second is strictly
     * later, storing the gap in diffInSec. For "09:15" and "10:00" the gap is 2700 seconds and the
     * result is true; equal times, a later start or unparseable text return false.
     */
    boolean differenceBetweenDate(String date1, String date2) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            if (d1.getTime() > d2.getTime()) {
                Log.d("Dates", "start time is greater");
            } else if (d1.getTime() < d2.getTime()) {
                diffInSec = TimeUnit.MILLISECONDS.toSeconds(d2.getTime() - d1.getTime());
                Log.d("Dates", "end time is greater, total seconds are : " + diffInSec);
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rebuilds CalenderActivity.calendarModels from the provider's calendar table, keeping a
     * calendar only when its SYNC_EVENTS value is "1" and its owner account does not contain
     * contacts_holidays. Both lists are replaced with new empty ones first, so a query with no
     * rows leaves them empty.
     */
    public void getCalendarIds(Context c) {
        multiple_cal_ids = new ArrayList<>();
        CalenderActivity.calendarModels = new ArrayList<>();
        String contacts_holidays = "group.v.calendar.google.com";
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.VISIBLE,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.SYNC_EVENTS,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.OWNER_ACCOUNT,
        };
        Uri calendars = Uri.parse("content://com.android.calendar/calendars");
        Cursor managedCursor = c.getContentResolver().query(calendars, projection, null, null, null);
        if (managedCursor.moveToFirst()) {
            String calName;
            String sync_event;
            int cont = 0;
            // Column indexes for the first five projection entries are resolved once; the last two
            // are resolved again on each row.
            int nameCol = managedCursor.getColumnIndex(projection[1]);
            int idCol = managedCursor.getColumnIndex(projection[0]);
            int selectedCol = managedCursor.getColumnIndex(projection[2]);
            int account_nameCol = managedCursor.getColumnIndex(projection[3]);
            int sync_id = managedCursor.getColumnIndex(projection[4]);
            do {
                calName = managedCursor.getString(nameCol);
                String calID = managedCursor.getString(idCol);
                String selected = managedCursor.getString(selectedCol);
                String account_name = managedCursor.getString(account_nameCol);
                String account_type = managedCursor.getString(managedCursor.getColumnIndex(projection[5]));
                String owner_account = managedCursor.getString(managedCursor.getColumnIndex(projection[6]));
                sync_event = managedCursor.getString(sync_id);
                Log.d("getCalendarIds", "before \t\t\t "
                        + "count = " + cont + "\t "
                        + "calendar name = " + calName + "\t "
                        + "cal id = " + calID + "\t "
                        + "Visible  = " + selected + "\t "
                        + "Account name = " + account_name + "\t "
                        + "Sync Events = " + sync_event + "\t "
                        + "ACCOUNT_TYPE = " + managedCursor.getString(5) + "\t "
                        + "OWNER_ACCOUNT = " + managedCursor.getString(6));
                if (!owner_account.contains(contacts_holidays)) {
                    if (sync_event.equals("1")) {
                        // Models are added in cursor order, which is the order
                        // showCalendarListDialog lists them in and the order onCreate takes the
                        // default from.
                        CalenderActivity.calendarModels.add(new CalendarModel(calID, calName, account_name, account_type, owner_account, sync_event));
                        Log.d("getCalendarIds", "after \t\t\t "
                                + "count = " + cont + "\t "
                                + "calendar name = " + calName + "\t "
                                + "cal id = " + calID + "\t "
                                + "Visible  = " + selected + "\t "
                                + "Account name = " + account_name + "\t "
                                + "Sync Events = " + sync_event + "\t "
                                + "ACCOUNT_TYPE = " + managedCursor.getString(5) + "\t "
                                + "OWNER_ACCOUNT = " + managedCursor.getString(6));
                        // cont counts kept calendars and appears only in the log lines.
                        cont++;
                    }
                }

            } while (managedCursor.moveToNext());
            managedCursor.close();
        }
    }


    /**
     * Inserts a new event built from the form and returns its provider id, or 0 on a
     * SecurityException; other exceptions, such as a null result URI, reach the caller. Timed
     * events use the local zone and the picked times on mDate's day; all-day events run from UTC
     * midnight of that day to the next UTC midnight. Repeating events add a daily RRULE that ends
     * fourteen or fifteen days from now.
     */
    long AddEventToCalender() {
        try {
            ContentResolver cr = getContentResolver();
            ContentValues event = new ContentValues();
            // year, month and day come from mDate and are shared by the start and end of a timed
            // event.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            int y1, m1, d1;
            TimeZone timeZone = null;
            // Timed start: the label is split at the colon, so "09:15" gives hour 9 and minute 15
            // on mDate's day; the five-argument set leaves seconds and milliseconds at their
            // current values. A label still showing its placeholder would fail to parse, which the
            // create branch rules out before calling.
            if (!switch_all_day.isChecked()) {
                beginTime = Calendar.getInstance();
                timeZone = TimeZone.getDefault();
                String t = textview_start_time.getText().toString();
                String[] time_parts = t.split(":");
                int hour = Integer.parseInt(time_parts[0]);
                int min = Integer.parseInt(time_parts[1]);
                beginTime.set(year, month, day, hour, min);
            } else {
                Log.d("TImeZone", "mDate.getTime() = " + getOnlyDateInString(mDate.getTime()));
                timeZone = TimeZone.getTimeZone("UTC");
                beginTime = Calendar.getInstance(timeZone);
                beginTime.setTime(mDate);
                int d = beginTime.get(Calendar.DAY_OF_MONTH);
                // Worked example: mDate at local midnight in a zone two hours ahead of UTC is
                // 22:00 UTC the day before, so the UTC day is one less than the local day and one
                // day is added; clearing the time then gives UTC midnight of the local day.
                if (d != Integer.parseInt(getOnlyDateInString(mDate.getTime()))) {
                    beginTime.add(Calendar.DATE, 1);
                }
                y1 = beginTime.get(Calendar.YEAR);
                m1 = beginTime.get(Calendar.MONTH);
                d1 = beginTime.get(Calendar.DAY_OF_MONTH);
                beginTime.set(y1, m1, d1, 0, 0, 0);
                Log.d("TImeZone", "begin time " + d1 + "/" + m1 + "/" + y1);
            }
            // timeZone is set in both branches above, so it is non-null here and in the
            // EVENT_TIMEZONE value below.
            Log.d("TImeZone", timeZone.getDisplayName() + " ::: " + timeZone.getID());
            if (!switch_all_day.isChecked()) {
                // Timed end: same day as the start, with the end label's hour and minute; in the
                // create branch it has already been checked to be later than the start.
                endTime = Calendar.getInstance();
                String t = textview_end_time.getText().toString();
                String[] time_parts = t.split(":");
                int hour = Integer.parseInt(time_parts[0]);
                int min = Integer.parseInt(time_parts[1]);
                endTime.set(year, month, day, hour, min);
            } else {
                // endTime is built twice, and only this second build is kept. It is beginTime plus
                // one day, set to 00:00:00 in UTC, which gives the exclusive end of the all-day span.
                endTime = Calendar.getInstance(timeZone);
                endTime.setTime(mDate);
                endTime.add(Calendar.DATE, 1);
                int y = endTime.get(Calendar.YEAR);
                int m = endTime.get(Calendar.MONTH);
                int d = endTime.get(Calendar.DAY_OF_MONTH);
                endTime.set(y, m, d);
                endTime.getTimeInMillis();
                endTime = Calendar.getInstance(timeZone);
                endTime.setTime(beginTime.getTime());
                endTime.add(Calendar.DATE, 1);
                y1 = endTime.get(Calendar.YEAR);
                m1 = endTime.get(Calendar.MONTH);
                d1 = endTime.get(Calendar.DAY_OF_MONTH);
                endTime.set(y1, m1, d1, 0, 0, 0);
                Log.d("TImeZone", "end time " + d1 + "/" + m1 + "/" + y1);
            }

            // mCal counts from now, not from mDate, so the repeat stops fifteen days (timed) or
            // fourteen days (all-day) after today whatever day was chosen.
            if (checkbox_repeat.isChecked()) {
                Calendar mCal = Calendar.getInstance();
                if (!switch_all_day.isChecked()) {
                    mCal.add(Calendar.DATE, 15);
                    // Timed repeats keep a DTEND for the first occurrence; all-day repeats below
                    // use a one-day DURATION and no DTEND.
                    event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
                } else {
                    mCal.add(Calendar.DATE, 14);
                    // Resets beginTime from mDate in the UTC calendar and clears the time. As in
                    // the branch above, the UTC day is moved forward one when it lags the local day.
                    beginTime.setTime(mDate);
                    if (beginTime.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(getOnlyDateInString(mDate.getTime()))) {
                        beginTime.add(Calendar.DATE, 1);
                    }
                    y1 = beginTime.get(Calendar.YEAR);
                    m1 = beginTime.get(Calendar.MONTH);
                    d1 = beginTime.get(Calendar.DAY_OF_MONTH);
                    beginTime.set(y1, m1, d1, 0, 0, 0);

                    event.put(CalendarContract.Events.DURATION, "P1D");
                }
                // FREQ=DAILY with all seven days listed in BYDAY gives one occurrence per day;
                // UNTIL is mCal's local date in yyyyMMdd form.
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;" +
                        "BYDAY=SU,MO,TU,WE,TH,FR,SA,SU;" +
                        "WKST=SU;" +
                        "UNTIL=" + getDateInString(mCal.getTimeInMillis()));
                Log.d(TAG, "date in yyyyMMdd format = " + getDateInString(mCal.getTimeInMillis()));
            } else {
                Log.d("TImeZone", "end date \t" + getDateInString(endTime.getTimeInMillis()));
                event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            }
            // CALENDAR_ID is set only when at least one writable calendar was found, and
            // selectedCalendarModel is non-null in that case. The done handler saves nothing
            // without a selected calendar.
            if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                event.put(CalendarContract.Events.CALENDAR_ID, selectedCalendarModel.getCalendar_id());
            }
            // The title text is written to both TITLE and DESCRIPTION.
            event.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
            event.put(CalendarContract.Events.TITLE, edittext_event_title.getText().toString());
            event.put(CalendarContract.Events.DESCRIPTION, edittext_event_title.getText().toString());
            Log.d("TImeZone", timeZone.getDisplayName() + " ::: " + timeZone.getID());
            // UTC for all-day events and the device's default zone otherwise, matching how
            // beginTime was built.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            if (switch_all_day.isChecked()) {
                event.put(CalendarContract.Events.ALL_DAY, 1);
            } else {
                event.put(CalendarContract.Events.ALL_DAY, 0);
            }
            // Inserting needs calendar write permission; without it the SecurityException is
            // caught below and the method returns 0.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            // get the event ID that is the last element in the Uri
            long eventID = Long.parseLong(uri.getLastPathSegment());
            Log.d("EventId", "event id = " + eventID);
            return eventID;
        } catch (SecurityException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Writes the form back to the existing provider row event_id and returns event_id again,
     * parsed from the URI built here, whatever the number of rows updated. Unlike
     * AddEventToCalender it always uses the default zone, and an all-day start keeps the current
     * time of day because set with three arguments leaves the hour unchanged.
     */
    long UpdateEventToCalender(long event_id) {
        try {
            ContentResolver cr = getContentResolver();
            ContentValues event = new ContentValues();

            TimeZone timeZone = TimeZone.getDefault();
            Log.d("TImeZone", timeZone.getDisplayName() + " ::: " + timeZone.getID());
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // Local beginTime and endTime shadow the fields, so the values from AddEventToCalender
            // are untouched.
            Calendar beginTime = Calendar.getInstance();
            if (!switch_all_day.isChecked()) {
                String t = textview_start_time.getText().toString();
                String[] time_parts = t.split(":");
                int hour = Integer.parseInt(time_parts[0]);
                int min = Integer.parseInt(time_parts[1]);
                beginTime.set(year, month, day, hour, min);
            } else {
                beginTime.set(year, month, day);
            }

            Calendar endTime = Calendar.getInstance();
            if (!switch_all_day.isChecked()) {
                String t = textview_end_time.getText().toString();
                String[] time_parts = t.split(":");
                int hour = Integer.parseInt(time_parts[0]);
                int min = Integer.parseInt(time_parts[1]);
                endTime.set(year, month, day, hour, min);
            } else {
                // All-day end: mDate plus one day; set(y, m, d) keeps mDate's time of day.
                endTime.setTime(mDate);
                endTime.add(Calendar.DATE, 1);
                int y = endTime.get(Calendar.YEAR);
                int m = endTime.get(Calendar.MONTH);
                int d = endTime.get(Calendar.DAY_OF_MONTH);
                endTime.set(y, m, d);
            }

            // Repeating updates use a one-hour DURATION (P3600S) instead of DTEND and stop
            // fourteen days from now.
            if (checkbox_repeat.isChecked()) {
                Calendar mCal = Calendar.getInstance();
                mCal.add(Calendar.DATE, 14);
                event.put(CalendarContract.Events.DURATION, "P3600S");
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;" +
                        "BYDAY=SU,MO,TU,WE,TH,FR,SA,SU;" +
                        "WKST=SU;" +
                        "UNTIL=" + getDateInString(mCal.getTimeInMillis()));
                Log.d(TAG, "date in yyyyMMdd format = " + getDateInString(mCal.getTimeInMillis()));
            } else {
                event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            }
            if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                event.put(CalendarContract.Events.CALENDAR_ID, selectedCalendarModel.getCalendar_id());
            }
            event.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
            event.put(CalendarContract.Events.TITLE, edittext_event_title.getText().toString());
            event.put(CalendarContract.Events.DESCRIPTION, edittext_event_title.getText().toString());
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            if (switch_all_day.isChecked()) {
                event.put(CalendarContract.Events.ALL_DAY, 1);
            } else {
                event.put(CalendarContract.Events.ALL_DAY, 0);
            }

            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id);

            // The update count is not checked; the value returned below is the id that was passed
            // in.
            cr.update(eventUri, event, null, null);

            // get the event ID that is the last element in the Uri
            long eventID = Long.parseLong(eventUri.getLastPathSegment());
            Log.d("EventId", "event id = " + eventID);
            return eventID;
        } catch (SecurityException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Writes a fixed title and description to the row with the given id; the update result is not
     * returned.
     */
    public void updateEvent(int eventID) {
        ContentResolver cr = getContentResolver();
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "new title");
        event.put(CalendarContract.Events.DESCRIPTION, "My cool event!");
        cr.update(eventUri, event, null, null);
    }

    /**
     * Deletes the provider row for event_id and returns the number of rows deleted; a
     * SecurityException is not caught here. Removing the event row also removes all the
     * occurrences expanded from it.
     */
    int deletEvent(long event_id) {
        // The date in this log line is the chosen day held in cal.
        Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik delete event from devive calendar \t " +
                "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                getDate(cal.getTimeInMillis()) + "\t " +
                "event_id =  " + event_id);
        Uri deleteUri = null;
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id);
        int rows = getContentResolver().delete(deleteUri, null, null);
        Log.i(TAG1, "weldavik Rows deleted: " + rows);
        return rows;
    }


    /**
     * Shows TimePickerFragment for the tapped view, which must be a TextView since it is cast
     * before use.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment((TextView) v);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }


    /**
     * Opens a 24-hour time picker starting at 00:00, snaps the pick to a quarter hour and writes
     * it to tv. A start pick also sets a default end one hour later; an end pick is checked
     * against the saved start. Touching outside does not cancel the dialog.
     */
    void TimeDialog(final TextView tv) {
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(this,

                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Snap the minute down to a quarter hour
                        String min = "00";
                        // For example 37 becomes 30 with label "30", and 7 becomes 0 with label
                        // "00", so min always has two digits.
                        if (minute >= 0 && minute <= 14) {
                            minute = 0;
                            min = "0" + minute;
                        } else if (minute >= 15 && minute <= 29) {
                            minute = 15;
                            min = minute + "";
                        } else if (minute >= 30 && minute <= 44) {
                            minute = 30;
                            min = minute + "";
                        } else if (minute >= 45 && minute <= 59) {
                            minute = 45;
                            min = minute + "";
                        }
                        // equals compares the TextView objects, so this branch runs only when tv
                        // is textview_start_time.
                        if (tv.equals(textview_start_time)) {

                            // Hours below 10 get a leading zero, so 9:30 shows as "09:30", the
                            // HH:mm form that differenceBetweenDate parses.
                            if (hourOfDay < 10) {
                                tv.setText("0" + hourOfDay + ":" + min);
                            } else {
                                tv.setText(hourOfDay + ":" + min);
                            }
                            textview_end_time.setEnabled(true);
                            start_time_hour = hourOfDay;
                            start_time_min = minute;
                            // At hour 23 a one-hour default end would pass midnight, so the end is
                            // fixed at 23:45 and a start of 23:45 is pulled back to 23:30 to stay
                            // earlier. A pick of 23:50 snaps to 45 and ends as start "23:30", end
                            // "23:45"; 23:10 gives "23:00" and "23:45".
                            if (hourOfDay == 23) {
                                if (minute == 45) {
                                    tv.setText(hourOfDay + ":" + 30);
                                    start_time_min = 30;
                                } else {
                                    tv.setText(hourOfDay + ":" + min);
                                    start_time_min = minute;
                                }
                                textview_end_time.setText(hourOfDay + ":" + 45);
                                end_time_hour = hourOfDay;
                                end_time_min = 45;
                            } else {
                                // Otherwise the default end is one hour later at the same snapped
                                // minute: a pick of 09:37 gives start "09:30" and end "10:30".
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
                            // Picks for the end time are compared with the saved start hour and
                            // minute. An identical or earlier time shows a toast; a later one is
                            // written.
                            if ((hourOfDay - start_time_hour) == 0 && (minute - start_time_min) <= 0) {
                                callToast("Please review your time");
                            } else {
                                // The check uses snapped minutes: with start 10:30, a pick of
                                // 10:40 snaps to 10:30 and is rejected above, 09:50 reaches here
                                // with an hour difference of -1 and is rejected, and 11:05 becomes
                                // "11:00" and is written.
                                if ((hourOfDay - start_time_hour) < 0) {
                                    callToast("Please review your time");
                                } else {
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
                    }
                }, 0, 0, true);
        mTimePickerDialog.setCanceledOnTouchOutside(false);
        mTimePickerDialog.show();
    }

    /**
     * Short toast shown on this activity.
     */
    private void callToast(String msg) {
        Toast.makeText(CreateCalendarEvenyActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single click listener for the calendar label, both time labels, the done button and the
     * delete button, routed by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_calendar_names:
                    if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                        // Names are copied in list order, so the index picked in the dialog is
                        // also the index into calendarModels.
                        CharSequence[] items = new CharSequence[CalenderActivity.calendarModels.size()];
                        for (int i = 0; i < CalenderActivity.calendarModels.size(); i++) {
                            items[i] = CalenderActivity.calendarModels.get(i).getCalendar_name();
                            Log.d(CalenderActivity.CAL_TAGS, "calendar options on click calendar name = " + CalenderActivity.calendarModels.get(i).getCalendar_name() +
                                    "\t account name = " + CalenderActivity.calendarModels.get(i).getAccount_name() +
                                    "\t sync = " + CalenderActivity.calendarModels.get(i).getSync_id() +
                                    "\t cal id = " + CalenderActivity.calendarModels.get(i).getCalendar_id());
                        }
                        showCalendarListDialog(items);
                    }
                    break;
                case R.id.textview_start_time:
                    // start_time is read only by timeSetListener; TimeDialog works out which label
                    // it is filling on its own.
                    start_time = true;
                    TimeDialog(textview_start_time);
                    break;
                case R.id.textview_end_time:
                    start_time = false;
                    TimeDialog(textview_end_time);
                    break;
                case R.id.button_create_event_done:
                    // Every path below writes to the selected calendar, so none is taken without
                    // one.
                    if (selectedCalendarModel == null) {
                        callToast("Please login your device with a gmail account to sync calendar events");
                        break;
                    }
                    // Create branch: a timed event needs a title, both times and an end after the
                    // start; an all-day event is written without further checks.
                    if (!is_edit_event) {
                        if (!switch_all_day.isChecked()) {
                            // The checks run in order, and each failure breaks out of the switch
                            // before anything is written.
                            if (Utilities.isStringEmpty(edittext_event_title.getText().toString())) {
                                callToast("Please enter event title");
                                edittext_event_title.requestFocus();
                                break;
                            } else if (textview_start_time.getText().toString().equals("Start time")) {
                                callToast("Please select both start and end times");
                                break;
                            } else if (textview_end_time.getText().toString().equals("End time")) {
                                callToast("Please select both start and end times");
                                break;
                            } else {
                                if (!differenceBetweenDate(textview_start_time.getText().toString(), textview_end_time.getText().toString())) {
                                    callToast("End time should be greater than start time");
                                    break;
                                } else {
                                    // The provider write comes first so the stored Event carries
                                    // the new id; a SecurityException there gives id 0, which is
                                    // stored as it is.
                                    long event_id = AddEventToCalender();
                                    Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create time event \t " +
                                            "start time: " + textview_start_time.getText().toString() + "\t " +
                                            "end time: " + textview_end_time.getText().toString() + "" +
                                            "with event id" + " \t " + event_id);
                                    // Stored copy: calendar id, provider id, the day key, title,
                                    // the two time labels, the all-day flag, true as the app-event
                                    // flag, the repeat flag and 0 as the instance id.
                                    Event event = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()),
                                            event_id,
                                            getDate(cal.getTimeInMillis()),
                                            edittext_event_title.getText().toString(),
                                            textview_start_time.getText().toString(),
                                            textview_end_time.getText().toString(),
                                            switch_all_day.isChecked(),
                                            true,
                                            checkbox_repeat.isChecked(),
                                            0);
                                    // With no store yet, a new map is built holding just this
                                    // day's one-event list.
                                    if (mEvents == null) {
                                        Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create time event when sharedpreference is null \t " +
                                                "on " + SellPropertyCalenderFragment.mPType);
                                        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
                                        ArrayList<Event> list = new ArrayList<>();
                                        list.add(event);
                                        listHashMap.put(getDate(cal.getTimeInMillis()), list);
                                        mEvents = new Events();
                                        mEvents.setEvents_hashmap(listHashMap);

                                    } else if (mEvents != null) {
                                        HashMap<String, ArrayList<Event>> listHashMap = mEvents.getEvents_hashmap();
                                        // A day with no list yet gets a new one.
                                        ArrayList<Event> list = listHashMap.get(getDate(cal.getTimeInMillis()));
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create time event when there is data on sharedpreference \t " +
                                                "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                                                getDate(cal.getTimeInMillis()) + "\t " +
                                                "list size is " + list.size());
                                        list.add(event);
                                        listHashMap.put(getDate(cal.getTimeInMillis()), list);
                                        mEvents.setEvents_hashmap(listHashMap);
                                    }
                                    // Saved to whichever store mPType names.
                                    if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                                        SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                                    }

                                    if (SellPropertyCalenderFragment.mPType.equals("let")) {
                                        SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                                    }
                                }
                            }
                        } else {
                            // All-day creation checks neither the title nor the times.
                            long event_id = AddEventToCalender();
                            Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create allday event  \t " +
                                    "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                                    getDate(cal.getTimeInMillis()) + "\t " +
                                    "event id =  " + event_id);
                            Event event = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()),
                                    event_id,
                                    getDate(cal.getTimeInMillis()),
                                    edittext_event_title.getText().toString(),
                                    "",
                                    "",
                                    switch_all_day.isChecked(),
                                    true,
                                    checkbox_repeat.isChecked(),
                                    0);
                            // Creating an all-day event replaces every app event on that day. Each
                            // one is deleted from the device calendar and from the stored list
                            // before the new event is added. The first event ever saved creates
                            // the store.
                            if (mEvents == null) {
                                mEvents = new Events();
                                mEvents.setEvents_hashmap(new HashMap<String, ArrayList<Event>>());
                            }
                            HashMap<String, ArrayList<Event>> listMap = mEvents.getEvents_hashmap();
                            ArrayList<Event> events = listMap.get(getDate(cal.getTimeInMillis()));
                            ArrayList<Integer> ids = new ArrayList<>();
                            if (events != null && events.size() > 0) {
                                Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create allday event when there is data on sharedpreference \t " +
                                        "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                                        getDate(cal.getTimeInMillis()) + "\t " +
                                        "list size is " + events.size());
                                for (int i = 0; i < events.size(); i++) {
                                    if (events.get(i).isAppEvent()) {
                                        Log.d(TAG, "app event = " + new Gson().toJson(events.get(i)));
                                        Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik create allday event app event on sharedpreference \t " +
                                                "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                                                getDate(cal.getTimeInMillis()) + "\t " +
                                                "list size is " + events.size() + " \t " +
                                                "list index = " + i);
                                        // Indexes are gathered while each app event is deleted
                                        // from the device calendar.
                                        ids.add(i);
                                        deletEvent(events.get(i).getEvent_id());
                                    }
                                }
                                // Remove from the end so earlier indexes stay valid
                                for (int x = ids.size() - 1; x >= 0; x--) {
                                    Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik delete app event from sharedpreference \t " +
                                            "on " + SellPropertyCalenderFragment.mPType + "\t\t " +
                                            getDate(cal.getTimeInMillis()) + "\t " +
                                            "list index = " + x);
                                    // intValue() makes this remove(int), dropping by position;
                                    // passing the Integer itself would call remove(Object) and
                                    // remove nothing from a list of Event. With indexes 0 and 2,
                                    // dropping 2 first keeps index 0 pointing at the right event.
                                    events.remove(ids.get(x).intValue());
                                }
                                Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + "weldavik event list size after removal = " + events.size());
                                events.add(event);
                                Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + "weldavik event list size after adding allday event = " + events.size());
                            } else {
                                // This path is reached when the day has no list or an empty one. A
                                // missing list for the day is started here.
                                if (events == null) {
                                    events = new ArrayList<>();
                                }
                                events.add(event);
                            }

                            // The list is put back under the day key, so a day that had none now
                            // has one.
                            listMap.put(getDate(cal.getTimeInMillis()), events);
                            mEvents.setEvents_hashmap(listMap);
                            if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                                SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                            }

                            if (SellPropertyCalenderFragment.mPType.equals("let")) {
                                SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                            }
                        }
                        // mDate is handed to AddCalendarEventActivity through its static
                        // SELECTED_DATE field before this screen closes.
                        AddCalendarEventActivity.SELECTED_DATE = mDate;

                        // The store is saved once more here after either create branch.
                        if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                            SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                        }

                        if (SellPropertyCalenderFragment.mPType.equals("let")) {
                            SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                        }
                        // setEventsDots rebuilds the store from the provider for the next fourteen
                        // days before the screen closes, so stored days outside that window are
                        // dropped.
                        setEventsDots();
                        finish();
                    } else {
                        // A repeating event is removed from the device calendar as a whole and
                        // recreated as a new event from the form; its stored entry for the chosen
                        // day is swapped for the new one.
                        if (event.isRepeat()) {
                            deletEvent(event.getEvent_id());

                            // mEvents and the chosen day's list must both exist here, since they
                            // are dereferenced without a check.
                            HashMap<String, ArrayList<Event>> listmap = mEvents.getEvents_hashmap();
                            ArrayList<Event> list = listmap.get(getDate(cal.getTimeInMillis()));

                            // The loop breaks right after remove, because continuing a for-each
                            // over a list it has just changed would throw
                            // ConcurrentModificationException.
                            for (Event event1 : list) {
                                if (event1.getEvent_id() == event.getEvent_id()) {
                                    list.remove(event1);
                                    break;
                                }
                            }

                            long event_id = AddEventToCalender();
                            Event event1 = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()),
                                    event_id,
                                    getDate(cal.getTimeInMillis()),
                                    edittext_event_title.getText().toString(),
                                    textview_start_time.getText().toString(),
                                    textview_end_time.getText().toString(),
                                    switch_all_day.isChecked(),
                                    true,
                                    false,
                                    0);
                            if (mEvents != null) {
                                Log.d("create", SellPropertyCalenderFragment.mPType + "\t" + getDate(cal.getTimeInMillis()) + " size is " + list.size());
                                list.add(event1);
                                listmap.put(getDate(cal.getTimeInMillis()), list);
                                mEvents.setEvents_hashmap(listmap);
                            }
                            if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                                SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                            }

                            if (SellPropertyCalenderFragment.mPType.equals("let")) {
                                SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                            }
                        } else {
                            // A timed, non-repeating edit updates the same provider row, so the
                            // stored copy keeps the old event id and instance id.
                            if (!switch_all_day.isChecked()) {
                                HashMap<String, ArrayList<Event>> listmap = mEvents.getEvents_hashmap();
                                ArrayList<Event> list = listmap.get(getDate(cal.getTimeInMillis()));

                                for (Event event1 : list) {
                                    if (event1.getEvent_id() == event.getEvent_id()) {
                                        list.remove(event1);
                                        break;
                                    }
                                }
                                UpdateEventToCalender(event.getEvent_id());
                                Event event1 = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()),
                                        event.getEvent_id(),
                                        getDate(cal.getTimeInMillis()),
                                        edittext_event_title.getText().toString(),
                                        textview_start_time.getText().toString(),
                                        textview_end_time.getText().toString(),
                                        switch_all_day.isChecked(),
                                        true,
                                        false,
                                        event.getInstance_id());
                                if (mEvents != null) {
                                    Log.d("create", SellPropertyCalenderFragment.mPType + "\t" + getDate(cal.getTimeInMillis()) + " size is " + list.size());
                                    list.add(event1);
                                    listmap.put(getDate(cal.getTimeInMillis()), list);
                                    mEvents.setEvents_hashmap(listmap);
                                }
                                if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                                    SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                                }
                                if (SellPropertyCalenderFragment.mPType.equals("let")) {
                                    SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                                }
                            } else {
                                long event_id = AddEventToCalender();
                                // This local event shadows the field for the rest of the block.
                                Event event = new Event(Long.parseLong(selectedCalendarModel.getCalendar_id()),
                                        event_id,
                                        getDate(cal.getTimeInMillis()),
                                        edittext_event_title.getText().toString(),
                                        "",
                                        "",
                                        switch_all_day.isChecked(),
                                        true,
                                        false,
                                        0);
                                HashMap<String, ArrayList<Event>> listMap = mEvents.getEvents_hashmap();
                                ArrayList<Event> events = listMap.get(getDate(cal.getTimeInMillis()));
                                ArrayList<Integer> ids = new ArrayList<>();

                                if (events != null && events.size() > 0) {
                                    Log.d(TAG, "event list size = " + events.size());
                                    for (int i = 0; i < events.size(); i++) {
                                        if (events.get(i).isAppEvent()) {
                                            Log.d(TAG, "app event = " + new Gson().toJson(events.get(i)));
                                            ids.add(i);
                                            deletEvent(events.get(i).getEvent_id());
                                        }
                                    }
                                    // Remove from the end so earlier indexes stay valid
                                    for (int x = ids.size() - 1; x >= 0; x--) {
                                        Log.d(TAG, "x index is: " + x);
                                        // intValue() selects remove(int), as in the create branch.
                                        events.remove(ids.get(x).intValue());
                                    }

                                    events.add(event);
                                } else {
                                    events.add(event);
                                }
                                Log.d(TAG, "event list size after removal = " + events.size());

                                listMap.put(getDate(cal.getTimeInMillis()), events);
                                mEvents.setEvents_hashmap(listMap);
                                if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                                    SessionManager.getInstance(CreateCalendarEvenyActivity.this).setPropertyCalendarEvents(mEvents);
                                }

                                if (SellPropertyCalenderFragment.mPType.equals("let")) {
                                    SessionManager.getInstance(CreateCalendarEvenyActivity.this).setLetPropertyCalendarEvents(mEvents);
                                }
                            }
                        }
                        // Same closing steps as the create branch.
                        setEventsDots();
                        finish();
                    }
                    break;

                // Deletes only from the device calendar; the stored copy disappears when
                // setEventsDots rebuilds the store from the provider, where the event no longer
                // exists.
                case R.id.button_create_event_delete:
                    deletEvent(event.getEvent_id());
                    setEventsDots();
                    finish();
                    break;
            }
        }
    };

    /**
     * Only switch_all_day is handled: switching it on hides the time row and switching it off
     * shows it again.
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
     * Writes a zero-padded HH:mm string into the start or end label chosen by start_time, so 9
     * hours 5 minutes gives "09:05"; unlike TimeDialog it neither snaps nor checks the minutes.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (start_time) {
                textview_start_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            } else {
                textview_end_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            }
        }
    };

    /* Overview
     *
     * Delete Event             :  deletEvent();
     * Add Event                :  AddEventToCalender();
     * Update Event             :  UpdateEventToCalender();
     * Reading Events           :  readEvents();
     * Reading Recurring Events :  readRecurringEvents();
     *
     * */

    public void setEventsDots() {

        // Rebuilds the current store for the window from now to fourteen days ahead. The provider
        // is read with readAllInstanceEvents, which flags every event as not an app event; when a
        // store already exists, the ids of its app events in the window are collected and matching
        // provider events are copied with the app flag set, so that flag survives only through the
        // stored ids.
        Calendar cal = Calendar.getInstance();
        todaysDate = cal.getTime();
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 14);
        next2weeksDate = cal.getTime();
        totalDates = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
        Events shredEvents = null;
        if (SellPropertyCalenderFragment.mPType.equals("sell")) {
            shredEvents = SessionManager.getInstance(mContextCreateCalendarEvenyActivity).getPropertyCalendarEvents();
        }
        if (SellPropertyCalenderFragment.mPType.equals("let")) {
            shredEvents = SessionManager.getInstance(mContextCreateCalendarEvenyActivity).getLetPropertyCalendarEvents();
        }
        // With no store yet, the provider read is saved as it is; a SecurityException there makes
        // it null.
        if (shredEvents == null) {

            mEvents = readAllInstanceEvents(mContextCreateCalendarEvenyActivity, todaysDate, next2weeksDate);

            if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setPropertyCalendarEvents(mEvents);
            }
            if (SellPropertyCalenderFragment.mPType.equals("let")) {
                SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setLetPropertyCalendarEvents(mEvents);
            }

        } else {

            mEvents = readAllInstanceEvents(mContextCreateCalendarEvenyActivity, todaysDate, next2weeksDate);

            ArrayList<Long> ids = new ArrayList<>();
            // Ids of stored app events are gathered across all window days, so an id matches on
            // any day below, not only on the day it was stored under.
            for (int i = 0; i < totalDates.size(); i++) {
                Date date = totalDates.get(i);
                Calendar cal_date = Calendar.getInstance();
                cal_date.setTime(date);
                ArrayList<Event> events = shredEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
                if (events != null && events.size() > 0) {
                    Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik read events from sharedpreference \t " +
                            getDate(cal_date.getTimeInMillis()) + "\t " +
                            "list size = " + events.size());
                    for (Event event : events) {
                        if (event.isAppEvent()) {
                            Log.d(TAG1, getTimeMinute(Calendar.getInstance().getTimeInMillis()) + " weldavik read events from sharedpreference \t " +
                                    getDate(cal_date.getTimeInMillis()) + "\t " +
                                    "weldavik app event on = " + getDate(cal_date.getTimeInMillis()) + "\t\t " +
                                    new Gson().toJson(event));
                            ids.add(event.getEvent_id());
                        }
                    }
                }
            }

            // Starting from an empty map means stored days outside the window are not kept.
            HashMap<String, ArrayList<Event>> listHashMap1 = new HashMap<>();
            for (int i = 0; i < totalDates.size(); i++) {
                Date date = totalDates.get(i);
                Calendar cal_date = Calendar.getInstance();
                cal_date.setTime(date);
                ArrayList<Event> calevents = mEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
                if (calevents != null && calevents.size() > 0) {
                    if (ids != null && ids.size() > 0) {
                        for (long id : ids) {
                            for (int c = 0; c < calevents.size(); c++) {
                                if (calevents.get(c).getEvent_id() == id) {
                                    Event e = calevents.get(c);
                                    // A match is replaced by a new Event with the same fields and
                                    // the app flag set to true.
                                    calevents.set(c, new Event(e.getCalendar_id(),
                                            e.getEvent_id(),
                                            e.getDate(),
                                            e.getTitle(),
                                            e.getStartTime(),
                                            e.getEndTime(),
                                            e.isAllDay(),
                                            true,
                                            e.isRepeat(),
                                            e.getInstance_id()));
                                }
                            }
                        }
                    }
                }
                // Each window day gets the provider's list for that day.
                listHashMap1.put(getDate(cal_date.getTimeInMillis()), calevents);
            }
            mEvents.setEvents_hashmap(listHashMap1);

            if (SellPropertyCalenderFragment.mPType.equals("sell")) {
                SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setPropertyCalendarEvents(mEvents);
            }
            if (SellPropertyCalenderFragment.mPType.equals("let")) {
                SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setLetPropertyCalendarEvents(mEvents);
            }

        }

    }

    /**
     * Get all calendar events
     */

    public Events readEvents(Context context, Date todays_date, Date next2weeks_date) {
        // Reads from the Events table rather than Instances, so a recurring event appears only on
        // the day of its first DTSTART, and its id is added to recurringIds. For each day it
        // selects rows whose DTSTART lies from 00:00:00 to 23:59:59 local time and files them
        // under the day key; a SecurityException makes the result null.
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        Events mEvents = new Events();
        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();

        Cursor cursor = null;
        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                ArrayList<Event> eventList = new ArrayList<Event>();
                Date date = dateArrayList.get(i);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int y1 = cal.get(Calendar.YEAR);
                int m1 = cal.get(Calendar.MONTH);
                int d1 = cal.get(Calendar.DAY_OF_MONTH);
                Calendar startTime1 = Calendar.getInstance();
                startTime1.setTime(date);
                startTime1.set(y1, m1, d1, 0, 0, 0);

                Calendar endTime1 = Calendar.getInstance();
                endTime1.setTime(date);
                endTime1.set(y1, m1, d1, 23, 59, 59);

                // The bounds are plain numbers, so building the selection by concatenation puts no
                // user text into it.
                String selection =
                        "(( " + CalendarContract.EventsEntity.DTSTART + " >= " + startTime1.getTimeInMillis() + " ) AND ( "
                                + CalendarContract.EventsEntity.DTSTART + " <= " + endTime1.getTimeInMillis() + " ))";

                // Read by position below: 0 calendar id, 1 title, 3 and 4 start and end, 5 all-day
                // flag, 7 and 11 both the row _ID, 8 RRULE.
                String[] projection =
                        new String[]{
                                CalendarContract.EventsEntity.CALENDAR_ID,
                                CalendarContract.EventsEntity.TITLE,
                                CalendarContract.EventsEntity.DESCRIPTION,
                                CalendarContract.EventsEntity.DTSTART,
                                CalendarContract.EventsEntity.DTEND,
                                CalendarContract.EventsEntity.ALL_DAY,
                                CalendarContract.EventsEntity.EVENT_LOCATION,
                                CalendarContract.EventsEntity._ID,
                                CalendarContract.EventsEntity.RRULE,
                                CalendarContract.EventsEntity.RDATE,
                                CalendarContract.EventsEntity.DURATION,
                                CalendarContract.EventsEntity._ID};

                cursor = context.getContentResolver().query(
                        Uri.parse("content://com.android.calendar/events"),
                        projection,
                        selection,
                        null, null);

                if (cursor.moveToFirst()) {
                    do {
                        boolean isRepeat = false, isAllday = false;
                        // A non-null RRULE marks the event as repeating.
                        if (cursor.getString(8) != null) {
                            Log.d("CAL_REPEAT", "id = " + cursor.getInt(7) + "\t " +
                                    "title = " + cursor.getString(1));
                            recurringIds.add(Long.valueOf(cursor.getInt(7)));
                            isRepeat = true;
                        }

                        // ALL_DAY is read as text; only "1" gives true.
                        if (cursor.getString(5).equals("0")) {
                            isAllday = false;
                        } else if (cursor.getString(5).equals("1")) {
                            isAllday = true;
                        }
                        // Both the event id and the instance id slot get the row _ID, read as int.
                        Event event = new Event(cursor.getLong(0),
                                cursor.getInt(7),
                                getDate(cursor.getLong(3)),
                                cursor.getString(1),
                                getTime(cursor.getLong(3)),
                                getTime(cursor.getLong(4)),
                                isAllday,
                                false,
                                isRepeat,
                                cursor.getInt(11));
                        eventList.add(event);
                    } while (cursor.moveToNext());
                }
                // A day with no rows still gets an empty list.
                listHashMap.put(getDate(cal.getTimeInMillis()), eventList);
                mEvents.setEvents_hashmap(listHashMap);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            mEvents = null;
        }
        return mEvents;

    }

    /**
     * Returns the event ids of stored app events marked as repeating on any day of totalDates;
     * totalDates must already be set by setEventsDots.
     */
    ArrayList<Long> getRepeatIds(Events shredEvents) {
        ArrayList<Long> repeatAppIdsList = new ArrayList<>();
        for (int i = 0; i < totalDates.size(); i++) {
            Date date = totalDates.get(i);
            Calendar cal_date = Calendar.getInstance();
            cal_date.setTime(date);
            ArrayList<Event> events = shredEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
            ArrayList<Long> ids = new ArrayList<>();
            if (events != null && events.size() > 0) {
                for (Event event : events) {
                    if (event.isAppEvent()) {
                        Log.d(TAG, "app event = " + new Gson().toJson(event));
                        ids.add(event.getEvent_id());
                        if (event.isRepeat()) {
                            Log.d(TAG, "app repeat event = " + new Gson().toJson(event));
                            repeatAppIdsList.add(Long.valueOf(event.getEvent_id()));
                        }
                    }
                }
            }
        }
        return repeatAppIdsList;
    }

    /*
     *
     * This will provide date wise events
     *
     * */
    public Events readAllInstanceEvents(Context context, Date todays_date, Date next2weeks_date) {
        // Builds a per-day map for the days between the two dates from the provider's expanded
        // instances, so each occurrence of a recurring event is filed on its own day. Every Event
        // made here is flagged as not an app event, with its date from the instance BEGIN and its
        // times from DTSTART and DTEND. A SecurityException makes the result null.
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        Events mEvents = new Events();

        // Instance _IDs already filed for rows with a P1D duration, across the whole window.
        ArrayList<Long> instanceLongIds = new ArrayList<>();

        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();

        int y1, m1, d1;

        Cursor cursor = null;
        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                ArrayList<Event> eventList = new ArrayList<Event>();
                Date date = dateArrayList.get(i);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                y1 = cal.get(Calendar.YEAR);
                m1 = cal.get(Calendar.MONTH);
                d1 = cal.get(Calendar.DAY_OF_MONTH);
                Calendar startTime1 = Calendar.getInstance();
                startTime1.setTime(date);
                startTime1.set(y1, m1, d1, 0, 0, 0);

                Calendar endTime1 = Calendar.getInstance();
                endTime1.setTime(date);
                endTime1.set(y1, m1, d1, 23, 59, 59);

                // Read by position below: 0 event id, 1 BEGIN, 2 title, 3 all-day flag, 4 DTSTART,
                // 5 DTEND, 6 instance _ID, 7 DURATION, 8 END, 9 RRULE, 10 calendar id.
                String[] INSTANCE_PROJECTION = new String[]{
                        CalendarContract.Instances.EVENT_ID,      // 0
                        CalendarContract.Instances.BEGIN,         // 1
                        CalendarContract.Instances.TITLE,         // 2
                        CalendarContract.Instances.ALL_DAY,
                        CalendarContract.Instances.DTSTART,
                        CalendarContract.Instances.DTEND,
                        CalendarContract.Instances._ID,
                        CalendarContract.Instances.DURATION,
                        CalendarContract.Instances.END,
                        CalendarContract.Instances.RRULE,
                        CalendarContract.Instances.CALENDAR_ID

                };

                // Construct the query with the desired date range.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, startTime1.getTimeInMillis());
                ContentUris.appendId(builder, endTime1.getTimeInMillis());

                // Instances.query returns the instances between the day's start and end millis, so
                // one instance that crosses midnight can come back for two days.
                cursor = CalendarContract.Instances.query(context.getContentResolver(), INSTANCE_PROJECTION, startTime1.getTimeInMillis(), endTime1.getTimeInMillis());

                if (cursor.moveToFirst()) {
                    do {

                        Log.d(TAG1, "read calendar events" + " \t " +
                                "cal date = " + getDate(cal.getTimeInMillis()) + "\t " +
                                "Event id = " + cursor.getLong(0) + "\t " +
                                "Instance id = " + cursor.getLong(6) + "\t " +
                                "Start date = " + getDate(cursor.getLong(4)) + "\t " +
                                "End date = " + getTime(cursor.getLong(5)) + "\t " +
                                "title = " + cursor.getString(2) + "\t " +
                                "BEGIN = " + getDate(cursor.getLong(1)) + "\t " +
                                "END = " + getDate(cursor.getLong(8)) + "\t " +
                                "allday = " + cursor.getString(3) + "\t " +
                                "Duration = " + cursor.getString(7) + "\t " +
                                "RRule = " + cursor.getString(9)
                        );


                        boolean isAllday = false;
                        if (cursor.getString(3).equals("0")) {
                            isAllday = false;
                        } else if (cursor.getString(3).equals("1")) {
                            isAllday = true;
                        }
                        boolean isRepeat = false;
                        // A row with a DURATION value is treated as repeating.
                        if (cursor.getString(7) != null) {
                            isRepeat = true;

                            // A P1D instance, such as an all-day repeat written by
                            // AddEventToCalender, is filed only the first time its instance _ID is
                            // seen in the day loop.
                            if (cursor.getString(7).equals("P1D")) {

                                if (!instanceLongIds.contains(cursor.getLong(6))) {
                                    instanceLongIds.add(cursor.getLong(6));
                                    Log.d(TAG1, "InstanceEventId = " + cursor.getLong(6));
                                    Event event = new Event(cursor.getLong(10),
                                            cursor.getLong(0),
                                            getDate(cursor.getLong(1)),
                                            cursor.getString(2),
                                            getTime(cursor.getLong(4)),
                                            getTime(cursor.getLong(5)),
                                            isAllday,
                                            false,
                                            isRepeat,
                                            cursor.getLong(6));
                                    eventList.add(event);
                                }
                            } else {
                                Event event = new Event(cursor.getLong(10),
                                        cursor.getLong(0),
                                        getDate(cursor.getLong(1)),
                                        cursor.getString(2),
                                        getTime(cursor.getLong(4)),
                                        getTime(cursor.getLong(5)),
                                        isAllday,
                                        false,
                                        isRepeat,
                                        cursor.getLong(6));
                                eventList.add(event);
                            }
                        } else {
                            // A single all-day event is kept only on the day whose local date
                            // equals its DTSTART date, read in UTC where all-day events start. This
                            // stops one UTC-based all-day event from showing on two adjacent local
                            // days.
                            if (isAllday) {
                                SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy");
                                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                if (getDate(cal.getTimeInMillis()).toString().equals(utcFormat.format(new Date(cursor.getLong(4))))) {
                                    Event event = new Event(cursor.getLong(10),
                                            cursor.getLong(0),
                                            getDate(cursor.getLong(1)),
                                            cursor.getString(2),
                                            getTime(cursor.getLong(4)),
                                            getTime(cursor.getLong(5)),
                                            isAllday,
                                            false,
                                            isRepeat,
                                            cursor.getLong(6));
                                    eventList.add(event);
                                }
                            } else {
                                Event event = new Event(cursor.getLong(10),
                                        cursor.getLong(0),
                                        getDate(cursor.getLong(1)),
                                        cursor.getString(2),
                                        getTime(cursor.getLong(4)),
                                        getTime(cursor.getLong(5)),
                                        isAllday,
                                        false,
                                        isRepeat,
                                        cursor.getLong(6));
                                eventList.add(event);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed after each day's rows are read.
                cursor.close();
                // Every day gets a list, empty when it has no instances.
                listHashMap.put(getDate(cal.getTimeInMillis()), eventList);
                mEvents.setEvents_hashmap(listHashMap);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            mEvents = null;
        }
        return mEvents;
    }

    /**
     * Merges repeating instances into the map of the mEvents field, changing it in place. For each
     * day, an instance with a DURATION replaces the stored event with the same event id and is
     * re-added with that stored app flag, or with the flag set when its id is in repeatAppIdsList.
     * The field and each day's list must already exist; on a SecurityException it returns null
     * though the map may already be changed.
     */
    public Events readInstanceEvents(Context context, Date todays_date, Date next2weeks_date, ArrayList<Long> repeatAppIdsList) {
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        HashMap<String, ArrayList<Event>> nHashMap = this.mEvents.getEvents_hashmap();
        Events mEvents;

        int y1, m1, d1;

        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                Date date = dateArrayList.get(i);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                y1 = cal.get(Calendar.YEAR);
                m1 = cal.get(Calendar.MONTH);
                d1 = cal.get(Calendar.DAY_OF_MONTH);
                Calendar startTime1 = Calendar.getInstance();
                startTime1.setTime(date);
                startTime1.set(y1, m1, d1, 0, 0, 0);

                Calendar endTime1 = Calendar.getInstance();
                endTime1.setTime(date);
                endTime1.set(y1, m1, d1, 23, 59, 59);

                ArrayList<Event> eventList = nHashMap.get(getDate(cal.getTimeInMillis()));

                String[] INSTANCE_PROJECTION = new String[]{
                        CalendarContract.Instances.EVENT_ID,      // 0
                        CalendarContract.Instances.BEGIN,         // 1
                        CalendarContract.Instances.TITLE,         // 2
                        CalendarContract.Instances.ALL_DAY,
                        CalendarContract.Instances.DTSTART,
                        CalendarContract.Instances.DTEND,
                        CalendarContract.Instances._ID,
                        CalendarContract.Instances.DURATION,
                        CalendarContract.Instances.CALENDAR_ID
                };

                // Construct the query with the desired date range.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, startTime1.getTimeInMillis());
                ContentUris.appendId(builder, endTime1.getTimeInMillis());

                Cursor cursors = CalendarContract.Instances.query(context.getContentResolver(), INSTANCE_PROJECTION, startTime1.getTimeInMillis(), endTime1.getTimeInMillis());

                if (cursors.moveToFirst()) {
                    do {
                        Log.d(TAG, "instance duration = " + getDate(cal.getTimeInMillis()) + "\t " +
                                "duration = " + cursors.getString(7) + "\t " +
                                "title = " + cursors.getString(2) + "\t " +
                                "Instance id = " + cursors.getLong(6));

                        if (cursors.getString(7) != null) {
                            boolean isAllday = false;
                            if (cursors.getString(3).equals("0")) {
                                isAllday = false;
                            } else if (cursors.getString(3).equals("1")) {
                                isAllday = true;
                            }
                            boolean isAppEvent = false;
                            long id = 0;
                            int event_pos = -1;

                            // When several stored events share the event id, the last one found
                            // decides isAppEvent and is the one removed.
                            for (int x = 0; x < eventList.size(); x++) {
                                if (eventList.get(x).getEvent_id() == cursors.getLong(0)) {
                                    isAppEvent = eventList.get(x).isAppEvent();
                                    id = eventList.get(x).getEvent_id();
                                    event_pos = x;
                                }
                            }

                            if (event_pos != -1) {
                                eventList.remove(event_pos);
                            }
                            if (isAppEvent && id == cursors.getLong(0)) {
                                Event event = new Event(cursors.getLong(8),
                                        cursors.getLong(0),
                                        getDate(cal.getTimeInMillis()),
                                        cursors.getString(2),
                                        getTime(cursors.getLong(4)),
                                        getTime(cursors.getLong(5)),
                                        isAllday,
                                        isAppEvent,
                                        true,
                                        cursors.getLong(6));
                                eventList.add(event);
                            } else {
                                // With a null repeatAppIdsList, an instance counts as an app event
                                // only when a stored one matched above.
                                if (repeatAppIdsList != null) {
                                    if (repeatAppIdsList.contains(cursors.getLong(0))) {
                                        Log.d("CAL_REPEAT", cursors.getString(2) + cursors.getLong(0));
                                        Event event = new Event(cursors.getLong(8),
                                                cursors.getLong(0),
                                                getDate(cal.getTimeInMillis()),
                                                cursors.getString(2),
                                                getTime(cursors.getLong(4)),
                                                getTime(cursors.getLong(5)),
                                                isAllday,
                                                true,
                                                true,
                                                cursors.getLong(6));
                                        eventList.add(event);
                                    } else {
                                        Event event = new Event(cursors.getLong(8),
                                                cursors.getLong(0),
                                                getDate(cal.getTimeInMillis()),
                                                cursors.getString(2),
                                                getTime(cursors.getLong(4)),
                                                getTime(cursors.getLong(5)),
                                                isAllday,
                                                false,
                                                true,
                                                cursors.getLong(6));
                                        eventList.add(event);
                                    }
                                } else {
                                    Event event = new Event(cursors.getLong(8),
                                            cursors.getLong(0),
                                            getDate(cal.getTimeInMillis()),
                                            cursors.getString(2),
                                            getTime(cursors.getLong(4)),
                                            getTime(cursors.getLong(5)),
                                            isAllday,
                                            false,
                                            true,
                                            cursors.getLong(6));
                                    eventList.add(event);
                                }

                            }
                        }
                    } while (cursors.moveToNext());
                }
                // The day's list is put back under its key, although it is already the map's own
                // list.
                nHashMap.put(getDate(cal.getTimeInMillis()), eventList);
            }
            this.mEvents.setEvents_hashmap(nHashMap);
            // The returned Events is the field itself, not a copy.
            mEvents = this.mEvents;
        } catch (SecurityException e) {
            e.printStackTrace();
            mEvents = null;
        }
        return mEvents;
    }

    /*
    *
    * This will provide event wise events
    *
    * */
    HashMap<Long, ArrayList<Event>> readRecurringEvents(Events events) {
        // For each id in recurringIds, queries its instances between todaysDate and next2weeksDate
        // and returns them in a map keyed by event id, each flagged as repeating and not an app
        // event. Before returning it saves the mEvents field to the current store; todaysDate and
        // next2weeksDate must already be set.
        HashMap<Long, ArrayList<Event>> repeatHashmap = new HashMap<>();
        for (int i = 0; i < recurringIds.size(); i++) {
            ArrayList<Event> repeatList = new ArrayList<>();
            String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances.EVENT_ID,      // 0
                    CalendarContract.Instances.BEGIN,         // 1
                    CalendarContract.Instances.TITLE,         // 2
                    CalendarContract.Instances.ALL_DAY,
                    CalendarContract.Instances.DTSTART,
                    CalendarContract.Instances.DTEND,
                    CalendarContract.Instances._ID,
                    CalendarContract.Instances.CALENDAR_ID

            };

            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(todaysDate);
            // Setting only year, month and day keeps the time of day, so the window runs between
            // the exact stored moments.
            beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH), beginTime.get(Calendar.DAY_OF_MONTH));
            long startMillis = beginTime.getTimeInMillis();
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(next2weeksDate);
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH));
            long endMillis = endTime.getTimeInMillis();

            ContentResolver cr = mContextCreateCalendarEvenyActivity.getContentResolver();
            String selection = CalendarContract.Instances.EVENT_ID + " = ?";
            String[] selectionArgs = new String[]{"" + String.valueOf(recurringIds.get(i))};

            // Construct the query with the desired date range.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startMillis);
            ContentUris.appendId(builder, endMillis);

            // Submit the query
            Cursor cur = cr.query(builder.build(),
                    INSTANCE_PROJECTION,
                    selection,
                    selectionArgs,
                    null);
            // The while loop visits every row, unlike getInstanceEvent, which looks only at the
            // first.
            while (cur.moveToNext()) {
                long eventID = cur.getLong(0);
                long beginVal = cur.getLong(1);
                String title = cur.getString(2);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(beginVal);

                boolean isAllday = false;
                if (cur.getString(3).equals("0")) {
                    isAllday = false;
                } else if (cur.getString(3).equals("1")) {
                    isAllday = true;
                }
                Event event = new Event(cur.getLong(7),
                        eventID,
                        getDate(calendar.getTimeInMillis()),
                        title,
                        getTime(cur.getLong(4)),
                        getTime(cur.getLong(5)),
                        isAllday,
                        false,
                        true,
                        cur.getInt(6));
                repeatList.add(event);
                getDate(calendar.getTimeInMillis());
            }
            repeatHashmap.put(recurringIds.get(i), repeatList);
        }

        // Saves the mEvents field, not the events argument.
        if (SellPropertyCalenderFragment.mPType.equals("sell")) {
            SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setPropertyCalendarEvents(mEvents);
        }
        if (SellPropertyCalenderFragment.mPType.equals("let")) {
            SessionManager.getInstance(mContextCreateCalendarEvenyActivity).setLetPropertyCalendarEvents(mEvents);
        }
        return repeatHashmap;
    }


    /**
     * Lists the calendar names; items must be effectively final to be used inside the listener. A
     * tap sets the label and selectedCalendarModel to the model at the same index, which
     * AddEventToCalender and UpdateEventToCalender read for CALENDAR_ID.
     */
    public void showCalendarListDialog(CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateCalendarEvenyActivity.this);
        // Set the dialog title
        builder.setTitle("Make your selection")

                // Specify the list of calendars and the listener that receives the selection
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        textview_calendar_names.setText(items[item]);
                        selectedCalendarModel = CalenderActivity.calendarModels.get(item);

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
