/*
 * Drives the offers screen for property 2 against a BackendServer started fresh for each test,
 * after logging in once the server is up. Each test opens the screen through openOffers, taps a
 * row's reply controls and checks two things: the stored message status read back through status,
 * and the resource behind the row's forward icon. Other tests stop the server or clear the network
 * to check what the screen shows when nothing answers.
 */
package com.weldavik.pureproperties;

import static com.weldavik.pureproperties.StartAndPushTest.serverMessage;
import static com.weldavik.pureproperties.StartAndPushTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import com.weldavik.app.ApplicationState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: replying to the offers on one property. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Tests that stop the server early set this to null, so tearDown does not stop it a second
     * time.
     */
    private BackendServer server;
    /**
     * Set by openOffers, so later assertions can read the screen's text.
     */
    private OfferActivity offers;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        server = BackendServer.start();
        AppHost.logIn("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the offers of property 2 as the offer buttons elsewhere do and waits for the list. */
    private ListView openOffers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class);
        // The property id travels as a String extra, not an int.
        intent.putExtra("property_id", "2");
        offers = AppHost.launch(intent);
        ListView list = (ListView) offers.findViewById(R.id.offers_listview);
        // The adapter is attached only once loading ends, so a non-null adapter marks the list as
        // ready.
        AppHost.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Returns the resource id that the forward image's drawable was created from, read through its
     * Robolectric shadow, so it can be compared with R.drawable constants.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageview_forward)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void offersShowUnderTheirDateAndAnAcceptReachesTheServer() throws Exception {
        ListView list = openOffers();
        // The date heading comes first, then the offers in order, highest first; each offer's line
        // appears twice in the collected screen text.
        assertTrue(AppHost.screenText(offers)
                .contains("2016-05-03\nOffer of 232500\nOffer of 232500\nOffer of 230000\nOffer of 230000\n"));

        // Row 1 stands for message "2". Accepting it turns that message's stored status into "1".
        View row = list.getChildAt(1);
        row.findViewById(R.id.imageview_forward).performClick();
        row.findViewById(R.id.accept).performClick();

        AppHost.waitFor(() -> "1".equals(status("2")));
        AppHost.waitFor(() -> icon(row) == R.drawable.accept);
    }

    @Test
    public void declineReachesTheServerAndNegotiateCallsTheAgent() throws Exception {
        ListView list = openOffers();
        View row = list.getChildAt(2);
        row.findViewById(R.id.decline).performClick();
        // Row 2 stands for message "1". Declining sets its status to "2"; the icon changes only
        // after the server has saved the reply.
        AppHost.waitFor(() -> "2".equals(status("1")));
        AppHost.waitFor(() -> icon(row) == R.drawable.decline);

        row.findViewById(R.id.negotiate).performClick();
        // Negotiate changes the icon at once, with no wait, and starts a phone call intent
        // straight away.
        assertEquals(R.drawable.negociation, icon(row));
        Intent call = AppHost.nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 02079460018", call.getDataString());
    }

    @Test
    public void aReplyTheServerDidNotSaveLeavesTheIconAsItWas() {
        View row = openOffers().getChildAt(1);
        int before = icon(row);
        // The list has already loaded, so only the reply has no server left to save it.
        server.stop();
        server = null;
        row.findViewById(R.id.accept).performClick();
        // Lets any pending work finish, so an icon change that arrived late would still be caught.
        AppHost.settle();
        assertEquals(before, icon(row));
    }

    @Test
    public void offersLoadWhenTheProfileIsNoLongerCached() {
        // With the cached profile cleared, the offers must still load.
        ApplicationState.getInstance().setCurrentUserProfile(null);
        openOffers();
        assertTrue(AppHost.screenText(offers).contains("Offer of 232500\n"));
    }

    @Test
    public void noAnswerShowsNoOffersAndOfflineNothingLoads() {
        server.stop();
        server = null;
        // With no server answering, the list holds only the "No Offers" line.
        assertEquals("No Offers\n", shownText(openOffers()));

        // Removing the active network makes the device look offline; a second launch then leaves
        // the adapter null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class);
        intent.putExtra("property_id", "2");
        offers = AppHost.launch(intent);
        assertNull(((ListView) offers.findViewById(R.id.offers_listview)).getAdapter());
    }

    /**
     * Wraps checked exceptions in an AssertionError so the check can be used inside waitFor
     * lambdas.
     */
    private static String status(String messageId) {
        try {
            return serverMessage(messageId).getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
