/*
 * Tests the owner's calendar for property 2. Opening it copies the listing's server events into a
 * device calendar installed through SellCalendarTest.DeviceCalendar. New availability is entered
 * through the day screen and its form, and the update sends it to the server. Server state is read
 * back with property2 and firstEventOn, and device rows through device.events. Date, tap and time
 * helpers come from SellCalendarTest. setUp clears the static tempEvents and grants calendar
 * access before each test; some tests revoke that grant or replace the static calendarModels.
 */
package com.weldavik.pureproperties;

import static com.weldavik.pureproperties.SellCalendarTest.at;
import static com.weldavik.pureproperties.SellCalendarTest.day;
import static com.weldavik.pureproperties.SellCalendarTest.dayCell;
import static com.weldavik.pureproperties.SellCalendarTest.pickTime;
import static com.weldavik.pureproperties.SellCalendarTest.showsDot;
import static com.weldavik.pureproperties.SellCalendarTest.tapDay;
import static com.weldavik.pureproperties.SellCalendarTest.utcMidnight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.fragmens.CaldroidFragment;
import com.weldavik.fragmens.PropertyCalendarFragment;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.webservice_objects.WebServiceCommunication;

import backend.BackendServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * An owner's viewing availability for a listed property: the server's events copied to the
 * device calendar, new availability and the update sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyCalendarTest {

    private BackendServer server;
    private SellCalendarTest.DeviceCalendar device;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppHost.resetAppState();
        // tempEvents is static, so clearing it keeps availability from an earlier test out of this
        // one.
        PropertyCalendarActivity.tempEvents = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The device calendar records every event row inserted, in order, as ContentValues in
        // device.events.
        device = SellCalendarTest.DeviceCalendar.install();

        AppHost.logIn("demo", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject property2() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("property_type", "0"));
        params.add(new BasicNameValuePair("user_id", "0"));
        params.add(new BasicNameValuePair("property_id", "2"));
        params.add(new BasicNameValuePair("status", "0"));
        // The reply is a JSON array, and its first element is the listing asked for; tests read
        // the current server state through this.
        return new JSONArray(WebServiceCommunication.postParameterToServer(
                "https://backend.example/app/index.php/api/property/list", params, false)).getJSONObject(0);
    }

    private static JSONObject firstEventOn(JSONObject property, int n) throws Exception {
        // Events are keyed by day as yyyy-MM-dd, each day holding an array; this returns the first
        // event on day(n).
        return property.getJSONObject("events").getJSONArray(new SimpleDateFormat("yyyy-MM-dd").format(day(n))).getJSONObject(0);
    }

    /** The calendar screen as My properties' calendar button opens it. */
    private Intent ownersCalendar() throws Exception {
        // The listing is passed as its JSON text, together with the owner flag.
        return new Intent(app, PropertyCalendarActivity.class)
                .putExtra("propertydata", property2().toString())
                .putExtra("is_my_property", true);
    }

    /** Opens the calendar as My properties' calendar button does and waits for the server's events. */
    private PropertyCalendarActivity openOwnersCalendar() throws Exception {
        PropertyCalendarActivity screen = AppHost.launch(ownersCalendar());
        // The listing has two events on the server, so two device rows mark the copy as done.
        AppHost.waitFor(() -> device.events.size() == 2);
        return screen;
    }

    /** From the month view, through the day screen's "+", to the availability form for that day. */
    private static CreatePropertyCalendarEventActivity openAvailabilityForm(PropertyCalendarActivity screen, int n) {
        tapDay((CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_container), day(n));
        // The day screen must receive the owner flag; its "+" button then starts the form, which
        // is launched from the next started intent.
        Intent dayScreen = shadowOf(screen).getNextStartedActivity();
        assertTrue(dayScreen.getBooleanExtra("is_my_property", false));
        AddPropertyCalendarActivity daily = AppHost.launch(dayScreen);
        daily.findViewById(R.id.img_add_events).performClick();
        return AppHost.launch(shadowOf(daily).getNextStartedActivity());
    }

    @Test
    public void ownerSeesTheListingsEventsAndAddsAvailabilityThatReachesTheServer() throws Exception {
        PropertyCalendarActivity screen = openOwnersCalendar();
        ContentValues viewing = device.events.get(0);
        assertEquals("Viewing", viewing.getAsString(CalendarContract.Events.TITLE));
        // Both sides are divided by 60000 so that only the minute is compared, with seconds and
        // milliseconds ignored.
        assertEquals(at(1, 9, 30) / 60000, viewing.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        assertEquals("Open day", device.events.get(1).getAsString(CalendarContract.Events.TITLE));
        // An all-day event is stored from UTC midnight of its day, in the UTC zone.
        assertEquals(utcMidnight(3), (long) device.events.get(1).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("UTC", device.events.get(1).getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        // Waits until the server's identifier for the day-3 event equals the device row's _id,
        // meaning the copy's id was sent back.
        AppHost.waitFor(() -> {
            try {
                return firstEventOn(property2(), 3).getString("event_identifier").equals(device.events.get(1).getAsString("_id"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        CaldroidFragment calendar = (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Days with events show the point drawable; a day with none keeps its dot invisible.
        assertTrue(showsDot(dayCell(calendar, day(1)), R.drawable.calendar_point));
        assertTrue(showsDot(dayCell(calendar, day(3)), R.drawable.calendar_point));
        assertEquals(View.INVISIBLE, dayCell(calendar, day(2)).findViewById(R.id.imageview_dot).getVisibility());

        CreatePropertyCalendarEventActivity form = openAvailabilityForm(screen, 5);
        ((EditText) form.findViewById(R.id.edittext_event_title)).setText("Second viewing");
        TextView end = (TextView) form.findViewById(R.id.textview_end_time);
        pickTime(form.findViewById(R.id.textview_start_time), 14, 30);
        // An end of 14:15 falls before the 14:30 start, so it is replaced by the start plus one
        // hour, 15:30; 14:45 is accepted as given.
        pickTime(end, 14, 15);
        assertEquals("15:30", end.getText().toString());
        pickTime(end, 14, 45);
        assertEquals("14:45", end.getText().toString());
        // Moving the start to 14:00 resets the end as well: the server later receives
        // "14:00-15:00", not 14:45.
        pickTime(form.findViewById(R.id.textview_start_time), 14, 0);
        form.findViewById(R.id.button_create_event_done).performClick();
        assertTrue(form.isFinishing());

        // Update writes the new availability to the device as the third row, then finishes the
        // screen with the thank-you toast.
        screen.findViewById(R.id.textview_done).performClick();
        AppHost.waitFor(screen::isFinishing);
        assertEquals("Thank you, your availability has been updated", ShadowToast.getTextOfLatestToast());
        ContentValues added = device.events.get(2);
        assertEquals("Second viewing", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(at(5, 14, 0) / 60000, added.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        JSONObject sent = firstEventOn(property2(), 5);
        assertEquals("Second viewing", sent.getString("event_title"));
        assertEquals("14:00-15:00", sent.getString("event_time"));
        // The server keeps the device row's id as the event identifier.
        assertEquals(added.getAsString("_id"), sent.getString("event_identifier"));
    }

    @Test
    public void updateNeedsNewAvailabilityAndANetworkAndOnlyTimedAvailabilityNeedsATitle() throws Exception {
        PropertyCalendarActivity screen = openOwnersCalendar();
        View update = screen.findViewById(R.id.textview_done);
        update.performClick();
        assertEquals("No new availability has been added. Create availability and click 'update' or press '<' to return to previous screen",
                ShadowToast.getTextOfLatestToast());

        CreatePropertyCalendarEventActivity form = openAvailabilityForm(screen, 6);
        form.findViewById(R.id.button_create_event_done).performClick();
        // Timed availability with no title is refused, while the same form turned all-day is
        // accepted without one.
        assertEquals("Please enter event title", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) form.findViewById(R.id.switch_all_day)).setChecked(true);
        form.findViewById(R.id.button_create_event_done).performClick();
        assertTrue(form.isFinishing());

        // Offline, the update is refused: no third device row is added and the server holds
        // nothing for day 6.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        update.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, device.events.size());
        assertTrue(property2().getJSONObject("events").isNull(new SimpleDateFormat("yyyy-MM-dd").format(day(6))));
    }

    @Test
    public void rotatingTheOwnersCalendarKeepsOneCalendar() throws Exception {
        // setup() takes the activity through create, start and resume before the rotation.
        ActivityController<PropertyCalendarActivity> controller = Robolectric.buildActivity(PropertyCalendarActivity.class, ownersCalendar()).setup();
        AppHost.waitFor(() -> device.events.size() == 2);
        controller.recreate();
        AppHost.settle();
        int calendars = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PropertyCalendarFragment) {
                calendars++;
            }
        }
        // After recreation only one PropertyCalendarFragment may remain.
        assertEquals(1, calendars);
    }

    @Test
    public void ownerWithoutWriteAccessIsAskedForItBeforeEventsAreCopied() throws Exception {
        // Without write access the screen asks for it once loading ends, signalled by the hidden
        // progress bar, and no event is copied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        PropertyCalendarActivity screen = AppHost.launch(ownersCalendar());
        AppHost.waitFor(() -> screen.cal_progressbar.getVisibility() == View.GONE);
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        assertTrue(device.events.isEmpty());
    }

    @Test
    public void dayScreenWithoutSavedEventsShowsTheNewAvailabilityOfATappedDay() {
        HashMap<String, ArrayList<Event>> days = new HashMap<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day(0));
        days.put(today, new ArrayList<>(List.of(new Event(1, 0, today, "Viewing", "10:00", "11:00", false, true, false, 0))));
        PropertyCalendarActivity.tempEvents = new Events();
        // The static tempEvents gives the day screen one event for today without any server
        // involvement.
        PropertyCalendarActivity.tempEvents.setEvents_hashmap(days);

        // The strip runs from this week's Sunday for three weeks; the next day after it is outside.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        AddPropertyCalendarActivity daily = AppHost.launch(new Intent(app, AddPropertyCalendarActivity.class)
                .putExtra("selected_date", day(21 - weekday).getTime())
                .putExtra("is_my_property", true));
        ((ViewGroup) daily.customView[weekday]).getChildAt(1).performClick();
        // Tapping the strip cell at index weekday lists the one event held for today.
        assertEquals(1, ((ListView) daily.findViewById(R.id.listview_events)).getAdapter().getCount());
    }

    @Test
    public void availabilityFormMakesNothingWithoutACalendar() {
        // An empty static calendar list means there is no device calendar to write to.
        PropertyCalendarActivity.calendarModels = new ArrayList<>();
        CreatePropertyCalendarEventActivity form = AppHost.launch(new Intent(app, CreatePropertyCalendarEventActivity.class)
                .putExtra("selected_date", day(2).getTime()).putExtra("is_my_property", true));
        ((SwitchCompat) form.findViewById(R.id.switch_all_day)).setChecked(true);
        form.findViewById(R.id.button_create_event_done).performClick();
        assertEquals("Please login your device with a gmail account to sync calendar events", ShadowToast.getTextOfLatestToast());
        // The form stays open and no availability is kept.
        assertFalse(form.isFinishing());
        assertNull(PropertyCalendarActivity.tempEvents);
    }

    @Test
    public void allDayAvailabilityEastOfUtcRunsFromUtcMidnightOfItsDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so local midnight of a day falls at 18:30 UTC of the day before;
        // the finally block restores the default zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            PropertyCalendarActivity screen = openOwnersCalendar();
            for (int n : new int[]{5, 6}) {
                CreatePropertyCalendarEventActivity form = openAvailabilityForm(screen, n);
                ((SwitchCompat) form.findViewById(R.id.switch_all_day)).setChecked(true);
                ((CheckBox) form.findViewById(R.id.checkbox_repeat)).setChecked(n == 6);
                form.findViewById(R.id.button_create_event_done).performClick();
            }
            screen.findViewById(R.id.textview_done).performClick();
            AppHost.waitFor(screen::isFinishing);
            assertEquals(4, device.events.size());
            // The all-day event runs from UTC midnight of day 5 to UTC midnight of day 6, not from
            // the local midnight, which is five and a half hours earlier.
            assertEquals(utcMidnight(5), (long) device.events.get(2).getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(utcMidnight(6), (long) device.events.get(2).getAsLong(CalendarContract.Events.DTEND));
            assertEquals(utcMidnight(6), (long) device.events.get(3).getAsLong(CalendarContract.Events.DTSTART));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
