/*
 * Runs step 1 of the sell or let wizard: the owner's name, email and up to three addresses, all
 * held in one PropertyPersonalDetails loaded from the session for the current p_type. onCreate
 * picks the title, step count and saved draft from p_type, and viewInitialization then fills the
 * views from that model and wires the checkboxes and buttons. Each address button starts a
 * postcode or map look-up under that address's request code. onActivityResult writes the returned
 * location, postcode and coordinates into the matching part of the model and views.
 * saveAndContinue checks name and email, saves the model back under the same p_type and opens the
 * next step.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

/**
 * Step 1 of the sell or let flow: the owner's personal details and the addresses. Each address
 * is looked up by postcode or on the map, which answer with the request code as result code.
 */
public class SellPropertyActivity extends AppCompatActivity {

    public static boolean PROPERTY_VALUATION_FALG = true;

    /**
     * Request codes, also read by the look-up screens as their "code" extra: the owner's
     * address, the address of the property when it is elsewhere, and the co-owner's address.
     */
    static final int OWNER_ADDRESS = 101;
    static final int PROPERTY_ADDRESS = 102;
    static final int COOWNER_ADDRESS = 103;

    private String TAG = "SellPropertyActivity";
    /**
     * Expected to be "sell" or "let". It selects which session slot is read in onCreate and
     * written in saveAndContinue, and it is passed on to every screen this one opens.
     */
    private String p_type = null;
    /**
     * The single model edited by the checkboxes and by the look-up results. Name and email are
     * copied into it only when the user continues.
     */
    private PropertyPersonalDetails mPropertyPersonalDetails = null;

