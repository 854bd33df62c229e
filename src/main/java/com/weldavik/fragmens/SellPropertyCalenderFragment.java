/*
 * Shows a two-week Caldroid grid for a property whose type, "sell" or "let", sits in the static
 * mPType, and marks each day that holds device calendar events. Every onResume checks calendar
 * permission, rebuilds CalenderActivity.calendarModels through getCalendar, then runs
 * setEventsDots. setEventsDots reads the instances for today through fourteen days ahead and
 * carries the app-event flags over from the set SessionManager holds for the type. It writes the
 * merged set back, sets the continue button's state and paints the day markers. Tapping a day in
 * the window opens the event-adding screen, and continue opens the upload screen, each passing the
 * type. Days are keyed everywhere by getDate's dd/MM/yyyy strings.
 */
package com.weldavik.fragmens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.adapter.CaldroidGridAdapter;
import com.weldavik.adapter.CalenderAdapter;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.pureproperties.AddCalendarEventActivity;
import com.weldavik.pureproperties.CalenderActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.pureproperties.UploadToAgentActivity;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * todaysDate, next2weeksDate, button_property_calendar_continue, rootView and extraData are not
 * declared here, so they come from CaldroidFragment; this class only assigns and reads them.
 */
public class SellPropertyCalenderFragment extends CaldroidFragment {
    private String TAG = "SellPropertyCalenderFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent with the calendar permission request and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Static, so a value set by one instance is seen by every instance. It is compared with equals
     * against "sell" and "let" to pick which stored event set is read and written, so it must be
     * set before setEventsDots or the listener runs.
     */
    public static String mPType = null;
    private String mParam1;
    private String mParam2;
    /**
     * Day-keyed events for the current two-week window, rebuilt by setEventsDots on each resume.
     * readInstanceEvents edits it in place, and the continue click checks it.
     */
    private Events mEvents;
    private ArrayList<Date> totalDates;
    /**
     * Event ids that readRecurringEvents expands one query at a time; each id becomes a key of its
     * result.
     */
    private ArrayList<Long> recurringIds = new ArrayList<>();
    /**
     * getCalendar replaces this with a fresh list and returns that same list, which onResume
     * stores back here.
     */
    ArrayList<String> multiple_cal_ids = new ArrayList<>();
    /**
     * Set only by the two-argument constructor.
     */
    private Context mContext;

    /**
     * Instances made through this constructor or newInstance have no listener, and keep whatever
     * mPType was set last, or take the host's p_type extra when none was set.
     */
    public SellPropertyCalenderFragment() {

    }

    /**
     * Lint flags fragments with a non-default constructor because the system rebuilds fragments
     * through the no-argument one. Such a rebuilt instance gets no listener from here and has to
     * recover mPType in onCreate.
     */
    @SuppressLint("ValidFragment")
    public SellPropertyCalenderFragment(Context context, String ptype) {
        this.mContext = context;
        // Writes the static field, so this changes the type for every instance, not only this one.
        this.mPType = ptype;
        // Field initialisers run before a constructor body, so listener is already built when it
        // is handed over here.
        this.setCaldroidListener(listener);

    }

