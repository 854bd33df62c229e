/*
 * Covers the mortgage calculator and the FAQ screen. The calculator tests set the price and
 * deposit fields and the three seek bars, and read the formatted monthly total after each change.
 * They cover property mode, typed input confirmed with the Done key, and the repayment and
 * interest-only buttons. The FAQ test checks that only one answer is open at a time and what the
 * read-more button starts. The default locale is saved and then restored after each test, because
 * the first test changes it.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldavik.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** J22 the mortgage calculator, J23 the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MortgageAndFaqTest {

    /**
     * The locale is captured when the test instance is created, and each test gets its own
     * instance, so tearDown always restores the value that test started with.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        AppHost.resetAppState();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void propertyModeShowsRepaymentAndInterestOnlyForItsValuation() {
        // a device that writes decimal commas shows the same pounds
        Locale.setDefault(Locale.GERMANY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MortgageActivity.class);
        intent.putExtra("is_property", true);
        intent.putExtra("valuation", "235000");
        MortgageActivity mortgage = AppHost.launch(intent);
        // In property mode the price comes from the "valuation" extra. The screen shows a back
        // button in place of the drawer button.
        assertEquals("235,000", ((EditText) mortgage.findViewById(R.id.edittext_property_price)).getText().toString().trim());
        assertEquals(View.VISIBLE, mortgage.findViewById(R.id.imageview_back).getVisibility());
        assertEquals(View.GONE, mortgage.findViewById(R.id.imageview_navigation_drawer).getVisibility());

        seek(mortgage, R.id.seekbar_deposite_available, 35000);
        seek(mortgage, R.id.seekbar_mortage_term, 25);
        seek(mortgage, R.id.seekbar_interest_rate, 6);
        // The price of 235,000 less the 35,000 deposit leaves a loan of 200,000. At 6% over 25
        // years, that is 0.5% a month for 300 months, which comes to about 1,288.60 and rounds to
        // 1,289. Interest only is 200,000 × 0.06 / 12 = 1,000.
        assertEquals("£ 1,289", total(mortgage));

        mortgage.findViewById(R.id.button_interest_only).performClick();
        assertEquals("£ 1,000", total(mortgage));
    }

    @Test
    public void typedAmountsFeedTheRepaymentAndNoTermOrANegativeLoanShowZeroInBothModes() {
        MortgageActivity mortgage = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MortgageActivity.class));
        EditText price = mortgage.findViewById(R.id.edittext_property_price);
        type(price, "300,000");
        assertEquals("300,000", price.getText().toString().trim());
        type((EditText) mortgage.findViewById(R.id.edittext_deposite_available), "50000");
        seek(mortgage, R.id.seekbar_interest_rate, 5);
        // Before a term is chosen the total stays at 0. Once the term is 30 years, the loan of
        // 250,000 at 5% gives about 1,342.05.
        assertEquals("£ 0", total(mortgage));

        seek(mortgage, R.id.seekbar_mortage_term, 30);
        assertEquals("£ 1,342", total(mortgage));

        // A deposit larger than the price would make the loan negative, and both modes show 0. The
        // mode is set back to repayment before the next checks.
        type((EditText) mortgage.findViewById(R.id.edittext_deposite_available), "400000");
        assertEquals("£ 0", total(mortgage));
        mortgage.findViewById(R.id.button_interest_only).performClick();
        assertEquals("£ 0", total(mortgage));
        mortgage.findViewById(R.id.button_repayment).performClick();

        // An empty deposit and a lone "." both count as no deposit, so the full 300,000 gives
        // about 1,610.46. A lone "." as the price leaves nothing to borrow.
        type((EditText) mortgage.findViewById(R.id.edittext_deposite_available), "");
        assertEquals("£ 1,610", total(mortgage));
        type((EditText) mortgage.findViewById(R.id.edittext_deposite_available), ".");
        assertEquals("£ 1,610", total(mortgage));
        type(price, ".");
        assertEquals("£ 0", total(mortgage));
    }

    @Test
    public void faqOpensOneAnswerAtATimeAndReadMoreOpensTheLink() {
        FAQActivity faq = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FAQActivity.class));
        faq.findViewById(R.id.faq_q1).performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.faq_l1).getVisibility());

        faq.findViewById(R.id.faq_q3).performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.faq_l3).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.faq_l1).getVisibility());

        faq.findViewById(R.id.faq_q3).performClick();
        assertEquals(View.GONE, faq.findViewById(R.id.faq_l3).getVisibility());

        faq.findViewById(R.id.button_faq_read_more).performClick();
        Intent browser = AppHost.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.FAQS_LINK, browser.getDataString());
    }

    private static void seek(MortgageActivity mortgage, int id, int progress) {
        ((SeekBar) mortgage.findViewById(id)).setProgress(progress);
    }

    /** Types into a field and presses the keyboard's Done key. */
    private static void type(EditText field, String text) {
        // The Done action is sent after setting the text, because the tests expect the field to be
        // reformatted and the total recomputed only when Done is pressed.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String total(MortgageActivity mortgage) {
        // Runs of whitespace in the shown total are collapsed to single spaces, so the assertions
        // can compare against one plain form such as "£ 1,289".
        return ((TextView) mortgage.findViewById(R.id.textview_total_amount)).getText().toString().replaceAll("\\s+", " ");
    }
}
