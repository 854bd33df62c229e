/*
 * Robolectric tests for the Me/Agent service screen that follows step 2: the fee text it shows and
 * the service lists it saves to SessionManager. Each test starts a backend, resets app state and
 * keeps the session singleton. open() launches the screen for a p_type and can wait until the
 * session holds the service prices fetched from the backend. For let, the base fee depends on the
 * service_require stored in the let property information before launch. Taps on buttons,
 * checkboxes and the switch change the total, and continue writes the ticked lists.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The Me / Agent service choice after step 2: the fee shown and the service lists it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesFilterTest {

    private BackendServer server;
    private SessionManager session;
    private MeAgentFilterActivity filter;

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
     * The second let launch in a test passes false because the prices from the first launch are
     * still in the session; the offline test passes false because prices never arrive.
     */
    private void open(String pType, boolean waitForPrices) {
        filter = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MeAgentFilterActivity.class)
                .putExtra("p_type", pType));
        if (waitForPrices) {
            AppHost.waitFor(() -> session.getService() != null);
        }
    }

    private void tap(int id) {
        filter.findViewById(id).performClick();
    }

    private String total() {
        return ((TextView) filter.findViewById(R.id.textview_total_amount)).getText().toString();
    }

    /**
     * Only service_require is set; the let fee screen reads it on launch, so call this before
     * open().
     */
    private void letService(String service) {
        PropertyPropertyInformation information = new PropertyPropertyInformation();
        information.setService_require(service);
        session.setLetPropertyPropertyInformation(information);
    }

    @Test
    public void sellAgentExtrasAreSavedAndPhotosOpen() {
        open("sell", true);
        // The sell base fee is 700. The asterisk appears on the sell total and on let "Managed",
        // but not on "Tenant finder only".
        assertEquals("700 + VAT*", total());
        // Choosing Agent also turns on the extra-services switch.
        tap(R.id.button_agent);
        assertTrue(((CompoundButton) filter.findViewById(R.id.switch_additional_agent_services)).isChecked());
        tap(R.id.checkbox_epc);
        tap(R.id.checkbox_floorplan);
        // 700 + EPC 75 + floorplan 45 = 820; the floorplan price follows from the EPC price shown
        // below.
        assertEquals("820 + VAT*", total());
        assertEquals("£ 75", ((TextView) filter.findViewById(R.id.textview_epc)).getText().toString());
        tap(R.id.button_filter_continue);

        // Compared as sets, so the saved order does not matter. The let list stays null on a sell
        // run.
        assertEquals(new TreeSet<String>(Arrays.asList("Photos", "Valuation")), new TreeSet<String>(session.getSellServiceFilter()));
        assertEquals(new TreeSet<String>(Arrays.asList("EPC", "Floorplan")), new TreeSet<String>(session.getSellAgentServiceFilter()));
        assertNull(session.getLetServiceFilter());
        Intent next = AppHost.nextStartedActivity();
        assertEquals(PhotoUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sell", next.getStringExtra("p_type"));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void letFeeFollowsTheServiceAndTheTickedExtras() {
        letService("Managed");
        open("let", true);
        // "Managed" shows 0 and the let payable-cost text.
        assertEquals("0 + VAT*", total());
        assertEquals(filter.getString(R.string.let_payable_cost),
                ((TextView) filter.findViewById(R.id.textview_payable_cost)).getText().toString());

        letService("Tenant finder only");
        open("let", false);
        // "Tenant finder only" starts at 200 and hides the payable-cost line.
        assertEquals("200 + VAT", total());
        assertEquals(View.GONE, filter.findViewById(R.id.textview_payable_cost).getVisibility());
        tap(R.id.button_agent);
        assertEquals("295 + VAT", total());
        tap(R.id.checkbox_gas_safety_certificate);
        tap(R.id.checkbox_electric_safety_check);
        tap(R.id.checkbox_videotour);
        // Agent adds 95 (to 295); gas, electric and video tour then add 270, giving 565.
        assertEquals("565 + VAT", total());
        tap(R.id.checkbox_videotour);
        // Unticking the video tour takes off 120, so gas and electric together cost 150.
        assertEquals("445 + VAT", total());
        tap(R.id.switch_additional_agent_services);
        // With the switch off, the total drops back to 295, so ticked extras are not counted.
        assertEquals("295 + VAT", total());
        tap(R.id.switch_additional_agent_services);
        tap(R.id.checkbox_gas_safety_certificate);
        // The let flow uses its own continue button, button_filter_continue1.
        tap(R.id.button_filter_continue1);

        assertEquals(Arrays.asList("Photos"), session.getLetServiceFilter());
        // After the switch is turned off and on again and gas is tapped once, the saved agent list
        // holds Inventory and the gas certificate.
        assertEquals(new TreeSet<String>(Arrays.asList("Inventory", "Gas safety certificate")),
                new TreeSet<String>(session.getLetAgentServiceFilter()));
    }

    @Test
    public void offlineTheFeeStaysAtTheBase() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("sell", false);
        tap(R.id.button_agent);
        tap(R.id.checkbox_epc);
        AppHost.settle();
        // Offline, no prices are fetched, and ticking EPC leaves the total at 700.
        assertNull(session.getService());
        assertEquals("700 + VAT*", total());
        tap(R.id.button_filter_continue);
        // The ticked EPC is still saved, even though its price never reached the total.
        assertEquals(Arrays.asList("EPC"), session.getSellAgentServiceFilter());
    }
}
