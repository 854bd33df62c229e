/*
 * Robolectric tests of the description writer and of the final upload that sends a sale listing to
 * the agent. seedDemoSale() logs in and writes into SessionManager what the sell steps would have
 * saved: personal details, property information, a valuation and calendar events. The description
 * screen composes its sentences from that session data, and the upload screen sends it to the
 * server. submittedListings() then reads the result back from the server to check what arrived.
 * The offline test checks that nothing reaches the server.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.AndroidImages;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The description writer and the last step, sending the listing to the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class DescriptionAndUploadTest {

    private BackendServer server;
    /**
     * The application context, which both SessionManager and the connectivity service are taken
     * from.
     */
    private Context app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppHost.resetAppState();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the demo user in as LoginActivity does and saves the sell steps as the wizard does. */
    private void seedDemoSale() throws Exception {
        AppHost.logIn("demo", "demo123");
        // Everything below goes into this session, which the description and upload screens read.
        SessionManager session = SessionManager.getInstance(app);

        PropertyPersonalDetails details = new PropertyPersonalDetails();
        details.setFirst_name("Demo");
        details.setAddress("3 Headingley Lane, Leeds");
        details.setPincode("LS6 2AB");
        session.setPropertyPersonalDetails(details);

        PropertyPropertyInformation information = new PropertyPropertyInformation();
        information.setNo_of_badrooms("3");
        information.setProperty_type("Terraced");
        information.setType("Freehold");
        information.setCouncil_tax_band("C");
        HashMap<String, Integer> rooms = new HashMap<>();
        // Room keys end with a space. The photo map in the upload test uses the same "Living room
        // " key.
        rooms.put("Bedroom ", 3);
        rooms.put("Bathroom ", 1);
        rooms.put("Living room ", 1);
        rooms.put("Study ", 1);
        information.setNo_of_rooms_hashmap(rooms);
        information.setBath_list(new ArrayList<>(Arrays.asList("shower")));
        information.setGarden("Rear");
        information.setParking_list(new ArrayList<>(Arrays.asList("On street")));
        information.setWindows_type(new ArrayList<>(Arrays.asList("Double glazed")));
        information.setHeating_type_list(new ArrayList<>(Arrays.asList("Gas central heating")));
        session.setPropertyPropertyInformation(information);
        // The leading space does not reach the server, which stores the valuation as "232560".
        session.setSellValuation(" 232560");

        // The day two days ahead is keyed as dd/MM/yyyy and holds a Viewing and a Dentist event.
        // The upload test expects only the Viewing to be listed on the server.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        String key = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        HashMap<String, ArrayList<Event>> days = new HashMap<>();
        days.put(key, new ArrayList<>(Arrays.asList(new Event(1, 5, key, "Viewing", "10:00", "11:00", false, true, false, 0),
                new Event(1, 6, key, "Dentist", "14:00", "15:00", false, false, false, 0))));
        Events events = new Events();
        events.setEvents_hashmap(days);
        session.setPropertyCalendarEvents(events);
    }

    /** The demo user's listings under "Submit to agent", as My properties asks for them. */
    private static JSONArray submittedListings() throws Exception {
        // These parameters ask for the demo user's listings at status 1. There is one at the
        // start, and the upload adds a second.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("property_type", "0"));
        params.add(new BasicNameValuePair("user_id", "1"));
        params.add(new BasicNameValuePair("flag", "0"));
        params.add(new BasicNameValuePair("property_id", "0"));
        params.add(new BasicNameValuePair("status", "1"));
        return new JSONArray(WebServiceCommunication.postParameterToServer(
                "https://backend.example/app/index.php/api/property/list", params, false));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void descriptionIsComposedFromTheSavedDetailsAndContinuesToUpload() throws Exception {
        seedDemoSale();
        SplashDescriptionWriterActivity.DESCRIPTION_WRITER_FLAG = true;
        SplashDescriptionWriterActivity splash = AppHost.launch(new Intent(app, SplashDescriptionWriterActivity.class).putExtra("p_type", "sell"));
        // Moves the clock three seconds forward before the continue button is pressed.
        AppHost.advance(Duration.ofSeconds(3));
        splash.findViewById(R.id.button_property_upload_continue).performClick();
        Intent writerIntent = AppHost.nextStartedActivity();
        assertEquals(DescriptionWriterActivity.class.getName(), writerIntent.getComponent().getClassName());

        DescriptionWriterActivity writer = AppHost.launch(writerIntent);
        // Worked example: no_of_badrooms "3" and property_type "Terraced" give "3 bed Terraced for
        // sale ".
        assertEquals("3 bed Terraced for sale ", text(writer, R.id.textview_property_type));
        assertEquals("of 3 Headingley Lane, Leeds", text(writer, R.id.textview_city));
        assertEquals("has no onward chain and briefly comprises of a ", text(writer, R.id.textview_chain));
        // Living room becomes "reception room" and Study becomes "study room". The bathroom is
        // described by its "shower" bath type. The double space after "study room," is part of the
        // expected text.
        assertEquals("reception room, study room,  and bathroom with a shower.", text(writer, R.id.textview_different_rooms));
        assertEquals("The Freehold property ", text(writer, R.id.textview_property_hold_type));
        // Garden, parking, windows and heating are joined in that order, and the last one is led
        // by "as well as".
        assertEquals("Rear garden, On street parking, Double glazed, as well as Gas central heating.", text(writer, R.id.textview_etc_rooms));
        assertEquals("Council tax band C", text(writer, R.id.textview_council_tax_band));
        ((Spinner) writer.findViewById(R.id.spinner_to_offer)).setSelection(2);
        AppHost.settle();
        // Spinner position 2 gives "to bring to the market".
        assertEquals("to bring to the market", text(writer, R.id.textview_offer));

        writer.findViewById(R.id.button_description_writer_continue).performClick();
        Intent upload = AppHost.nextStartedActivity();
        assertEquals(UploadToAgentActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("sell", upload.getStringExtra("p_type"));
    }

    @Test
    public void uploadSendsTheSavedListingWhichTheAgentThenListsAsSubmitted() throws Exception {
        seedDemoSale();
        SessionManager session = SessionManager.getInstance(app);
        // An 8×6 bitmap is saved under the thumbnail folder. The Living room entry then names that
        // file, so the upload has one photo to send.
        session.setAbsolutePathForThumbnail("PPThumbnail");
        String photo = session.getAbsolutePathForThumbnail() + "/IMG_20261213_101010.jpg";
        AndroidImages.saveThumbnailBitmapImageToFile(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), photo);
        PropertyPropertyInformation information = session.getPropertyPropertyInformation();
        HashMap<String, PropertyProfileUpload> rooms = new HashMap<>();
        rooms.put("Living room ", new PropertyProfileUpload("Living room ", 1,
                new ArrayList<>(Arrays.asList("IMG_20261213_101010.jpg")), false));
        information.setPropertyProfileUploadHashMap(rooms);
        session.setPropertyPropertyInformation(information);

        final UploadToAgentActivity screen = AppHost.launch(new Intent(app, UploadToAgentActivity.class).putExtra("p_type", "sell"));
        AppHost.waitFor(() -> screen.findViewById(R.id.progressbar_upload).getVisibility() == View.GONE);
        assertEquals("Your property has been sent to the agent.", text(screen, R.id.textview_upload_status));

        JSONArray submitted = submittedListings();
        // The new listing comes second, after the one the demo user already had, and gets
        // property_id 8.
        assertEquals(2, submitted.length());
        JSONObject listing = submitted.getJSONObject(1);
        JSONObject meta = listing.getJSONObject("meta");
        assertEquals("8", meta.getString("property_id"));
        assertEquals("1", meta.getString("status"));
        assertEquals("232560", meta.getString("valuation"));
        assertEquals("Terraced", meta.getString("building_type"));
        assertEquals("3 Headingley Lane, Leeds", meta.getString("address"));
        String served = listing.getJSONArray("rooms").getJSONObject(0).getJSONArray("images").getJSONObject(0).getString("image_full_path");
        // The photo is fetched back from the URL the server gives. Its bytes must equal the saved
        // file's.
        try (InputStream in = new URL(served).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(photo)), in.readAllBytes());
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        // The server keys events by yyyy-MM-dd, while the session used dd/MM/yyyy. Both are the
        // same day two days ahead. The event's time is given as start and end joined by a hyphen.
        JSONObject viewing = listing.getJSONObject("events").getJSONArray(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).getJSONObject(0);
        assertEquals("Viewing", viewing.getString("event_title"));
        assertEquals("10:00-11:00", viewing.getString("event_time"));
        assertEquals(1, listing.getJSONObject("events").getJSONArray(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).length());
    }

    @Test
    public void uploadOfflineSaysSoAndSendsNothing() throws Exception {
        seedDemoSale();
        // Offline before launch, so the screen reports the failure straight away.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UploadToAgentActivity screen = AppHost.launch(new Intent(app, UploadToAgentActivity.class).putExtra("p_type", "sell"));
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        assertEquals("Your property could not be sent. Please try again later.", text(screen, R.id.textview_upload_status));
        // The count is still the single starting listing, and the screen stays open.
        assertEquals(1, submittedListings().length());
        assertFalse(screen.isFinishing());
    }
}
