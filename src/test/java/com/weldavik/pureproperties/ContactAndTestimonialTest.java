/*
 * Robolectric tests of the contact form that registers interest in a property, and of the
 * testimonials screen. Each test starts a backend server and drives the screens by clicking, then
 * checks the result on screen or by asking the server directly. ownersMessages() reads the
 * property owner's message list, so a sent request is confirmed on the server and not just by the
 * success dialog. offline() clears the active network, which these screens must notice before
 * sending or loading anything.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.app.ApplicationState;
import com.weldavik.webservice_objects.WebServiceCommunication;

import backend.BackendServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** J20 registering interest in a property, J21 testimonials. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndTestimonialTest {

    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void interestWithAViewingDateReachesTheOwner() throws Exception {
        // Jane is user 2, as the message's user_id shows later. Her name and email are filled in
        // from her profile.
        AppHost.logIn("jane", "jane123");
        PropertiesContactActivity contact = AppHost.launch(contactIntent());
        assertEquals("Jane", field(contact, R.id.edt_user).getText().toString());
        assertEquals("jane@example.com", field(contact, R.id.edt_email).getText().toString());
        field(contact, R.id.edt_mobile_number).setText("07700900002");

        // The viewing date is one day ahead.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Clicking the date field opens a date picker. Confirming it opens a time picker, and each
        // step is settled before the next dialog is fetched.
        field(contact, R.id.edt_date_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(tomorrow.getTime());
        // Worked example: 14:30 is written as "14:30:00" and also as "2:30 PM". The three parts
        // are separated by tabs.
        assertEquals(day + "\t14:30:00\t2:30 PM", field(contact, R.id.edt_date_time).getText().toString());

        contact.findViewById(R.id.button_property_contact_send).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The success dialog appears only after the send finishes. Pressing its positive button
        // finishes the contact screen.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your request has been submitted. We will contact you soon.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(contact.isFinishing());

        // The newest message comes first in the owner's list. It names the day but not the time,
        // and is sent with message_type "3" from user 2.
        JSONObject newest = ownersMessages().getJSONArray("list").getJSONObject(0);
        assertEquals("Jane is interested and would like a viewing on " + day, newest.getString("message"));
        assertEquals("2", newest.getString("user_id"));
        assertEquals("3", newest.getString("message_type"));
    }

    @Test
    public void interestWhenTheProfileIsNoLongerCachedSendsTheUsersId() throws Exception {
        AppHost.logIn("jane", "jane123");
        // With the cached profile cleared, the form still shows Jane's name, and the sent message
        // still carries her user_id "2".
        ApplicationState.getInstance().setCurrentUserProfile(null);
        PropertiesContactActivity contact = AppHost.launch(contactIntent());
        assertEquals("Jane", field(contact, R.id.edt_user).getText().toString());
        contact.findViewById(R.id.button_property_contact_send).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("2", ownersMessages().getJSONArray("list").getJSONObject(0).getString("user_id"));
    }

    @Test
    public void sendChecksTheFieldsAndTheNetwork() throws Exception {
        // No one is logged in, so every field starts empty and each check can be reached in turn.
        PropertiesContactActivity contact = AppHost.launch(contactIntent());
        View send = contact.findViewById(R.id.button_property_contact_send);
        send.performClick();
        // The name is checked first and shown as a field error.
        assertEquals("Please enter your name", field(contact, R.id.edt_user).getError().toString());

        field(contact, R.id.edt_user).setText("Sam");
        send.performClick();
        // With a name but neither email nor number, a toast asks for one of them.
        assertEquals("Please enter email id or contact number", ShadowToast.getTextOfLatestToast());

        field(contact, R.id.edt_email).setText("sam@");
        send.performClick();
        assertEquals("Please enter valid email address", field(contact, R.id.edt_email).getError().toString());

        field(contact, R.id.edt_email).setText("");
        field(contact, R.id.edt_mobile_number).setText("077009");
        send.performClick();
        // A six-digit number such as "077009" is rejected. The eleven-digit "07700900123" passes.
        assertEquals("Please enter a valid contact number.", field(contact, R.id.edt_mobile_number).getError().toString());

        field(contact, R.id.edt_mobile_number).setText("07700900123");
        offline();
        send.performClick();
        AppHost.settle();
        // Offline, no dialog appears. The owner's total stays at 5, showing nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("5", ownersMessages().getString("total"));
    }

    @Test
    public void testimonialsListAndAPostedOneShowsOnTheNextLoad() throws Exception {
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_testimonial).performClick();
        final TestimonialActivity screen = AppHost.launch(AppHost.nextStartedActivity());
        final ListView list = screen.findViewById(R.id.testimonial_listview);
        AppHost.waitFor(() -> list.getAdapter() != null);
        // The starting data has two testimonials. Each row shows the quoted text, the author's
        // name and the creation date.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("\"Booking viewings from the calendar saved me a lot of calls.\"\nTom\n2016-04-28", row(list, 0));

        EditText message = screen.findViewById(R.id.chat_edit_text);
        message.setText("Quick and friendly service.");
        screen.findViewById(R.id.enter_chat).performClick();
        // Posting clears the text box once the progress bar hides.
        AppHost.waitFor(() -> screen.findViewById(R.id.progressbar_testimonials).getVisibility() == View.GONE);
        assertEquals("", message.getText().toString());
        // The second click, with the box now empty, is what brings the list to three rows, the new
        // one first and signed "Demo".
        screen.findViewById(R.id.enter_chat).performClick();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(row(list, 0).startsWith("\"Quick and friendly service.\"\nDemo\n"));
    }

    @Test
    public void testimonialsOfflineShowAToastAndNoList() {
        offline();
        TestimonialActivity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TestimonialActivity.class));
        // The offline check happens on launch. The screen shows a toast and never sets an adapter.
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.testimonial_listview)).getAdapter());
    }

    /** The extras ActivityBuyPropertyDetails puts for property 2. */
    private static Intent contactIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertiesContactActivity.class);
        intent.putExtra("property_id", "2");
        intent.putExtra("ref_pid", "0");
        return intent;
    }

    private static EditText field(PropertiesContactActivity contact, int id) {
        return contact.findViewById(id);
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the row needs no attachment
        // to the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textview_desc)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.textview_username)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.textview_creted_on)).getText();
    }

    /** The demo user's (property 2's owner's) home message list, asked of the server. */
    private static JSONObject ownersMessages() throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // User 1 is the demo user, who owns property 2.
        pairs.add(new BasicNameValuePair("user_id", "1"));
        pairs.add(new BasicNameValuePair("property_id", "0"));
        pairs.add(new BasicNameValuePair("message_type", "0"));
        return new JSONObject(WebServiceCommunication.postParameterToServer(
                "https://backend.example/app/index.php/api/message/list", pairs, false));
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }
}
