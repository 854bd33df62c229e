/*
 * Shows a property's events on a Caldroid month grid limited to the next fourteen days and copies
 * those events into the device calendar. On each resume the fragment fetches the property from the
 * server by the id under "meta". When the reply arrives and calendar permission is held, it
 * collects the synced device calendars into PropertyCalendarActivity.calendarModels and calls
 * setEventsDots. That method walks the "events" object keyed by yyyy-MM-dd dates and inserts into
 * the first collected calendar each event whose event_identifier is not among that day's device
 * instances. It then sets a marker on each date and posts the new device ids back to the server.
 * Tapping a date inside the window opens AddPropertyCalendarActivity with the gathered events as
 * JSON, while the activity context, calendarModels and tempEvents are static fields of
 * PropertyCalendarActivity rather than state of this fragment.
 */
package com.weldavik.fragmens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.pureproperties.AddPropertyCalendarActivity;
import com.weldavik.pureproperties.CalenderActivity;
import com.weldavik.pureproperties.PropertyCalendarActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * todaysDate, next2weeksDate and extraData are inherited from CaldroidPropertyFragment; todaysDate
 * and next2weeksDate are set by both setEventsDots and setTempEvents and bound the dates that
 * clickOnSelectedData accepts.
 */
public class PropertyCalendarFragment extends CaldroidPropertyFragment {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code falls through the switch untouched.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Set by the argument constructor and replaced on every onResume with
     * PropertyCalendarActivity's static context; used for the content resolver, drawables and
     * toasts.
     */
    private Context mContext;
    /**
     * Property record: "meta" holds property_id, read in onResume, and "events" maps yyyy-MM-dd
     * keys to arrays of event objects. The constructor parses it, and PropertiesAsyncTask replaces
     * it with the first element of the server reply before setEventsDots reads it. It stays null
     * if the constructor's string does not parse or the no-argument constructor was used.
     */
    private JSONObject jsonObject;
    private String TAG = "SellPropertyCalenderFragment";
    /**
     * Built by setEventsDots as date key to Event list; clickOnSelectedData serializes it with
     * Gson for the add screen.
     */
    private Events mEvents;
    private ArrayList<Date> totalDates;
    /**
     * Reset by getCalendar to a new empty list and returned by it; nothing here adds entries.
     */
    ArrayList<String> multiple_cal_ids = new ArrayList<>();
    private String property_id = null;
    /**
     * When true, onResume also marks dates from PropertyCalendarActivity.tempEvents, and the flag
     * is forwarded to the add screen.
     */
    private boolean IS_MY_PRPPERTY = false;

    /**
     * Leaves jsonObject, mContext and the date listener unset.
     */
    public PropertyCalendarFragment() {
    }

