/*
 * Robolectric tests for step 1 of the sell/let wizard and the two address look-ups it starts for a
 * result: the postcode list screen and the map screen. Each test starts a local backend, resets
 * app state and grants fine location before launching anything, and stops the backend afterwards.
 * The main flow is to fill step 1, read the intent it started for a result, launch that intent by
 * hand, wait for the backend rows, tap one, then feed the result back with receiveResult. Results
 * are checked in the returned intent extras and in the personal-details records held by
 * SessionManager.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Step 1 of the sell/let wizard and the two address look-ups it starts for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SellStepOneTest {

    /**
     * A fresh backend for each test; tearDown stops it, so tests never share one.
     */
    private BackendServer server;
    private Context app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Runs before every launch, so assertNull checks on session records start from a reset
        // state.
        AppHost.resetAppState();
        // Granted before any activity starts, so screens that check ACCESS_FINE_LOCATION find it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * p_type selects the wizard flavour; for example "sell" shows the step counter "1/6" and "let"
     * shows "1/5".
     */
    private static Intent intent(Class<?> screen, String pType) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("p_type", pType);
    }

    /**
     * populateItems lays out the adapter's rows first. performItemClick then passes the row view,
     * with position as both the position and the id, to the list's item-click listener as a real
     * tap would.
     */
    private static void pickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void sellDetailsTakeTheLookedUpAddressAndOpenStepTwo() {
        SellPropertyActivity step1 = AppHost.launch(intent(SellPropertyActivity.class, "sell"));
        assertEquals("1/6", ((TextView) step1.findViewById(R.id.textview_form_number)).getText().toString());
        ((EditText) step1.findViewById(R.id.edittext_name)).setText("Demo");
        ((EditText) step1.findViewById(R.id.edittext_email)).setText("demo@example.com");
        ((EditText) step1.findViewById(R.id.edittext_postcode)).setText("LS1 4AP");
        step1.findViewById(R.id.button_find_address).performClick();

        // "Find address" starts the postcode search for a result with request code 101, passing
        // the typed postcode in the "postcode" extra.
        ShadowActivity.IntentForResult started = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(SearchUsingPostcodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        assertEquals("LS1 4AP", started.intent.getStringExtra("postcode"));
        // Robolectric records the started intent but does not run it, so the test launches the
        // search screen itself.
        final SearchUsingPostcodeActivity search = AppHost.launch(started.intent);
        final ListView rows = (ListView) search.findViewById(R.id.listview_address);
        // The adapter is set only once the backend lookup returns, so reading or tapping rows
        // before then would fail.
        AppHost.waitFor(() -> rows.getAdapter() != null);
        pickRow(rows, 0);
        AppHost.waitFor(search::isFinishing);
        // Hands the search screen's result code and intent to step 1, as the system would on
        // return.
        shadowOf(step1).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The chosen address is shown as comma-joined parts, with empty parts kept as empty fields
        // between commas.
        assertEquals("12,,Park Row,,Leeds,Leeds,West Yorkshire,LS1 4AP",
                ((TextView) step1.findViewById(R.id.textview_address)).getText().toString());
        step1.findViewById(R.id.button_personal_details_continue).performClick();

        // Continue writes the sell-side record (not the let one), with lat 53.7983 and lng -1.5453
        // taken from the picked result.
        PropertyPersonalDetails saved = SessionManager.getInstance(app).getPropertyPersonalDetails();
        assertEquals("Demo", saved.getFirst_name());
        assertEquals("12,,Park Row,,Leeds,Leeds,West Yorkshire,LS1 4AP", saved.getAddress());
        assertEquals("LS1 4AP", saved.getPincode());
        assertEquals("53.7983", saved.getLat());
        assertEquals("-1.5453", saved.getLang());
        Intent next = AppHost.nextStartedActivity();
        assertEquals(SellPropertyInformationActivity.class.getName(), next.getComponent().getClassName());
        // p_type is passed on, so step 2 continues as a sell flow.
        assertEquals("sell", next.getStringExtra("p_type"));
    }

    @Test
    public void stepOneNeedsANameAndAValidEmail() {
        SellPropertyActivity step1 = AppHost.launch(intent(SellPropertyActivity.class, "let"));
        assertEquals("1/5", ((TextView) step1.findViewById(R.id.textview_form_number)).getText().toString());
        EditText name = (EditText) step1.findViewById(R.id.edittext_name);
        EditText email = (EditText) step1.findViewById(R.id.edittext_email);
        // With both fields empty, only the name error is asserted; the name check is the first to
        // block.
        step1.findViewById(R.id.button_personal_details_continue).performClick();
        assertEquals("Please enter your name", String.valueOf(name.getError()));

        name.setText("Demo");
        // "demo@example" has no domain suffix after the @ part and is rejected.
        email.setText("demo@example");
        step1.findViewById(R.id.button_personal_details_continue).performClick();
        assertEquals("Please enter a valid email", String.valueOf(email.getError()));
        // A failed check saves nothing and starts no further screen.
        assertNull(SessionManager.getInstance(app).getLetPropertyPersonalDetails());
        assertNull(AppHost.nextStartedActivity());
    }

    @Test
    public void postcodeSearchListsTheBackendAddressesAndReturnsTheTappedOne() {
        // A let record with just a name is seeded first, so the test can show that the search
        // fills fields into the existing record rather than replacing it.
        PropertyPersonalDetails details = new PropertyPersonalDetails();
        details.setFirst_name("Demo");
        SessionManager.getInstance(app).setLetPropertyPersonalDetails(details);

        // The "code" extra comes back as the result code (103 here), which lets the caller tell
        // its look-ups apart.
        SearchUsingPostcodeActivity search = AppHost.launch(intent(SearchUsingPostcodeActivity.class, "let")
                .putExtra("code", 103).putExtra("postcode", "YO1 7HH"));
        final ListView rows = (ListView) search.findViewById(R.id.listview_address);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        // The backend returns four addresses for YO1 7HH, and row 2 is the Stonegate one tapped
        // below.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("6,,Stonegate,,York,York,North Yorkshire,YO1 7HH", rows.getAdapter().getItem(2));
        pickRow(rows, 2);
        AppHost.waitFor(search::isFinishing);

        assertEquals(103, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("6,,Stonegate,,York,York,North Yorkshire,YO1 7HH", result.getStringExtra("location"));
        assertEquals("YO1 7HH", result.getStringExtra("postcode"));
        assertEquals("53.9613", result.getStringExtra("lat"));
        assertEquals("-1.0829", result.getStringExtra("lng"));
        PropertyPersonalDetails saved = SessionManager.getInstance(app).getLetPropertyPersonalDetails();
        assertEquals("Demo", saved.getFirst_name());
        // With code 103 on a let flow, the co-owner fields are filled. The co-owner address holds
        // the postcode, not the full address line.
        assertEquals("YO1 7HH", saved.getCoowner_address());
        assertEquals("53.9613", saved.getCoowner_lat());
        assertEquals("-1.0829", saved.getCoowner_lang());
        // The sell record stays null, so only the let record was touched.
        assertNull(SessionManager.getInstance(app).getPropertyPersonalDetails());
    }

    @Test
    public void postcodeSearchWaitsForANetworkAndAPostcode() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The current network info is kept so it can be restored after the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchUsingPostcodeActivity offline = AppHost.launch(intent(SearchUsingPostcodeActivity.class, "sell")
                .putExtra("code", 101).putExtra("postcode", "LS1 4AP"));
        TextView box = (TextView) offline.findViewById(R.id.edittext_location);
        // Pressing Done while offline starts no lookup, and the adapter stays null.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.settle();
        assertNull(((ListView) offline.findViewById(R.id.listview_address)).getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // An empty postcode extra starts no lookup on launch; one runs only after text is typed
        // and Done is pressed.
        SearchUsingPostcodeActivity empty = AppHost.launch(intent(SearchUsingPostcodeActivity.class, "sell")
                .putExtra("code", 101).putExtra("postcode", ""));
        final ListView rows = (ListView) empty.findViewById(R.id.listview_address);
        AppHost.settle();
        assertNull(rows.getAdapter());
        box = (TextView) empty.findViewById(R.id.edittext_location);
        box.setText("LS6 2AB");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        // LS6 2AB yields five rows, the same count the map lookup gets.
        assertEquals(5, rows.getAdapter().getCount());
    }

    /**
     * The focused search box is also set as the activity's current focus, so code that reads
     * getCurrentFocus finds the box.
     */
    private static MapsActivity openMap(int code) {
        MapsActivity map = AppHost.launch(intent(MapsActivity.class, "sell").putExtra("code", code));
        View box = map.findViewById(R.id.editText);
        box.requestFocus();
        shadowOf(map).setCurrentFocus(box);
        return map;
    }

    /**
     * Search is sent through IME_ACTION_SEARCH, the action the map box reacts to.
     */
    private static void search(MapsActivity map, String text) {
        EditText box = (EditText) map.findViewById(R.id.editText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void mapPostcodeLookupReturnsThePickedAddress() {
        MapsActivity map = openMap(102);
        search(map, "LS6 2AB");
        final ListView rows = (ListView) map.findViewById(R.id.listview_address);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        assertEquals(5, rows.getAdapter().getCount());
        // Map rows read "postcode, number, street, town", unlike the comma-joined form on the list
        // screen.
        assertEquals("LS6 2AB, 7, Headingley Lane, LEEDS", rows.getAdapter().getItem(3));
        pickRow(rows, 3);
        // Ok returns the picked row at once; the test checks isFinishing without waiting.
        map.findViewById(R.id.search_button).performClick();

        assertTrue(map.isFinishing());
        assertEquals(102, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("LS6 2AB, 7, Headingley Lane, LEEDS", result.getStringExtra("location"));
        assertEquals("LS6 2AB", result.getStringExtra("postcode"));
        assertEquals("53.8190", result.getStringExtra("lat"));
        assertEquals("-1.5710", result.getStringExtra("lng"));
    }

    @Test
    public void mapAsksForAPinUnlessTheLookupGaveOneAddress() {
        MapsActivity map = openMap(101);
        // the device has no location fix yet: the own-location button and Ok look nothing up
        map.onMyLocationButtonClickListener.onMyLocationButtonClick();
        assertFalse(map.findViewById(R.id.search_button).isEnabled());
        final ListView rows = (ListView) map.findViewById(R.id.listview_address);
        search(map, "Nowhere");
        AppHost.waitFor(() -> rows.getAdapter() != null);
        pickRow(rows, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("We couldn't get your address. Please drag a pin to map.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.listframe).getVisibility());

        // The previous adapter is kept so the wait below ends only when the "Leeds" results
        // replace it.
        final ListAdapter first = rows.getAdapter();
        search(map, "Leeds");
        AppHost.waitFor(() -> rows.getAdapter() != first);
        pickRow(rows, 0);
        AppHost.waitFor(() -> "Please select any one pin".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so the next assertion proves that Ok raised it again, not the row
        // tap.
        ShadowToast.reset();
        map.findViewById(R.id.search_button).performClick();
        assertEquals("Please select any one pin", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        Map<Marker, Integer> pins = ReflectionHelpers.getField(map, "mHashMap");
        // "Leeds" gives two pins, and neither counts as selected until one is tapped.
        assertEquals(2, pins.size());
        for (Marker pin : pins.keySet()) {
            // The 53.81 latitude splits the two pins. The northern one returns location "Leeds"
            // with lat "53.819".
            if (pin.getPosition().latitude > 53.81) {
                map.onMarkerClick(pin);
            }
        }
        map.findViewById(R.id.search_button).performClick();
        assertEquals(101, shadowOf(map).getResultCode());
        assertEquals("Leeds", shadowOf(map).getResultIntent().getStringExtra("location"));
        assertEquals("53.819", shadowOf(map).getResultIntent().getStringExtra("lat"));
    }

    @Test
    public void mapPinsWithoutAPostcodeOrAnEntrySelectNothing() throws Exception {
        MapsActivity map = openMap(102);
        search(map, "LS6 2AB");
        final ListView rows = (ListView) map.findViewById(R.id.listview_address);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        // Tapping row 3 stores LS6 2AB as the postcode that the geocode results below are matched
        // against.
        pickRow(rows, 3);
        // a text geocode whose first result has no postcode; the second matches the stored one
        map.getLatLong(new JSONObject("{\"results\":["
                + "{\"formatted_address\":\"Headingley, Leeds, UK\",\"geometry\":{\"location\":{\"lat\":53.8262,\"lng\":-1.5806}},"
                + "\"address_components\":[{\"long_name\":\"Headingley\",\"types\":[\"neighborhood\"]}]},"
                + "{\"formatted_address\":\"Headingley Lane, Leeds LS6 2AB, UK\",\"geometry\":{\"location\":{\"lat\":53.819,\"lng\":-1.571}},"
                + "\"address_components\":[{\"long_name\":\"LS6 2AB\",\"types\":[\"postal_code\"]}]}]}"), null);
        // Index 1 is selected: the first result has no postal_code component, and the second
        // carries LS6 2AB.
        int selected = ReflectionHelpers.getField(map, "selected_marker");
        assertEquals(1, selected);

        // an old pin tapped while the Update lookup of a dragged pin runs selects nothing
        Map<Marker, Integer> pins = ReflectionHelpers.getField(map, "mHashMap");
        Marker pin = pins.keySet().iterator().next();
        // AsyncTasks are held in a paused executor, so the Update lookup for the dragged pin stays
        // pending while the old pin is tapped.
        PausedExecutorService lookups = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(lookups);
        map.onMarkerDragListener.onMarkerDragEnd(pin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the dialog button before the pin tap.
        shadowOf(Looper.getMainLooper()).idle();
        map.onMarkerClick(pin);
        // Completes the pending lookup; its end is detected by the progress frame going GONE.
        lookups.runAll();
        AppHost.waitFor(() -> map.findViewById(R.id.progress_frame).getVisibility() == View.GONE);
        map.findViewById(R.id.search_button).performClick();
        assertEquals(102, shadowOf(map).getResultCode());
        // The pin tap during the lookup changed nothing, so Ok still returns LS6 2AB with code
        // 102.
        assertEquals("LS6 2AB", shadowOf(map).getResultIntent().getStringExtra("postcode"));
    }
}
