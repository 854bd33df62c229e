/*
 * Exercises the property-details screen under Robolectric by driving its widgets the way a user
 * would, then reading back what it stored in the SessionManager. setUp starts a local
 * BackendServer, resets AppHost state and takes the session singleton before any screen opens, and
 * tearDown stops the server. The helpers pick, tap and next each run the main looper after acting,
 * so any toast, saved answer or started activity is in place before a test asserts. Sell answers
 * are read from the sell store and let answers from the let store, and the let test checks that
 * the two stay apart.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Step 2 of the sell/let wizard: the property's details, their checks and the per-room photo map.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyInformationTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The same singleton the activity writes to, so tests read saved answers straight from it.
     */
    private SessionManager session;
    /**
     * The screen under test; reassigned by open and, in the rotation test, after recreate.
     */
    private SellPropertyInformationActivity step2;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppHost.resetAppState();
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * "p_type" chooses the sell or let variant, which changes the step counter and the checks run
     * on continue.
     */
    private void open(String pType) {
        step2 = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SellPropertyInformationActivity.class)
                .putExtra("p_type", pType));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the spinner's items by their text, so tests name answers as shown rather than by
     * index. An answer the spinner does not list fails the test at once instead of leaving the old
     * selection in place.
     */
    private void pick(int spinnerId, String item) {
        Spinner spinner = (Spinner) step2.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                // Idling lets the selection listener run before the next action.
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private void tap(int id) {
        step2.findViewById(id).performClick();
        idle();
    }

    /** Presses continue and returns the toast it raised, or null. */
    private String next() {
        // Clearing toasts first means a null return shows that this press raised no toast, not
        // that an older one was read.
        ShadowToast.reset();
        tap(R.id.button_property_information_continue);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the room and service answers that both variants require, leaving tenure, condition and
     * the room-type checkboxes to each test. Choosing the combination boiler is what makes the
     * boiler age a required answer here.
     */
    private void fillRoomsAndServices(String bedrooms, String bathrooms) {
        pick(R.id.spinner_property_built, "1930s");
        pick(R.id.spinner_property_type, "Terraced house");
        pick(R.id.spinner_council_tax_band, "C");
        pick(R.id.spinner_no_of_bedrooms, bedrooms);
        pick(R.id.spinner_no_of_bathrooms, bathrooms);
        pick(R.id.spinner_en_suite, "0");
        tap(R.id.checkbox_combination_boiler);
        pick(R.id.spinner_boiler_age, "1-5 years");
        tap(R.id.checkbox_double_glazing);
    }

    /**
     * A sorted copy of the saved room keys, so sets compare without depending on HashMap order.
     */
    private TreeSet<String> rooms() {
        return new TreeSet<String>(session.getPropertyPropertyInformation().getPropertyProfileUploadHashMap().keySet());
    }

    /**
     * The room must be a key of the stored map, or the call throws.
     */
    private ArrayList<String> photos(String room) {
        return session.getPropertyPropertyInformation().getPropertyProfileUploadHashMap().get(room).getImage_gallery_arraylist();
    }

    @Test
    public void sellDetailsAreSavedAndLeadToTheServiceChoice() {
        open("sell");
        // Sell is the six-step flow, so this step reads "2/6"; the let flow shows "2/5".
        assertEquals("2/6", ((TextView) step2.findViewById(R.id.textview_form_number)).getText().toString());
        tap(R.id.radio_button_good_condition);
        fillRoomsAndServices("3", "1");
        tap(R.id.checkbox_living);
        assertNull(next());

        PropertyPropertyInformation saved = session.getPropertyPropertyInformation();
        // Freehold is saved although it was never tapped, so it is the default tenure.
        assertEquals("Freehold", saved.getType());
        assertEquals("Good condition", saved.getProperty_condition());
        assertEquals("Terraced house", saved.getProperty_type());
        assertEquals("3", saved.getNo_of_badrooms());
        assertEquals(Arrays.asList("Combination boiler"), saved.getHeating_type_list());
        assertEquals("1-5 years", saved.getBolier_age());
        assertEquals(Arrays.asList("Double glazing"), saved.getWindows_type());
        // With 3 bedrooms, 1 bathroom and the living checkbox: a room type with one instance is
        // keyed with a trailing space and no number ("Bathroom ", "Living room "), a type with
        // more than one is numbered from 1, and "00Exterior" is added as well.
        assertEquals(new TreeSet<String>(Arrays.asList("00Exterior", "Bathroom ", "Bedroom 1", "Bedroom 2", "Bedroom 3",
                "Living room ")), rooms());
        // Continue saves at once but starts the next screen after a delay: nothing has started
        // until the clock moves on by 500 ms.
        assertNull(AppHost.nextStartedActivity());
        AppHost.advance(Duration.ofMillis(500));
        Intent next = AppHost.nextStartedActivity();
        assertEquals(MeAgentFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sell", next.getStringExtra("p_type"));
    }

    @Test
    public void roomMapFollowsTheCountsAndKeepsPhotos() {
        open("sell");
        tap(R.id.radio_button_good_condition);
        // One bedroom and two bathrooms, the reverse of the later answers, so switching to 3 and 1
        // moves rooms from unnumbered to numbered keys and back.
        fillRoomsAndServices("1", "2");
        tap(R.id.checkbox_living);
        next();
        assertEquals(new TreeSet<String>(Arrays.asList("00Exterior", "Bathroom 1", "Bathroom 2", "Bedroom ", "Living room ")),
                rooms());

        PropertyPropertyInformation saved = session.getPropertyPropertyInformation();
        HashMap<String, PropertyProfileUpload> map = saved.getPropertyProfileUploadHashMap();
        // Photos are added to the stored lists directly and written back, so the reopened screen
        // starts from a map that already holds photos.
        map.get("Bedroom ").getImage_gallery_arraylist().addAll(Arrays.asList("b1.jpg", "b2.jpg", "b3.jpg"));
        map.get("Bathroom 1").getImage_gallery_arraylist().add("w1.jpg");
        map.get("Living room ").getImage_gallery_arraylist().add("l1.jpg");
        session.setPropertyPropertyInformation(saved);

        // Reopening reads the saved answers, so only the counts need changing; condition and
        // services carry over.
        open("sell");
        pick(R.id.spinner_no_of_bedrooms, "3");
        pick(R.id.spinner_no_of_bathrooms, "1");
        pick(R.id.spinner_en_suite, "0");
        // The plus on the living-room selector raises the count from 1 to 2, giving "Living room
        // 1" and "Living room 2".
        step2.findViewById(R.id.value_selector_living).findViewById(R.id.value_selector_plus).performClick();
        assertNull(next());
        assertEquals(new TreeSet<String>(Arrays.asList("00Exterior", "Bathroom ", "Bedroom 1", "Bedroom 2", "Bedroom 3",
                "Living room 1", "Living room 2")), rooms());
        // Photos follow the room's place among its type: "Bedroom " becomes "Bedroom 1" and keeps
        // b1 to b3, "Bathroom 1" becomes "Bathroom " and keeps w1, and the new "Bedroom 3" starts
        // empty.
        assertEquals(Arrays.asList("b1.jpg", "b2.jpg", "b3.jpg"), photos("Bedroom 1"));
        assertEquals(Arrays.asList("w1.jpg"), photos("Bathroom "));
        assertEquals(Arrays.asList("l1.jpg"), photos("Living room 1"));
        assertEquals(0, photos("Bedroom 3").size());

        // Dropping to 2 bedrooms removes "Bedroom 3", unchecking living removes both living rooms,
        // and the study, two WCs and the free-text other room are added.
        pick(R.id.spinner_no_of_bedrooms, "2");
        tap(R.id.checkbox_living);
        tap(R.id.checkbox_study);
        pick(R.id.spinner_seperate_wcs, "2");
        ((EditText) step2.findViewById(R.id.edittext_no_of_rooms_others)).setText("Cellar");
        assertNull(next());
        assertEquals(new TreeSet<String>(Arrays.asList("00Exterior", "Bathroom ", "Bedroom 1", "Bedroom 2", "Other room",
                "Study ", "WC 1", "WC 2")), rooms());
        // Free text for other rooms is stored as that room's title under the fixed key "Other
        // room".
        assertEquals("Cellar", session.getPropertyPropertyInformation().getPropertyProfileUploadHashMap().get("Other room").getRoomTitle());
        assertEquals(Arrays.asList("b1.jpg", "b2.jpg", "b3.jpg"), photos("Bedroom 1"));
    }

    @Test
    public void garageSwitchLeftOnSurvivesARotation() {
        // Built through an ActivityController rather than AppHost, so the same activity can be
        // recreated as on a rotation.
        ActivityController<SellPropertyInformationActivity> controller = Robolectric.buildActivity(SellPropertyInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SellPropertyInformationActivity.class).putExtra("p_type", "sell")).setup();
        step2 = controller.get();
        tap(R.id.switch_garage);
        step2 = controller.recreate().get();
        idle();
        // The garage section must be shown again after recreate, restored from the switch's state.
        assertEquals(View.VISIBLE, step2.findViewById(R.id.lineaer_layout_garage).getVisibility());
    }

    @Test
    public void sellChecksEachRequiredAnswerInTurn() {
        open("sell");
        tap(R.id.button_leasehold);
        // The lease length error sits on the field itself rather than in a toast, so continue is
        // pressed with tap and the field's error text is read.
        tap(R.id.button_property_information_continue);
        EditText lease = (EditText) step2.findViewById(R.id.button_lease_time);
        assertEquals("Please enter the length remaining on the lease", String.valueOf(lease.getError()));
        lease.setText("85");

        // From here each continue is expected to report only the first unanswered question, in
        // this order; answering it exposes the next one.
        assertEquals("Please select general condition of the property", next());
        tap(R.id.radio_button_work_todo);
        assertEquals("Please enter when the property was built", next());
        pick(R.id.spinner_property_built, "Pre 1900");
        assertEquals("Please select your property type", next());
        pick(R.id.spinner_property_type, "Apartment");
        // Choosing Apartment adds the floor question.
        assertEquals("Please select property floor", next());
        pick(R.id.spinner_which_floor, "2nd floor");
        assertEquals("Please select the council tax band", next());
        pick(R.id.spinner_council_tax_band, "A");
        assertEquals("Please select number of bedrooms", next());
        pick(R.id.spinner_no_of_bedrooms, "2");
        assertEquals("Please select number of bathrooms", next());
        pick(R.id.spinner_no_of_bathrooms, "2");
        assertEquals("Please select number of en-suites", next());
        pick(R.id.spinner_en_suite, "2");
        // Turning the garage switch on makes the garage type a required answer.
        tap(R.id.switch_garage);
        assertEquals("Please select garage type", next());
        tap(R.id.radio_button_double);
        assertEquals("Please select the heating type", next());
        tap(R.id.checkbox_system_boiler);
        assertEquals("Please let us know how old the boiler is", next());
        // "Not sure" replaces the system boiler already ticked, and with it no boiler age is asked
        // for or saved, as the null age below shows.
        tap(R.id.checkbox_not_sure);
        assertEquals("Please select the window type", next());
        tap(R.id.checkbox_triple_glazing);
        // Turning on the white goods switch requires at least one item to be ticked.
        tap(R.id.switch_white_goods);
        assertEquals("Please select Goods included", next());
        tap(R.id.checkbox_fridge);
        assertNull(next());

        PropertyPropertyInformation saved = session.getPropertyPropertyInformation();
        assertEquals("Leasehold", saved.getType());
        assertEquals("85", saved.getLease_period());
        assertEquals("2nd floor", saved.getProperty_floor());
        assertEquals("Double", saved.getGarage_type());
        assertEquals(Arrays.asList("Not sure"), saved.getHeating_type_list());
        assertNull(saved.getBolier_age());
        // The saved item name comes from a string resource, so it is compared through getString
        // rather than as a literal.
        assertEquals(Arrays.asList(step2.getString(R.string.fridge)), saved.getWhite_goods_included());
    }

    @Test
    public void letChecksTheTenancyAndFurnitureBeforeTheRest() {
        open("let");
        assertEquals("2/5", ((TextView) step2.findViewById(R.id.textview_form_number)).getText().toString());
        // For letting, the service choice is checked before anything else.
        assertEquals("Please enter which service you would like", next());
        pick(R.id.spinner_property_service_require, "Managed");
        // Having let the property before and letting it now makes the tenancy start date and
        // minimum length required.
        tap(R.id.switch_let_property_before);
        tap(R.id.switch_currently_let);
        assertEquals("Please choose when you would like the tenancy to commence", next());
        tap(R.id.textview_tenancy_agreement_commence_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March: the date is saved as "5-3-2030 ", day
        // then month then year, followed by a space.
        picker.updateDate(2030, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please select the minimum length of the tenancy agreement", next());
        pick(R.id.spinner_minimum_tenancy_agreement, "12 months");
        assertEquals("Please select your property type", next());
        pick(R.id.spinner_property_type, "Apartment");
        assertEquals("Please select property floor", next());
        pick(R.id.spinner_which_floor, "Ground floor");
        assertEquals("'Please let us know if the property is furnished", next());
        pick(R.id.spinner_is_property_furnished, "Part furnished");
        // Part furnished makes the furniture list required.
        assertEquals("Please select which furniture is included", next());
        tap(R.id.checkbox_sofa);
        fillRoomsAndServices("2", "1");
        tap(R.id.switch_white_goods);
        assertEquals("Please select the goods included", next());
        tap(R.id.checkbox_cooker);
        assertNull(next());

        // Let answers go to their own store; the sell store stays empty.
        PropertyPropertyInformation saved = session.getLetPropertyPropertyInformation();
        assertEquals("Managed", saved.getService_require());
        assertEquals("5-3-2030 ", saved.getTenancy_agreement_commence());
        assertEquals("12 months", saved.getTenancy_agreement_length());
        assertEquals(Arrays.asList("Sofa"), saved.getFurniture_list());
        assertNull(session.getPropertyPropertyInformation());
        // As for sell, the next screen starts only after 500 ms, and it carries the "let" type
        // onward.
        AppHost.advance(Duration.ofMillis(500));
        Intent next = AppHost.nextStartedActivity();
        assertEquals(MeAgentFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("let", next.getStringExtra("p_type"));
    }
}