    /**
     * Caldroid calls this for each month page. Each page is drawn by a CalenderAdapter that gets
     * the base fragment's caldroid data and extraData.
     */
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CalenderAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }

    public static SellPropertyCalenderFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle, and onCreate reads them back into mParam1
        // and mParam2.
        SellPropertyCalenderFragment fragment = new SellPropertyCalenderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Merges a fresh read of device instances with the set stored for the current type, then
     * paints the markers and wires the continue button. onResume is its only caller here, and it
     * calls this only after permission is held and calendarModels is not empty.
     */
    public void setEventsDots() {
        Calendar cal = Calendar.getInstance();
        // Both ends of the window keep the current time of day. For example, at 10:30 on 05/03 the
        // window runs from 10:30 on 05/03 to 10:30 on 19/03.
        todaysDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 14);
        next2weeksDate = cal.getTime();

        // The day list walked by both passes below. getDate turns each day into the key used to
        // look it up.
        totalDates = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
        ArrayList<Date> appEventDate = new ArrayList<>();
        setTextColorForDate(R.color.default_app_color, todaysDate);
        mEvents = readAllInstanceEvents(getActivity(), todaysDate, next2weeksDate);   //  Read device calendar instances for the next two weeks.
        // Any type other than "sell" or "let" leaves this null, which falls into the first-run
        // branch below and stores nothing.
        Events shredEvents = null;
        if (mPType.equals("sell"))
            shredEvents = SessionManager.getInstance(getActivity()).getPropertyCalendarEvents();
        if (mPType.equals("let"))
            shredEvents = SessionManager.getInstance(getActivity()).getLetPropertyCalendarEvents();

        // First run for this type: the fresh read is stored as it is. No event in it carries the
        // app flag yet, so continue is greyed and disabled.
        if (shredEvents == null) {
            if (mPType.equals("sell"))
                SessionManager.getInstance(getActivity()).setPropertyCalendarEvents(mEvents);
            if (mPType.equals("let"))
                SessionManager.getInstance(getActivity()).setLetPropertyCalendarEvents(mEvents);
            button_property_calendar_continue.setBackgroundColor(getResources().getColor(R.color.grey));
            button_property_calendar_continue.setEnabled(false);
        } else {
            // First pass over the stored set. ids collects the event ids flagged as app events
            // inside the window, and appEventDate the days they fall on. A repeating app event on
            // three days adds its id three times.
            ArrayList<Long> ids = new ArrayList<>();
            for (int i = 0; i < totalDates.size(); i++) {
                Date date = totalDates.get(i);
                Calendar cal_date = Calendar.getInstance();
                cal_date.setTime(date);
                ArrayList<Event> events = shredEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
                if (events == null || events.size() <= 0)
                    continue;
                for (Event event : events) {
                    if (event.isAppEvent()) {
                        Log.d(TAG, "weldavik app event = " + new Gson().toJson(event));
                        ids.add(event.getEvent_id());
                        appEventDate.add(date);
                        Log.d("ripple_effect", "ripple_effect 111 true");
                        button_property_calendar_continue.setBackground(getActivity().getDrawable(R.drawable.ripple_effect));
                        // One flagged event anywhere in the window is enough to enable continue
                        // here.
                        button_property_calendar_continue.setEnabled(true);
                    }
                }
            }

            // Second pass rebuilds the day map from the fresh read. It copies the app flag onto
            // every fresh event whose id is in ids, so flags survive the re-read even though the
            // fresh events start with the flag clear.
            HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
            for (int i = 0; i < totalDates.size(); i++) {
                Date date = totalDates.get(i);
                Calendar cal_date = Calendar.getInstance();
                cal_date.setTime(date);
                ArrayList<Event> calevents = mEvents.getEvents_hashmap().get(getDate(cal_date.getTimeInMillis()));
                if (calevents != null && calevents.size() > 0) {
                    if (ids != null && ids.size() > 0) {
                        for (long id : ids) {
                            for (int c = 0; c < calevents.size(); c++) {
                                // Matching is by event id on every day, not by the day the flag
                                // was stored on. If event 42 was flagged on 05/03 and the fresh
                                // read lists it on 05/03 and 06/03, both copies come back flagged.
                                if (calevents.get(c).getEvent_id() == id) {
                                    Event e = calevents.get(c);
                                    // Rebuilt with every field copied from e except the app-event
                                    // flag, which is set.
                                    calevents.set(c, new Event(e.getCalendar_id(), e.getEvent_id(), e.getDate(), e.getTitle(), e.getStartTime(), e.getEndTime(), e.isAllDay(), true, e.isRepeat(), e.getInstance_id()));
                                }
                            }
                        }
                        // With ids not empty, any day that has fresh events enables the button
                        // again.
                        Log.d("ripple_effect", "ripple_effect 222 true");
                        button_property_calendar_continue.setBackground(getActivity().getDrawable(R.drawable.ripple_effect));
                        button_property_calendar_continue.setEnabled(true);
                    } else {
                        // With ids empty, each day that has fresh events greys the button, so it
                        // ends disabled whenever the window holds any event.
                        Log.d("ripple_effect", "ripple_effect 333 false");
                        button_property_calendar_continue.setBackgroundColor(getResources().getColor(R.color.grey));
                        button_property_calendar_continue.setEnabled(false);

                    }
                }
                // Every day in the window gets an entry, including days whose fresh list is empty
                // or missing.
                listHashMap.put(getDate(cal_date.getTimeInMillis()), calevents);
            }
            // The merged map replaces the fresh one and is stored for the type, so the next resume
            // compares against these flags.
            mEvents.setEvents_hashmap(listHashMap);
            if (mPType.equals("sell"))
                SessionManager.getInstance(getActivity()).setPropertyCalendarEvents(mEvents);
            if (mPType.equals("let"))
                SessionManager.getInstance(getActivity()).setLetPropertyCalendarEvents(mEvents);
        }

        Log.d("calendar_point", appEventDate.toString());
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // mEvents is null when readAllInstanceEvents caught a SecurityException, and then no
        // markers change.
        if (mEvents != null) {
            for (int i = 0; i < dateArrayList.size(); i++) {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(dateArrayList.get(i));
                if (mEvents.getEvents_hashmap().containsKey(getDate(cal1.getTimeInMillis()))) {
                    ArrayList<Event> cali = mEvents.getEvents_hashmap().get(getDate(cal1.getTimeInMillis()));
                    if (cali != null && cali.size() > 0) {
                        Log.d(TAG, "events at " + getDate(cal1.getTimeInMillis()));
                        // A day with any app event gets calendar_point, and a day that has only
                        // other events gets calendar_point_d.
                        if (appEventDate.contains(dateArrayList.get(i))) {
                            setBackgroundDrawableForEvent(getActivity().getDrawable(R.drawable.calendar_point), dateArrayList.get(i));
                        } else {
                            setBackgroundDrawableForEvent(getActivity().getDrawable(R.drawable.calendar_point_d), dateArrayList.get(i));
                        }
                        // The same min and max are set on each marked day, which limits the grid
                        // to the window once any day has events.
                        setMinDate(todaysDate);
                        setMaxDate(next2weeksDate);
                    } else {
                        // A day whose list is empty has its marker cleared, so an event deleted
                        // since the last resume stops showing.
                        setBackgroundDrawableForEvent(null, dateArrayList.get(i));
                    }
                }
            }

        }
        // Redraws the grid so the new drawables and limits appear.
        refreshView();

        // A new listener replaces the old one on every call. It passes the current mPType so the
        // upload screen works on the same stored set.
        button_property_calendar_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ripple_effect", "continue click = " + button_property_calendar_continue.isEnabled());
                if (mEvents != null && mEvents.getEvents_hashmap() != null) {
                    Intent intent=new Intent(getActivity(), UploadToAgentActivity.class);
                    intent.putExtra("p_type",mPType);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Set Custom resource for Caldroid dates.
     */

    public void setCustomResourceForDates() {
        // Recomputes the same today-to-fourteen-days window that setEventsDots uses.
        Calendar cal = Calendar.getInstance();
        todaysDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 14);
        next2weeksDate = cal.getTime();

        if (this != null) {
            ColorDrawable blue = new ColorDrawable(getActivity().getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(getActivity().getResources().getColor(R.color.default_app_color));
            // This local hides the field, so the fragment's mEvents is left untouched here.
            Events mEvents = null;
            if (mPType.equals("sell"))
                mEvents = SessionManager.getInstance(getActivity()).getPropertyCalendarEvents();
            if (mPType.equals("let"))
                mEvents = SessionManager.getInstance(getActivity()).getLetPropertyCalendarEvents();

            ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
            String pattern = "dd/MM/yyyy";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            if (mEvents != null) {
                for (int i = 0; i < dateArrayList.size(); i++) {
                    // The key is made with the same dd/MM/yyyy pattern as getDate, so it matches
                    // the stored keys. Any day that has a key is marked, even when its list is
                    // empty.
                    if (mEvents.getEvents_hashmap().containsKey(format.format(dateArrayList.get(i)))) {
                        setBackgroundDrawableForEvent(getActivity().getDrawable(R.drawable.calendar_point), dateArrayList.get(i));
                    }
                }

            }
        }

    }

    /**
     * Add events start-date and end-date between two-dates in one hash-map with date as key for each event.
     *
     * @param context
     * @return Add Instance events in one hash-map with date as key for each Event.
     */
    public Events readAllInstanceEvents(Context context, Date todays_date, Date next2weeks_date) {
        // One provider query is made per day, so fifteen days mean fifteen cursors.
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        Events mEvents = new Events();
        // Shared across all days, so a one-day-duration instance returned for two neighbouring
        // days is kept only on the first. Instance 900, returned for both 05/03 and 06/03, lands
        // only in the 05/03 list.
        ArrayList<Long> instanceLongIds = new ArrayList<>();
        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                ArrayList<Event> eventList = new ArrayList<>();
                Date date = dateArrayList.get(i);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Bounds run from 00:00:00 to 23:59:59 of the day in the device time zone.
                Calendar start_time = Calendar.getInstance();
                start_time.setTime(date);
                start_time.set(year, month, day, 0, 0, 0);
                Calendar end_time = Calendar.getInstance();
                end_time.setTime(date);
                end_time.set(year, month, day, 23, 59, 59);
                // Values are read by position, so the index notes here must stay in step with the
                // getLong and getString calls below.
                String[] INSTANCE_PROJECTION = new String[]{
                        CalendarContract.Instances.EVENT_ID,      // 0
                        CalendarContract.Instances.BEGIN,         // 1
                        CalendarContract.Instances.TITLE,          // 2
                        CalendarContract.Instances.ALL_DAY,        // 3
                        CalendarContract.Instances.DTSTART,          // 4
                        CalendarContract.Instances.DTEND,          // 5
                        CalendarContract.Instances._ID,          // 6
                        CalendarContract.Instances.DURATION,          // 7
                        CalendarContract.Instances.END,          // 8
                        CalendarContract.Instances.RRULE,          // 9
                        CalendarContract.Instances.CALENDAR_ID,          // 10
                };
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, start_time.getTimeInMillis());
                ContentUris.appendId(builder, end_time.getTimeInMillis());
                // Instances.query expands repeating events into the instances that overlap the
                // given range, so one event can show up on many days.
                Cursor c = CalendarContract.Instances.query(context.getContentResolver(), INSTANCE_PROJECTION, start_time.getTimeInMillis(), end_time.getTimeInMillis());
                if (c.moveToFirst()) {
                    do {
                        Log.d("InstanceEvent", "cal date = " + getDate(cal.getTimeInMillis()) + "\t Calendar id = " + c.getLong(10) + "\t Event id = " + c.getLong(0) + "\t Instance id = " + c.getLong(6) + "\t Start date = " + getDate(c.getLong(4)) + "\t End date = " + getTime(c.getLong(5)) + "\t title = " + c.getString(2) + "\t BEGIN = " + getDate(c.getLong(1)) + "\t END = " + getDate(c.getLong(8)) + "\t allday = " + c.getString(3) + "\t Duration = " + c.getString(7) + "\t RRule = " + c.getString(9));
                        boolean isAllDay = false;
                        // ALL_DAY is read as the text "0" or "1". Any other value leaves isAllDay
                        // false.
                        if (c.getString(3).equals("0")) {
                            isAllDay = false;
                        } else if (c.getString(3).equals("1")) {
                            isAllDay = true;
                        }

                        boolean isRepeat = false;
                        // The provider keeps DURATION for repeating events in place of DTEND, so a
                        // non-null DURATION is taken to mean a repeat.
                        if (c.getString(7) != null) {
                            isRepeat = true;
                            // "P1D" is a one-day duration in RFC 5545 notation. Only such
                            // instances go through the shared dedup list; other repeats are added
                            // on every day they are returned.
                            if (c.getString(7).equals("P1D")) {
                                if (!instanceLongIds.contains(c.getLong(6))) {
                                    instanceLongIds.add(c.getLong(6));
                                    Log.d("InstanceEventId", "InstanceEventId = " + c.getLong(6));
                                    // The event's date comes from the instance's BEGIN, while its
                                    // times come from the event's DTSTART and DTEND. It starts
                                    // with the app flag clear.
                                    Event event = new Event(c.getLong(10), c.getLong(0), getDate(c.getLong(1)), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, false, isRepeat, c.getLong(6));
                                    eventList.add(event);
                                }
                            } else {
                                Event event = new Event(c.getLong(10), c.getLong(0), getDate(c.getLong(1)), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, false, isRepeat, c.getLong(6));
                                eventList.add(event);
                            }
                        } else {
                            // A non-repeating all-day event is kept only on the day that matches
                            // its start date, read in UTC where all-day events start. This stops
                            // it from also showing on a next day that its end time reaches into.
                            if (isAllDay) {
                                SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy");
                                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // Example: an all-day event stored at 00:00 UTC on 05/03 runs
                                // locally from 02:00 on 05/03 to 02:00 on 06/03 at UTC+2. Both day
                                // queries return it, but only the 05/03 key matches its UTC date.
                                if (getDate(cal.getTimeInMillis()).toString().equals(utcFormat.format(new Date(c.getLong(4))))) {
                                    Event event = new Event(c.getLong(10), c.getLong(0), getDate(c.getLong(1)), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, false, isRepeat, c.getLong(6));
                                    eventList.add(event);
                                }
                            } else {
                                Event event = new Event(c.getLong(10), c.getLong(0), getDate(c.getLong(1)), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, false, isRepeat, c.getLong(6));
                                eventList.add(event);
                            }
                        }
                    } while (c.moveToNext());
                }
                // Closed per day, before the next query opens a new cursor.
                c.close();
                // Every day gets a list, even an empty one, which setEventsDots relies on to clear
                // stale markers.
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
     * Add Get Instance Events every single date.
     *
     * @param context
     * @return Add Instance events in hash-map with date as key for each weldavik Application Event.
     */
    public Events readInstanceEvents(Context context, Date todays_date, Date next2weeks_date) {
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        // Works on the fragment's own map in place, so mEvents must already hold a list for every
        // day of the window.
        HashMap<String, ArrayList<Event>> nHashMap = this.mEvents.getEvents_hashmap();
        Events mEvents;
        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                Date date = dateArrayList.get(i);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Calendar start_time = Calendar.getInstance();
                start_time.setTime(date);
                start_time.set(year, month, day, 0, 0, 0);
                Calendar end_time = Calendar.getInstance();
                end_time.setTime(date);
                end_time.set(year, month, day, 23, 59, 59);
                // The day's existing list. Entries are removed from it and added to it below.
                ArrayList<Event> eventList = nHashMap.get(getDate(cal.getTimeInMillis()));
                String[] INSTANCE_PROJECTION = new String[]{
                        CalendarContract.Instances.EVENT_ID,      // 0
                        CalendarContract.Instances.BEGIN,         // 1
                        CalendarContract.Instances.TITLE,          // 2
                        CalendarContract.Instances.ALL_DAY,        // 3
                        CalendarContract.Instances.DTSTART,          // 4
                        CalendarContract.Instances.DTEND,          // 5
                        CalendarContract.Instances._ID,          // 6
                        CalendarContract.Instances.DURATION,          // 7
                        CalendarContract.Instances.CALENDAR_ID,          // 8
                };
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, start_time.getTimeInMillis());
                ContentUris.appendId(builder, end_time.getTimeInMillis());
                Cursor c = CalendarContract.Instances.query(context.getContentResolver(), INSTANCE_PROJECTION, start_time.getTimeInMillis(), end_time.getTimeInMillis());
                if (c.moveToFirst()) {
                    do {
                        Log.d(TAG, "instance duration = " + getDate(cal.getTimeInMillis()) + "\t duration = " + c.getString(7) + "\t title = " + c.getString(2) + "\t Instance id = " + c.getLong(6));
                        // Only instances with a DURATION, taken as repeats, are touched. Other
                        // entries in the day list stay as they were.
                        if (c.getString(7) != null) {
                            boolean isAllDay = false;
                            if (c.getString(3).equals("0")) {
                                isAllDay = false;
                            } else if (c.getString(3).equals("1")) {
                                isAllDay = true;
                            }
                            boolean isAppEvent = false;
                            long id = 0;
                            int event_pos = -1;
                            // If several entries share the event id, the last one decides the flag
                            // and is the one removed.
                            for (int x = 0; x < eventList.size(); x++) {
                                if (eventList.get(x).getEvent_id() == c.getLong(0)) {
                                    isAppEvent = eventList.get(x).isAppEvent();
                                    id = eventList.get(x).getEvent_id();
                                    event_pos = x;
                                    Log.d("CAL_REPEAT_SELL", "pos = " + x + "\t " + getDate(cal.getTimeInMillis()) + "\t " + new Gson().toJson(eventList.get(x)));

                                }
                            }
                            // The matched entry is dropped here and a rebuilt one is added below,
                            // so the list keeps a single entry for it.
                            if (event_pos != -1)
                                eventList.remove(event_pos);

                            // A matched entry, flagged or not, comes back with the app flag set.
                            // An instance with no matching entry is added with the flag clear. All
                            // three are marked as repeats, with the day key as their date.
                            if (isAppEvent && id == c.getLong(0)) {
                                Log.d("CAL_REPEAT_SELL", getDate(cal.getTimeInMillis()) + " \t 111 id = " + c.getLong(0));
                                // The calendar id sits at index 8 in this projection, not 10 as in
                                // readAllInstanceEvents.
                                Event event = new Event(c.getLong(8), c.getLong(0), getDate(cal.getTimeInMillis()), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, isAppEvent, true, c.getLong(6));
                                eventList.add(event);
                            } else if (id == c.getLong(0)) {
                                Log.d("CAL_REPEAT_SELL", getDate(cal.getTimeInMillis()) + " \t 222 id = " + c.getLong(0));
                                Event event = new Event(c.getLong(8), c.getLong(0), getDate(cal.getTimeInMillis()), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, true, true, c.getLong(6));
                                eventList.add(event);
                            } else {
                                Log.d("CAL_REPEAT_SELL", getDate(cal.getTimeInMillis()) + " \t 333 id = " + c.getLong(0));
                                Event event = new Event(c.getLong(8), c.getLong(0), getDate(cal.getTimeInMillis()), c.getString(2), getTime(c.getLong(4)), getTime(c.getLong(5)), isAllDay, false, true, c.getLong(6));
                                eventList.add(event);
                            }
                        }

                    } while (c.moveToNext());
                }
                nHashMap.put(getDate(cal.getTimeInMillis()), eventList);
            }
            // The field's own object is returned, so the caller and the fragment share one map.
            this.mEvents.setEvents_hashmap(nHashMap);
            mEvents = this.mEvents;

        } catch (SecurityException e) {
            e.printStackTrace();
            mEvents = null;
        }
        return mEvents;
    }


    /**
     * Read the Events starting on each date between two dates.
     */
    public Events readEvents(Context context, Date todays_date, Date next2weeks_date) {
        ArrayList<Date> dateArrayList = Utilities.getDaysBetweenDates(todays_date, next2weeks_date);
        Events mEvents = new Events();
        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
        try {
            for (int i = 0; i < dateArrayList.size(); i++) {
                ArrayList<Event> eventList = new ArrayList<>();
                Date date = dateArrayList.get(i);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Calendar start_time = Calendar.getInstance();
                start_time.setTime(date);
                start_time.set(year, month, day, 0, 0, 0);
                Calendar end_time = Calendar.getInstance();
                end_time.setTime(date);
                end_time.set(year, month, day, 23, 59, 59);

                // Matches events by their first start time only, so a repeating event appears just
                // on the day it began and not on its later occurrences.
                String selection = "(( dtstart >= " + start_time.getTimeInMillis() + " ) AND ( dtstart <= " + end_time.getTimeInMillis() + " ))";
                // "_id" is requested twice, at indexes 7 and 11, and both are read as ids below.
                String[] projection = new String[]{"calendar_id", "title", "description", "dtstart", "dtend", "allDay", "eventLocation", "_id", "rrule", "rdate", "duration", "_id"};
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), projection, selection, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        Log.d(TAG, "calendar event id = " + cursor.getString(7) + "\t Title = " + cursor.getString(1) + "\t Start-Time: " + new Date(cursor.getLong(3)).toString() + "\t End-Time: " + new Date(cursor.getLong(4)).toString() + "\t Allday = " + cursor.getString(5) + "\t RRULE = " + cursor.getString(8) + "\t RDATE = " + cursor.getString(9) + "\t DURATION = " + cursor.getString(10) + "\t INSTANCE ID = " + cursor.getString(11));
                        boolean isRepeat = false;
                        // A non-null RRULE marks the event as repeating.
                        if (cursor.getString(8) != null) {
                            Log.d("CAL_REPEAT_SELL", "id = " + cursor.getInt(7) + "\t title = " + cursor.getString(1));
                            isRepeat = true;
                        }

                        boolean isAllDay = false;
                        if (cursor.getString(5).equals("0")) {
                            isAllDay = false;
                        } else if (cursor.getString(5).equals("1")) {
                            isAllDay = true;
                        }
                        // Event ids pass through getInt before widening back to long, and the day
                        // and start time both come from dtstart.
                        Event event = new Event(cursor.getLong(0), cursor.getInt(7), getDate(cursor.getLong(3)), cursor.getString(1), getTime(cursor.getLong(3)), getTime(cursor.getLong(4)), isAllDay, false, isRepeat, cursor.getInt(11));
                        eventList.add(event);
                    } while (cursor.moveToNext());
                }
                // Keyed by the loop's day, which is also the dtstart day the selection matched.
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
     * Gives each id in recurringIds its own list of instances, built by one Instances query per
     * id.
     */
    HashMap<Long, ArrayList<Event>> readRecurringEvents(Events events) {
        HashMap<Long, ArrayList<Event>> repeatHashmap = new HashMap<>();

        for (int i = 0; i < recurringIds.size(); i++) {
            ArrayList<Event> repeatList = new ArrayList<>();
            String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances.EVENT_ID,      // 0
                    CalendarContract.Instances.BEGIN,         // 1
                    CalendarContract.Instances.TITLE,          // 2
                    CalendarContract.Instances.ALL_DAY,        // 3
                    CalendarContract.Instances.DTSTART,          // 4
                    CalendarContract.Instances.DTEND,          // 5
                    CalendarContract.Instances._ID,          // 6
                    CalendarContract.Instances.CALENDAR_ID,          // 7
            };
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(todaysDate);
            // The three-argument set leaves the time of day alone, so the range runs from the
            // current time today to the same time on the last day. An instance that ended earlier
            // today is left out.
            beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH), beginTime.get(Calendar.DAY_OF_MONTH));
            long startMillis = beginTime.getTimeInMillis();
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(next2weeksDate);
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH));
            long endMillis = endTime.getTimeInMillis();

            ContentResolver cr = getActivity().getContentResolver();
            String selection = CalendarContract.Instances.EVENT_ID + " = ?";
            // The id is passed as a bound argument to the "?" placeholder rather than joined into
            // the selection text.
            String[] selectionArgs = new String[]{"" + String.valueOf(recurringIds.get(i))};
            // Construct the query with the desired date range.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI needs begin and end as path segments, and appendId adds them in
            // that order.
            ContentUris.appendId(builder, startMillis);
            ContentUris.appendId(builder, endMillis);
            Cursor cur = cr.query(builder.build(), INSTANCE_PROJECTION, selection, selectionArgs, null);
            while (cur.moveToNext()) {
                long eventID = cur.getLong(0);
                long beginVal = cur.getLong(1);
                String title = cur.getString(2);
                Log.d(TAG, "id = " + String.valueOf(recurringIds.get(i)) + "\t Event:  " + title + "\t Allday = " + cur.getString(3) + "\t Start Date = " + getTime(cur.getLong(4)) + "\t End Date = " + getTime(cur.getLong(5)) + "\t instance id = " + cur.getLong(6));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(beginVal);
                boolean isAllDay = false;
                if (cur.getString(3).equals("0")) {
                    isAllDay = false;
                } else if (cur.getString(3).equals("1")) {
                    isAllDay = true;
                }
                // Built with the app flag clear and the repeat flag set, dated by the instance's
                // BEGIN in local time.
                Event event = new Event(cur.getLong(7), eventID, getDate(calendar.getTimeInMillis()), title, getTime(cur.getLong(4)), getTime(cur.getLong(5)), isAllDay, false, true, cur.getLong(6));
                repeatList.add(event);
                String cal_date = getDate(calendar.getTimeInMillis());
            }
            // A repeated id in recurringIds overwrites its earlier list.
            repeatHashmap.put(recurringIds.get(i), repeatList);
        }
        // Stores the fragment's mEvents field for the current type, not the map built in this
        // method.
        if (mPType.equals("sell"))
            SessionManager.getInstance(getActivity()).setPropertyCalendarEvents(mEvents);
        if (mPType.equals("let"))
            SessionManager.getInstance(getActivity()).setLetPropertyCalendarEvents(mEvents);

        return repeatHashmap;
    }


    /**
     * Convert Date from milli-seconds to dd/MM/yyyy format.
     */
    public String getDate(long milliSeconds) {
        // Uses the device time zone and default locale, so the same instant can give a different
        // key on a device set to another zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Convert Time from milli-seconds to HH:mm format.
     */
    public String getTime(long milliSeconds) {
        // The 24-hour HH:mm pattern, so 15:05 stays "15:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Caldroid Listener.
     */
    final CaldroidListener listener = new CaldroidListener() {
        // Taps outside the window do nothing, and taps inside open AddCalendarEventActivity for
        // the current type. On API 23 and up, permission is checked first and requested if
        // missing.
        @Override
        public void onSelectDate(Date date, View view) {
            // Runtime calendar permission exists only above Lollipop MR1. Older devices hold it
            // from install, so the else branch skips the check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (checkCalendarPermission()) {
                    // calendarModels is filled by getCalendar in onResume, and an empty list means
                    // no syncing calendar was found.
                    if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                        Calendar cal_date = Calendar.getInstance();
                        cal_date.setTime(date);
                        Log.d(TAG, "selected date is " + getDate(cal_date.getTimeInMillis()));
                        // && binds tighter than ||, so this accepts today, the end date, or
                        // anything strictly between them. Today is matched by its day, because
                        // the tapped date is at midnight and todaysDate holds the current time.
                        if (getDate(date.getTime()).equals(getDate(todaysDate.getTime())) || date.equals(next2weeksDate) || date.after(todaysDate) && date.before(next2weeksDate)) {
                            Log.d(TAG, "selected date is " + getDate(cal_date.getTimeInMillis()));
                            Intent intent = new Intent(getActivity(), AddCalendarEventActivity.class);
                            intent.putExtra("p_type", mPType);
                            // The tapped day's midnight in millis, which the next screen uses as
                            // its date.
                            intent.putExtra("selected_date", date.getTime());
                            startActivity(intent);
                        } else if (date.equals(todaysDate)) {
                            Intent intent = new Intent(getActivity(), AddCalendarEventActivity.class);
                            intent.putExtra("p_type", mPType);
                            intent.putExtra("selected_date", date.getTime());
                            startActivity(intent);
                        }
                    } else {
                        callToast("Please login your device with a gmail account to sync calendar events");
                    }
                } else {
                    requestPermission();
                }
            } else {
                if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                    Calendar cal_date = Calendar.getInstance();
                    cal_date.setTime(date);
                    Log.d(TAG, "selected date is " + getDate(cal_date.getTimeInMillis()));
                    // With the window from 10:30 on 05/03 to 10:30 on 19/03, a tap on 19/03 gives
                    // midnight, which is before the end, so it is accepted. Taps on 04/03 and
                    // 20/03 fall through and do nothing.
                    if (getDate(date.getTime()).equals(getDate(todaysDate.getTime())) || date.equals(next2weeksDate) || date.after(todaysDate) && date.before(next2weeksDate)) {
                        Log.d(TAG, "selected date is " + getDate(cal_date.getTimeInMillis()));
                        Intent intent = new Intent(getActivity(), AddCalendarEventActivity.class);
                        intent.putExtra("p_type", mPType);
                        intent.putExtra("selected_date", date.getTime());
                        startActivity(intent);
                    } else if (date.equals(todaysDate)) {
                        Intent intent = new Intent(getActivity(), AddCalendarEventActivity.class);
                        intent.putExtra("p_type", mPType);
                        intent.putExtra("selected_date", date.getTime());
                        startActivity(intent);
                    }
                } else {
                    callToast("Please login your device with a gmail account to sync calendar events");
                }
            }

        }

        @Override
        public void onChangeMonth(int month, int year) {
            String text = "month: " + month + " year: " + year;
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {
            if (getLeftArrowButton() != null) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only for instances made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // After the process is restarted the static type is gone; the host keeps it in its intent.
        if (mPType == null)
            mPType = getActivity().getIntent().getStringExtra("p_type");

        // Sets the window and today's text colour before the first draw. setEventsDots recomputes
        // both on every resume.
        Calendar cal = Calendar.getInstance();
        todaysDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 14);
        next2weeksDate = cal.getTime();

        totalDates = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
        ArrayList<Date> appEventDate = new ArrayList<>();
        setTextColorForDate(R.color.default_app_color, todaysDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume of SellPropertyCalendarFragment");
        // Runs on every resume so events added on AddCalendarEventActivity show when the user
        // comes back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkCalendarPermission()) {
                // Must run before the calendarModels check, because it rebuilds that list from the
                // provider.
                multiple_cal_ids = getCalendar(getActivity());
                if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                    setEventsDots();
                } else {
                    callToast("Please login your device with a gmail account to sync calendar events");
                }
            } else {
                // Once the permission dialog closes, the host resumes again, so a grant is picked
                // up by the next pass through this method.
                requestPermission();
            }
        } else {
            multiple_cal_ids = getCalendar(getActivity());
            if (CalenderActivity.calendarModels != null && CalenderActivity.calendarModels.size() > 0) {
                setEventsDots();
            } else {
                callToast("Please login your device with a gmail account to sync calendar events");
            }
        }
    }


    /**
     * Both read and write access are needed, as events are written too. A denied result also greys
     * out and disables the continue button as a side effect.
     */
    private boolean checkCalendarPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);
        // Both read and write must be granted; one missing is treated as not granted.
        if (result == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            button_property_calendar_continue.setBackgroundColor(getResources().getColor(R.color.grey));
            button_property_calendar_continue.setEnabled(false);
            return false;
        }
    }

    private void requestPermission() {
        // True after an earlier denial that did not ask the system to stop prompting. In that case
        // a Snackbar points to the app's settings screen instead of prompting again.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
            Snackbar.make(rootView, Constants.CALENDAR_PERMISSION, Snackbar.LENGTH_LONG).setAction("Settings", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the context CalenderActivity keeps statically. If that is null, the
                    // helper returns without opening anything.
                    startInstalledAppDetailsActivity(CalenderActivity.mContextCalenderActivity);
                }
            }).setActionTextColor(getResources().getColor(R.color.default_app_color)).show();
        } else {
            // Both permissions are asked for in one dialog under PERMISSION_REQUEST_CODE.
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults[0] is the READ_CALENDAR result, the first in the request. Redrawing
                // is left to onResume.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant the
     * permission by hand.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }


    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Rebuilds CalenderActivity.calendarModels from the Calendars provider. It keeps calendars
     * whose owner account lacks the contacts_holidays text and whose SYNC_EVENTS is "1".
     */
    public ArrayList<String> getCalendar(Context c) {
        multiple_cal_ids = new ArrayList<String>();
        // The static list is replaced before the query, so a cursor with no rows leaves it empty
        // and callers show the sync toast.
        CalenderActivity.calendarModels = new ArrayList<CalendarModel>();
        String contacts_holidays = "group.v.calendar.google.com";
        String[] projection = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.VISIBLE, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.SYNC_EVENTS, CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.OWNER_ACCOUNT};
        Uri calendars = Uri.parse("content://com.android.calendar/calendars");
        Cursor managedCursor = c.getContentResolver().query(calendars, projection, null, null, null);
        if (managedCursor.moveToFirst()) {
            String calName;
            String calID;
            String selected;
            String account_name;
            String sync_event;
            int cont = 0;
            // Column indexes are looked up once by name from the projection. The last two are
            // looked up on every row.
            int nameCol = managedCursor.getColumnIndex(projection[1]);
            int idCol = managedCursor.getColumnIndex(projection[0]);
            int selectedCol = managedCursor.getColumnIndex(projection[2]);
            int account_nameCol = managedCursor.getColumnIndex(projection[3]);
            int syncCol = managedCursor.getColumnIndex(projection[4]);

            do {
                calName = managedCursor.getString(nameCol);
                calID = managedCursor.getString(idCol);
                selected = managedCursor.getString(selectedCol);
                account_name = managedCursor.getString(account_nameCol);
                String account_type = managedCursor.getString(managedCursor.getColumnIndex(projection[5]));
                String owner_account = managedCursor.getString(managedCursor.getColumnIndex(projection[6]));
                sync_event = managedCursor.getString(syncCol);
                Log.d(CalenderActivity.CAL_TAGS, "cal id = " + calID + "\t\t\t sync_event = " + sync_event);
                // Skip holiday calendars and calendars that don't sync events
                if (!owner_account.contains(contacts_holidays) && sync_event.equals("1")) {
                    // Positions 5 and 6 are read directly here and match ACCOUNT_TYPE and
                    // OWNER_ACCOUNT in the projection order.
                    Log.d(CalenderActivity.CAL_TAGS, "complete count = " + cont + "\t calendar name = " + calName + "\t cal id = " + calID + "\t Visible  = " + selected + "\t Account name = " + account_name + "\t Sync Events = " + sync_event + "\t ACCOUNT_TYPE = " + managedCursor.getString(5) + "\t OWNER_ACCOUNT = " + managedCursor.getString(6));
                    CalenderActivity.calendarModels.add(new CalendarModel(calID, calName, account_name, account_type, owner_account, sync_event));
                    cont++;
                }
            } while (managedCursor.moveToNext());
            managedCursor.close();
        }

        // The list returned is the one created at the top of this method.
        return multiple_cal_ids;
    }

    /**
     * Uses the activity the fragment is attached to, which a recreated fragment has as well.
     */
    void callToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