    @SuppressLint("ValidFragment")
    public PropertyCalendarFragment(Context context, String eventData, boolean is_my_property) {
        this.mContext = context;
        this.IS_MY_PRPPERTY = is_my_property;
        try {
            this.jsonObject = new JSONObject(eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCaldroidListener(listener);
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CalenderAdapter(PropertyCalendarActivity.mContextPropertyCalendarActivity, month, year, getCaldroidData(), extraData);
    }

    /**
     * Installed by the argument constructor; only onSelectDate acts on input.
     */
    final CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            // LOLLIPOP_MR1 is API 22, so the check runs from API 23, where calendar access is
            // granted at run time; older versions rely on the install-time grant.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (checkCalendarPermission()) {
                    clickOnSelectedData(date);
                } else {
                    // The tap itself is dropped; onRequestPermissionsResult does not replay it, so
                    // after a grant the user must tap again.
                    requestPermission();
                }
            } else {
                clickOnSelectedData(date);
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


    /**
     * Needs jsonObject with an "events" object and, for inserts, a non-empty calendarModels;
     * PropertiesAsyncTask calls it right after getCalendar. Each run recomputes the fourteen-day
     * window from the current time and limits the grid to it with setMinDate and setMaxDate.
     */
    public void setEventsDots() {
        Calendar cal = Calendar.getInstance();
        todaysDate = cal.getTime();
        cal = Calendar.getInstance();
        // Example: at 15:20 on the 3rd of a month, the upper bound is 15:20 on the 17th.
        cal.add(Calendar.DATE, 14);
        next2weeksDate = cal.getTime();
        totalDates = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);

        setTextColorForDate(R.color.default_app_color, todaysDate);

        setMinDate(todaysDate);
        setMaxDate(next2weeksDate);
        mEvents = new Events();
        // listHashMap collects date key to Events; dateJsonArray collects one property_event_id
        // and event_identifier pair per queued insert for the server.
        HashMap<String, ArrayList<Event>> listHashMap = new HashMap<>();
        JSONArray dateJsonArray = new JSONArray();
        JSONObject dateJsonObject = new JSONObject();
        JSONObject eventsJsonObject;
        try {
            eventsJsonObject = jsonObject.getJSONObject("events");
            Log.d(TAG, "eventsJsonObject = " + eventsJsonObject.toString());
            Iterator<String> iterator = eventsJsonObject.keys();
            while (iterator.hasNext()) {
                String currentKey = iterator.next();
                Log.d("eventsJsonObject", "currentKey = \t" + currentKey);
                ArrayList<Event> eventArrayList = new ArrayList<>();
                // Device event ids of instances on this date, as strings, compared below with each
                // object's event_identifier.
                ArrayList<String> eventIds = this.readEvents(currentKey);
                Log.d("eventsJsonObject", eventIds.toString());
                // Both start at 0 for each date key and keep their last value across the objects
                // under it, so an object already on the device carries the calendar_id set by an
                // earlier insert under the same key, or 0.
                long added_event_id = 0;
                long calendar_id = 0;
                JSONArray jsonArray = eventsJsonObject.getJSONArray(currentKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    dateJsonObject = new JSONObject();
                    Log.d("eventsJsonObject", "object = " + object.toString());
                    // An identifier not found among that day's device instances means the event is
                    // inserted, and the new device id takes the place of the server's identifier.
                    if (!eventIds.contains(object.getString("event_identifier"))) {
                        Log.d("eventsJsonObject", "false and event_identifier = " + object.getString("event_identifier"));
                        // Without a collected calendar no insert happens and added_event_id keeps
                        // its previous value, 0 for the first object under a key, yet the pair is
                        // still built.
                        if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0) {
                            calendar_id = Long.parseLong(PropertyCalendarActivity.calendarModels.get(0).getCalendar_id());
                            // Returns 0 when the insert fails with a JSON or security exception.
                            added_event_id = AddEventToCalender(currentKey, object);
                        }
                        dateJsonObject.put("property_event_id", object.getString("property_event_id"));
                        // The device id goes in as a long while property_event_id stays the
                        // server's text, e.g. {"property_event_id":"12","event_identifier":345}.
                        dateJsonObject.put("event_identifier", added_event_id);
                        dateJsonArray.put(dateJsonObject);
                        Log.d("eventsJsonObject", "added_event_id = " + added_event_id);
                        boolean isAllDay;
                        // all_day is compared as the text "1"; any other value, "0" included, is
                        // treated as a timed event.
                        if (object.getString("all_day").equals("1")) {
                            isAllDay = true;
                        } else {
                            isAllDay = false;
                        }
                        if (isAllDay) {
                            Event event = new Event(calendar_id, added_event_id, currentKey, object.getString("event_title"), "", "", isAllDay, false, false, 0);
                            eventArrayList.add(event);
                        } else {
                            // event_time is "start-end"; "09:30-10:45" splits into "09:30" and
                            // "10:45". A value without "-" throws ArrayIndexOutOfBoundsException,
                            // which the JSONException handler does not catch.
                            String event_time[] = object.getString("event_time").split("-");
                            Event event = new Event(calendar_id, added_event_id, currentKey, object.getString("event_title"), event_time[0], event_time[1], isAllDay, false, false, 0);
                            eventArrayList.add(event);
                        }
                    } else {
                        boolean isAllDay;
                        if (object.getString("all_day").equals("1")) {
                            isAllDay = true;
                        } else {
                            isAllDay = false;
                        }
                        if (isAllDay) {
                            // Already on the device, so the server's identifier is parsed and kept
                            // as the event id; a non-numeric identifier throws
                            // NumberFormatException.
                            Event event = new Event(calendar_id, Long.parseLong(object.getString("event_identifier")), currentKey, object.getString("event_title"), "", "", isAllDay, false, false, 0);
                            eventArrayList.add(event);
                        } else {
                            String event_time[] = object.getString("event_time").split("-");
                            Event event = new Event(calendar_id, Long.parseLong(object.getString("event_identifier")), currentKey, object.getString("event_title"), event_time[0], event_time[1], isAllDay, false, false, 0);
                            eventArrayList.add(event);
                        }
                    }

                }
                // Every key gets its list and marker, even when its array is empty.
                listHashMap.put(currentKey, eventArrayList);
                try {
                    // The key is parsed as yyyy-MM-dd in the default time zone to find the grid
                    // cell.
                    setBackgroundDrawableForEvent(mContext.getDrawable(R.drawable.calendar_point), new SimpleDateFormat("yyyy-MM-dd").parse(currentKey));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, currentKey);
            }
            Log.d("eventsJsonObject", dateJsonArray.toString());
            mEvents.setEvents_hashmap(listHashMap);
            // The array is posted by EventIdentifierAsyncTask only when at least one pair was
            // queued and a calendar exists.
            if (dateJsonArray.length() > 0) {
                if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0)
                    new EventIdentifierAsyncTask().execute(dateJsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the window and any markers set before the failure
        // are shown.
        refreshView();
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default zone; 15:20 local on some day gives
     * that day's text. Used for tempEvents keys and the same-day check in clickOnSelectedData.
     */
    public String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Inserts one event from a server object into the first collected calendar and returns the
     * device event id taken from the last path segment of the returned uri. It returns 0 after a
     * JSONException or SecurityException; date must be in yyyy-MM-dd form.
     */
    long AddEventToCalender(String date, JSONObject jsonObject) {
        try {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues event = new ContentValues();
            // Timed events keep the device zone; the all-day branch switches to UTC.
            TimeZone timeZone = TimeZone.getDefault();
            Date mDate = getStringDateIntoCalendar(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            try {
                if (jsonObject.getString("all_day").equals("0")) {
                    String event_time[] = jsonObject.getString("event_time").split("-");
                    String start_time[] = event_time[0].split(":");
                    String end_time[] = event_time[1].split(":");
                    // Hours and minutes come from "HH:mm" parts and are set in the device zone;
                    // for "09:30-10:45" the event runs from 09:30 to 10:45 on the date.
                    beginTime.set(year, month, day, Integer.parseInt(start_time[0]), Integer.parseInt(start_time[1]));
                    endTime.set(year, month, day, Integer.parseInt(end_time[0]), Integer.parseInt(end_time[1]));
                } else {
                    // All-day events run from UTC midnight of the date, in the UTC zone, to UTC
                    // midnight of the following day. Adding one day with Calendar rolls month and
                    // year over correctly, for example 2020-12-31 goes to 2021-01-01.
                    timeZone = TimeZone.getTimeZone("UTC");
                    beginTime = Calendar.getInstance(timeZone);
                    beginTime.clear();
                    beginTime.set(year, month, day);
                    endTime = Calendar.getInstance(timeZone);
                    endTime.setTime(beginTime.getTime());
                    endTime.add(Calendar.DAY_OF_MONTH, 1);
                    int y = endTime.get(Calendar.YEAR);
                    int m = endTime.get(Calendar.MONTH);
                    int d = endTime.get(Calendar.DAY_OF_MONTH);
                    endTime.set(y, m, d);
                }
                // Without a collected calendar the row carries no CALENDAR_ID.
                if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0)
                    event.put(CalendarContract.Events.CALENDAR_ID, PropertyCalendarActivity.calendarModels.get(0).getCalendar_id());
                event.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
                event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
                event.put(CalendarContract.Events.TITLE, jsonObject.getString("event_title"));
                event.put(CalendarContract.Events.DESCRIPTION, jsonObject.getString("event_title"));
                event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
                // ALL_DAY is stored as the server's all_day text.
                event.put(CalendarContract.Events.ALL_DAY, jsonObject.getString("all_day"));
                // The insert needs WRITE_CALENDAR; without it the SecurityException handler yields
                // 0.
                Uri uri = cr.insert(Uri.parse("content://com.android.calendar/events"), event);
                long event_id = Long.parseLong(uri.getLastPathSegment());
                Log.d("eventsJsonObject", "event id = " + event_id);
                return event_id;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the EVENT_ID of every instance, across all calendars, in the local day of date, from
     * 00:00:00 to 23:59:59. The instances query receives INSTANCE_PROJECTION and the two bounds. A
     * recurring event with several instances that day adds its id more than once.
     */
    ArrayList<String> readEvents(String date) {
        ArrayList<String> eventIds = new ArrayList<>();
        Date mDate = getStringDateIntoCalendar(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(mDate);
        // Seconds are set explicitly and milliseconds are already zero from the parsed midnight,
        // so the range is exactly 00:00:00.000 to 23:59:59.000.
        startTime.set(year, month, day, 0, 0, 0);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(mDate);
        endTime.set(year, month, day, 23, 59, 59);
        String[] INSTANCE_PROJECTION = new String[]{
                CalendarContract.Instances.EVENT_ID,      // 0
                CalendarContract.Instances.BEGIN,         // 1
                CalendarContract.Instances.TITLE,          // 2
                CalendarContract.Instances.ALL_DAY,          // 3
                CalendarContract.Instances.DTSTART,          // 4
                CalendarContract.Instances.DTEND,          // 5
                CalendarContract.Instances._ID,          // 6
                CalendarContract.Instances.DURATION,          // 7
                CalendarContract.Instances.END,          // 8
                CalendarContract.Instances.RRULE,          // 9
        };
        String selection = "(( " +
                CalendarContract.Instances.DTSTART + " >= " + startTime.getTimeInMillis() + " ) AND ( " + CalendarContract.Instances.DTSTART + " <= " + endTime.getTimeInMillis() + " ))";
        String[] projection = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events._ID,
                CalendarContract.Events.RRULE,
                CalendarContract.Events.RDATE,
                CalendarContract.Events.DURATION,
                CalendarContract.Events._ID
        };
        // Instances.query takes the range in epoch milliseconds and returns instances overlapping
        // it, with recurring events expanded, so an event starting the day before but running into
        // this day also appears.
        Cursor cursor = CalendarContract.Instances.query(
                mContext.getContentResolver(),
                INSTANCE_PROJECTION,
                startTime.getTimeInMillis(), endTime.getTimeInMillis());

        if (cursor.moveToFirst()) {
            do {
                Log.d("propertyevent", date + "\t id = " + cursor.getString(0) + "\t title = " + cursor.getString(2));
                // Column 0 is EVENT_ID by the projection order.
                eventIds.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return eventIds;
    }

    /**
     * Parses yyyy-MM-dd in the default zone and returns null on failure. The formatter is lenient
     * and reads only a leading match, so a month of 13 rolls into the next year and any text after
     * the day is ignored.
     */
    public Date getStringDateIntoCalendar(String strDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean checkCalendarPermission() {
        // WRITE_CALENDAR is checked as well, because AddEventToCalender writes and newer Android
        // versions grant it apart from READ_CALENDAR.
        int result = ContextCompat.checkSelfPermission(PropertyCalendarActivity.mContextPropertyCalendarActivity, Manifest.permission.READ_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PropertyCalendarActivity.mContextPropertyCalendarActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the user has denied before, a Snackbar with a Settings action opens the app's system
     * settings page instead of asking again. Otherwise both permissions are requested together,
     * and the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
            // getView() must be non-null here, so this path needs the fragment's view to exist.
            Snackbar bar = Snackbar.make(getView(), Constants.CALENDAR_PERMISSION,
                    Snackbar.LENGTH_LONG).setAction("Settings", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInstalledAppDetailsActivity(PropertyCalendarActivity.mContextPropertyCalendarActivity);
                }
            });
            bar.setActionTextColor(getResources().getColor(R.color.default_app_color));
            bar.show();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, for read access, is looked at.
                boolean readGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!readGranted) {
                    Toast.makeText(PropertyCalendarActivity.mContextPropertyCalendarActivity, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Opens the system details screen for this app through a package uri built from the activity's
     * package name; a null activity does nothing.
     */
    public static void startInstalledAppDetailsActivity(Activity context) {
        if (context == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        i.setData(uri);
        context.startActivity(i);
    }

    /**
     * Long toast on mContext, used when no synced calendar was found.
     */
    void callToast(String msg) {
        Toast toast;
        toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume of SellPropertyCalendarFragment");
        mContext = PropertyCalendarActivity.mContextPropertyCalendarActivity;
        try {
            property_id = jsonObject.getJSONObject("meta").get("property_id").toString();
            new PropertiesAsyncTask().execute(property_id);
            if (IS_MY_PRPPERTY)
                setTempEvents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a marker on each day of the current fourteen-day window that has a non-empty list in
     * PropertyCalendarActivity.tempEvents, looked up by its yyyy-MM-dd key. Unlike setEventsDots,
     * it neither sets min and max dates nor reads the device calendar. refreshView runs whatever
     * the flag.
     */
    void setTempEvents() {
        if (IS_MY_PRPPERTY) {
            Calendar cal = Calendar.getInstance();
            todaysDate = cal.getTime();
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 14);
            next2weeksDate = cal.getTime();
            totalDates = Utilities.getDaysBetweenDates(todaysDate, next2weeksDate);
            if (PropertyCalendarActivity.tempEvents != null) {
                for (int t = 0; t < totalDates.size(); t++) {
                    Date date = totalDates.get(t);
                    Calendar cal_date = Calendar.getInstance();
                    cal_date.setTime(date);
                    HashMap<String, ArrayList<Event>> tempListHashMap = PropertyCalendarActivity.tempEvents.getEvents_hashmap();
                    if (tempListHashMap != null) {
                        // The day is turned into the same yyyy-MM-dd form used for the server's
                        // event keys.
                        ArrayList<Event> events = tempListHashMap.get(getDate(cal_date.getTimeInMillis()));
                        if (events != null && events.size() > 0) {
                            try {
                                setBackgroundDrawableForEvent(mContext.getDrawable(R.drawable.calendar_point), date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        refreshView();
    }

    /**
     * Does nothing for dates outside the window; with no collected calendar it shows the sign-in
     * toast instead.
     */
    void clickOnSelectedData(Date date) {
        if(PropertyCalendarActivity.calendarModels !=null && PropertyCalendarActivity.calendarModels.size()>0) {
            Calendar cal_date = Calendar.getInstance();
            cal_date.setTime(date);
            {
                // The window includes both ends. The bounds are the exact instants captured in
                // setEventsDots, not midnight, so today is matched by its day.
                if (getDate(date.getTime()).equals(getDate(todaysDate.getTime())) || date.equals(next2weeksDate) || (date.after(todaysDate) && date.before(next2weeksDate))) {
                    // Example: with the window taken at 15:20, a date value at midnight fourteen
                    // days ahead is after todaysDate and before next2weeksDate, so it passes. The
                    // add screen gets mEvents as Events JSON, the date as epoch milliseconds under
                    // selected_date, and the ownership flag.
                    Intent intent = new Intent(mContext, AddPropertyCalendarActivity.class);
                    intent.putExtra("events", new Gson().toJson(mEvents, Events.class));
                    intent.putExtra("selected_date", date.getTime());
                    intent.putExtra("is_my_property", IS_MY_PRPPERTY);
                    startActivity(intent);
                }
            }
        }else{
            callToast("Please login your device with a gmail account to sync calendar events");
        }
    }

    /**
     * Rebuilds the static PropertyCalendarActivity.calendarModels in cursor order, so
     * setEventsDots and AddEventToCalender use the first kept calendar. The query throws
     * SecurityException without READ_CALENDAR, so callers check permission first; the returned
     * list is the new empty one made at the top.
     */
    public ArrayList<String> getCalendar(Context c) {
        multiple_cal_ids = new ArrayList<>();
        PropertyCalendarActivity.calendarModels = new ArrayList<>();
        String contacts_holidays = "group.v.calendar.google.com";
        String projection[] = {"_id", "calendar_displayName", "visible", "account_name", "sync_events", CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.OWNER_ACCOUNT};

        Uri calendars = Uri.parse("content://com.android.calendar/calendars");

        // No selection is given, so every calendar on the device is returned.
        Cursor managedCursor = c.getContentResolver().query(calendars, projection, null, null, null);
        if (managedCursor.moveToFirst()) {
            String calName;
            int cont = 0;
            String calID;
            String selected;
            String account_name;
            String account_type = null;
            String owner_account = null;
            String sync_event = null;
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
                account_type = managedCursor.getString(managedCursor.getColumnIndex(projection[5]));
                owner_account = managedCursor.getString(managedCursor.getColumnIndex(projection[6]));
                sync_event = managedCursor.getString(syncCol);
                Log.d(CalenderActivity.CAL_TAGS, "cal id = " + calID + "\t\t\t sync_event = " + sync_event);
                // Skip holiday calendars and calendars that are not synced
                if (!owner_account.contains(contacts_holidays)) {
                    if (sync_event.equals("1")) {
                        Log.d(CalenderActivity.CAL_TAGS, "complete count = " + cont + "\t calendar name = " + calName + "\t cal id = " + calID + "\t Visible  = " + selected + "\t Account name = " + account_name + "\t Sync Events = " + sync_event + "\t ACCOUNT_TYPE = " + managedCursor.getString(5) + "\t OWNER_ACCOUNT = " + managedCursor.getString(6));
                        // Only rows that pass both tests become CalendarModel entries; cont just
                        // counts them for the log.
                        PropertyCalendarActivity.calendarModels.add(new CalendarModel(calID, calName, account_name, account_type, owner_account, sync_event));
                        cont++;
                    }
                }
            } while (managedCursor.moveToNext());
            managedCursor.close();
        }
        return multiple_cal_ids;
    }

    /**
     * Fetches the property record by id on a background thread, then on the main thread swaps it
     * into jsonObject and runs getCalendar and setEventsDots.
     */
    class PropertiesAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar belongs to the static activity and is hidden again in
            // onPostExecute.
            PropertyCalendarActivity.mContextPropertyCalendarActivity.cal_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            String URL = "https://backend.example/app/index.php/api/property/list";
            String property_type = "0";
            // property_type, user_id and status are fixed at "0"; only property_id varies.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("property_type", property_type));
            nameValuePairs.add(new BasicNameValuePair("user_id", "0"));
            nameValuePairs.add(new BasicNameValuePair("property_id", params[0]));
            nameValuePairs.add(new BasicNameValuePair("status", "0"));
            try {
                // A server failure is printed and leaves result null, which onPostExecute skips.
                result = WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PropertyCalendarActivity.mContextPropertyCalendarActivity.cal_progressbar.setVisibility(View.GONE);
            JSONArray jsonArray;
            try {
                // Null or the text "[]" means no record; otherwise only the first element is used.
                if (result != null && !result.equals("[]")) {
                    jsonArray = new JSONArray(result);
                    if (jsonArray != null) {
                        Log.d("appdata", "json array is not null");
                        // Replaces the constructor's data, so setEventsDots reads the server's
                        // current events.
                        jsonObject = new JSONObject(jsonArray.get(0).toString());
                        Log.d("appdata", "cal_data \t" + jsonObject.getJSONObject("events"));
                        // Same split as onSelectDate: from API 23 both calendar permissions must
                        // be held before getCalendar queries the provider.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (checkCalendarPermission()) {
                                multiple_cal_ids = getCalendar(PropertyCalendarActivity.mContextPropertyCalendarActivity);
                                if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0) {
                                    setEventsDots();
                                } else {
                                    callToast("Please login your device with a gmail account to sync calendar events");
                                }
                            } else {
                                requestPermission();
                            }
                        } else {
                            multiple_cal_ids = getCalendar(PropertyCalendarActivity.mContextPropertyCalendarActivity);
                            if (PropertyCalendarActivity.calendarModels != null && PropertyCalendarActivity.calendarModels.size() > 0) {
                                setEventsDots();
                            } else {
                                callToast("Please login your device with a gmail account to sync calendar events");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the queued pairs as one JSON array string under the form field events; the reply is
     * only logged.
     */
    class EventIdentifierAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            String URL = "https://backend.example/app/index.php/api/property/update_event_identifier";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("events", params[0]));
            try {
                result = WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("eventsJsonObject", "result = " + result);
        }
    }

}
