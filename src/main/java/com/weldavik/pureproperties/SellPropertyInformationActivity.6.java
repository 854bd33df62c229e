package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.fragmens.PropertySplashFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity collecting the property information for selling or letting a property,
 * with a custom actionbar whose title depends on the service type.
 */
@SuppressWarnings("deprecation")
public class SellPropertyInformationActivity extends AppCompatActivity {

    /**
     * The Tag of the application classes.
     */
    private String TAG = "SellPrpoertyPropertyInformationFragment";

    /**
     * Sell Activity Context.
     */
    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity = null;

    /**
     * Service property type.
     */
    public String mPType = null;

    /**
     * Property Information object.
     */
    private PropertyPropertyInformation mPropertyInformation, mLetPropertyInformation;

    /**
     * Switch compact component.
     */
    private SwitchCompat switch_garage, switch_let_property_before, switch_currently_let;

    /**
     * General condition and garage type.
     */
    private RadioGroup radio_group_general_condition, radio_group_garage_type;

    /**
     * Property service require and garden spinner.
     */
    private Spinner spinner_property_built, spinner_property_type, spinner_which_floor, spinner_council_tax_band,
            spinner_no_of_bedrooms, spinner_no_of_bathrooms, spinner_en_suite, spinner_garden, spinner_boiler_age,
            spinner_property_service_require, spinner_is_property_furnished;

    /**
     * Text-fields declarations.
     */
    private EditText edittext_buyers_to_park, edittext_no_of_rooms_others, edittext_heating_type, edittext_parking_others,
            edittext_wow_factors;

    /**
     * Buttons declarations.
     */
    private Button button_leasehold, button_property_information_continue;

    private LinearLayout linear_layout_boiler_age;

    /**
     * Remaining lease length field.
     */
    private EditText button_lease_time;

    /**
     * Tenancy agreement commence date.
     */
    private TextView textview_tenancy_agreement_commence_date;

    /**
     * Spinner for minimum tenancy agreement.
     */
    private Spinner spinner_minimum_tenancy_agreement;

    /**
     * Ar-list for Heating Type.
     */
    private ArrayList<String> heating_type_list, windows_type_list, included_furniture_list,
            parking_list, white_goods_list, bath_list;

    /**
     * Property splash fragment DialogFragment.
     */
    private PropertySplashFragment propertySplashFragment;

    /**
     * Properties of Hash-map.
     */
    private HashMap<String, Integer> room_hashmap;

    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;

    HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;

    /**
     * Property Information flags
     */
    public static boolean PERSONAL_DETAILS_FLAG = true;
    public static boolean PROPERTY_INFORMATION_FLAG = true;
    public static boolean PROFILE_UPLOAD_FLAG = true;
    public static boolean PROPERTY_VALUATION_FALG = true;
    public static boolean PROPERTY_CALENDER_FLAG = true;
    public static boolean PROPERTY_DONE_FLAG = true;

    /**
     * Font Pattern.
     */
    private Typeface typeface_VarelaRound;

    /**
     * Add items to spinner.
     *
     * @param mSpinner
     * @param spinner_array
     */
    void setAdapterToSpinner(Spinner mSpinner, String[] spinner_array) {
        // The adapter is built on the static activity reference, so that reference must be set
        // before any spinner is filled.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                mContextSellPropertyInformationActivity,
                R.layout.spinner_item, spinner_array);
        mSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * This function will assign background color grey to This button only if
     * mandatory views are blank
     */
    private void sellViewValidationWithoutPrompt() {

        // Quiet check that only greys the continue button when a mandatory field is empty. It
        // never shows an error and never saves anything. The order of checks here does not matter,
        // because each failure ends the same way.
        if (mPropertyInformation != null && mPropertyInformation.getType() != null &&
                mPropertyInformation.getType().equals(button_leasehold.getText().toString())) {
            if (Utilities.isStringEmpty(button_lease_time.getText().toString())) {
                setBackground();
                return;
            }
        }

        if (radio_group_general_condition.getCheckedRadioButtonId() == -1) {
            setBackground();
            return;
        }

        if (spinner_property_built.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }

        if (spinner_property_type.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }
        // A floor is needed only for apartments. A floor already stored on the model satisfies the
        // check.
        if (mPropertyInformation.getProperty_type() != null &&
                mPropertyInformation.getProperty_type().equals("Apartment")) {
            if (mPropertyInformation.getProperty_floor() == null &&
                    spinner_which_floor.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
        }

        if (spinner_council_tax_band.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }
        if (spinner_no_of_bedrooms.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }
        if (spinner_no_of_bathrooms.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }
        if (spinner_en_suite.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        }
        // Garage type is mandatory only while the garage switch is on.
        if (switch_garage.isChecked()) {
            if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                setBackground();
                return;
            }
        }
        // At least one heating type is always mandatory, whatever else is selected.
        if (heating_type_list.size() == 0) {
            setBackground();
            return;
        }
        // Boiler age counts only when its row is visible, which matches the rule in
        // viewValidation.
        if (linear_layout_boiler_age.getVisibility() == View.VISIBLE) {
            if (spinner_boiler_age.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
        }
        if (windows_type_list.size() == 0) {
            setBackground();
            return;
        }
        // White goods are checked only when the model flags the property as having them.
        if (mPropertyInformation.is_white_goods_property()) {
            if (white_goods_list.size() == 0) {
                setBackground();
                return;
            }
        }
        // All checks passed, so the active ripple background is restored in place of the grey.
        button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                getDrawable(R.drawable.ripple_effect));
    }

