/*
 * Drives the valuation screen of the selling flow against the backend server. Each test seeds the
 * first two sell steps into SessionManager, sets the static PROPERTY_VALUATION_FALG and launches
 * ValuationActivity with p_type "sell". It then reads the figures the screen shows and what it
 * saves. One test changes the default locale, and tearDown puts it back.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

/**
 * Step 4 of selling: the valuation by postcode, the asking price and the way on to the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationTest {

    /**
     * Captured when the test object is made, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();
    private BackendServer server;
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
        Locale.setDefault(locale);
    }

    /** Saves steps 1 and 2 as SellPropertyActivity and SellPropertyInformationActivity do. */
    private void seedSell(String ownPostcode, String propertyPostcode) {
        PropertyPersonalDetails details = new PropertyPersonalDetails();
        details.setFirst_name("Demo");
        details.setPincode(ownPostcode);
        // With no second postcode the property is the owner's own address; otherwise it is marked
        // as elsewhere, with its own postcode.
        if (propertyPostcode != null) {
            details.setIs_same_property(false);
            details.setProperty_pincode(propertyPostcode);
        }
        SessionManager.getInstance(app).setPropertyPersonalDetails(details);
        PropertyPropertyInformation information = new PropertyPropertyInformation();
        information.setProperty_type("Terraced");
        information.setNo_of_badrooms("3");
        SessionManager.getInstance(app).setPropertyPropertyInformation(information);
    }

    private static ValuationActivity openValuation() {
        // The flag is static, so it stays true for later tests until one sets it false, as the
        // keyboard test does.
        ValuationActivity.PROPERTY_VALUATION_FALG = true;
        final ValuationActivity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ValuationActivity.class)
                .putExtra("p_type", "sell"));
        AppHost.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() != android.view.View.VISIBLE);
        AppHost.advance(Duration.ofSeconds(3));
        return screen;
    }

    private static String amount(ValuationActivity screen) {
        return ((EditText) screen.findViewById(R.id.edittext_evaluated_Property_amount)).getText().toString();
    }

    @Test
    public void valuationOfTheOwnersPostcodeIsAdjustedSavedAndLeadsToTheCalendar() {
        // a device that writes decimal commas shows and saves the same pounds
        Locale.setDefault(Locale.GERMANY);
        seedSell("LS6 2AB", null);
        ValuationActivity screen = openValuation();

        // The backend values LS6 2AB by its sector: "LS62AB" less its last two letters is "LS62".
        // The shown figure is the median of the sales whose postcode starts with that, grouped
        // with a comma even under the German default.
        assertEquals("£ 228,000", ((TextView) screen.findViewById(R.id.textview_sold_amount)).getText().toString());
        assertEquals("228,000", amount(screen));
        RecyclerView comparables = (RecyclerView) screen.findViewById(R.id.recycler_view_valuation);
        assertEquals(3, comparables.getAdapter().getItemCount());

        ((SeekBar) screen.findViewById(R.id.seekbar_price)).setProgress(12);
        assertEquals(" 232,560", amount(screen));
        screen.findViewById(R.id.button_property_valuation_continue).performClick();
        AppHost.advance(Duration.ofMillis(500));

        // The saved figure has no grouping, and trim drops the leading space.
        assertEquals("232560", SessionManager.getInstance(app).getSellValuation().trim());
        Intent next = AppHost.nextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sell", next.getStringExtra("p_type"));
    }

    @Test
    public void propertyElsewhereIsValuedByItsOwnPostcodeAndATypedPriceBecomesTheBase() {
        // The property's own postcode, YO1 7HH, decides the valuation, not the owner's.
        seedSell("LS1 4AP", "YO1 7HH");
        ValuationActivity screen = openValuation();
        assertEquals("£ 406,500", ((TextView) screen.findViewById(R.id.textview_sold_amount)).getText().toString());

        EditText field = (EditText) screen.findViewById(R.id.edittext_evaluated_Property_amount);
        field.setText("250000");
        // IME_ACTION_DONE makes the typed 250000 the new base at progress 10, so progress 9 gives
        // 250,000 × 0.99 = 247,500.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(" 250,000", amount(screen));
        ((SeekBar) screen.findViewById(R.id.seekbar_price)).setProgress(9);
        assertEquals(" 247,500", amount(screen));

        // A blank price shows "0", yet progress 10 brings back 250,000: the base from the last
        // valid entry is kept.
        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", amount(screen));
        ((SeekBar) screen.findViewById(R.id.seekbar_price)).setProgress(10);
        assertEquals(" 250,000", amount(screen));
    }

    @Test
    public void withoutTheSplashTheContinueButtonComesBackWhenTheKeyboardCloses() {
        seedSell("LS6 2AB", null);
        // Launched without the flag, the screen is checked at once, with no wait for the progress
        // bar.
        ValuationActivity.PROPERTY_VALUATION_FALG = false;
        ValuationActivity screen = AppHost.launch(new Intent(app, ValuationActivity.class).putExtra("p_type", "sell"));
        View button = screen.findViewById(R.id.button_property_valuation_continue);
        assertEquals(View.VISIBLE, button.getVisibility());

        keyboard(screen, true);
        assertEquals(View.GONE, button.getVisibility());
        keyboard(screen, false);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    /** An open keyboard leaves the window's visible frame well short of the root view. */
    private static void keyboard(ValuationActivity screen, boolean open) {
        View root = screen.getWindow().getDecorView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // Laying the root out at twice the visible frame's height leaves a hidden part large
        // enough to count as an open keyboard; the frame's own height counts as closed.
        root.layout(0, 0, root.getWidth(), open ? frame.bottom * 2 : frame.bottom);
        // No real layout pass follows, so the global layout listeners are fired by hand.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
