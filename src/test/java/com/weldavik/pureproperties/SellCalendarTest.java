/*
 * Walks the viewing-availability screens under Robolectric: the month calendar, the day screen it
 * opens and the event form, with the device calendar replaced by the in-memory DeviceCalendar
 * provider that setUp registers. Dates are built relative to today through day, key, at and
 * utcMidnight, so the tests hold on any run date; two tests change the default time zone and
 * restore it in finally. Saved events are checked both in the provider's event list and in the
 * session's per-flow event store, keyed by "dd/MM/yyyy" dates. Several tests assign the
 * activities' static fields directly before launching a single screen on its own.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;
import com.weldavik.fragmens.CaldroidFragment;
import com.weldavik.fragmens.SellPropertyCalenderFragment;
import com.weldavik.model.CalendarModel;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Step 5 of selling: viewing availability in the month calendar, the day screen and the event
 * form, written to the device calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class SellCalendarTest {

    /**
     * A fresh provider for each test; tests read its events and cursors lists directly.
     */
    private DeviceCalendar device;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        // Both calendar permissions are granted by default; the permission test revokes write
        // access itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registering the provider under the calendar authority sends the app's CalendarContract
        // queries and inserts to it.
        device = DeviceCalendar.install();
    }

    /** Midnight of the day n days from today. */
    static Date day(int n) {
        // Time fields are zeroed so the result matches the midnight timestamp the day screen
        // receives as "selected_date".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, n);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** UTC midnight of the date n days from today, where the calendar keeps all-day events. */
    static long utcMidnight(int n) {
        Calendar local = Calendar.getInstance();
        local.setTime(day(n));
        // Takes the local calendar date and builds 00:00 UTC on that same date; in Asia/Kolkata,
        // UTC+5:30, that instant is 05:30 local time, not local midnight.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond, which set(year, month, day)
        // would otherwise leave as they are.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * The same date pattern as the session's day keys, so it looks up the list stored for day n.
     */
    static String key(int n) {
        return new SimpleDateFormat("dd/MM/yyyy").format(day(n));
    }

    /**
     * Local time on day n; seconds and milliseconds stay zero from day.
     */
    static long at(int n, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.setTime(day(n));
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /** Shows the day's month, then taps its cell as a finger would. */
    static void tapDay(CaldroidFragment calendar, Date date) {
        // dayCell moves the calendar to the date's month and idles first, so the current page is
        // the one holding the date.
        View cell = dayCell(calendar, date);
        DateGridFragment page = calendar.getFragments().get(calendar.getCurrentVirtualPosition());
        int position = page.getGridAdapter().getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(date));
        // The position is the date's index in the page's grid list, passed as both position and
        // id, as a real tap would.
        page.getGridView().performItemClick(cell, position, position);
    }

    /** The month grid's cell for the date, as its adapter draws it now. */
    static View dayCell(CaldroidFragment calendar, Date date) {
        calendar.moveToDate(date);
        shadowOf(Looper.getMainLooper()).idle();
        DateGridFragment page = calendar.getFragments().get(calendar.getCurrentVirtualPosition());
        int position = page.getGridAdapter().getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(date));
        // getView builds a fresh cell from the adapter, so it reflects the dot and enabled state
        // as they are now, including after a resume.
        return page.getGridAdapter().getView(position, null, page.getGridView());
    }

    static boolean showsDot(View cell, int dot) {
        ImageView image = (ImageView) cell.findViewById(R.id.imageview_dot);
        Drawable expected = RuntimeEnvironment.getApplication().getDrawable(dot);
        // Drawables from the same resource share a constant state, so comparing it tells which dot
        // resource the cell shows; a hidden dot never matches.
        return image.getVisibility() == View.VISIBLE && image.getDrawable().getConstantState() == expected.getConstantState();
    }

    /** Picks a time in the dialog the time field opens. */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        // Relies on the field's click opening a TimePickerDialog straight away; the positive
        // button applies the time as a user would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ActivityController<CalenderActivity> openCalendar() {
        return openCalendar("sell");
    }

    private static ActivityController<CalenderActivity> openCalendar(String type) {
        CalenderActivity.CALENDER_FALG = true;
        ActivityController<CalenderActivity> controller = Robolectric.buildActivity(CalenderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalenderActivity.class).putExtra("p_type", type)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static CaldroidFragment monthView(CalenderActivity screen) {
        // Looked up afresh on each call because recreate replaces the fragment.
        return (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** From the month view, through the day screen's "+", to the event form for that day. */
    private static CreateCalendarEvenyActivity openEventForm(CalenderActivity screen, Date date) {
        tapDay(monthView(screen), date);
        Intent dayScreen = shadowOf(screen).getNextStartedActivity();
        // The day screen gets the tapped day's local midnight, in milliseconds, as
        // "selected_date".
        assertEquals(date.getTime(), dayScreen.getLongExtra("selected_date", 0));
        AddCalendarEventActivity daily = AppHost.launch(dayScreen);
        daily.findViewById(R.id.img_add_events).performClick();
        // Each screen is launched from the intent the previous one started, so the extras passed
        // along are the ones the app itself builds.
        return AppHost.launch(shadowOf(daily).getNextStartedActivity());
    }

    /** The event form for a day n days from today, as the day screen's "+" opens it. */
    private static CreateCalendarEvenyActivity launchEventForm(int n) {
        // Opens the form without the month view or day screen; callers assign
        // SellPropertyCalenderFragment.mPType and CalenderActivity.calendarModels themselves
        // beforehand.
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CreateCalendarEvenyActivity.class)
                .putExtra("p_type", "sell").putExtra("selected_date", day(n).getTime()));
    }

    /**
     * No title or times are entered; tests using this expect an all-day save to go through without
     * them unless no calendar is available.
     */
    private static void saveAllDay(CreateCalendarEvenyActivity form, boolean repeat) {
        ((SwitchCompat) form.findViewById(R.id.switch_all_day)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkbox_repeat)).setChecked(repeat);
        form.findViewById(R.id.button_create_event_done).performClick();
    }

    @Test
    public void availabilityAddedForADayGoesIntoTheDeviceCalendarAndUnlocksContinue() {
        ActivityController<CalenderActivity> controller = openCalendar();
        CalenderActivity screen = controller.get();
        View next = screen.findViewById(R.id.button_property_calendar_continue);
        // With no events yet, continue starts disabled.
        assertFalse(next.isEnabled());

        CreateCalendarEvenyActivity form = openEventForm(screen, day(2));
        ((EditText) form.findViewById(R.id.edittext_event_title)).setText("Viewing");
        // Picking 10:07 is expected to store a 10:00 start and fill the end an hour later, at
        // 11:00.
        pickTime(form.findViewById(R.id.textview_start_time), 10, 7);
        assertEquals("11:00", ((TextView) form.findViewById(R.id.textview_end_time)).getText().toString());
        form.findViewById(R.id.button_create_event_done).performClick();
        // A successful save closes the form.
        assertTrue(form.isFinishing());

        assertEquals(1, device.events.size());
        ContentValues added = device.events.get(0);
        assertEquals("Viewing", added.getAsString(CalendarContract.Events.TITLE));
        // Comparing whole minutes drops seconds and milliseconds from the stored times.
        assertEquals(at(2, 10, 0) / 60000, added.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        assertEquals(at(2, 11, 0) / 60000, added.getAsLong(CalendarContract.Events.DTEND) / 60000);
        // The event goes to calendar 1, the only calendar the provider reports.
        assertEquals("1", added.getAsString(CalendarContract.Events.CALENDAR_ID));

        // After a pause and resume, continue is expected to be enabled and day 2 to show the
        // app-event dot.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
        assertTrue(showsDot(dayCell(monthView(screen), day(2)), R.drawable.calendar_point));
        next.performClick();
        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadToAgentActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("sell", upload.getStringExtra("p_type"));
        // Every cursor the provider handed out during the flow must have been closed.
        for (Cursor cursor : device.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void calendarWithoutWriteAccessAsksForIt() {
        // Revokes only write access; read access stays granted from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        CalenderActivity screen = openCalendar().get();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        assertFalse(screen.findViewById(R.id.button_property_calendar_continue).isEnabled());
    }

    @Test
    public void monthViewOpensOnlyTheTwoWeekWindowAndMarksAppAndDeviceEvents() {
        // Day 4 gets an event both in the device calendar and in the session store, day 1 only in
        // the device calendar, and day 2 none, so each dot type and the empty cell are covered.
        long appEvent = device.addEvent("Viewing", at(4, 9, 0), at(4, 10, 0));
        device.addEvent("Dentist", at(1, 14, 0), at(1, 15, 0));
        HashMap<String, ArrayList<Event>> days = new HashMap<>();
        ArrayList<Event> saved = new ArrayList<>();
        String key = new SimpleDateFormat("dd/MM/yyyy").format(day(4));
        // The stored entry carries the id the provider returned, tying it to the device row.
        saved.add(new Event(1, appEvent, key, "Viewing", "09:00", "10:00", false, true, false, 0));
        days.put(key, saved);
        Events events = new Events();
        events.setEvents_hashmap(days);
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setPropertyCalendarEvents(events);

        CalenderActivity screen = openCalendar().get();
        CaldroidFragment calendar = monthView(screen);
        // A stored event alone is enough to enable continue when the screen opens.
        assertTrue(screen.findViewById(R.id.button_property_calendar_continue).isEnabled());
        assertTrue(showsDot(dayCell(calendar, day(4)), R.drawable.calendar_point));
        assertTrue(showsDot(dayCell(calendar, day(1)), R.drawable.calendar_point_d));
        assertEquals(View.INVISIBLE, dayCell(calendar, day(2)).findViewById(R.id.imageview_dot).getVisibility());

        // Only today through 14 days ahead can be chosen: days -1 and 15 are disabled and tapping
        // them starts nothing, while days 0, 1 and 14 open the day screen.
        assertFalse(dayCell(calendar, day(-1)).isEnabled());
        assertFalse(dayCell(calendar, day(15)).isEnabled());
        assertTrue(dayCell(calendar, day(14)).isEnabled());
        for (int n : new int[]{-1, 15}) {
            tapDay(calendar, day(n));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        for (int n : new int[]{0, 1, 14}) {
            tapDay(calendar, day(n));
            assertEquals(AddCalendarEventActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rotatingTheMonthViewKeepsOneCalendarThatStillOpensDays() {
        ActivityController<CalenderActivity> controller = openCalendar();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CalenderActivity screen = controller.get();
        int calendars = 0;
        // After recreate exactly one calendar fragment must remain, and tapping a day must still
        // open the day screen.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SellPropertyCalenderFragment) {
                calendars++;
            }
        }
        assertEquals(1, calendars);
        tapDay(monthView(screen), day(1));
        assertEquals(AddCalendarEventActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingADaysEventKeepsTheOtherDaysOfItsOwnStore() {
        long viewing = device.addEvent("Viewing", at(2, 9, 0), at(2, 10, 0));
        long openDay = device.addEvent("Open day", at(4, 9, 0), at(4, 10, 0));
        HashMap<String, ArrayList<Event>> days = new HashMap<>();
        // Each day's list is wrapped in an ArrayList because a List.of list cannot be changed when
        // an event is removed from it.
        days.put(key(2), new ArrayList<>(List.of(new Event(1, viewing, key(2), "Viewing", "09:00", "10:00", false, true, false, 0))));
        days.put(key(4), new ArrayList<>(List.of(new Event(1, openDay, key(4), "Open day", "09:00", "10:00", false, true, false, 0))));
        Events events = new Events();
        events.setEvents_hashmap(days);
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Saved in the let store, so the calendar opens as "let" to match; the sell store stays
        // empty.
        session.setLetPropertyCalendarEvents(events);

        CalenderActivity screen = openCalendar("let").get();
        tapDay(monthView(screen), day(2));
        AddCalendarEventActivity daily = AppHost.launch(shadowOf(screen).getNextStartedActivity());
        ListView list = (ListView) daily.findViewById(R.id.listview_events);
        // Builds the first row from the day screen's adapter and taps its delete icon.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete_event).performClick();

        HashMap<String, ArrayList<Event>> stored = session.getLetPropertyCalendarEvents().getEvents_hashmap();
        // Day 2's list stays present but empty, day 4's event is untouched, and nothing reaches
        // the sell store.
        assertTrue(stored.get(key(2)).isEmpty());
        assertEquals("Open day", stored.get(key(4)).get(0).getTitle());
        assertNull(session.getPropertyCalendarEvents());
    }

    @Test
    public void editingARepeatingEventReplacesItAndCloses() {
        long viewing = device.addEvent("Viewing", at(2, 9, 0), at(2, 10, 0));
        // The month view is opened first, as in the normal flow, before the form is launched for
        // editing.
        openCalendar();
        Event repeating = new Event(1, viewing, key(2), "Viewing", "09:00", "10:00", false, true, true, 0);
        // The edited event is passed as Gson JSON under "event", together with "is_edit_event".
        CreateCalendarEvenyActivity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CreateCalendarEvenyActivity.class)
                .putExtra("p_type", "sell").putExtra("selected_date", day(2).getTime())
                .putExtra("is_edit_event", true).putExtra("event", new Gson().toJson(repeating)));
        form.findViewById(R.id.button_create_event_done).performClick();
        assertTrue(form.isFinishing());
        // One event remains, with a different id: the provider's update changes nothing, so the
        // edit is expected to delete the old row and insert a new one.
        assertEquals(1, device.events.size());
        assertTrue(device.events.get(0).getAsLong(CalendarContract.Events._ID) != viewing);
    }

    @Test
    public void dayScreenOpenedForADateOutsideItsStripLetsADayBeTapped() {
        SellPropertyCalenderFragment.mPType = "sell";
        // The strip runs from this week's Sunday for three weeks; the next day after it is outside.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        AddCalendarEventActivity daily = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddCalendarEventActivity.class)
                .putExtra("p_type", "sell").putExtra("selected_date", day(21 - weekday).getTime()));
        ((ViewGroup) daily.customView[weekday]).getChildAt(1).performClick();
        assertEquals(new SimpleDateFormat("MMMM").format(day(0)), ((TextView) daily.findViewById(R.id.textview_month)).getText().toString());
    }

    @Test
    public void eventFormSavesNothingWithoutACalendar() {
        SellPropertyCalenderFragment.mPType = "sell";
        // An empty list of device calendars leaves the form with nowhere to save.
        CalenderActivity.calendarModels = new ArrayList<>();
        CreateCalendarEvenyActivity form = launchEventForm(2);
        saveAllDay(form, false);
        // The save is refused with a toast, the form stays open and the provider gets nothing.
        assertEquals("Please login your device with a gmail account to sync calendar events", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(device.events.isEmpty());
    }

    @Test
    public void eventsAreSavedWhenNoStoreOrNoListForTheDayExistsYet() {
        SellPropertyCalenderFragment.mPType = "sell";
        // A single calendar model with id "1", matching the provider's calendar.
        CalenderActivity.calendarModels = new ArrayList<>(List.of(
                new CalendarModel("1", "demo@example.com", "demo@example.com", "com.google", "demo@example.com", "1")));
        CreateCalendarEvenyActivity allDay = launchEventForm(2);
        saveAllDay(allDay, false);
        assertTrue(allDay.isFinishing());
        // The all-day event lands in the sell store under day 2's key, marked as both all-day and
        // an app event.
        Event saved = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getPropertyCalendarEvents().getEvents_hashmap().get(key(2)).get(0);
        assertTrue(saved.isAllDay() && saved.isAppEvent());

        // The store holds the two-week window, so a day past it has no list.
        CreateCalendarEvenyActivity timed = launchEventForm(15);
        ((EditText) timed.findViewById(R.id.edittext_event_title)).setText("Viewing");
        // A 10:00 start, with the end left for the form to fill, is enough for a timed save.
        pickTime(timed.findViewById(R.id.textview_start_time), 10, 0);
        timed.findViewById(R.id.button_create_event_done).performClick();
        assertTrue(timed.isFinishing());
        // Both saves reached the device calendar, the second one for a day with no list in the
        // store.
        assertEquals(2, device.events.size());
    }

    @Test
    public void allDayEventsEastOfUtcRunFromUtcMidnightOfTheirDay() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so local midnight of a day is 18:30 UTC the day before; the checks
        // below pass only if all-day events are stored at UTC midnight of their own date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            CalenderActivity screen = openCalendar().get();
            saveAllDay(openEventForm(screen, day(2)), false);
            // The repeating all-day event on day 3 checks that the same UTC-midnight rule applies
            // to repeats.
            saveAllDay(openEventForm(screen, day(3)), true);
            assertEquals(utcMidnight(2), (long) device.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
            // An all-day event ends at UTC midnight of the next date, one day after its start.
            assertEquals(utcMidnight(3), (long) device.events.get(0).getAsLong(CalendarContract.Events.DTEND));
            assertEquals(utcMidnight(3), (long) device.events.get(1).getAsLong(CalendarContract.Events.DTSTART));
        } finally {
            // Restored in finally so the changed default zone cannot affect later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deviceAllDayEventWestOfUtcIsMarkedOnItsOwnDay() {
        TimeZone zone = TimeZone.getDefault();
        // Bogota is UTC-5, so UTC midnight of day 3 is 19:00 local time on day 2; reading it as a
        // local time would mark day 2 instead.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            ContentValues holiday = new ContentValues();
            holiday.put(CalendarContract.Events.CALENDAR_ID, 1);
            holiday.put(CalendarContract.Events.TITLE, "Holiday");
            holiday.put(CalendarContract.Events.DTSTART, utcMidnight(3));
            holiday.put(CalendarContract.Events.DTEND, utcMidnight(4));
            holiday.put(CalendarContract.Events.ALL_DAY, 1);
            // Inserted directly because addEvent stores ALL_DAY as 0.
            device.insert(CalendarContract.Events.CONTENT_URI, holiday);

            CalenderActivity screen = openCalendar().get();
            CaldroidFragment calendar = monthView(screen);
            // The device-event dot must appear on day 3 and no dot on day 2.
            assertTrue(showsDot(dayCell(calendar, day(3)), R.drawable.calendar_point_d));
            assertEquals(View.INVISIBLE, dayCell(calendar, day(2)).findViewById(R.id.imageview_dot).getVisibility());
            // Saving an event reads the device calendar again for the day screen.
            saveAllDay(openEventForm(screen, day(1)), false);
            // After the save, the store's day 3 list holds the device holiday, so the day lists
            // include device events read back from the provider.
            assertEquals("Holiday", SessionManager.getInstance(RuntimeEnvironment.getApplication()).getPropertyCalendarEvents().getEvents_hashmap().get(key(3)).get(0).getTitle());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eventFormChecksTitleAndTimes() {
        CreateCalendarEvenyActivity form = openEventForm(openCalendar().get(), day(3));
        EditText title = (EditText) form.findViewById(R.id.edittext_event_title);
        TextView start = (TextView) form.findViewById(R.id.textview_start_time);
        TextView end = (TextView) form.findViewById(R.id.textview_end_time);
        View done = form.findViewById(R.id.button_create_event_done);

        // The checks run in order: title first, then both times.
        done.performClick();
        assertEquals("Please enter event title", ShadowToast.getTextOfLatestToast());
        title.setText("Viewing");
        done.performClick();
        assertEquals("Please select both start and end times", ShadowToast.getTextOfLatestToast());
        // Picking 23:50 is expected to give a 23:30 start and a 23:45 end, keeping the end on the
        // same day.
        pickTime(start, 23, 50);
        assertEquals("23:30", start.getText().toString());
        assertEquals("23:45", end.getText().toString());
        pickTime(start, 10, 0);
        // An end before the start is rejected with a toast, and the end is reset to an hour after
        // the start, 11:00.
        pickTime(end, 9, 0);
        assertEquals("Please review your time", ShadowToast.getTextOfLatestToast());
        assertEquals("11:00", end.getText().toString());
        pickTime(start, 10, 15);
        pickTime(end, 10, 30);
        // An end 15 minutes after the start is accepted.
        assertEquals("10:30", end.getText().toString());
        // Setting the text directly bypasses the picker's check, leaving the done button's check
        // to reject it.
        end.setText("09:45");
        done.performClick();
        assertEquals("End time should be greater than start time", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // None of the failed attempts wrote to the device calendar.
        assertTrue(device.events.isEmpty());
    }

    /**
     * The device's calendar provider, which Robolectric does not have: its calendars, events and
     * their instances, in memory, and the cursors it handed out. Events do not repeat here.
     */
    public static class DeviceCalendar extends ContentProvider {

        /**
         * Every inserted event, each carrying the _ID it was given; package-private so tests can
         * inspect it.
         */
        final List<ContentValues> events = new ArrayList<>();
        /**
         * Every cursor returned by query, kept so a test can check that the app closed them.
         */
        final List<Cursor> cursors = new ArrayList<>();
        /**
         * The calendars reported for "calendars" queries; install adds one.
         */
        private final List<ContentValues> calendars = new ArrayList<>();
        /**
         * Starts at 1 and grows with each insert, so ids are not reused after a delete.
         */
        private long nextId = 1;

        /** Registers the provider with one synced calendar, id 1, of the demo user's account. */
        static DeviceCalendar install() {
            // Robolectric creates the provider, calls onCreate and registers it for
            // CalendarContract.AUTHORITY.
            DeviceCalendar provider = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars._ID, 1);
            calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "demo@example.com");
            calendar.put(CalendarContract.Calendars.VISIBLE, 1);
            calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "demo@example.com");
            calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
            calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "demo@example.com");
            provider.calendars.add(calendar);
            return provider;
        }

        /**
         * Adds a timed, not all-day, event in calendar 1 and returns the id that insert gave it.
         */
        long addEvent(String title, long start, long end) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.ALL_DAY, 0);
            return ContentUris.parseId(insert(CalendarContract.Events.CONTENT_URI, event));
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; the lists are ready as fields.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are exactly those the caller projected, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            List<String> path = uri.getPathSegments();
            // The first path segment chooses the table; any other table yields an empty cursor.
            if (path.get(0).equals("calendars")) {
                for (ContentValues calendar : calendars) {
                    cursor.addRow(row(calendar, projection));
                }
            } else if (path.get(0).equals("instances")) {
                // Instances URIs carry the range as path segments after "when": begin at index 2
                // and end at index 3, both in milliseconds.
                long begin = Long.parseLong(path.get(2));
                long end = Long.parseLong(path.get(3));
                for (ContentValues event : events) {
                    long start = event.getAsLong(CalendarContract.Events.DTSTART);
                    Long stop = event.getAsLong(CalendarContract.Events.DTEND);
                    // Overlap test: an event is kept if it starts no later than the range end and
                    // ends after the range begin; with no DTEND it counts as lasting one day,
                    // 86400000 ms. For example, an event from 09:00 to 10:00 on day 2 overlaps a
                    // range from day 2's midnight to its end.
                    if (start <= end && (stop == null ? start + 86400000L : stop) > begin) {
                        // Each match is copied and given the instance columns EVENT_ID, BEGIN and
                        // END, taken from the event itself because events do not repeat here.
                        ContentValues instance = new ContentValues(event);
                        instance.put(CalendarContract.Instances.EVENT_ID, event.getAsLong(CalendarContract.Events._ID));
                        instance.put(CalendarContract.Instances.BEGIN, start);
                        instance.put(CalendarContract.Instances.END, stop);
                        cursor.addRow(row(instance, projection));
                    }
                }
            }
            return cursor;
        }

        /**
         * Builds a row in projection order; a column the values lack comes out as null.
         */
        private static Object[] row(ContentValues values, String[] projection) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = values.get(projection[i]);
            }
            return row;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so later changes by the caller do not touch the stored event.
            ContentValues event = new ContentValues(values);
            event.put(CalendarContract.Events._ID, nextId);
            events.add(event);
            // The post-increment puts the current id in the returned URI and advances nextId for
            // the next insert.
            return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The id is the last segment of the URI; the selection and its arguments are ignored.
            long id = ContentUris.parseId(uri);
            for (ContentValues event : events) {
                if (event.getAsLong(CalendarContract.Events._ID) == id) {
                    // Returning straight after the removal ends the loop, so the list is not
                    // iterated again after it changed.
                    events.remove(event);
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported.
            return null;
        }
    }
}