    /**
     * This function will assign background color grey to This button only if mandatory views are blank
     */
    private void letViewValidationWithoutPrompt() {
        // Let variant of the quiet check. Unlike the sell variant, it also writes the switch
        // states into mLetPropertyInformation as a side effect, even when a later field fails.
        if (spinner_property_service_require.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        } else {
            mLetPropertyInformation.setIs_let_before(switch_let_property_before.isChecked());
            if (switch_let_property_before.isChecked()) {
                mLetPropertyInformation.setIs_currently_let(switch_currently_let.isChecked());
                if (switch_currently_let.isChecked()) {
                    // The commence date is read from the model rather than the text view, so it
                    // must be stored there when picked.
                    if (mLetPropertyInformation.getTenancy_agreement_commence() == null) {
                        setBackground();
                        return;
                    }
                    if (spinner_minimum_tenancy_agreement.getSelectedItemPosition() == 0) {
                        setBackground();
                        return;
                    }
                } else {
                    // The property was let before but is not let now, so tenancy details are
                    // cleared. This keeps the model from holding dates for a tenancy that no
                    // longer applies.
                    mLetPropertyInformation.setTenancy_agreement_commence(null);
                    textview_tenancy_agreement_commence_date.setText("");
                    mLetPropertyInformation.setTenancy_agreement_length(null);
                }
            } else {
                // The property was never let, so it cannot be currently let. All tenancy fields
                // are reset.
                mLetPropertyInformation.setIs_currently_let(false);
                mLetPropertyInformation.setTenancy_agreement_commence(null);
                textview_tenancy_agreement_commence_date.setText("");
                mLetPropertyInformation.setTenancy_agreement_length(null);
            }
            if (spinner_property_type.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            } else {
                // The floor is required only when the stored property type is Apartment. The
                // spinner position alone is checked here, unlike the sell variant.
                if (mLetPropertyInformation.getProperty_type() != null) {
                    if (mLetPropertyInformation.getProperty_type().equals("Apartment")) {
                        if (spinner_which_floor.getSelectedItemPosition() == 0) {
                            setBackground();
                            return;
                        }
                    }
                }
            }
            if (spinner_is_property_furnished.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            } else {
                // A part-furnished let must list at least one included furniture item. The
                // comparison is an exact match on the spinner's item text.
                if (spinner_is_property_furnished.getSelectedItem().equals("Part furnished")) {
                    if (included_furniture_list.size() == 0) {
                        setBackground();
                        return;
                    }
                }
            }

            if (spinner_council_tax_band.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
            if (spinner_no_of_bedrooms.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
            if (spinner_no_of_bathrooms.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
            if (spinner_en_suite.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
            if (switch_garage.isChecked()) {
                if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                    setBackground();
                    return;
                }
            }

            if (linear_layout_boiler_age.getVisibility() == View.VISIBLE) {
                if (spinner_boiler_age.getSelectedItemPosition() == 0) {
                    setBackground();
                    return;
                }
            }
            if (heating_type_list.size() == 0) {
                setBackground();
                return;
            }
            if (windows_type_list.size() == 0) {
                setBackground();
                return;
            }
            if (mLetPropertyInformation.is_white_goods_property()) {
                if (white_goods_list.size() == 0) {
                    setBackground();
                    return;
                }
            }
            button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                    getDrawable(R.drawable.ripple_effect));

        }
    }

    /**
     * this method will assign grey color to our Button as background color.
     */
    void setBackground() {
        // Grey marks the continue button as not ready. Both validators call this on their first
        // failing check and then return.
        button_property_information_continue.setBackgroundColor(mContextSellPropertyInformationActivity.
                getResources().getColor(R.color.grey));
    }

    /**
     * this Method is for setting selecting Autopopulate values into diff components.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        // The index starts at 1 so the prompt row at position 0 is never auto-selected. If no
        // item's text equals myString exactly, the current selection stays unchanged.
        for (int i = 1; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * this Method highlights the selected hold type button and dims the other one.
     */
    private void setHoldType(Button b1, Button b2) {
        // b1 becomes the highlighted choice and b2 is dimmed to half opacity. Swapping the
        // arguments toggles the pair.
        b1.setBackgroundResource(R.color.default_app_color);
        b1.setTextColor(getResources().getColor(R.color.white));
        b1.setAllCaps(false);
        b1.setAlpha(1f);
        b2.setBackgroundResource(R.drawable.button_border);
        b2.setTextColor(getResources().getColor(R.color.grey_shade));
        b2.setAlpha(0.5f);
        b2.setAllCaps(false);
    }

    /**
     * this Method resets all splash flags.
     */
    private void setSplashFlags() {
        // These flags are static, so resetting them affects every instance and any screen that
        // reads them.
        PERSONAL_DETAILS_FLAG = true;
        PROPERTY_INFORMATION_FLAG = true;
        PROFILE_UPLOAD_FLAG = true;
        PROPERTY_VALUATION_FALG = true;
        PROPERTY_CALENDER_FLAG = true;
        PROPERTY_DONE_FLAG = true;
    }

    /**
     * This will show splash dialog.
     */
    private void showFragmentDialog() {
        // The splash always opens on the personal details step.
        propertySplashFragment = PropertySplashFragment.newInstance(R.drawable.personal_details,
                getResources().getString(R.string.personal_details));
        propertySplashFragment.show(getSupportFragmentManager(), "PropertySplashFragment");
    }

    private void displayView(Fragment mFragment) {
        mFragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        if (mFragment != null) {
            // The fragment is added, not replaced, so repeated calls stack fragments in
            // frame_container.
            manager.beginTransaction().add(R.id.frame_container, mFragment).commit();
        }
    }

    /**
     * this Method will add custom action bar which contain title and drawer image.
     */
    void addCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Only the custom view is shown, so the default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView actionBarTitleview = (TextView) actionBarLayout.findViewById(R.id.actionbar_titleview);
        // mPType must be non-null here. A value other than "sell" or "let" leaves the layout's own
        // title text.
        if (mPType.equals("sell")) {
            actionBarTitleview.setText("Sell a property");
        }
        if (mPType.equals("let")) {
            actionBarTitleview.setText("Let a property");
        }
        actionBarTitleview.setTypeface(typeface_VarelaRound);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        ImageView drawerImageView = (ImageView) actionBarLayout.findViewById(R.id.drawer_imageview);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // After setCustomView the custom layout's parent is the support Toolbar. Zeroing its
        // insets removes the default start gap so the layout fills the bar.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // The drawer image acts as a back control and simply closes this screen.
        drawerImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested first so the input method has a target to attach to.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Full validation run when the user continues. It stops at the first missing mandatory field
     * and shows a toast or field error for it. A value already stored in mPropertyInformation
     * counts as answered even when its spinner still shows the prompt row. Each accepted answer is
     * copied into the model as the checks pass, so a run that stops early leaves a partly updated
     * model behind.
     */
    private void viewValidation() {

        // Lease length is required only when the stored hold type equals the leasehold button's
        // label. Changing that label's text changes which type is treated as leasehold.
        if (mPropertyInformation != null && mPropertyInformation.getType() != null &&
                mPropertyInformation.getType().equals(button_leasehold.getText().toString())) {
            if (Utilities.isStringEmpty(button_lease_time.getText().toString())) {
                button_lease_time.setError("Please enter the length remaining on the lease");
                button_lease_time.requestFocus();
                button_lease_time.setCursorVisible(true);
                showSoftKeyboard(button_lease_time);
                return;
            } else {
                mPropertyInformation.setLease_period(button_lease_time.getText().toString());
            }

        }

        // A missing general condition does not return early. Every later check sits in the else
        // branch, so none of them runs and nothing is saved.
        if (radio_group_general_condition.getCheckedRadioButtonId() == -1) {
            radio_group_general_condition.requestFocus();
            callToast("Please select general condition of the property");
        } else {
            // Get selected radio button from radioGroup
            int selectedId = radio_group_general_condition.getCheckedRadioButtonId();

            // Find the radiobutton by returned id
            RadioButton radioButton = (RadioButton) findViewById(selectedId);
            mPropertyInformation.setProperty_condition(radioButton.getText().toString());

            // Each spinner check of the form "stored value is null and position is 0" fails only
            // when neither an earlier answer nor a current selection exists. Position 0 is the
            // prompt row.
            if (mPropertyInformation.getProperty_built() == null &&
                    spinner_property_built.getSelectedItemPosition() == 0) {
                callToast("Please enter when the property was built");
                return;
            }
            if (mPropertyInformation.getProperty_type() == null &&
                    spinner_property_type.getSelectedItemPosition() == 0) {
                callToast("Please select your property type");
                return;
            }
            if (mPropertyInformation.getProperty_type() != null &&
                    mPropertyInformation.getProperty_type().equals("Apartment")) {
                if (mPropertyInformation.getProperty_floor() == null &&
                        spinner_which_floor.getSelectedItemPosition() == 0) {
                    callToast("Please select property floor");
                    return;
                }
            }

            if (mPropertyInformation.getCouncil_tax_band() == null &&
                    spinner_council_tax_band.getSelectedItemPosition() == 0) {
                callToast("Please select the council tax band");
                return;
            }
            if (mPropertyInformation.getNo_of_badrooms() == null &&
                    spinner_no_of_bedrooms.getSelectedItemPosition() == 0) {
                callToast("Please select number of bedrooms");
                return;
            }
            if (mPropertyInformation.getNo_of_bathrooms() == null &&
                    spinner_no_of_bathrooms.getSelectedItemPosition() == 0) {
                callToast("Please select number of bathrooms");
                return;
            }
            if (mPropertyInformation.getEn_suite() == null &&
                    spinner_en_suite.getSelectedItemPosition() == 0) {
                callToast("Please select number of en-suites");
                return;
            }
            // Optional lists are stored only when non-empty. An empty list leaves any earlier
            // model value in place.
            if (bath_list.size() > 0) {
                if (mPropertyInformation != null)
                    mPropertyInformation.setBath_list(bath_list);
            }
            // An empty "other rooms" text clears the stored value, so deleting the text removes
            // the earlier entry.
            if (!Utilities.isStringEmpty(edittext_no_of_rooms_others.getText().toString())) {
                mPropertyInformation.setNo_of_rooms_others(edittext_no_of_rooms_others.getText().toString());
            } else {
                mPropertyInformation.setNo_of_rooms_others(null);
            }
            // room_hashmap is read straight after this call, so it must be built here. An empty or
            // null map blocks continuing.
            setPropertyRooms();
            if (room_hashmap == null || room_hashmap.size() == 0) {
                callToast("select no of rooms");
                return;
            } else {
                mPropertyInformation.setNo_of_rooms_hashmap(room_hashmap);
                /**
                 * Store the uploaded pictures.
                 */
                mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                mPropertyInformation.setPic_hash(pic_hash);

                // A garden is optional. Position 0 leaves any previously stored garden untouched.
                if (spinner_garden.getSelectedItemPosition() > 0) {
                    mPropertyInformation.setGarden(spinner_garden.getSelectedItem().toString());
                }
                if (parking_list.size() > 0) {
                    if (mPropertyInformation != null)
                        mPropertyInformation.setParking_list(parking_list);
                }
                if (!Utilities.isStringEmpty(edittext_parking_others.getText().toString())) {
                    mPropertyInformation.setParking_others(edittext_parking_others.getText().toString());
                }
                // The garage switch state is always stored. A garage type is then required only
                // while the switch is on.
                mPropertyInformation.setIs_garage(switch_garage.isChecked());
                if (switch_garage.isChecked()) {
                    if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                        radio_group_garage_type.requestFocus();
                        callToast("Please select garage type");
                        return;
                    } else {
                        int garageTypeId = radio_group_garage_type.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        RadioButton garageRadioButton = (RadioButton) findViewById(garageTypeId);
                        /**
                         * Get the selected GarageType.
                         */
                        mPropertyInformation.setGarage_type(garageRadioButton.getText().toString());
                    }
                }

                if (!Utilities.isStringEmpty(edittext_buyers_to_park.getText().toString())) {
                    mPropertyInformation.setBuyers_agents_to_park(edittext_buyers_to_park.getText().toString());
                }
                if (heating_type_list.size() == 0) {
                    callToast("Please select the heating type");
                    return;
                } else {
                    if (mPropertyInformation != null) {
                        mPropertyInformation.setHeating_type_list(heating_type_list);
                    }
                    /**
                     * Get the selected Heating Others String.
                     */
                    if (!Utilities.isStringEmpty(edittext_heating_type.getText().toString())) {
                        mPropertyInformation.setHeating_others(edittext_heating_type.getText().toString());
                    }
                    // Boiler age is required only while its row is visible. When the row is
                    // hidden, any stored age is cleared so a stale value is not submitted.
                    if (linear_layout_boiler_age.getVisibility() == View.VISIBLE) {
                        if (mPropertyInformation.getBolier_age() == null &&
                                spinner_boiler_age.getSelectedItemPosition() == 0) {
                            callToast("Please let us know how old the boiler is");
                            return;
                        }
                    } else {
                        if (mPropertyInformation != null) {
                            mPropertyInformation.setBolier_age(null);
                        }
                    }
                    if (windows_type_list.size() == 0) {
                        callToast("Please select the window type");
                        return;
                    } else {
                        if (mPropertyInformation != null) {
                            mPropertyInformation.setWindows_type(windows_type_list);
                        }
                    }
                    // Listed white goods are required only when the model says the property has
                    // white goods. Otherwise the list is cleared.
                    if (mPropertyInformation.is_white_goods_property()) {
                        if (white_goods_list.size() == 0) {
                            callToast("Please select Goods included");
                            return;
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setWhite_goods_included(white_goods_list);
                            }
                        }
                    } else {
                        mPropertyInformation.setWhite_goods_included(null);
                    }

                    if (!Utilities.isStringEmpty(edittext_wow_factors.getText().toString())) {
                        mPropertyInformation.setProperty_wow_factor(edittext_wow_factors.getText().toString());
                    }
                    // Reaching this point means every mandatory check passed, so the button is
                    // given back its active ripple look.
                    button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                            getDrawable(R.drawable.ripple_effect));
                    /**
                     * Keep on the Session of the Property information.
                     */
                    SessionManager.getInstance(mContextSellPropertyInformationActivity).setPropertyPropertyInformation(mPropertyInformation);

                    Gson gson = new Gson();
                    String json = gson.toJson(mPropertyInformation);
                    Log.d(TAG, "sell json value : " + json + mPropertyInformation.getPropertyProfileUploadHashMap().size());

                    /**
                     * Open the Agent-Filter Activity, or the Photo Upload Activity when a service filter exists.
                     */
                    android.os.Handler handler = new android.os.Handler();
                    // Navigation is delayed by 500 ms and runs on this thread's looper. The target
                    // depends on whether a service filter is already stored for the current type.
                    // Without one, the agent filter screen opens. With one, the photo upload
                    // screen opens directly.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (mPType.equals("sell")) {

                                if (SessionManager.getInstance(mContextSellPropertyInformationActivity).getSellServiceFilter() == null) {
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            MeAgentFilterActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    mContextSellPropertyInformationActivity.startActivity(mIntent);
                                } else {
                                    // The upload screen's static flag is set before it starts, so
                                    // it sees the value on creation.
                                    PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            PhotoUploadActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    startActivity(mIntent);
                                }

                            }

                            if (mPType.equals("let")) {
                                if (SessionManager.getInstance(mContextSellPropertyInformationActivity).getLetServiceFilter() == null) {
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            MeAgentFilterActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    mContextSellPropertyInformationActivity.startActivity(mIntent);

                                } else {
                                    PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            PhotoUploadActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    startActivity(mIntent);

                                }
                            }
                        }
                    }, 500);


                }
            }
        }
    }

}