    private Typeface typeface_VarelaRound;
    private EditText edittext_name, edittext_email;
    private EditText edittext_postcode, edittext_property_postcode, edittext_coowner_postcode;
    private TextView textview_address, textview_property_address, textview_coowner_address;
    private CheckBox checkbox_same_property, checkbox_jointly_owned;
    private LinearLayout linearlayout_property_address, linearlayout_coowner_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_property_personal_details);

        p_type = getIntent().getStringExtra("p_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        TextView textview_form_number = (TextView) findViewById(R.id.textview_form_number);
        // Two separate checks. A p_type other than these two leaves the layout's own title and
        // step text, and the screen starts from empty details.
        if (p_type.equals("sell")) {
            title.setText("Sell a property");
            // The step counter shows that the sell flow has six steps and the let flow five.
            textview_form_number.setText("1/6");
            mPropertyPersonalDetails = SessionManager.getInstance(this).getPropertyPersonalDetails();
        }
        if (p_type.equals("let")) {
            title.setText("Let a property");
            textview_form_number.setText("1/5");
            mPropertyPersonalDetails = SessionManager.getInstance(this).getLetPropertyPersonalDetails();
        }
        // When nothing has been saved yet for this p_type, the screen starts from a fresh model
        // with empty fields.
        if (mPropertyPersonalDetails == null) {
            mPropertyPersonalDetails = new PropertyPersonalDetails();
        }
        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without saving. Only saveAndContinue writes the model to the
                // session.
                finish();
            }
        });

        viewInitialization();
    }

    void viewInitialization() {
        edittext_name = (EditText) findViewById(R.id.edittext_name);
        edittext_email = (EditText) findViewById(R.id.edittext_email);
        edittext_postcode = (EditText) findViewById(R.id.edittext_postcode);
        edittext_property_postcode = (EditText) findViewById(R.id.edittext_property_postcode);
        edittext_coowner_postcode = (EditText) findViewById(R.id.edittext_coowner_postcode);
        textview_address = (TextView) findViewById(R.id.textview_address);
        textview_property_address = (TextView) findViewById(R.id.textview_property_address);
        textview_coowner_address = (TextView) findViewById(R.id.textview_coowner_address);
        checkbox_same_property = (CheckBox) findViewById(R.id.checkbox_same_property);
        checkbox_jointly_owned = (CheckBox) findViewById(R.id.checkbox_jointly_owned);
        linearlayout_property_address = (LinearLayout) findViewById(R.id.linearlayout_property_address);
        linearlayout_coowner_address = (LinearLayout) findViewById(R.id.linearlayout_coowner_address);

        // details saved earlier for this p_type are shown again
        edittext_name.setText(mPropertyPersonalDetails.getFirst_name());
        edittext_email.setText(mPropertyPersonalDetails.getEmail_address());
        edittext_postcode.setText(mPropertyPersonalDetails.getPincode());
        edittext_property_postcode.setText(mPropertyPersonalDetails.getProperty_pincode());
        edittext_coowner_postcode.setText(mPropertyPersonalDetails.getCoowner_pincode());
        textview_address.setText(mPropertyPersonalDetails.getAddress());
        textview_property_address.setText(mPropertyPersonalDetails.getProperty_sell_address());
        textview_coowner_address.setText(mPropertyPersonalDetails.getCoowner_address());
        checkbox_same_property.setChecked(mPropertyPersonalDetails.is_same_property());
        checkbox_jointly_owned.setChecked(mPropertyPersonalDetails.is_property_jointly_owned());
        // The blocks are shown or hidden here from the restored state. The listeners are attached
        // only afterwards, so the setChecked calls above trigger no listener.
        linearlayout_property_address.setVisibility(checkbox_same_property.isChecked() ? View.GONE : View.VISIBLE);
        linearlayout_coowner_address.setVisibility(checkbox_jointly_owned.isChecked() ? View.VISIBLE : View.GONE);

        // Each checkbox updates the model immediately and toggles its address block. The property
        // block hides when the same-property box is ticked, and the co-owner block shows when the
        // jointly-owned box is ticked.
        checkbox_same_property.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPropertyPersonalDetails.setIs_same_property(isChecked);
                linearlayout_property_address.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        checkbox_jointly_owned.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPropertyPersonalDetails.setIs_property_jointly_owned(isChecked);
                linearlayout_coowner_address.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.button_find_address).setOnClickListener(onClickListener);
        findViewById(R.id.button_map_address).setOnClickListener(onClickListener);
        findViewById(R.id.button_find_property_address).setOnClickListener(onClickListener);
        findViewById(R.id.button_map_property_address).setOnClickListener(onClickListener);
        findViewById(R.id.button_find_coowner_address).setOnClickListener(onClickListener);
        findViewById(R.id.button_map_coowner_address).setOnClickListener(onClickListener);

        Button button_personal_details_continue = (Button) findViewById(R.id.button_personal_details_continue);
        button_personal_details_continue.setTypeface(typeface_VarelaRound);
        button_personal_details_continue.setOnClickListener(onClickListener);
    }

    /**
     * Each address has a find button and a map button that share one request code, so either
     * look-up updates the same fields.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_find_address:
                    searchUsingPostcode(OWNER_ADDRESS, edittext_postcode);
                    break;
                case R.id.button_map_address:
                    searchOnMap(OWNER_ADDRESS);
                    break;
                case R.id.button_find_property_address:
                    searchUsingPostcode(PROPERTY_ADDRESS, edittext_property_postcode);
                    break;
                case R.id.button_map_property_address:
                    searchOnMap(PROPERTY_ADDRESS);
                    break;
                case R.id.button_find_coowner_address:
                    searchUsingPostcode(COOWNER_ADDRESS, edittext_coowner_postcode);
                    break;
                case R.id.button_map_coowner_address:
                    searchOnMap(COOWNER_ADDRESS);
                    break;
                case R.id.button_personal_details_continue:
                    saveAndContinue();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the postcode typed so far, which may be empty, together with code and p_type. The same
     * code is the request code that onActivityResult compares against the result code.
     */
    void searchUsingPostcode(int code, EditText edittext) {
        Intent intent = new Intent(SellPropertyActivity.this, SearchUsingPostcodeActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("p_type", p_type);
        intent.putExtra("postcode", edittext.getText().toString());
        startActivityForResult(intent, code);
    }

    /**
     * The map look-up receives the code and p_type but no postcode.
     */
    void searchOnMap(int code) {
        Intent intent = new Intent(SellPropertyActivity.this, MapsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("p_type", p_type);
        startActivityForResult(intent, code);
    }

    /**
     * Both look-up screens finish with the request code as result code and the extras
     * location, postcode, lat and lng.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and foreign results end here. A look-up must return its own request code as the
        // result code: for example, 102 returned for request 102 passes, while RESULT_OK (-1) or
        // RESULT_CANCELED (0) is ignored.
        if (data == null || resultCode != requestCode)
            return;

        String location = data.getStringExtra("location");
        String postcode = data.getStringExtra("postcode");
        Log.d(TAG, requestCode + " location = " + location + "\t postcode = " + postcode);

        // Each case fills its own part of the model and echoes the postcode and location into its
        // views. lng is stored through the setters named Lang.
        switch (requestCode) {
            case OWNER_ADDRESS:
                mPropertyPersonalDetails.setAddress(location);
                mPropertyPersonalDetails.setPincode(postcode);
                mPropertyPersonalDetails.setLat(data.getStringExtra("lat"));
                mPropertyPersonalDetails.setLang(data.getStringExtra("lng"));
                edittext_postcode.setText(postcode);
                textview_address.setText(location);
                break;
            case PROPERTY_ADDRESS:
                mPropertyPersonalDetails.setProperty_sell_address(location);
                mPropertyPersonalDetails.setProperty_pincode(postcode);
                mPropertyPersonalDetails.setProperty_sell_lat(data.getStringExtra("lat"));
                mPropertyPersonalDetails.setProperty_sell_lang(data.getStringExtra("lng"));
                edittext_property_postcode.setText(postcode);
                textview_property_address.setText(location);
                break;
            case COOWNER_ADDRESS:
                mPropertyPersonalDetails.setCoowner_address(location);
                mPropertyPersonalDetails.setCoowner_pincode(postcode);
                mPropertyPersonalDetails.setCoowner_lat(data.getStringExtra("lat"));
                mPropertyPersonalDetails.setCoowner_lang(data.getStringExtra("lng"));
                edittext_coowner_postcode.setText(postcode);
                textview_coowner_address.setText(location);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the details for this p_type and opens step 2.
     */
    void saveAndContinue() {
        String name = edittext_name.getText().toString();
        String email = edittext_email.getText().toString();
        // The checks stop at the first failure and put the error on that field. Nothing is saved
        // or opened until both name and email pass.
        if (Utilities.isStringEmpty(name)) {
            edittext_name.setError("Please enter your name");
            return;
        }
        if (!Utilities.isEmailIDValid(email)) {
            edittext_email.setError("Please enter a valid email");
            return;
        }
        // Only name and email are read from the edit texts here. The postcode fields reach the
        // model only through onActivityResult.
        mPropertyPersonalDetails.setFirst_name(name);
        mPropertyPersonalDetails.setEmail_address(email);

        // Saved under the same p_type slot it was loaded from, so the sell and let drafts stay
        // separate.
        if (p_type.equals("sell")) {
            SessionManager.getInstance(this).setPropertyPersonalDetails(mPropertyPersonalDetails);
        }
        if (p_type.equals("let")) {
            SessionManager.getInstance(this).setLetPropertyPersonalDetails(mPropertyPersonalDetails);
        }

        // Only p_type is passed on to step 2; the details themselves are in the session saved
        // above.
        Intent intent = new Intent(SellPropertyActivity.this, SellPropertyInformationActivity.class);
        intent.putExtra("p_type", p_type);
        startActivity(intent);
    }
}
