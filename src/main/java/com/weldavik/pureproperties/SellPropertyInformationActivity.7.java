package com.weldavik.pureproperties;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SellPropertyInformationActivity extends AppCompatActivity {

    private EditText edittext_furniture_others, edittext_no_of_rooms_others, edittext_wow_factors, edittext_parking_others;
    private EditText edittext_buyers_to_park, edittext_heating_type;

    private TextView textview_tenancy_agreement_commence_date;

    private SwitchCompat switch_let_property_before, switch_currently_let, switch_garage;

    private Spinner spinner_property_service_require, spinner_minimum_tenancy_agreement, spinner_property_type, spinner_which_floor;
    private Spinner spinner_is_property_furnished, spinner_council_tax_band, spinner_no_of_bedrooms, spinner_no_of_bathrooms;
    private Spinner spinner_en_suite, spinner_seperate_wcs, spinner_garden, spinner_boiler_age;

    private RadioGroup radio_group_garage_type;

    private LinearLayout linear_layout_boiler_age;

    private Button button_property_information_continue;

    /**
     * Static reference to the running activity, used as the context for the session and
     * navigation, including inside the delayed Runnable.
     */
    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;

    public static boolean PROFILE_UPLOAD_FLAG = true;

    private ArrayList<String> included_furniture_list, parking_list, heating_type_list, bath_list,  white_goods_list, windows_type_list;

    private HashMap<String, Integer> room_hashmap;
    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;

    private PropertyPropertyInformation mLetPropertyInformation;

    public String mPType = null;
    private String TAG = "SellPrpoertyPropertyInformationFragment";


    /**
     * Validates the property form in a fixed order and copies each answer into
     * mLetPropertyInformation; the first failing check shows a toast and stops, so nothing is
     * saved or navigated until every required answer passes.
     */
    private void letViewValidation(){

        // Position 0 of the service spinner is the unselected prompt, so a service must be picked
        // before anything else is read.
        if(spinner_property_service_require.getSelectedItemPosition() == 0) {
            callToast("Please enter which service you would like");
            setBackground();
        } else {

            mLetPropertyInformation.setService_require(spinner_property_service_require.getSelectedItem().toString());

            // The let before switch is saved whether or not it is on.
            mLetPropertyInformation.setIs_let_before(switch_let_property_before.isChecked());
            if(switch_let_property_before.isChecked()){
                mLetPropertyInformation.setIs_currently_let(switch_currently_let.isChecked());
                if(switch_currently_let.isChecked()){
                    // When the property is currently let, a commence date must already be set in
                    // the model and a minimum tenancy length chosen; either gap ends validation
                    // here.
                    if(mLetPropertyInformation.getTenancy_agreement_commence() == null){
                        setBackground();
                        callToast("Please choose when you would like the tenancy to commence");
                        return;
                    } else if(spinner_minimum_tenancy_agreement.getSelectedItemPosition() == 0){
                        callToast("Please select the minimum length of the tenancy agreement");
                        setBackground();
                        return;
                    }
                } else {
                    mLetPropertyInformation.setTenancy_agreement_commence(null);
                    textview_tenancy_agreement_commence_date.setText("");
                    mLetPropertyInformation.setTenancy_agreement_length(null);
                }
            } else {
                mLetPropertyInformation.setTenancy_agreement_commence(null);
                textview_tenancy_agreement_commence_date.setText("");
                mLetPropertyInformation.setTenancy_agreement_length(null);
            }

            // A required spinner passes if the model already holds a value or the spinner is off
            // position 0, so position 0 is treated as the unselected prompt row.
            if(mLetPropertyInformation.getProperty_type() == null && spinner_property_type.getSelectedItemPosition() == 0){
                callToast("Please select your property type");
            } else if(mLetPropertyInformation.getProperty_type() != null && mLetPropertyInformation.getProperty_type().equals("Apartment") && mLetPropertyInformation.getProperty_floor() == null && spinner_which_floor.getSelectedItemPosition() == 0){
                callToast("Please select property floor");
            } else if (mLetPropertyInformation.getIs_property_furnished() == null && spinner_is_property_furnished.getSelectedItemPosition() == 0) {
                callToast("'Please let us know if the property is furnished");
            } else {
                // This compares the spinner item itself, not the stored model value, so a
                // furnished answer that only exists in the model skips the furniture list check.
                if (spinner_is_property_furnished.getSelectedItem().equals("Part furnished")) {
                    if (included_furniture_list.size() == 0) {
                        callToast("Please select which furniture is included");
                        return;
                    } else if (mLetPropertyInformation != null) {
                        mLetPropertyInformation.setFurniture_list(included_furniture_list);
                    }
                }

                // Free text fields are saved only when not empty, so an empty box leaves any
                // earlier saved value in place.
                if (!Utilities.isStringEmpty(edittext_furniture_others.getText().toString())) {
                    mLetPropertyInformation.setFurniture_others(edittext_furniture_others.getText().toString());
                }

                if (mLetPropertyInformation.getCouncil_tax_band() == null && spinner_council_tax_band.getSelectedItemPosition() == 0) {
                    callToast("Please select the council tax band");
                } else if (mLetPropertyInformation.getNo_of_badrooms() == null && spinner_no_of_bedrooms.getSelectedItemPosition() == 0) {
                    callToast("Please select number of bedrooms");
                } else if (mLetPropertyInformation.getNo_of_bathrooms() == null && spinner_no_of_bathrooms.getSelectedItemPosition() == 0) {
                    callToast("Please select number of bathrooms");
                } else if (mLetPropertyInformation.getEn_suite() == null && spinner_en_suite.getSelectedItemPosition() == 0) {
                    callToast("Please select number of en-suites");
                } else {
                    if (bath_list.size() > 0 && mLetPropertyInformation != null) {
                        mLetPropertyInformation.setBath_list(bath_list);
                    }

                    // Separate WCs and garden are optional and saved only when a real option past
                    // position 0 is chosen.
                    if (spinner_seperate_wcs.getSelectedItemPosition() > 0) {
                        mLetPropertyInformation.setNo_of_wcs(spinner_seperate_wcs.getSelectedItem().toString());
                    }

                    // Unlike the other free text fields, an empty rooms text clears the saved
                    // value to null.
                    if (!Utilities.isStringEmpty(edittext_no_of_rooms_others.getText().toString())) {
                        mLetPropertyInformation.setNo_of_rooms_others(edittext_no_of_rooms_others.getText().toString());
                    } else {
                        mLetPropertyInformation.setNo_of_rooms_others(null);
                    }

                    // setPropertyRooms fills room_hashmap from the room inputs; it must run before
                    // the empty check below, and an empty or null map stops validation.
                    setPropertyRooms();
                    if (room_hashmap == null || room_hashmap.size() == 0) {
                        callToast("select no of rooms");
                    } else {

                        // The room map, the profile upload map and pic_hash are attached together
                        // once rooms pass, so they are saved only alongside a valid room count.
                        mLetPropertyInformation.setNo_of_rooms_hashmap(room_hashmap);
                        mLetPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                        mLetPropertyInformation.setPic_hash(pic_hash);

                        if (spinner_garden.getSelectedItemPosition() > 0) {
                            mLetPropertyInformation.setGarden(spinner_garden.getSelectedItem().toString());
                        }

                        if (parking_list.size() > 0 && mLetPropertyInformation != null) {
                            mLetPropertyInformation.setParking_list(parking_list);
                        }

                        if (!Utilities.isStringEmpty(edittext_parking_others.getText().toString())) {
                            mLetPropertyInformation.setParking_others(edittext_parking_others.getText().toString());
                        }

                        mLetPropertyInformation.setIs_garage(switch_garage.isChecked());
                        if (switch_garage.isChecked()) {
                            // getCheckedRadioButtonId returns -1 when no option in the group is
                            // checked, so a garage needs a type before going on.
                            if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                                radio_group_garage_type.requestFocus();
                                callToast("Please select garage type");
                                return;
                            } else {
                                // The garage type is saved as the visible text of the checked
                                // radio button, not its id.
                                mLetPropertyInformation.setGarage_type(((RadioButton) findViewById(radio_group_garage_type.getCheckedRadioButtonId())).getText().toString());
                            }
                        }

                        if (!Utilities.isStringEmpty(edittext_buyers_to_park.getText().toString())) {
                            mLetPropertyInformation.setBuyers_agents_to_park(edittext_buyers_to_park.getText().toString());
                        }

                        // At least one heating type must be selected before the heating, boiler
                        // and window checks go on.
                        if (heating_type_list.size() == 0) {
                            callToast("Please select the heating type");
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setHeating_type_list(heating_type_list);
                            }

                            if (!Utilities.isStringEmpty(edittext_heating_type.getText().toString())) {
                                mLetPropertyInformation.setHeating_others(edittext_heating_type.getText().toString());
                            }

                            // Boiler age is required only while its layout is visible; when hidden
                            // any saved age is cleared so it does not outlive the heating choice
                            // that showed it.
                            if (linear_layout_boiler_age.getVisibility() == View.VISIBLE) {
                                if (mLetPropertyInformation.getBolier_age() == null && spinner_boiler_age.getSelectedItemPosition() == 0) {
                                    callToast("Please let us know how old the boiler is");
                                    return;
                                }
                            } else {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setBolier_age(null);
                                }
                            }

                            // At least one window type must be selected before white goods and wow
                            // factors are read.
                            if (windows_type_list.size() == 0) {
                                callToast("Please select the window type");
                            } else {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setWindows_type(windows_type_list);
                                }

                                // White goods are required only when the model flags the property
                                // as a white goods property; otherwise the list is set to null.
                                if (mLetPropertyInformation.is_white_goods_property()) {
                                    if (white_goods_list.size() == 0) {
                                        callToast("Please select the goods included");
                                        return;
                                    } else {
                                        if (mLetPropertyInformation != null) {
                                            mLetPropertyInformation.setWhite_goods_included(white_goods_list);
                                        }
                                    }
                                } else {
                                    mLetPropertyInformation.setWhite_goods_included(null);
                                }

                                if (!Utilities.isStringEmpty(edittext_wow_factors.getText().toString())) {
                                    mLetPropertyInformation.setProperty_wow_factor(edittext_wow_factors.getText().toString());
                                }

                                // The model is written to the session before navigation, so the
                                // next screen reads the completed information.
                                SessionManager.getInstance((mContextSellPropertyInformationActivity)).setLetPropertyPropertyInformation(mLetPropertyInformation);

                                // Resetting the continue button background marks the form as
                                // passed.
                                button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.getDrawable(R.drawable.ripple_effect));

                                SessionManager.getInstance((mContextSellPropertyInformationActivity)).setLetPropertyPropertyInformation(mLetPropertyInformation);
                                // disableHtmlEscaping keeps characters such as < > & readable in
                                // the logged JSON.
                                Gson gsonBuilder = new GsonBuilder().disableHtmlEscaping().create();
                                Log.d(TAG, "Gson Builder = " + gsonBuilder.toJson(mLetPropertyInformation));

                                // without a saved service filter the agent filter screen comes first, otherwise photo upload
                                Handler handler = new Handler();
                                // Navigation runs 500 ms later on the Handler of the current
                                // thread, after the session write and the button change.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<String> mService_filter_list = null;
                                        // mPType must be set before this runs; a null value throws
                                        // here, and a value other than sell or let leaves the
                                        // filter list null and leads to the agent filter screen.
                                        if(mPType.equals("sell")){
                                            mService_filter_list = SessionManager.getInstance(mContextSellPropertyInformationActivity).getSellServiceFilter();
                                        }
                                        if(mPType.equals("let")){
                                            mService_filter_list = SessionManager.getInstance(mContextSellPropertyInformationActivity).getLetServiceFilter();
                                        }
                                        // With no saved service filter for this type the agent
                                        // filter screen opens; otherwise the photo upload screen
                                        // opens with its upload flag set.
                                        if(mService_filter_list == null){
                                            Intent intent = new Intent(mContextSellPropertyInformationActivity, MeAgentFilterActivity.class);
                                            // The p_type extra passes the sell or let type on to
                                            // the next screen.
                                            intent.putExtra("p_type",mPType);
                                            mContextSellPropertyInformationActivity.startActivity(intent);
                                        } else {
                                            PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
                                            Intent intent = new Intent(mContextSellPropertyInformationActivity, PhotoUploadActivity.class);
                                            intent.putExtra("p_type",mPType);
                                            startActivity(intent);
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }
        }
    }

}
