/*
 * Collects the property-information step of a sell or let listing. onCreate reads the p_type extra
 * ("sell" or "let"), viewInitialization binds the views and listeners, and onResume restores a
 * PropertyPropertyInformation model from SessionManager into the widgets. Each spinner, checkbox
 * and switch listener writes its choice into that model and re-runs a silent check
 * (sellViewValidationWithoutPrompt or letViewValidationWithoutPrompt), which greys the continue
 * button until the required fields are set. Continue runs viewValidation or letViewValidation.
 * These toast the first missing field, copy the working lists into the model and rebuild the
 * per-room photo profiles through setPropertyRooms. They then store the model in SessionManager
 * and, 500 ms later, open MeAgentFilterActivity or PhotoUploadActivity. mPType must be set before
 * any listener fires, because nearly every handler branches on it.
 */
package com.weldavik.pureproperties;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldavik.custom.ValueSelector;
import com.weldavik.fragmens.PropertySplashFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One instance serves one mode for its whole life. Fields bound only for the other mode stay null,
 * so the sell paths and the let paths must each stay on their own side of the mPType checks.
 */
public class SellPropertyInformationActivity extends AppCompatActivity {

    /**
     * The splash flags are static, so every instance and any other class share the same values.
     * setSplashFlags sets all six back to true in each onCreate.
     */
    public static boolean PERSONAL_DETAILS_FLAG = true;
    /**
     * True while this step's splash is still on screen. The end of the fade sets it to false, and
     * the keyboard layout listener shows the continue button again only while it is false, so the
     * button cannot appear over an unfinished splash.
     */
    public static boolean PROPERTY_INFORMATION_FLAG = true;
    public static boolean PROFILE_UPLOAD_FLAG = true;
    public static boolean PROPERTY_VALUATION_FALG = true;
    public static boolean PROPERTY_CALENDER_FLAG = true;
    public static boolean PROPERTY_DONE_FLAG = true;
    /**
     * Holds "sell" or "let" from the p_type extra. It stays null until onCreate reads it, and
     * almost every listener calls equals on it, so no listener may run before that read. Any other
     * value matches neither branch, and neither model is then loaded.
     */
    public String mPType=null;
    private TextView textview_form_number,textview_tenancy_agreement_commence_date;
    private Button button_property_information_continue;
    private View splash_property_information;
    static final int DATE_PICKER_ID = 1111;
    /**
     * Date last shown or picked in the commencement dialog. The month follows Calendar's
     * zero-based numbering, so January is 0; it is shifted by one only when the date is formatted
     * for display.
     */
    private int year;
    private int month;
    private int day;
    private TextView title;
    private Typeface typeface_Roboto_Bold,typeface_VarelaRound,typeface_Roboto_Light;
    private Button button_freehold,button_leasehold,button_lease_time1;
    /**
     * button_lease_time is an EditText that holds the remaining lease length. It and the two hold
     * buttons are looked up only in sell mode and stay null when mPType is "let".
     */
    private EditText button_lease_time,edittext_heating_type,edittext_wow_factors,edittext_no_of_rooms_others,edittext_parking_others,edittext_buyers_to_park,edittext_furniture_others;
    private RelativeLayout relative_layout_main;

    /**
     * Points at the most recently created instance. onCreate sets it first, and it then serves as
     * the Context for adapters, fonts, dialogs, toasts and SessionManager, so it must be assigned
     * before viewInitialization runs.
     */
    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;
    /**
     * Working model for the sell flow, loaded from SessionManager or created fresh in onResume. It
     * stays null in let mode, which is why many writes to it are guarded.
     */
    private PropertyPropertyInformation mPropertyInformation;
    /**
     * Working model for the let flow, filled the same way in onResume. It stays null in sell mode.
     */
    private PropertyPropertyInformation mLetPropertyInformation;

    private CheckBox checkbox_cooker,checkbox_fridge,checkbox_freezer,checkbox_hob,checkbox_micro_oven,checkbox_dish_washer,checkbox_single_glazing,checkbox_double_glazing,checkbox_triple_glazing,checkbox_not_sure,checkbox_coal_wood,checkbox_tumble,checkbox_electric_heating,checkbox_log_burner;
    private CheckBox checkbox_system_boiler,checkbox_combination_boiler,checkbox_regular_boiler,checkbox_sofa,checkbox_chairs,checkbox_living,checkbox_dining,checkbox_coffee_table,checkbox_tv_stand,checkbox_lamp_stand,checkbox_table,checkbox_foot_stool,checkbox_arm_chair,checkbox_study,checkbox_dining_table;
    private CheckBox checkbox_bath,checkbox_shower_over_bath,checkbox_seperate_shower,checkbox_bidet,checkbox_jacuzzi_bath,checkbox_reception,checkbox_conservatory,checkbox_private_driveway,checkbox_shared_driveway,checkbox_private_space,checkbox_on_street_parking,checkbox_washing_mc,checkbox_carport;
    private RadioGroup radio_group_garage_type,radio_group_windows_type,radio_group_general_condition;
    /**
     * Each working list holds the label text of the checked boxes in one group. onResume replaces
     * each list with a new empty one and refills it from the saved model, and the continue
     * handlers pass the lists into the model. The checked-change listeners skip any change that
     * arrives while a list is still null.
     */
    private ArrayList<String> parking_list;
    private ArrayList<String> heating_type_list;
    private ArrayList<String> windows_type_list,included_furniture_list;
    private ArrayList<String> white_goods_list;
    private ArrayList<String> bath_list,en_suite_arraylist;
    private RadioButton radio_button_double,radio_button_single;
    private RadioButton radio_button_renovation_need,radio_button_work_todo;
    private RadioButton radio_button_newly_renovated,radio_button_good_condition;
    private LinearLayout lineaer_layout_garage,linearlayout_furniture_included,linear_layout_which_floor,linear_layout_white_goods,linearlayout_furnished;
    private LinearLayout layout_tenancy_agreement,linearlayout_let,layout_minimum_tenancy_agreement,linear_layout_boiler_age,linearlayout_sell;
    private SwitchCompat switch_garage,switch_white_goods,switch_currently_let,switch_let_property_before;
    private MaterialSpinner spinner_living,spinner_dining,spinner_conservatory,spinner_study,spinner_reception;
    private Spinner spinner_council_tax_band,spinner_no_of_bathrooms,spinner_which_floor;
    private Spinner spinner_property_type,spinner_en_suite,spinner_property_service_require,spinner_is_property_furnished,spinner_minimum_tenancy_agreement;
    private Spinner spinner_seperate_wcs,spinner_boiler_age,spinner_property_built;
    private Spinner spinner_general_condition,spinner_garden,spinner_no_of_bedrooms;
    /**
     * Photo data taken from the model only when the model has a room-count map. It is written back
     * unchanged on continue.
     */
    HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;
    /**
     * Maps a room-kind key to its count, for example "Bedroom " to 3. setPropertyRooms compares
     * the stored count with the newly chosen one to decide which profile entries to add, rename or
     * drop, and then stores the new count.
     */
    private HashMap<String,Integer> room_hashmap;
    /**
     * Count pickers for each room kind. Each is visible only while its checkbox is checked, and
     * setPropertyRooms reads their values.
     */
    private ValueSelector value_selector_living,value_selector_dining,value_selector_conservatory,value_selector_study,value_selector_reception;


    private String EMPTY_MSG = "Field should not be empty";


    /**
     * Room profile map keyed by room label. A new model starts with only the Exterior entry.
     * setPropertyRooms adds and removes room entries here and carries the photo list and inventory
     * across when it renames a key.
     */
    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    private PropertySplashFragment propertySplashFragment;
    private String TAG ="SellPrpoertyPropertyInformationFragment";
    /**
     * Key and name of the exterior profile that every newly created model receives.
     */
    private String Exterior ="00Exterior";
    /**
     * Room-label prefixes. The trailing space lets a number be appended, so two living rooms
     * become "Living room 1" and "Living room 2", while a single room is keyed by the prefix
     * alone. The Kitchen prefix is the key under which the reception checkbox's count is stored.
     * Otherroom has no trailing space because it names a single entry.
     */
    String Livingroom= "Living room ";
    String Diningroom= "Dining room ";
    String Conservatory= "Conservatory ";
    String Kitchen= "Kitchen ";
    String Studyroom= "Study ";
    String WC= "WC ";
    String Otherroom= "Other room";
    /**
     * Floor choices for apartments. Index 0 is blank and counts as "not chosen" in the listeners
     * and checks, 1 is Basement, 2 is Ground floor, and 3 onwards run from 1st to 100th floor, 103
     * entries in all.
     */
    private String[] floor = new String[] {
      "", "Basement", "Ground floor","1st floor", "2nd floor", "3rd floor", "4th floor", "5th floor", "6th floor",
            "7th floor", "8th floor", "9th floor", "10th floor", "11th floor", "12th floor", "13th floor", "14th floor",
            "15th floor", "16th floor", "17th floor", "18th floor", "19th floor", "20th floor", "21st floor", "22nd floor",
            "23rd floor", "24th floor", "25th floor", "26th floor", "27th floor", "28th floor", "29th floor", "30th floor",
            "31st floor", "32nd floor", "33rd floor", "34th floor", "35th floor", "36th floor", "37th floor", "38th floor",
            "39th floor", "40th floor", "41st floor", "42nd floor", "43rd floor", "44th floor", "45th floor", "46th floor",
            "47th floor", "48th floor", "49th floor", "50th floor", "51st floor", "52nd floor", "53rd floor", "54th floor",
            "55th floor", "56th floor", "57th floor", "58th floor", "59th floor", "60th floor", "61st floor", "62nd floor",
            "63rd floor", "64th floor", "65th floor", "66th floor", "67th floor", "68th floor", "69th floor", "70th floor",
            "71st floor", "72nd floor", "73rd floor", "74th floor", "75th floor", "76th floor", "77th floor", "78th floor",
            "79th floor", "80th floor", "81st floor", "82nd floor", "83rd floor", "84th floor", "85th floor", "86th floor",
            "87th floor", "88th floor", "89th floor", "90th floor", "91st floor", "92nd floor", "93rd floor", "94th floor",
            "95th floor", "96th floor", "97th floor", "98th floor", "99th floor", "100th floor"
    };

    /**
     * Ends the entry splash. When the fade finishes it hides the splash, shows continue and clears
     * PROPERTY_INFORMATION_FLAG, which lets the keyboard layout listener show the button again
     * later.
     */
    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            splash_property_information.setVisibility(View.GONE);
            button_property_information_continue.setVisibility(View.VISIBLE);
            PROPERTY_INFORMATION_FLAG =false;

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Shared by the checkboxes, switches, spinners and garage radio buttons. Every touch event
     * hides the keyboard and re-runs the silent check for the current mode. Returning false leaves
     * the event unconsumed, so the view still toggles or opens as usual. The check therefore sees
     * the state from before the touch's own change, and the checked-change listeners run it again
     * afterwards.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard();
            if (mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if (mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }

            return false;
        }
    };
    /**
     * Handles the continue button, the two hold-type buttons and the commencement date field. The
     * lease-time field is given this listener too, but its id matches no case, so a click on it
     * does nothing here.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Continue runs the full validation for the current mode, which either toasts the
                // first missing field or saves and moves on. The button stays clickable even while
                // it is grey.
                case R.id.button_property_information_continue:
                    if (mPType.equals("sell")){
                        viewValidation();
                    }
                    if (mPType.equals("let")){
                        letViewValidation();
                    }

                    break;
                case R.id.button_leasehold:
                    // The hold type is stored as the button's own label, and onResume compares the
                    // saved type against the labels to click the right button again. In let mode
                    // mPropertyInformation is null, so nothing is stored.
                    if (mPropertyInformation != null)
                        mPropertyInformation.setType(button_leasehold.getText().toString());
                    setHoldType(button_leasehold, button_freehold);
                    // Leasehold shows the lease-length row and freehold hides it. The sell silent
                    // check asks for a lease length only when the stored type equals the leasehold
                    // label.
                    findViewById(R.id.linear_layout_lease_time).setVisibility(View.VISIBLE);

                    if (mPType.equals("sell")){
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")){
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.button_freehold:
                    if (mPropertyInformation != null)
                        mPropertyInformation.setType(button_freehold.getText().toString());
                    findViewById(R.id.linear_layout_lease_time).setVisibility(View.GONE);
                    setHoldType(button_freehold,button_leasehold);

                    if (mPType.equals("sell")){
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")){
                        letViewValidationWithoutPrompt();
                    }

                    break;
                // Opens a date dialog seeded with today, and setMinDate(now) stops earlier days
                // from being chosen. The silent check below runs as the dialog opens, before any
                // date is picked; pickerListener runs it again once a date is set.
                case R.id.textview_tenancy_agreement_commence_date:

                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(mContextSellPropertyInformationActivity, pickerListener, year, month, day);
                    dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    dialog.show();
                    letViewValidationWithoutPrompt();
                    break;

            }
        }
    };

    /**
     * Writes the picked date as day-month-year, with the month moved up from zero-based, so month
     * index 0 shows as 1. A trailing space is appended. The same text, space included, goes into
     * the let model as the commencement date, which the let checks test only for null.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            textview_tenancy_agreement_commence_date.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(" "));
            mLetPropertyInformation.setTenancy_agreement_commence(textview_tenancy_agreement_commence_date.getText().toString());
            // Re-checks after storing the date, so the commencement requirement can now pass.
            letViewValidationWithoutPrompt();
        }
    };
    /**
     * Position 0 is treated as the blank, unchosen entry: it clears the model field to null. Any
     * other position stores the item text, and then the mode's silent check runs. A Spinner also
     * reports its initial selection after layout, so these branches can run with position 0 before
     * the user touches anything.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            hideSoftKeyboard();
            switch (parent.getId()) {
                case R.id.spinner_property_type:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_type(null);
                            }
                        } else {
                            // Only "Apartment" shows the floor row. Choosing another type hides
                            // the row but leaves any floor already stored in the model.
                            if (spinner_property_type.getSelectedItem().toString().equals("Apartment")) {
                                linear_layout_which_floor.setVisibility(View.VISIBLE);
                            } else {
                                linear_layout_which_floor.setVisibility(View.GONE);
                            }
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_type(spinner_property_type.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_type(null);
                            }
                        } else {
                            if (spinner_property_type.getSelectedItem().toString().equals("Apartment")) {
                                linear_layout_which_floor.setVisibility(View.VISIBLE);
                            } else {
                                linear_layout_which_floor.setVisibility(View.GONE);
                            }
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_type(spinner_property_type.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }
                    break;
                // Built year, bedrooms, WCs, council tax band, garden and boiler age all follow
                // the same rule: blank clears the field and anything else stores the item text.
                case R.id.spinner_property_built:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_built(null);
                            }
                        } else if (mPropertyInformation != null) {
                            mPropertyInformation.setProperty_built(spinner_property_built.getSelectedItem().toString());
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_built(null);
                            }
                        } else if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setProperty_built(spinner_property_built.getSelectedItem().toString());
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_no_of_bedrooms:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setNo_of_badrooms(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setNo_of_badrooms(spinner_no_of_bedrooms.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setNo_of_badrooms(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setNo_of_badrooms(spinner_no_of_bedrooms.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_no_of_bathrooms:

                    if (mPType.equals("sell")) {
                        // Rebuilds the en-suite choices on every bathroom change: a blank head
                        // entry, then 0 up to the chosen count. Two bathrooms give "", "0", "1",
                        // "2". The bathroom item text must parse as an integer. Position 0 leaves
                        // only the blank entry.
                        en_suite_arraylist.clear();
                        en_suite_arraylist.add("");
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                if (mPropertyInformation != null) {
                                    mPropertyInformation.setNo_of_bathrooms(null);
                                }
                            }
                        } else {

                            if (mPropertyInformation != null) {
                                mPropertyInformation.setNo_of_bathrooms(spinner_no_of_bathrooms.getSelectedItem().toString());
                            }
                            // en-suite choices run from 0 up to the selected number of bathrooms
                            for (int i = 0; i <= Integer.parseInt(spinner_no_of_bathrooms.getSelectedItem().toString()); i++) {
                                en_suite_arraylist.add("" + (i));
                            }
                        }
                        // A new adapter resets the en-suite spinner to position 0, so the en-suite
                        // stored in the model is selected again by its text. If that value is
                        // above the new bathroom count, no item matches and the spinner stays
                        // blank.
                        String[] en_suite_array = new String[en_suite_arraylist.size()];
                        en_suite_array = en_suite_arraylist.toArray(en_suite_array);
                        setAdapterToSpinner(spinner_en_suite, en_suite_array);
                        if (mPropertyInformation != null) {
                            if (mPropertyInformation.getEn_suite() != null) {
                                selectSpinnerValue(spinner_en_suite, mPropertyInformation.getEn_suite());
                            }
                        }

                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        en_suite_arraylist.clear();
                        en_suite_arraylist.add("");
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setNo_of_bathrooms(null);
                                }
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setNo_of_bathrooms(spinner_no_of_bathrooms.getSelectedItem().toString());
                            }
                            for (int i = 0; i <= Integer.parseInt(spinner_no_of_bathrooms.getSelectedItem().toString()); i++) {
                                en_suite_arraylist.add("" + (i));
                            }
                        }
                        String[] en_suite_array = new String[en_suite_arraylist.size()];
                        en_suite_array = en_suite_arraylist.toArray(en_suite_array);
                        setAdapterToSpinner(spinner_en_suite, en_suite_array);
                        if (mLetPropertyInformation != null) {
                            if (mLetPropertyInformation.getEn_suite() != null) {
                                selectSpinnerValue(spinner_en_suite, mLetPropertyInformation.getEn_suite());
                            }
                        }

                        letViewValidationWithoutPrompt();
                    }


                    break;
                // The en-suite value is stored as the item text, so "0" en-suites is a real choice
                // at position 1 once the bathroom listener has rebuilt the list.
                case R.id.spinner_en_suite:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setEn_suite(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setEn_suite(spinner_en_suite.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setEn_suite(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setEn_suite(spinner_en_suite.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_seperate_wcs:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setNo_of_wcs(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setNo_of_wcs(spinner_seperate_wcs.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setNo_of_wcs(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setNo_of_wcs(spinner_seperate_wcs.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                // Tenancy length and service choice belong only to the let flow. In sell mode
                // these spinners are never looked up or given this listener.
                case R.id.spinner_minimum_tenancy_agreement:

                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setTenancy_agreement_length(null);
                            }
                        } else {
                            if (position > 0) {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setTenancy_agreement_length(spinner_minimum_tenancy_agreement.getSelectedItem().toString());
                                }
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_property_service_require:
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setService_require(null);
                            }
                        } else {
                            if (position > 0) {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setService_require(spinner_property_service_require.getSelectedItem().toString());
                                }
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_council_tax_band:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setCouncil_tax_band(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setCouncil_tax_band(spinner_council_tax_band.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setCouncil_tax_band(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setCouncil_tax_band(spinner_council_tax_band.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }
                    break;
                case R.id.spinner_which_floor:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_floor(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_floor(spinner_which_floor.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_floor(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_floor(spinner_which_floor.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }
                    break;
                // There is no mode check here because this spinner receives the listener only in
                // let mode. "Part furnished" shows the furniture checkboxes and any other choice
                // hides them, while furniture already stored in the model stays.
                case R.id.spinner_is_property_furnished:

                    if (position == 0) {
                        if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setIs_property_furnished(null);
                        }
                    } else {
                        if (spinner_is_property_furnished.getSelectedItem().toString().equals("Part furnished")) {
                            linearlayout_furniture_included.setVisibility(View.VISIBLE);
                        } else {
                            linearlayout_furniture_included.setVisibility(View.GONE);
                        }
                        if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setIs_property_furnished(spinner_is_property_furnished.getSelectedItem().toString());
                        }
                    }
                    letViewValidationWithoutPrompt();
                    break;
                case R.id.spinner_garden:
                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setGarden(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setGarden(spinner_garden.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setGarden(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setGarden(spinner_garden.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                case R.id.spinner_boiler_age:
                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setBolier_age(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setBolier_age(spinner_boiler_age.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setBolier_age(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setBolier_age(spinner_boiler_age.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }
                    break;
                // The condition spinner writes the white-goods condition field. onResume restores
                // it only when the white-goods switch was saved as on.
                case R.id.spinner_general_condition:
                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setWhite_goods_condition(null);
                            }
                        } else {
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setWhite_goods_condition(spinner_general_condition.getSelectedItem().toString());
                            }
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setWhite_goods_condition(null);
                            }
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setWhite_goods_condition(spinner_general_condition.getSelectedItem().toString());
                            }
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    /**
     * The order matters. The static context is set before any helper uses it, setSplashFlags runs
     * before viewInitialization so the splash shows on each creation, and mPType is read before
     * the title and every mode check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_property);

        mContextSellPropertyInformationActivity = this;

        // The keyboard starts hidden. adjustResize shrinks the window when the keyboard opens,
        // which the global layout listener in viewInitialization measures in order to hide
        // continue.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setSplashFlags();

        mPType= getIntent().getStringExtra("p_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/VarelaRound-Regular.ttf");

        title = (TextView) toolbar.findViewById(R.id.title);

        textview_form_number = (TextView) findViewById(R.id.textview_form_number);
        // The counter shows this step as 2 of 6 for sell and 2 of 5 for let.
        if(mPType.equals("sell")) {
            title.setText("Sell a property");
            textview_form_number.setText("2/6");
        }
        if(mPType.equals("let")) {
            title.setText("Let a property");
            textview_form_number.setText("2/5");
        }
        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        // Back finishes the activity without running either validation, so the SessionManager
        // store that continue performs does not happen.
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeface_VarelaRound = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/VarelaRound-Regular.ttf");
        typeface_Roboto_Bold = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/Roboto-Bold.ttf");
        typeface_Roboto_Light = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/Roboto-Light.ttf");

        // The let branch of viewInitialization applies typeface_Roboto_Light before
        // viewInitialization reloads it, so the fonts above must already be loaded.
        viewInitialization();
    }

    /**
     * Mirrors the bath checkboxes into bath_list by label text and then re-runs the silent check.
     * While bath_list is null, before onResume, changes are dropped, and onResume later refills
     * the list from the saved model.
     */
    CompoundButton.OnCheckedChangeListener onBathCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(bath_list!=null) {
                if (isChecked) {
                    if (!bath_list.contains(buttonView.getText())) {
                        bath_list.add(buttonView.getText().toString());
                    }
                } else {
                    if(bath_list.contains(buttonView.getText())) {
                        bath_list.remove(buttonView.getText().toString());
                    }
                }
                if(mPType.equals("sell")) {
                    sellViewValidationWithoutPrompt();
                }
                if(mPType.equals("let")) {
                    letViewValidationWithoutPrompt();
                }
            }
        }
    };

    /**
     * Same pattern for the parking checkboxes and parking_list, followed by the mode's silent
     * check.
     */
    CompoundButton.OnCheckedChangeListener onParkingCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(parking_list!=null) {
                if (isChecked) {
                    if (!parking_list.contains(buttonView.getText())) {
                        parking_list.add(buttonView.getText().toString());
                    }
                } else {
                    if(parking_list.contains(buttonView.getText())) {
                        parking_list.remove(buttonView.getText().toString());
                    }
                }
                if(mPType.equals("sell")) {
                    sellViewValidationWithoutPrompt();
                }
                if(mPType.equals("let")) {
                    letViewValidationWithoutPrompt();
                }
            }
        }
    };

    /**
     * Keeps "Not sure" exclusive from the six real heating types, and shows the boiler-age row
     * while any of the three boiler types is checked. Checking "Not sure" empties the list and
     * unchecks the others. Each of those unchecks re-enters this listener, removes nothing and
     * hides the boiler row, since only "Not sure" remains.
     */
    CompoundButton.OnCheckedChangeListener onHeatingTypeCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // "Not sure" is recognised by its text, so changing that checkbox's label in the
            // layout would change which branch it takes.
            if(buttonView.getText().equals("Not sure")) {
                if (isChecked) {
                    linear_layout_boiler_age.setVisibility(View.GONE);
                    if (heating_type_list != null && !heating_type_list.contains(buttonView.getText())) {
                        heating_type_list.clear();
                        heating_type_list.add(buttonView.getText().toString());
                        checkbox_combination_boiler.setChecked(false);
                        checkbox_system_boiler.setChecked(false);
                        checkbox_regular_boiler.setChecked(false);
                        checkbox_electric_heating.setChecked(false);
                        checkbox_coal_wood.setChecked(false);
                        checkbox_log_burner.setChecked(false);
                    }
                } else {
                    if(heating_type_list!=null) {
                        if(heating_type_list.contains(buttonView.getText())) {
                            heating_type_list.remove(buttonView.getText().toString());
                        }
                    }
                }
            }
            else {
                if (isChecked) {
                    if (heating_type_list != null ) {
                        if(buttonView.getId() == R.id.checkbox_combination_boiler || buttonView.getId() == R.id.checkbox_system_boiler || buttonView.getId() == R.id.checkbox_regular_boiler) {
                            linear_layout_boiler_age.setVisibility(View.VISIBLE);
                        }
                        if (!heating_type_list.contains(buttonView.getText())) {
                            heating_type_list.add(buttonView.getText().toString());
                        }
                        // Checking any real type unchecks "Not sure". That re-enters this listener
                        // in its uncheck branch and removes it; the removal just below covers the
                        // same label again.
                        checkbox_not_sure.setChecked(false);
                        if(heating_type_list!=null) {
                            if(heating_type_list.contains(checkbox_not_sure.getText().toString())) {
                                heating_type_list.remove(checkbox_not_sure.getText().toString());
                            }
                        }
                    }
                } else {
                    if(heating_type_list!=null) {
                        if(heating_type_list.contains(buttonView.getText())) {
                            heating_type_list.remove(buttonView.getText().toString());
                        }
                        // Recomputed after every uncheck. With combination and electric checked,
                        // unchecking combination leaves only electric, so the row hides;
                        // unchecking electric instead keeps the row shown. A visible row makes
                        // boiler age required in both checks.
                        if(heating_type_list.contains(checkbox_combination_boiler.getText().toString()) || heating_type_list.contains(checkbox_system_boiler.getText().toString()) || heating_type_list.contains(checkbox_regular_boiler.getText().toString())) {
                            linear_layout_boiler_age.setVisibility(View.VISIBLE);
                        }
                        else {
                            linear_layout_boiler_age.setVisibility(View.GONE);
                        }
                    }
                }
            }
            if(mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if(mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }
        }
    };

    /**
     * Mirrors the eight white-goods checkboxes into white_goods_list. Both checks require at least
     * one entry while the model's white-goods flag is on.
     */
    CompoundButton.OnCheckedChangeListener onWhiteGoddsCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(white_goods_list!=null) {
                if (isChecked) {
                    if (!white_goods_list.contains(buttonView.getText())) {
                        white_goods_list.add(buttonView.getText().toString());
                    }
                } else {
                    if(white_goods_list.contains(buttonView.getText())) {
                        white_goods_list.remove(buttonView.getText().toString());
                    }
                }
                if(mPType.equals("sell")) {
                    sellViewValidationWithoutPrompt();
                }
                if(mPType.equals("let")) {
                    letViewValidationWithoutPrompt();
                }
            }
        }
    };

    /**
     * Furniture checkboxes are wired only in let mode. Their list must be non-empty when the
     * property is "Part furnished".
     */
    CompoundButton.OnCheckedChangeListener onFurnitureCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(included_furniture_list!=null) {
                if (isChecked) {
                    if (!included_furniture_list.contains(buttonView.getText())) {
                        included_furniture_list.add(buttonView.getText().toString());
                    }
                } else {
                    if(included_furniture_list.contains(buttonView.getText())) {
                        included_furniture_list.remove(buttonView.getText().toString());
                    }
                }
                if(mPType.equals("sell")) {
                    sellViewValidationWithoutPrompt();
                }
                if(mPType.equals("let")) {
                    letViewValidationWithoutPrompt();
                }
            }
        }
    };

    /**
     * Mirrors the glazing checkboxes into windows_type_list, which both checks require to be
     * non-empty.
     */
    CompoundButton.OnCheckedChangeListener onWindowsTypeCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(windows_type_list!=null) {
                if (isChecked) {
                    if (!windows_type_list.contains(buttonView.getText())) {
                        windows_type_list.add(buttonView.getText().toString());
                    }
                } else {
                    if(windows_type_list.contains(buttonView.getText())) {
                        windows_type_list.remove(buttonView.getText().toString());
                    }
                }
                if(mPType.equals("sell")) {
                    sellViewValidationWithoutPrompt();
                }
                if(mPType.equals("let")) {
                    letViewValidationWithoutPrompt();
                }
            }
        }
    };

    /**
     * Shared by the let switches, the room checkboxes and the garage and white-goods switches.
     * Unchecking "let before" also unchecks "currently let", which re-enters here, blanks the
     * commencement text and hides both tenancy rows. The let switch states reach the model only
     * when the let model exists.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_let_property_before:
                        if(mPType.equals("let") && mLetPropertyInformation!=null) {
                            mLetPropertyInformation.setIs_let_before(isChecked);
                            if (isChecked) {
                                switch_currently_let.setVisibility(View.VISIBLE);
                            } else {
                                switch_currently_let.setChecked(false);
                                switch_currently_let.setVisibility(View.GONE);
                                layout_tenancy_agreement.setVisibility(View.GONE);
                                layout_minimum_tenancy_agreement.setVisibility(View.GONE);
                            }
                        }
                    break;
                case R.id.switch_currently_let:
                        if(mPType.equals("let") && mLetPropertyInformation!=null) {
                            mLetPropertyInformation.setIs_currently_let(isChecked);
                            if (isChecked) {
                                layout_tenancy_agreement.setVisibility(View.VISIBLE);
                                layout_minimum_tenancy_agreement.setVisibility(View.VISIBLE);
                            } else {
                                textview_tenancy_agreement_commence_date.setText("");
                                layout_tenancy_agreement.setVisibility(View.GONE);
                                layout_minimum_tenancy_agreement.setVisibility(View.GONE);
                            }
                        }
                    break;
                // The room checkboxes only toggle their count selectors. The counts reach
                // room_hashmap and the model when setPropertyRooms runs on continue.
                case R.id.checkbox_living:
                    if (isChecked) {
                        value_selector_living.setVisibility(View.VISIBLE);
                    } else {
                        value_selector_living.setVisibility(View.GONE);
                    }
                    break;
                case R.id.checkbox_dining:
                    if (isChecked) {
                        value_selector_dining.setVisibility(View.VISIBLE);
                    } else {
                        value_selector_dining.setVisibility(View.GONE);
                    }
                    break;
                case R.id.checkbox_conservatory:
                    if (isChecked) {
                        value_selector_conservatory.setVisibility(View.VISIBLE);
                    } else {
                        value_selector_conservatory.setVisibility(View.GONE);
                    }
                    break;
                case R.id.checkbox_reception:
                    if (isChecked) {
                        value_selector_reception.setVisibility(View.VISIBLE);
                    } else {
                        value_selector_reception.setVisibility(View.GONE);
                    }
                    break;
                case R.id.checkbox_study:
                    if (isChecked) {
                        value_selector_study.setVisibility(View.VISIBLE);
                    } else {
                        value_selector_study.setVisibility(View.GONE);
                    }
                    break;
                case R.id.switch_garage:

                    // The model is written only once it exists; a switch state restored before
                    // onResume still shows or hides the garage row.
                    if (mPType.equals("sell")) {
                        if (mPropertyInformation != null)
                            mPropertyInformation.setIs_garage(isChecked);
                        if (isChecked) {
                            lineaer_layout_garage.setVisibility(View.VISIBLE);
                        } else {
                            lineaer_layout_garage.setVisibility(View.GONE);
                        }
                    }
                    if (mPType.equals("let")) {
                        if (mLetPropertyInformation != null)
                            mLetPropertyInformation.setIs_garage(isChecked);
                        if (isChecked) {
                            lineaer_layout_garage.setVisibility(View.VISIBLE);
                        } else {
                            lineaer_layout_garage.setVisibility(View.GONE);
                        }
                    }
                    break;
                // The white-goods flag written here decides whether both checks and both continue
                // handlers demand at least one white good.
                case R.id.switch_white_goods:

                    if(mPType.equals("sell") && mPropertyInformation!=null) {
                        mPropertyInformation.setIs_white_goods_property(isChecked);
                    }
                    if(mPType.equals("let") && mLetPropertyInformation!=null) {
                        mLetPropertyInformation.setIs_white_goods_property(isChecked);
                    }

                    if(isChecked) {
                        linear_layout_white_goods.setVisibility(View.VISIBLE);
                    }
                    else {
                        linear_layout_white_goods.setVisibility(View.GONE);
                    }
                    break;
            }
            // Every case, including the room checkboxes, ends with the silent check for the mode.
            if(mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if(mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }
        }
    };

	/**
	 * Binds views and listeners. Mode-specific views are looked up only inside their mode's
	 * branch: the hold buttons and lease field are null in let mode, and the tenancy, service and
	 * furniture views are null in sell mode.
	 */
	private void viewInitialization()
	{
		relative_layout_main = (RelativeLayout) findViewById(R.id.relative_layout_main);
		splash_property_information = findViewById(R.id.splash_property_information);
		button_property_information_continue = (Button) findViewById(R.id.button_property_information_continue);

		Log.d("PERSONAL_DETAILS_FLAG", "PROPERTY_INFORMATION_FLAG = "+PROPERTY_INFORMATION_FLAG);
		// The splash shows on each creation because onCreate resets the flag. With the flag false,
		// the splash is skipped and continue is shown at once.
		if(PROPERTY_INFORMATION_FLAG)
		{
			splash_property_information.setVisibility(View.VISIBLE);
			((ImageView)splash_property_information.findViewById(R.id.imageview_property)).setImageResource(R.drawable.property_info);
			((TextView)splash_property_information.findViewById(R.id.textview_propety_title)).setText(mContextSellPropertyInformationActivity.getResources().getString(R.string.property_information));
			// The end callback of this fade, onAnimationListener, is what hides the splash.
			// Attaching the listener just after starting the animation still catches that end.
			Animation animationFadeIn = AnimationUtils.loadAnimation(mContextSellPropertyInformationActivity, R.anim.fade_out);
			splash_property_information.startAnimation(animationFadeIn);
			animationFadeIn.setAnimationListener(onAnimationListener);
		}
		else
		{
			splash_property_information.setVisibility(View.GONE);
			button_property_information_continue.setVisibility(View.VISIBLE);
		}
		
		// The sell and let containers are switched here. linearlayout_furnished is made visible
		// only in the let branch.
		linearlayout_sell = (LinearLayout) findViewById(R.id.linearlayout_sell);
		linearlayout_let = (LinearLayout) findViewById(R.id.linearlayout_let);
		linearlayout_furnished = (LinearLayout) findViewById(R.id.linearlayout_furnished);
		linearlayout_furniture_included =(LinearLayout) findViewById(R.id.linearlayout_furniture_included);

		if(mPType.equals("sell"))
		{
			linearlayout_sell.setVisibility(View.VISIBLE);
			linearlayout_let.setVisibility(View.GONE);

			button_lease_time = (EditText) findViewById(R.id.button_lease_time);
			button_leasehold = (Button) findViewById(R.id.button_leasehold);
			button_freehold = (Button) findViewById(R.id.button_freehold);
			button_leasehold.setOnClickListener(onClickListener);
			button_freehold.setOnClickListener(onClickListener);
			button_lease_time.setOnClickListener(onClickListener);
			// Touching the lease field focuses it, shows the cursor and moves the caret after the
			// text. Returning false lets the EditText handle the touch itself and raise the
			// keyboard.
			button_lease_time.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					button_lease_time.requestFocus(View.FOCUS_RIGHT);
					button_lease_time.setCursorVisible(true);
					button_lease_time.setSelection(button_lease_time.getText().length());
					return false;
				}
			});

			// Done on the keyboard hides the keyboard and the cursor and re-runs the check, so a
			// typed lease length can turn the button active. Returning true consumes Done; any
			// other action returns false so it gets default handling.
			button_lease_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Log.d(TAG, actionId+"setOnEditorActionListener");
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						hideSoftKeyboard();
						button_lease_time.setCursorVisible(false);
						if(mPType.equals("sell"))
						{
							sellViewValidationWithoutPrompt();
						}
						if(mPType.equals("let"))
						{
							letViewValidationWithoutPrompt();
						}
						return true;
					}
					return false;
				}
			});
		}

		if(mPType.equals("let"))
		{
			textview_tenancy_agreement_commence_date = (TextView) findViewById(R.id.textview_tenancy_agreement_commence_date);
			layout_tenancy_agreement = (LinearLayout) findViewById(R.id.layout_tenancy_agreement);
			layout_minimum_tenancy_agreement = (LinearLayout) findViewById(R.id.layout_minimum_tenancy_agreement);
			spinner_property_service_require = (Spinner) findViewById(R.id.spinner_property_service_require);
			spinner_minimum_tenancy_agreement = (Spinner) findViewById(R.id.spinner_minimum_tenancy_agreement);
			spinner_is_property_furnished = (Spinner) findViewById(R.id.spinner_is_property_furnished);
			edittext_furniture_others = (EditText) findViewById(R.id.edittext_furniture_others);

			// Service choices are built here, with the blank first entry that the checks read as
			// unselected.
			String[] service_require = {"", "Managed", "Tenant finder only"};
			setAdapterToSpinner(spinner_property_service_require, service_require);
			setAdapterToSpinner(spinner_minimum_tenancy_agreement, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.minimum_tenancy_agreement_array));
			setAdapterToSpinner(spinner_is_property_furnished, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.is_property_furnished_array));

			spinner_property_service_require.setOnItemSelectedListener(onItemSelectedListener);
			spinner_minimum_tenancy_agreement.setOnItemSelectedListener(onItemSelectedListener);
			spinner_is_property_furnished.setOnItemSelectedListener(onItemSelectedListener);

			switch_let_property_before = (SwitchCompat) findViewById(R.id.switch_let_property_before);
			switch_currently_let = (SwitchCompat) findViewById(R.id.switch_currently_let);
			// Both let switches share onCheckedChangeListener, which shows and hides the tenancy
			// rows and writes the flags to the let model.
			switch_let_property_before.setOnCheckedChangeListener(onCheckedChangeListener);
			switch_currently_let.setOnCheckedChangeListener(onCheckedChangeListener);

			linearlayout_sell.setVisibility(View.GONE);
			linearlayout_let.setVisibility(View.VISIBLE);
			linearlayout_furnished.setVisibility(View.VISIBLE);
			// Tapping the date field opens the date dialog through onClickListener.
			textview_tenancy_agreement_commence_date.setOnClickListener(onClickListener);

			checkbox_tv_stand = (CheckBox) findViewById(R.id.checkbox_tv_stand);
			checkbox_foot_stool = (CheckBox) findViewById(R.id.checkbox_foot_stool);
			checkbox_table = (CheckBox) findViewById(R.id.checkbox_table);
			checkbox_sofa = (CheckBox) findViewById(R.id.checkbox_sofa);
			checkbox_coffee_table = (CheckBox) findViewById(R.id.checkbox_coffee_table);
			checkbox_lamp_stand = (CheckBox) findViewById(R.id.checkbox_lamp_stand);
			checkbox_arm_chair = (CheckBox) findViewById(R.id.checkbox_arm_chair);
			checkbox_dining_table = (CheckBox) findViewById(R.id.checkbox_dining_table);
			checkbox_chairs = (CheckBox) findViewById(R.id.checkbox_chairs);

			checkbox_tv_stand.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_foot_stool.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_table.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_sofa.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_coffee_table.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_lamp_stand.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_arm_chair.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_dining_table.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);
			checkbox_chairs.setOnCheckedChangeListener(onFurnitureCheckedChangeListener);

			((TextView)findViewById(R.id.textview_best_to_park)).setText("Where is best for potential tenants / EPC contractors to park?");
			((TextView)findViewById(R.id.textview_best_to_park)).setTypeface(typeface_Roboto_Light);
		}

		typeface_VarelaRound = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/VarelaRound-Regular.ttf");
		typeface_Roboto_Light = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/Roboto-Light.ttf");

		((TextView)findViewById(R.id.textview_lease_time)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_years)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_property_condition)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_difficult_to_rate)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_property_bulit)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_property_service_require)).setTypeface(typeface_Roboto_Light);
		((SwitchCompat)findViewById(R.id.switch_let_property_before)).setTypeface(typeface_Roboto_Light);
		((SwitchCompat)findViewById(R.id.switch_currently_let)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_tenancy_agreement_commence)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_tenancy_agreement_commence_date)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_minimum_tenancy_agreement)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_property_type)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_which_floor)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_is_property_furnished)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_furniture_included)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_select_furniture)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_council_tax_band)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_no_of_bedrooms)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_no_of_bathrooms)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_with_bath_shower)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_en_suite)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_do_you_have)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_seperate_wcs)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_no_of_rooms)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_no_of_rooms_others)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_garden)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_parking)).setTypeface(typeface_Roboto_Light);
		((SwitchCompat)findViewById(R.id.switch_garage)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_garage_type)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_best_to_park)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_heating_type)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_boiler_age)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_windows_type)).setTypeface(typeface_Roboto_Light);
		((SwitchCompat)findViewById(R.id.switch_white_goods)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_what_is_included)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_general_condition)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_wow_factors)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_furniture_other)).setTypeface(typeface_Roboto_Light);
		((TextView)findViewById(R.id.textview_parking_other)).setTypeface(typeface_Roboto_Light);

		textview_form_number.setTypeface(typeface_VarelaRound);

		button_property_information_continue.setTypeface(typeface_VarelaRound);
		// Continue dispatches through onClickListener to the full validation for the mode.
		button_property_information_continue.setOnClickListener(onClickListener);

		// The free-text fields have no listeners, so typing in them does not re-run the silent
		// check. The continue handlers read them, and setPropertyRooms also reads the other-rooms
		// text.
		edittext_no_of_rooms_others = (EditText) findViewById(R.id.edittext_no_of_rooms_others);
		edittext_parking_others = (EditText) findViewById(R.id.edittext_parking_others);
		edittext_buyers_to_park = (EditText) findViewById(R.id.edittext_best_to_park);
		edittext_heating_type = (EditText) findViewById(R.id.edittext_heating_type);
		edittext_wow_factors = (EditText) findViewById(R.id.edittext_wow_factors);


		// The general-condition group has no listener of its own. The checks read its checked id,
		// and viewValidation stores the label.
		radio_group_general_condition = (RadioGroup) findViewById(R.id.radio_group_general_condition);
		radio_button_renovation_need = (RadioButton) findViewById(R.id.radio_button_renovation_need);
		radio_button_work_todo = (RadioButton) findViewById(R.id.radio_button_work_todo);
		radio_button_good_condition = (RadioButton) findViewById(R.id.radio_button_good_condition);
		radio_button_newly_renovated = (RadioButton) findViewById(R.id.radio_button_newly_renovated);

		
		radio_group_garage_type = (RadioGroup) findViewById(R.id.radio_group_garage_type);
		radio_button_single = (RadioButton) findViewById(R.id.radio_button_single);
		radio_button_double = (RadioButton) findViewById(R.id.radio_button_double);
		
		// The garage radio buttons get only the touch listener, so a garage-type change reaches
		// the silent check through the touch rather than through a checked-change event.
		radio_group_garage_type.setOnTouchListener(onTouchListener);
		radio_button_single.setOnTouchListener(onTouchListener);
		radio_button_double.setOnTouchListener(onTouchListener);

		checkbox_single_glazing = (CheckBox) findViewById(R.id.checkbox_single_glazing);
		checkbox_double_glazing = (CheckBox) findViewById(R.id.checkbox_double_glazing);
		checkbox_triple_glazing = (CheckBox) findViewById(R.id.checkbox_triple_glazing);
		// Glazing checkboxes feed windows_type_list through their own listener.
		checkbox_single_glazing.setOnCheckedChangeListener(onWindowsTypeCheckedChangeListener);
		checkbox_double_glazing.setOnCheckedChangeListener(onWindowsTypeCheckedChangeListener);
		checkbox_triple_glazing.setOnCheckedChangeListener(onWindowsTypeCheckedChangeListener);

		checkbox_bath = (CheckBox) findViewById(R.id.checkbox_bath);
		checkbox_shower_over_bath = (CheckBox) findViewById(R.id.checkbox_shower_over_bath);
		checkbox_seperate_shower = (CheckBox) findViewById(R.id.checkbox_seperate_shower);
		checkbox_jacuzzi_bath = (CheckBox) findViewById(R.id.checkbox_jacuzzi_bath);
		checkbox_bidet = (CheckBox) findViewById(R.id.checkbox_bidet);
		checkbox_bath.setOnCheckedChangeListener(onBathCheckedChangeListener);
		checkbox_shower_over_bath.setOnCheckedChangeListener(onBathCheckedChangeListener);
		checkbox_seperate_shower.setOnCheckedChangeListener(onBathCheckedChangeListener);
		checkbox_jacuzzi_bath.setOnCheckedChangeListener(onBathCheckedChangeListener);
		checkbox_bidet.setOnCheckedChangeListener(onBathCheckedChangeListener);

		// The touch listener is added on top of the checked-change listener so the keyboard closes
		// on any touch.
		checkbox_bath.setOnTouchListener(onTouchListener);
		checkbox_shower_over_bath.setOnTouchListener(onTouchListener);
		checkbox_seperate_shower.setOnTouchListener(onTouchListener);
		checkbox_jacuzzi_bath.setOnTouchListener(onTouchListener);
		checkbox_bidet.setOnTouchListener(onTouchListener);
		
		checkbox_private_driveway = (CheckBox) findViewById(R.id.checkbox_private_driveway);
		checkbox_shared_driveway = (CheckBox) findViewById(R.id.checkbox_shared_driveway);
		checkbox_private_space = (CheckBox) findViewById(R.id.checkbox_private_space);
		checkbox_carport = (CheckBox) findViewById(R.id.checkbox_carport);
		checkbox_on_street_parking = (CheckBox) findViewById(R.id.checkbox_on_street_parking);
		checkbox_private_driveway.setOnCheckedChangeListener(onParkingCheckedChangeListener);
		checkbox_shared_driveway.setOnCheckedChangeListener(onParkingCheckedChangeListener);
		checkbox_private_space.setOnCheckedChangeListener(onParkingCheckedChangeListener);
		checkbox_carport.setOnCheckedChangeListener(onParkingCheckedChangeListener);
		checkbox_on_street_parking.setOnCheckedChangeListener(onParkingCheckedChangeListener);

		checkbox_private_driveway.setOnTouchListener(onTouchListener);
		checkbox_shared_driveway.setOnTouchListener(onTouchListener);
		checkbox_private_space.setOnTouchListener(onTouchListener);
		checkbox_carport.setOnTouchListener(onTouchListener);
		checkbox_on_street_parking.setOnTouchListener(onTouchListener);


		linear_layout_boiler_age = (LinearLayout) findViewById(R.id.linear_layout_boiler_age);
		checkbox_combination_boiler = (CheckBox) findViewById(R.id.checkbox_combination_boiler);
		checkbox_system_boiler = (CheckBox) findViewById(R.id.checkbox_system_boiler);
		checkbox_regular_boiler = (CheckBox) findViewById(R.id.checkbox_regular_boiler);
		checkbox_electric_heating = (CheckBox) findViewById(R.id.checkbox_electric_heating);
		checkbox_coal_wood = (CheckBox) findViewById(R.id.checkbox_coal_wood);
		checkbox_log_burner = (CheckBox) findViewById(R.id.checkbox_log_burner);
		checkbox_not_sure = (CheckBox) findViewById(R.id.checkbox_not_sure);
		// All seven heating checkboxes, "Not sure" included, share one listener that enforces the
		// exclusivity of "Not sure".
		checkbox_combination_boiler.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_system_boiler.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_regular_boiler.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_electric_heating.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_coal_wood.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_log_burner.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);
		checkbox_not_sure.setOnCheckedChangeListener(onHeatingTypeCheckedChangeListener);

		checkbox_combination_boiler.setOnTouchListener(onTouchListener);
		checkbox_system_boiler.setOnTouchListener(onTouchListener);
		checkbox_regular_boiler.setOnTouchListener(onTouchListener);
		checkbox_electric_heating.setOnTouchListener(onTouchListener);
		checkbox_coal_wood.setOnTouchListener(onTouchListener);
		checkbox_log_burner.setOnTouchListener(onTouchListener);
		checkbox_not_sure.setOnTouchListener(onTouchListener);

		checkbox_washing_mc = (CheckBox) findViewById(R.id.checkbox_washing_mc);
		checkbox_dish_washer = (CheckBox) findViewById(R.id.checkbox_dish_washer);
		checkbox_tumble = (CheckBox) findViewById(R.id.checkbox_tumble);
		checkbox_fridge = (CheckBox) findViewById(R.id.checkbox_fridge);
		checkbox_freezer = (CheckBox) findViewById(R.id.checkbox_freezer);
		checkbox_cooker = (CheckBox) findViewById(R.id.checkbox_cooker);
		checkbox_hob = (CheckBox) findViewById(R.id.checkbox_hob);
		checkbox_micro_oven = (CheckBox) findViewById(R.id.checkbox_micro_oven);
		// White-goods checkboxes feed white_goods_list.
		checkbox_washing_mc.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_dish_washer.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_tumble.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_fridge.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_freezer.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_cooker.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_hob.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		checkbox_micro_oven.setOnCheckedChangeListener(onWhiteGoddsCheckedChangeListener);
		

		checkbox_washing_mc.setOnTouchListener(onTouchListener);
		checkbox_dish_washer.setOnTouchListener(onTouchListener);
		checkbox_tumble.setOnTouchListener(onTouchListener);
		checkbox_fridge.setOnTouchListener(onTouchListener);
		checkbox_freezer.setOnTouchListener(onTouchListener);
		checkbox_cooker.setOnTouchListener(onTouchListener);
		checkbox_hob.setOnTouchListener(onTouchListener);
		checkbox_micro_oven.setOnTouchListener(onTouchListener);

		
		checkbox_living = (CheckBox) findViewById(R.id.checkbox_living);
		checkbox_dining = (CheckBox) findViewById(R.id.checkbox_dining);
		checkbox_conservatory = (CheckBox) findViewById(R.id.checkbox_conservatory);
		checkbox_reception = (CheckBox) findViewById(R.id.checkbox_reception);
		checkbox_study = (CheckBox) findViewById(R.id.checkbox_study);
		// Room checkboxes use the general listener, which only shows or hides each count selector.
		checkbox_living.setOnCheckedChangeListener(onCheckedChangeListener);
		checkbox_dining.setOnCheckedChangeListener(onCheckedChangeListener);
		checkbox_conservatory.setOnCheckedChangeListener(onCheckedChangeListener);
		checkbox_reception.setOnCheckedChangeListener(onCheckedChangeListener);
		checkbox_study.setOnCheckedChangeListener(onCheckedChangeListener);


		checkbox_living.setOnTouchListener(onTouchListener);
		checkbox_dining.setOnTouchListener(onTouchListener);
		checkbox_conservatory.setOnTouchListener(onTouchListener);
		checkbox_reception.setOnTouchListener(onTouchListener);
		checkbox_study.setOnTouchListener(onTouchListener);
		


		value_selector_living = (ValueSelector) findViewById(R.id.value_selector_living);
		value_selector_dining = (ValueSelector) findViewById(R.id.value_selector_dining);
		value_selector_conservatory = (ValueSelector) findViewById(R.id.value_selector_conservatory);
		value_selector_reception = (ValueSelector) findViewById(R.id.value_selector_reception);
		value_selector_study = (ValueSelector) findViewById(R.id.value_selector_study);


		// Spinners used by both modes. Their adapters are set below before their listeners, so the
		// listeners act on the loaded items.
		spinner_property_built = (Spinner) findViewById(R.id.spinner_property_built);
		spinner_property_type = (Spinner) findViewById(R.id.spinner_property_type);
		linear_layout_which_floor = (LinearLayout) findViewById(R.id.linear_layout_which_floor);
		spinner_which_floor = (Spinner) findViewById(R.id.spinner_which_floor);
		spinner_council_tax_band = (Spinner) findViewById(R.id.spinner_council_tax_band);
		spinner_no_of_bedrooms = (Spinner) findViewById(R.id.spinner_no_of_bedrooms);
		spinner_no_of_bathrooms = (Spinner) findViewById(R.id.spinner_no_of_bathrooms);
		spinner_en_suite = (Spinner) findViewById(R.id.spinner_en_suite);
		spinner_seperate_wcs = (Spinner) findViewById(R.id.spinner_seperate_wcs);
		spinner_garden = (Spinner) findViewById(R.id.spinner_garden);
		spinner_boiler_age = (Spinner) findViewById(R.id.spinner_boiler_age);
		spinner_general_condition = (Spinner) findViewById(R.id.spinner_general_condition);


		// Built-year choices: blank, "Pre 1900", the eleven decades from 1910s to 2010s, then
		// "2010 - present day", 14 entries in all.
		ArrayList<String> property_built_array = new ArrayList<String>();
		property_built_array.add("");
		property_built_array.add("Pre 1900");
		for(int i=1910;i<=2010;i+=10)
			property_built_array.add(i+"s");
		property_built_array.add("2010 - present day");
		
		setAdapterToSpinner(spinner_property_built, property_built_array.toArray(new String[property_built_array.size()]));
		setAdapterToSpinner(spinner_property_type, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.property_type_array));
		setAdapterToSpinner(spinner_which_floor, floor);
		setAdapterToSpinner(spinner_council_tax_band, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.council_tax_band_array));
		// Bedrooms and bathrooms share one resource array. The bathroom listener parses the chosen
		// text as a number, and setPropertyRooms uses the selected position as the count.
		setAdapterToSpinner(spinner_no_of_bedrooms, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.bedrooms_bathrooms_array));
		setAdapterToSpinner(spinner_no_of_bathrooms, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.bedrooms_bathrooms_array));
		setAdapterToSpinner(spinner_en_suite, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.en_suite_array));
		setAdapterToSpinner(spinner_seperate_wcs, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.seperate_wcs_array));
		setAdapterToSpinner(spinner_garden, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.garden_array));
		setAdapterToSpinner(spinner_boiler_age, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.boiler_age_array));
		// The general-condition spinner takes its choices from the boiler_age_array resource.
		setAdapterToSpinner(spinner_general_condition, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.boiler_age_array));


		spinner_property_built.setOnItemSelectedListener(onItemSelectedListener);
		spinner_property_type.setOnItemSelectedListener(onItemSelectedListener);
		spinner_which_floor.setOnItemSelectedListener(onItemSelectedListener);
		spinner_council_tax_band.setOnItemSelectedListener(onItemSelectedListener);
		spinner_no_of_bedrooms.setOnItemSelectedListener(onItemSelectedListener);
		spinner_no_of_bathrooms.setOnItemSelectedListener(onItemSelectedListener);
		spinner_en_suite.setOnItemSelectedListener(onItemSelectedListener);
		spinner_seperate_wcs.setOnItemSelectedListener(onItemSelectedListener);
		spinner_garden.setOnItemSelectedListener(onItemSelectedListener);
		spinner_boiler_age.setOnItemSelectedListener(onItemSelectedListener);
		spinner_general_condition.setOnItemSelectedListener(onItemSelectedListener);


		spinner_property_built.setOnTouchListener(onTouchListener);
		spinner_property_type.setOnTouchListener(onTouchListener);
		spinner_which_floor.setOnTouchListener(onTouchListener);
		spinner_council_tax_band.setOnTouchListener(onTouchListener);
		spinner_no_of_bedrooms.setOnTouchListener(onTouchListener);
		spinner_no_of_bathrooms.setOnTouchListener(onTouchListener);
		spinner_en_suite.setOnTouchListener(onTouchListener);
		spinner_seperate_wcs.setOnTouchListener(onTouchListener);
		spinner_garden.setOnTouchListener(onTouchListener);
		spinner_boiler_age.setOnTouchListener(onTouchListener);
		spinner_general_condition.setOnTouchListener(onTouchListener);
		

		lineaer_layout_garage = (LinearLayout) findViewById(R.id.lineaer_layout_garage);
		linear_layout_white_goods = (LinearLayout) findViewById(R.id.linear_layout_white_goods);
		// Both switches use onCheckedChangeListener to show their rows and write their flags to
		// the model.
		switch_garage = (SwitchCompat) findViewById(R.id.switch_garage);
		switch_white_goods = (SwitchCompat) findViewById(R.id.switch_white_goods);
		switch_garage.setOnCheckedChangeListener(onCheckedChangeListener);
		switch_white_goods.setOnCheckedChangeListener(onCheckedChangeListener);

		switch_garage.setOnTouchListener(onTouchListener);
		switch_white_goods.setOnTouchListener(onTouchListener);


		// Hide the continue button while the soft keyboard covers a noticeable part of the screen
		relative_layout_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Keyboard height is the root view height minus the bottom of the visible frame.
				// For a 2000 px root with the frame ending at 1100, that gives 900, which is above
				// 15 percent (300), so continue hides. When the keyboard closes, the button
				// returns only if the splash has finished.
				Rect r = new Rect();
				relative_layout_main.getWindowVisibleDisplayFrame(r);
				int screenHeight = relative_layout_main.getRootView().getHeight();
				int keypadHeight = screenHeight - r.bottom;

				if(keypadHeight > screenHeight * 0.15)
				{
					button_property_information_continue.setVisibility(View.GONE);
				}
				else
				{
					if(!PROPERTY_INFORMATION_FLAG)
						button_property_information_continue.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	/**
	 * Runs on every return to the screen. All working lists and maps are recreated empty, refilled
	 * from the mode's model in SessionManager, and pushed into the widgets. setChecked and
	 * selectSpinnerValue fire the listeners, which write back into the same model and lists. The
	 * lists are created before any restore so those listeners find them non-null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bath_list=new ArrayList<>();
		parking_list=new ArrayList<>();
		heating_type_list=new ArrayList<>();
		white_goods_list=new ArrayList<>();
		room_hashmap=new HashMap<>();
		en_suite_arraylist=new ArrayList<>();
		included_furniture_list=new ArrayList<>();
		windows_type_list=new ArrayList<>();
		pic_hash = new HashMap<String, ArrayList<PropertyProfileUpload>>();
		propertyProfileUploadHashMap= new HashMap<>();
		
		if(mPType.equals("sell")){	
			// The sell model comes from SessionManager. When none is saved, the else branch below
			// builds a new one.
			mPropertyInformation 	= SessionManager.getInstance(mContextSellPropertyInformationActivity).getPropertyPropertyInformation();
			if(mPropertyInformation!=null)
			{
				// The model's profile map replaces the fresh one, so room edits apply to the saved
				// entries.
				propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();


				/**
				 * for get listing type
				 */
				if(mPropertyInformation.getType()!=null)
				{
					
					// The lease length is filled in before performClick, so the silent check that
					// the click runs already sees it.
					if(mPropertyInformation.getType().equals(button_leasehold.getText().toString())){
						button_lease_time.setText(mPropertyInformation.getLease_period());
						button_leasehold.performClick();
					}      
					else if(mPropertyInformation.getType().equals(button_freehold.getText().toString())){
						button_freehold.performClick();
					}
				}

				// Room counts and photo data are restored only when the model has a room-count
				// map. Otherwise room_hashmap stays empty, and setPropertyRooms treats every room
				// kind as new.
				if(mPropertyInformation.getNo_of_rooms_hashmap()!=null)
				{
					pic_hash = mPropertyInformation.getPic_hash();
					room_hashmap = mPropertyInformation.getNo_of_rooms_hashmap();

					if(room_hashmap.containsKey(Livingroom))
					{
						checkbox_living.setChecked(true);
						// setChecked shows the selector through onCheckedChangeListener, and
						// setValue puts back the saved count.
						value_selector_living.setValue(room_hashmap.get(Livingroom));
					}
					if(room_hashmap.containsKey(Diningroom))
					{
						checkbox_dining.setChecked(true);
						value_selector_dining.setValue(room_hashmap.get(Diningroom));
					}
					if(room_hashmap.containsKey(Conservatory))
					{
						checkbox_conservatory.setChecked(true);
						value_selector_conservatory.setValue(room_hashmap.get(Conservatory));
					}
					// The reception checkbox's count is saved under the Kitchen key, so it is
					// restored from there.
					if(room_hashmap.containsKey(Kitchen))
					{
						checkbox_reception.setChecked(true);
						value_selector_reception.setValue(room_hashmap.get(Kitchen));
					}
					if(room_hashmap.containsKey(Studyroom))
					{
						checkbox_study.setChecked(true);
						value_selector_study.setValue(room_hashmap.get(Studyroom));
					}
				}

				// Each saved label is added to the list, and the checkbox with the same text is
				// checked. A label that matches no checkbox stays in the list without a box
				// checked.
				if(mPropertyInformation.getBath_list()!=null){
					for(String n:mPropertyInformation.getBath_list()){
						bath_list.add(n);
						if(checkbox_bath.getText().toString().equals(n)){
							checkbox_bath.setChecked(true);
						}
						else if(checkbox_shower_over_bath.getText().toString().equals(n)){
							checkbox_shower_over_bath.setChecked(true);
						}
						else if(checkbox_seperate_shower.getText().toString().equals(n)){
							checkbox_seperate_shower.setChecked(true);
						}
						else if(checkbox_jacuzzi_bath.getText().toString().equals(n)){
							checkbox_jacuzzi_bath.setChecked(true);
						}
						else if(checkbox_bidet.getText().toString().equals(n)){
							checkbox_bidet.setChecked(true);
						}
					}
				}



				// Parking is restored the same way, label by label.
				if(mPropertyInformation.getParking_list()!=null){
					for(String n:mPropertyInformation.getParking_list()){
						parking_list.add(n);

						if(checkbox_private_driveway.getText().toString().equals(n)){
							checkbox_private_driveway.setChecked(true);
						}
						else if(checkbox_shared_driveway.getText().toString().equals(n)){
							checkbox_shared_driveway.setChecked(true);
						}
						else if(checkbox_private_space.getText().toString().equals(n)){
							checkbox_private_space.setChecked(true);
						}
						else if(checkbox_carport.getText().toString().equals(n)){
							checkbox_carport.setChecked(true);
						}
						else if(checkbox_on_street_parking.getText().toString().equals(n)){
							checkbox_on_street_parking.setChecked(true);
						}      
					}
				}
				// Setting the switch runs the garage case of onCheckedChangeListener, which shows
				// or hides the garage row. The saved garage type then checks the radio button with
				// the same text.
				switch_garage.setChecked(mPropertyInformation.is_garage());
				if(mPropertyInformation.is_garage()){

					if(mPropertyInformation.getGarage_type()!=null){

						Log.v(TAG, "garage type = "+mPropertyInformation.getGarage_type());
						if(mPropertyInformation.getGarage_type().equals(radio_button_single.getText().toString())){
							radio_button_single.setChecked(true);
						}
						else if(mPropertyInformation.getGarage_type().equals(radio_button_double.getText().toString())){
							radio_button_double.setChecked(true);
						}
					}
				}
				else{
					// With no garage, both radio buttons are cleared.
					radio_button_single.setChecked(false);
					radio_button_double.setChecked(false);
				}



				// Checking a restored boiler type shows the boiler-age row through the heating
				// listener. A restored "Not sure" unchecks the other heating boxes.
				if(mPropertyInformation.getHeating_type_list()!=null){
					for(String n:mPropertyInformation.getHeating_type_list()){
						heating_type_list.add(n);
						if(checkbox_combination_boiler.getText().toString().equals(n)){
							checkbox_combination_boiler.setChecked(true);
						}
						else if(checkbox_system_boiler.getText().toString().equals(n)){
							checkbox_system_boiler.setChecked(true);
						}
						else if(checkbox_regular_boiler.getText().toString().equals(n)){
							checkbox_regular_boiler.setChecked(true);
						}
						else if(checkbox_electric_heating.getText().toString().equals(n)){
							checkbox_electric_heating.setChecked(true);
						}
						else if(checkbox_coal_wood.getText().toString().equals(n)){
							checkbox_coal_wood.setChecked(true);
						}
						else if(checkbox_not_sure.getText().toString().equals(n)){
							checkbox_not_sure.setChecked(true);
						}
						else if(checkbox_log_burner.getText().toString().equals(n)){
							checkbox_log_burner.setChecked(true);
						}
					}
				}
				
				// The condition is restored by matching the saved text to a radio button label.
				if(mPropertyInformation.getProperty_condition()!=null){
					if(mPropertyInformation.getProperty_condition().equals(radio_button_renovation_need.getText().toString())){
						radio_button_renovation_need.setChecked(true);
					}
					else if(mPropertyInformation.getProperty_condition().equals(radio_button_work_todo.getText().toString())){
						radio_button_work_todo.setChecked(true);
					}
					else if(mPropertyInformation.getProperty_condition().equals(radio_button_good_condition.getText().toString())){
						radio_button_good_condition.setChecked(true);
					}
					else if(mPropertyInformation.getProperty_condition().equals(radio_button_newly_renovated.getText().toString())){
						radio_button_newly_renovated.setChecked(true);
					}
				}
				if(mPropertyInformation.getWindows_type()!=null){			
					if(mPropertyInformation.getWindows_type().equals(checkbox_single_glazing.getText().toString())){		
						checkbox_single_glazing.setChecked(true);
					}
					else if(mPropertyInformation.getWindows_type().equals(checkbox_double_glazing.getText().toString())){
						checkbox_double_glazing.setChecked(true);
					}
					else if(mPropertyInformation.getWindows_type().equals(checkbox_triple_glazing.getText().toString())){
						checkbox_triple_glazing.setChecked(true);
					}
				}
				// Each saved spinner value is selected by its text, and a value not in the list
				// leaves the spinner blank. Selecting a property type fires the listener that
				// shows the floor row for apartments.
				if(mPropertyInformation.getProperty_built()!=null){
					selectSpinnerValue(spinner_property_built,mPropertyInformation.getProperty_built());
				}
				if(mPropertyInformation.getProperty_type()!=null){
					selectSpinnerValue(spinner_property_type,mPropertyInformation.getProperty_type());
				}	
				if(mPropertyInformation.getProperty_floor()!=null){
					selectSpinnerValue(spinner_which_floor,mPropertyInformation.getProperty_floor());
				}	
				if(mPropertyInformation.getCouncil_tax_band()!=null){
					selectSpinnerValue(spinner_council_tax_band,mPropertyInformation.getCouncil_tax_band());
				}		
				if(mPropertyInformation.getNo_of_badrooms()!=null){
					selectSpinnerValue(spinner_no_of_bedrooms,mPropertyInformation.getNo_of_badrooms());
				}
				// A bathroom selection makes its listener rebuild the en-suite list and select the
				// saved en-suite again.
				if(mPropertyInformation.getNo_of_bathrooms()!=null){
					selectSpinnerValue(spinner_no_of_bathrooms,mPropertyInformation.getNo_of_bathrooms());
				}
				

				if(mPropertyInformation.getEn_suite()!=null){
					selectSpinnerValue(spinner_en_suite,mPropertyInformation.getEn_suite());
				}
				if(mPropertyInformation.getNo_of_wcs()!=null){
					selectSpinnerValue(spinner_seperate_wcs,mPropertyInformation.getNo_of_wcs());
				}
				if(mPropertyInformation.getGarden()!=null){
					selectSpinnerValue(spinner_garden,mPropertyInformation.getGarden());
				}
				if(mPropertyInformation.getBolier_age()!=null){
					selectSpinnerValue(spinner_boiler_age,mPropertyInformation.getBolier_age());
				}


				// Free-text answers are put back only when they were saved.
				if(mPropertyInformation.getNo_of_rooms_others()!=null){
					edittext_no_of_rooms_others.setText(mPropertyInformation.getNo_of_rooms_others());
				}
				if(mPropertyInformation.getParking_others()!=null){
					edittext_parking_others.setText(mPropertyInformation.getParking_others());
				}
				if(mPropertyInformation.getBuyers_agents_to_park()!=null){
					edittext_buyers_to_park.setText(mPropertyInformation.getBuyers_agents_to_park());
				}
				if(mPropertyInformation.getHeating_others()!=null){
					edittext_heating_type.setText(mPropertyInformation.getHeating_others());
				}

				if(mPropertyInformation.getProperty_wow_factor()!=null){
					edittext_wow_factors.setText(mPropertyInformation.getProperty_wow_factor());
				}
				// Each saved glazing label goes back into windows_type_list and checks its box.
				if(mPropertyInformation.getWindows_type()!=null){

					for(String n:mPropertyInformation.getWindows_type()){
						windows_type_list.add(n);

						if(checkbox_single_glazing.getText().toString().equals(n)){
							checkbox_single_glazing.setChecked(true);
						}
						else if(checkbox_double_glazing.getText().toString().equals(n)){
							checkbox_double_glazing.setChecked(true);
						}
						else if(checkbox_triple_glazing.getText().toString().equals(n)){
							checkbox_triple_glazing.setChecked(true);
						}
					}
				}



				// Setting the switch shows or hides the white-goods row through its listener.
				// Saved goods are restored only when the flag is on; otherwise all eight boxes are
				// unchecked.
				switch_white_goods.setChecked(mPropertyInformation.is_white_goods_property());
				if(mPropertyInformation.is_white_goods_property()){
					linear_layout_white_goods.setVisibility(View.VISIBLE);
					if(mPropertyInformation.getWhite_goods_included()!=null){	       			 
						for(String n:mPropertyInformation.getWhite_goods_included()){
							white_goods_list.add(n);

							if(checkbox_washing_mc.getText().toString().equals(n)){
								checkbox_washing_mc.setChecked(true);
							}
							else if(checkbox_dish_washer.getText().toString().equals(n)){
								checkbox_dish_washer.setChecked(true);
							}
							else if(checkbox_tumble.getText().toString().equals(n)){
								checkbox_tumble.setChecked(true);
							}
							else if(checkbox_fridge.getText().toString().equals(n)){
								checkbox_fridge.setChecked(true);
							}
							else if(checkbox_freezer.getText().toString().equals(n)){
								checkbox_freezer.setChecked(true);
							}
							else if(checkbox_cooker.getText().toString().equals(n)){
								checkbox_cooker.setChecked(true);
							}
							else if(checkbox_hob.getText().toString().equals(n)){
								checkbox_hob.setChecked(true);
							}
							else if(checkbox_micro_oven.getText().toString().equals(n)){
								checkbox_micro_oven.setChecked(true);
							}
						}
					}

					// The white-goods condition is restored only inside the white-goods branch.
					if(mPropertyInformation.getWhite_goods_condition()!=null){
						selectSpinnerValue(spinner_general_condition,mPropertyInformation.getWhite_goods_condition());
					}

				}
				else{
					linear_layout_white_goods.setVisibility(View.GONE);
					checkbox_washing_mc.setChecked(false);
					checkbox_dish_washer.setChecked(false);
					checkbox_tumble.setChecked(false);
					checkbox_fridge.setChecked(false);
					checkbox_freezer.setChecked(false);
					checkbox_cooker.setChecked(false);
					checkbox_hob.setChecked(false);
					checkbox_micro_oven.setChecked(false);
				}
				// The en-suite is selected once more at the end of the restore.
				if(mPropertyInformation.getEn_suite()!=null){
					selectSpinnerValue(spinner_en_suite,mPropertyInformation.getEn_suite());
				}
			}
			else{
				// A first visit gets a fresh model holding only the Exterior profile. Freehold is
				// clicked so it becomes the default hold type, which the click also stores.
				mPropertyInformation	= new PropertyPropertyInformation();
				propertyProfileUploadHashMap.put(Exterior, new PropertyProfileUpload(Exterior, 0, new ArrayList<String>(), null,true));
				mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

				button_freehold.performClick();
			}

			// Colours the button to match the restored state.
			sellViewValidationWithoutPrompt();
		}


		if(mPType.equals("let")){
			// The let model comes from its own SessionManager entry, separate from the sell one.
			mLetPropertyInformation = SessionManager.getInstance(mContextSellPropertyInformationActivity).getLetPropertyPropertyInformation();	
			if(mLetPropertyInformation != null)
			{
				if(mLetPropertyInformation.getTenancy_agreement_commence()!=null){
					textview_tenancy_agreement_commence_date.setText(mLetPropertyInformation.getTenancy_agreement_commence());
				}
				// The let model's profile map replaces the fresh one.
				propertyProfileUploadHashMap = mLetPropertyInformation.getPropertyProfileUploadHashMap();
				
				if(mLetPropertyInformation.getNo_of_rooms_hashmap()!=null)
				{
					pic_hash = mLetPropertyInformation.getPic_hash();
					room_hashmap = mLetPropertyInformation.getNo_of_rooms_hashmap();

					if(room_hashmap.containsKey(Livingroom))
					{
						checkbox_living.setChecked(true);
						value_selector_living.setValue(room_hashmap.get(Livingroom));
					}
					if(room_hashmap.containsKey(Diningroom))
					{
						checkbox_dining.setChecked(true);
						value_selector_dining.setValue(room_hashmap.get(Diningroom));
					}
					if(room_hashmap.containsKey(Conservatory))
					{
						checkbox_conservatory.setChecked(true);
						value_selector_conservatory.setValue(room_hashmap.get(Conservatory));
					}
					if(room_hashmap.containsKey(Kitchen))
					{
						checkbox_reception.setChecked(true);
						value_selector_reception.setValue(room_hashmap.get(Kitchen));
					}
					if(room_hashmap.containsKey(Studyroom))
					{
						checkbox_study.setChecked(true);
						value_selector_study.setValue(room_hashmap.get(Studyroom));
					}
				}
				// "Let before" is set first, so its listener's reset of "currently let" happens
				// before the saved currently-let value is applied.
				switch_let_property_before.setChecked(mLetPropertyInformation.is_let_before());
				switch_currently_let.setChecked(mLetPropertyInformation.is_currently_let());
				// Bath, parking, garage and heating are restored exactly as in the sell branch,
				// but from the let model.
				if(mLetPropertyInformation.getBath_list()!=null){
					for(String n:mLetPropertyInformation.getBath_list()){
						bath_list.add(n);
						if(checkbox_bath.getText().toString().equals(n)){
							checkbox_bath.setChecked(true);
						}
						else if(checkbox_shower_over_bath.getText().toString().equals(n)){
							checkbox_shower_over_bath.setChecked(true);
						}
						else if(checkbox_seperate_shower.getText().toString().equals(n)){
							checkbox_seperate_shower.setChecked(true);
						}
						else if(checkbox_jacuzzi_bath.getText().toString().equals(n)){
							checkbox_jacuzzi_bath.setChecked(true);
						}
						else if(checkbox_bidet.getText().toString().equals(n)){
							checkbox_bidet.setChecked(true);
						}	
					}
				}
				if(mLetPropertyInformation.getParking_list()!=null){
					for(String n:mLetPropertyInformation.getParking_list()){
						parking_list.add(n);

						if(checkbox_private_driveway.getText().toString().equals(n)){
							checkbox_private_driveway.setChecked(true);
						}
						else if(checkbox_shared_driveway.getText().toString().equals(n)){
							checkbox_shared_driveway.setChecked(true);
						}
						else if(checkbox_private_space.getText().toString().equals(n)){
							checkbox_private_space.setChecked(true);
						}
						else if(checkbox_carport.getText().toString().equals(n)){
							checkbox_carport.setChecked(true);
						}
						else if(checkbox_on_street_parking.getText().toString().equals(n)){
							checkbox_on_street_parking.setChecked(true);
						}      
					}
				}
				switch_garage.setChecked(mLetPropertyInformation.is_garage());
				if(mLetPropertyInformation.is_garage()){

					if(mLetPropertyInformation.getGarage_type()!=null){

						if(mLetPropertyInformation.getGarage_type().equals(radio_button_single.getText().toString())){
							radio_button_single.setChecked(true);
						}
						else if(mLetPropertyInformation.getGarage_type().equals(radio_button_double.getText().toString())){
							radio_button_double.setChecked(true);
						}
					}
				}
				else{
					radio_button_single.setChecked(false);
					radio_button_double.setChecked(false);
				}



				if(mLetPropertyInformation.getHeating_type_list()!=null){
					for(String n:mLetPropertyInformation.getHeating_type_list()){
						heating_type_list.add(n);
						if(checkbox_combination_boiler.getText().toString().equals(n)){
							checkbox_combination_boiler.setChecked(true);
						}
						else if(checkbox_system_boiler.getText().toString().equals(n)){
							checkbox_system_boiler.setChecked(true);
						}
						else if(checkbox_regular_boiler.getText().toString().equals(n)){
							checkbox_regular_boiler.setChecked(true);
						}
						else if(checkbox_electric_heating.getText().toString().equals(n)){
							checkbox_electric_heating.setChecked(true);
						}
						else if(checkbox_coal_wood.getText().toString().equals(n)){
							checkbox_coal_wood.setChecked(true);
						}
						else if(checkbox_not_sure.getText().toString().equals(n)){
							checkbox_not_sure.setChecked(true);
						}
						else if(checkbox_log_burner.getText().toString().equals(n)){
							checkbox_log_burner.setChecked(true);
						}
					}
				}

				if(mLetPropertyInformation.getWindows_type()!=null){			
					if(mLetPropertyInformation.getWindows_type().equals(checkbox_single_glazing.getText().toString())){		
						checkbox_single_glazing.setChecked(true);
					}
					else if(mLetPropertyInformation.getWindows_type().equals(checkbox_double_glazing.getText().toString())){
						checkbox_double_glazing.setChecked(true);
					}
					else if(mLetPropertyInformation.getWindows_type().equals(checkbox_triple_glazing.getText().toString())){
						checkbox_triple_glazing.setChecked(true);
					}
				}
				if(mLetPropertyInformation.getTenancy_agreement_commence()!=null){
					textview_tenancy_agreement_commence_date.setText(mLetPropertyInformation.getTenancy_agreement_commence());
				}
				// Let-only spinners are restored by text. The furnished spinner's listener shows
				// the furniture row for "Part furnished".
				if(mLetPropertyInformation.getService_require()!=null){
					selectSpinnerValue(spinner_property_service_require,mLetPropertyInformation.getService_require());
				}
				if(mLetPropertyInformation.getTenancy_agreement_length()!=null){
					selectSpinnerValue(spinner_minimum_tenancy_agreement,mLetPropertyInformation.getTenancy_agreement_length());
				}
				if(mLetPropertyInformation.getIs_property_furnished()!=null){
					selectSpinnerValue(spinner_is_property_furnished,mLetPropertyInformation.getIs_property_furnished());
				}
				if(mLetPropertyInformation.getProperty_type()!=null){
					selectSpinnerValue(spinner_property_type,mLetPropertyInformation.getProperty_type());
				}	
				if(mLetPropertyInformation.getProperty_floor()!=null){
					selectSpinnerValue(spinner_which_floor,mLetPropertyInformation.getProperty_floor());
				}	
				if(mLetPropertyInformation.getCouncil_tax_band()!=null){
					selectSpinnerValue(spinner_council_tax_band,mLetPropertyInformation.getCouncil_tax_band());
				}		
				if(mLetPropertyInformation.getNo_of_badrooms()!=null){
					selectSpinnerValue(spinner_no_of_bedrooms,mLetPropertyInformation.getNo_of_badrooms());
				}
				if(mLetPropertyInformation.getNo_of_bathrooms()!=null){
					selectSpinnerValue(spinner_no_of_bathrooms,mLetPropertyInformation.getNo_of_bathrooms());
				}
				if(mLetPropertyInformation.getEn_suite()!=null){
					selectSpinnerValue(spinner_en_suite,mLetPropertyInformation.getEn_suite());
				}
				if(mLetPropertyInformation.getNo_of_wcs()!=null){
					selectSpinnerValue(spinner_seperate_wcs,mLetPropertyInformation.getNo_of_wcs());
				}
				if(mLetPropertyInformation.getGarden()!=null){
					selectSpinnerValue(spinner_garden,mLetPropertyInformation.getGarden());
				}
				if(mLetPropertyInformation.getBolier_age()!=null){
					selectSpinnerValue(spinner_boiler_age,mLetPropertyInformation.getBolier_age());
				}	      
				// Free-text answers are put back only when they were saved.
				if(mLetPropertyInformation.getNo_of_rooms_others()!=null){
					edittext_no_of_rooms_others.setText(mLetPropertyInformation.getNo_of_rooms_others());
				}

				if(mLetPropertyInformation.getParking_others()!=null){
					edittext_parking_others.setText(mLetPropertyInformation.getParking_others());
				}
				if(mLetPropertyInformation.getBuyers_agents_to_park()!=null){
					edittext_buyers_to_park.setText(mLetPropertyInformation.getBuyers_agents_to_park());
				}
				if(mLetPropertyInformation.getHeating_others()!=null){
					edittext_heating_type.setText(mLetPropertyInformation.getHeating_others());
				}

				if(mLetPropertyInformation.getProperty_wow_factor()!=null){
					edittext_wow_factors.setText(mLetPropertyInformation.getProperty_wow_factor());
				}

				// Furniture checkboxes are restored only when the saved state is "Part furnished".
				if(mLetPropertyInformation.getIs_property_furnished()!=null){
					if(mLetPropertyInformation.getIs_property_furnished().equals("Part furnished")){
						linearlayout_furniture_included.setVisibility(View.VISIBLE);
						if(mLetPropertyInformation.getFurniture_list()!=null){

							for(String n:mLetPropertyInformation.getFurniture_list()){
								included_furniture_list.add(n);

								if(checkbox_tv_stand.getText().toString().equals(n)){
									checkbox_tv_stand.setChecked(true);
								}
								else if(checkbox_foot_stool.getText().toString().equals(n)){
									checkbox_foot_stool.setChecked(true);
								}
								else if(checkbox_table.getText().toString().equals(n)){
									checkbox_table.setChecked(true);
								}
								else if(checkbox_sofa.getText().toString().equals(n)){
									checkbox_sofa.setChecked(true);
								}
								else if(checkbox_coffee_table.getText().toString().equals(n)){
									checkbox_coffee_table.setChecked(true);
								}
								else if(checkbox_lamp_stand.getText().toString().equals(n)){
									checkbox_lamp_stand.setChecked(true);
								}
								else if(checkbox_arm_chair.getText().toString().equals(n)){
									checkbox_arm_chair.setChecked(true);
								}
								else if(checkbox_dining_table.getText().toString().equals(n)){
									checkbox_dining_table.setChecked(true);
								}
								else if(checkbox_chairs.getText().toString().equals(n)){
									checkbox_chairs.setChecked(true);
								}
							}
						}
					}

				}



				if(mLetPropertyInformation.getWindows_type()!=null){
					for(String n:mLetPropertyInformation.getWindows_type()){
						windows_type_list.add(n);

						if(checkbox_single_glazing.getText().toString().equals(n)){
							checkbox_single_glazing.setChecked(true);
						}
						else if(checkbox_double_glazing.getText().toString().equals(n)){
							checkbox_double_glazing.setChecked(true);
						}
						else if(checkbox_triple_glazing.getText().toString().equals(n)){
							checkbox_triple_glazing.setChecked(true);
						}
					}
				}
				// Same white-goods handling as the sell branch.
				switch_white_goods.setChecked(mLetPropertyInformation.is_white_goods_property());
				if(mLetPropertyInformation.is_white_goods_property()){
					linear_layout_white_goods.setVisibility(View.VISIBLE);
					if(mLetPropertyInformation.getWhite_goods_included()!=null){	       			 
						for(String n:mLetPropertyInformation.getWhite_goods_included()){
							white_goods_list.add(n);

							if(checkbox_washing_mc.getText().toString().equals(n)){
								checkbox_washing_mc.setChecked(true);
							}
							else if(checkbox_dish_washer.getText().toString().equals(n)){
								checkbox_dish_washer.setChecked(true);
							}
							else if(checkbox_tumble.getText().toString().equals(n)){
								checkbox_tumble.setChecked(true);
							}
							else if(checkbox_fridge.getText().toString().equals(n)){
								checkbox_fridge.setChecked(true);
							}
							else if(checkbox_freezer.getText().toString().equals(n)){
								checkbox_freezer.setChecked(true);
							}
							else if(checkbox_cooker.getText().toString().equals(n)){
								checkbox_cooker.setChecked(true);
							}
							else if(checkbox_hob.getText().toString().equals(n)){
								checkbox_hob.setChecked(true);
							}
							else if(checkbox_micro_oven.getText().toString().equals(n)){
								checkbox_micro_oven.setChecked(true);
							}
						}
					}
					if(mLetPropertyInformation.getWhite_goods_condition()!=null){
						selectSpinnerValue(spinner_general_condition,mLetPropertyInformation.getWhite_goods_condition());
					}

				}
				else{
					linear_layout_white_goods.setVisibility(View.GONE);
					checkbox_washing_mc.setChecked(false);
					checkbox_dish_washer.setChecked(false);
					checkbox_tumble.setChecked(false);
					checkbox_fridge.setChecked(false);
					checkbox_freezer.setChecked(false);
					checkbox_cooker.setChecked(false);
					checkbox_hob.setChecked(false);
					checkbox_micro_oven.setChecked(false);
				}
				if(mLetPropertyInformation.getEn_suite()!=null){
					selectSpinnerValue(spinner_en_suite,mLetPropertyInformation.getEn_suite());
				}
			}
			else{
				// A first let visit gets a fresh model with the Exterior profile. There is no
				// hold-type default, because the hold buttons exist only in sell mode.
				mLetPropertyInformation	= new PropertyPropertyInformation();
				propertyProfileUploadHashMap.put(Exterior, new PropertyProfileUpload(Exterior, 0, new ArrayList<String>(), null,true));
				mLetPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
			}
			// Colours the button to match the restored let state.
			letViewValidationWithoutPrompt();
		}

	}

    /**
     * Add items to spinner.
     *
     * @param mSpinner
     * @param spinner_array
     */
    void setAdapterToSpinner(Spinner mSpinner, String[] spinner_array) {
        // Items use the spinner_item layout. Setting a new adapter selects position 0 again.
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

        // Checks the required sell fields in a fixed order, greys the button at the first gap and
        // returns. Only when every check passes is the ripple background restored. The lease check
        // runs only when the stored hold type equals the leasehold label.
        if (mPropertyInformation != null && mPropertyInformation.getType() != null &&
                mPropertyInformation.getType().equals(button_leasehold.getText().toString())) {
            if (Utilities.isStringEmpty(button_lease_time.getText().toString())) {
                setBackground();
                return;
            }
        }

        // The condition is read straight from the radio group, since it reaches the model only on
        // continue.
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
        // From here on mPropertyInformation is used without a null test, so this method must only
        // run in sell mode after onResume has set the model. An apartment passes if either the
        // model already holds a floor or the spinner shows one.
        if (mPropertyInformation.getProperty_type() != null &&
                mPropertyInformation.getProperty_type().equals("Apartment")) {
            if (mPropertyInformation.getProperty_floor() == null &&
                    spinner_which_floor.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
        }

        // Council tax band, bedrooms, bathrooms and en-suite must all be past the blank entry.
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
        // A garage type is needed only while the garage switch is on.
        if (switch_garage.isChecked()) {
            if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                setBackground();
                return;
            }
        }
        // At least one heating type is needed, and "Not sure" counts.
        if (heating_type_list.size() == 0) {
            setBackground();
            return;
        }
        // Boiler age is required only while its row is visible, that is, while a boiler type is
        // checked.
        if (linear_layout_boiler_age.getVisibility() == View.VISIBLE) {
            if (spinner_boiler_age.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            }
        }
        // At least one glazing type is required.
        if (windows_type_list.size() == 0) {
            setBackground();
            return;
        }
        // White goods must be ticked only when the model's white-goods flag is on.
        if (mPropertyInformation.is_white_goods_property()) {
            if (white_goods_list.size() == 0) {
                setBackground();
                return;
            }
        }
        // Every required field is present, so the ripple drawable replaces the grey.
        button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                getDrawable(R.drawable.ripple_effect));
    }

    /**
     * This function will assign background color grey to This button only if mandatory views are blank
     */
    private void letViewValidationWithoutPrompt() {
        // Besides checking, this writes both let switches into the model. When either switch is
        // off, it clears the commencement text and the stored tenancy date and length, so merely
        // touching a view in let mode can wipe tenancy data that no longer applies. A blank
        // service choice skips everything else.
        if (spinner_property_service_require.getSelectedItemPosition() == 0) {
            setBackground();
            return;
        } else {
            mLetPropertyInformation.setIs_let_before(switch_let_property_before.isChecked());
            if (switch_let_property_before.isChecked()) {
                mLetPropertyInformation.setIs_currently_let(switch_currently_let.isChecked());
                if (switch_currently_let.isChecked()) {
                    // With "currently let" on, a commencement date (set only by the date dialog)
                    // and a minimum tenancy length are both required.
                    if (mLetPropertyInformation.getTenancy_agreement_commence() == null) {
                        setBackground();
                        return;
                    }
                    if (spinner_minimum_tenancy_agreement.getSelectedItemPosition() == 0) {
                        setBackground();
                        return;
                    }
                } else {
                    mLetPropertyInformation.setTenancy_agreement_commence(null);
                    textview_tenancy_agreement_commence_date.setText("");
                    mLetPropertyInformation.setTenancy_agreement_length(null);
                }
            } else {
                mLetPropertyInformation.setIs_currently_let(false);
                mLetPropertyInformation.setTenancy_agreement_commence(null);
                textview_tenancy_agreement_commence_date.setText("");
                mLetPropertyInformation.setTenancy_agreement_length(null);
            }
            // Property type is required. For an apartment stored in the model, only the floor
            // spinner counts here, unlike the sell check.
            if (spinner_property_type.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            } else {
                if (mLetPropertyInformation.getProperty_type() != null) {
                    if (mLetPropertyInformation.getProperty_type().equals("Apartment")) {
                        if (spinner_which_floor.getSelectedItemPosition() == 0) {
                            setBackground();
                            return;
                        }
                    }
                }
            }
            // Furnished state is required, and "Part furnished" needs at least one furniture item
            // ticked.
            if (spinner_is_property_furnished.getSelectedItemPosition() == 0) {
                setBackground();
                return;
            } else {
                if (spinner_is_property_furnished.getSelectedItem().equals("Part furnished")) {
                    if (included_furniture_list.size() == 0) {
                        setBackground();
                        return;
                    }
                }
            }

            // The same spinner requirements as the sell check follow.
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

            // Boiler age is checked before heating here. The order makes no difference to the
            // result, since any failure greys the button.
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
            // Every let requirement is met, so the ripple drawable is restored.
            button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                    getDrawable(R.drawable.ripple_effect));

        }
    }

    /**
     * this method will assign grey color to our Button as background color.
     */
    void setBackground() {
        // Grey changes only the look. The button keeps its click listener, so continue still runs
        // full validation and toasts the missing field.
        button_property_information_continue.setBackgroundColor(mContextSellPropertyInformationActivity.
                getResources().getColor(R.color.grey));
    }

    /**
     * this Method is for setting selecting Autopopulate values into diff components.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        // Starts at 1 to skip the blank entry and selects the first item whose text equals the
        // value. When nothing matches, including for a null value, the selection is left as it
        // was.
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
        // b1 gets the app colour, white text and full opacity. b2 gets the border drawable, grey
        // text and half opacity.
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
        // All six step flags go back to true, so each step's splash shows again.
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
        // Shows a PropertySplashFragment dialog with the personal-details image and title, tagged
        // "PropertySplashFragment".
        propertySplashFragment = PropertySplashFragment.newInstance(R.drawable.personal_details,
                getResources().getString(R.string.personal_details));
        propertySplashFragment.show(getSupportFragmentManager(), "PropertySplashFragment");
    }

    private void displayView(Fragment mFragment) {
        mFragment.getClass().getName();
        // Adds the fragment into frame_container without a back-stack entry, so Back does not
        // remove it.
        FragmentManager manager = getSupportFragmentManager();
        if (mFragment != null) {
            manager.beginTransaction().add(R.id.frame_container, mFragment).commit();
        }
    }

    /**
     * this Method will add custom action bar which contain title and drawer image.
     */
    void addCustomActionBar() {
        // Replaces the action bar content with the inflated actionbar layout, titled by mode; its
        // drawer image finishes the activity. getParent is cast to Toolbar, so the custom view
        // must end up inside a Toolbar, as it does with the toolbar set in onCreate.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView actionBarTitleview = (TextView) actionBarLayout.findViewById(R.id.actionbar_titleview);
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

        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        drawerImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void hideSoftKeyboard() {
        // Acts only when a view has focus, since the window token comes from that view.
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
        // Focus comes first so the input method has a view to attach to.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Full sell validation for continue. It walks the fields in order, toasting and stopping at
     * the first gap, and copies each passing value into mPropertyInformation; values written
     * before a later failure remain in the model object. When everything passes, it stores the
     * model in SessionManager and navigates after 500 ms.
     */
    private void viewValidation() {

        if (mPropertyInformation != null && mPropertyInformation.getType() != null &&
                mPropertyInformation.getType().equals(button_leasehold.getText().toString())) {
            if (Utilities.isStringEmpty(button_lease_time.getText().toString())) {
                // Leasehold needs a lease length. An empty field is flagged, focused and given the
                // keyboard; a non-empty value is stored.
                button_lease_time.setError("Please enter the length remaining on the lease");
                button_lease_time.requestFocus();
                button_lease_time.setCursorVisible(true);
                showSoftKeyboard(button_lease_time);
                return;
            } else {
                mPropertyInformation.setLease_period(button_lease_time.getText().toString());
            }

        }

        // Without a condition, the toast is the only result, because the rest of the method sits
        // in the else branch.
        if (radio_group_general_condition.getCheckedRadioButtonId() == -1) {
            radio_group_general_condition.requestFocus();
            callToast("Please select general condition of the property");
        } else {
            // Get selected radio button from radioGroup
            int selectedId = radio_group_general_condition.getCheckedRadioButtonId();

            // Find the radiobutton by returned id
            RadioButton radioButton = (RadioButton) findViewById(selectedId);
            // The condition is stored as the label text of the checked radio button.
            mPropertyInformation.setProperty_condition(radioButton.getText().toString());

            // Each spinner field passes when either its listener already stored a value or the
            // spinner is past position 0.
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
            // An apartment needs a floor, either already stored or selected now.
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
            // The bath list is stored only when it is non-empty; otherwise the model keeps
            // whatever it held.
            if (bath_list.size() > 0) {
                if (mPropertyInformation != null)
                    mPropertyInformation.setBath_list(bath_list);
            }
            // The other-rooms text is stored before setPropertyRooms, which reads the same field
            // to name the "Other room" profile.
            if (!Utilities.isStringEmpty(edittext_no_of_rooms_others.getText().toString())) {
                mPropertyInformation.setNo_of_rooms_others(edittext_no_of_rooms_others.getText().toString());
            } else {
                mPropertyInformation.setNo_of_rooms_others(null);
            }
            // setPropertyRooms updates room_hashmap and the profile map from the current counts.
            // Both are then handed to the model together with pic_hash.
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

                // Garden and parking are optional and are written only when given.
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
                // The garage flag is stored from the switch. With the switch on, a garage type
                // must be picked, and its label is stored.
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

                // The parking note is optional.
                if (!Utilities.isStringEmpty(edittext_buyers_to_park.getText().toString())) {
                    mPropertyInformation.setBuyers_agents_to_park(edittext_buyers_to_park.getText().toString());
                }
                // Heating is required. Its list and any free-text note are stored.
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
                    // Boiler age is required while its row is visible; otherwise the stored age is
                    // cleared.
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
                    // Glazing is required and its list is stored.
                    if (windows_type_list.size() == 0) {
                        callToast("Please select the window type");
                        return;
                    } else {
                        if (mPropertyInformation != null) {
                            mPropertyInformation.setWindows_type(windows_type_list);
                        }
                    }
                    // White goods are required when the flag is on and cleared from the model when
                    // it is off.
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

                    // The wow-factor text is optional.
                    if (!Utilities.isStringEmpty(edittext_wow_factors.getText().toString())) {
                        mPropertyInformation.setProperty_wow_factor(edittext_wow_factors.getText().toString());
                    }
                    button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.
                            getDrawable(R.drawable.ripple_effect));
                    /**
                     * Keep on the Session of the Property information.
                     */
                    SessionManager.getInstance(mContextSellPropertyInformationActivity).setPropertyPropertyInformation(mPropertyInformation);

                    // Logs the model as JSON, followed by the number of profile entries.
                    Gson gson = new Gson();
                    String json = gson.toJson(mPropertyInformation);
                    Log.d(TAG, "sell json value : " + json + mPropertyInformation.getPropertyProfileUploadHashMap().size());

                    /**
                     * Open the Agent-Filter Activity, or the Photo Upload Activity when a service filter exists.
                     */
                    android.os.Handler handler = new android.os.Handler();
                    // Navigation is posted to run 500 ms later through a Handler bound to the
                    // current thread's looper.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (mPType.equals("sell")) {

                                if (SessionManager.getInstance(mContextSellPropertyInformationActivity).getSellServiceFilter() == null) {
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            MeAgentFilterActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    mContextSellPropertyInformationActivity.startActivity(mIntent);
                                } else {
                                    // PhotoUploadActivity's static splash flag is set to true
                                    // before that screen starts. mPType travels in p_type to
                                    // either screen.
                                    PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
                                    Intent mIntent = new Intent(mContextSellPropertyInformationActivity,
                                            PhotoUploadActivity.class);
                                    mIntent.putExtra("p_type", mPType);
                                    startActivity(mIntent);
                                }

                            }

                            // viewValidation runs only in sell mode, so this let branch is not
                            // reached from here.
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


    /**
     * Full let validation in a nested else-if chain. The first gap gets a toast and nothing after
     * it runs; blank-service and tenancy gaps also grey the button. As in the silent check, the
     * switches are written to the model, and tenancy data is cleared when they are off.
     */
    private void letViewValidation(){

        if(spinner_property_service_require.getSelectedItemPosition() == 0) {
            callToast("Please enter which service you would like");
            setBackground();
        } else {

            // The service choice is stored from the spinner text.
            mLetPropertyInformation.setService_require(spinner_property_service_require.getSelectedItem().toString());

            mLetPropertyInformation.setIs_let_before(switch_let_property_before.isChecked());
            if(switch_let_property_before.isChecked()){
                mLetPropertyInformation.setIs_currently_let(switch_currently_let.isChecked());
                if(switch_currently_let.isChecked()){
                    // With "currently let" on, a commencement date and a minimum tenancy length
                    // must both be set.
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

            // Property type, apartment floor and furnished state are checked in turn; each passes
            // if the model already holds a value or the spinner shows one.
            if(mLetPropertyInformation.getProperty_type() == null && spinner_property_type.getSelectedItemPosition() == 0){
                callToast("Please select your property type");
            } else if(mLetPropertyInformation.getProperty_type() != null && mLetPropertyInformation.getProperty_type().equals("Apartment") && mLetPropertyInformation.getProperty_floor() == null && spinner_which_floor.getSelectedItemPosition() == 0){
                callToast("Please select property floor");
            } else if (mLetPropertyInformation.getIs_property_furnished() == null && spinner_is_property_furnished.getSelectedItemPosition() == 0) {
                callToast("'Please let us know if the property is furnished");
            } else {
                // Part furnished needs at least one furniture item, and the list is then stored.
                if (spinner_is_property_furnished.getSelectedItem().equals("Part furnished")) {
                    if (included_furniture_list.size() == 0) {
                        callToast("Please select which furniture is included");
                        return;
                    } else if (mLetPropertyInformation != null) {
                        mLetPropertyInformation.setFurniture_list(included_furniture_list);
                    }
                }

                // The furniture note is optional.
                if (!Utilities.isStringEmpty(edittext_furniture_others.getText().toString())) {
                    mLetPropertyInformation.setFurniture_others(edittext_furniture_others.getText().toString());
                }

                // Council tax band, bedrooms, bathrooms and en-suite are checked in turn.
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

                    // The WC count is stored only when one is chosen.
                    if (spinner_seperate_wcs.getSelectedItemPosition() > 0) {
                        mLetPropertyInformation.setNo_of_wcs(spinner_seperate_wcs.getSelectedItem().toString());
                    }

                    if (!Utilities.isStringEmpty(edittext_no_of_rooms_others.getText().toString())) {
                        mLetPropertyInformation.setNo_of_rooms_others(edittext_no_of_rooms_others.getText().toString());
                    } else {
                        mLetPropertyInformation.setNo_of_rooms_others(null);
                    }

                    // Rebuilds the room profiles and counts before they are handed to the let
                    // model.
                    setPropertyRooms();
                    if (room_hashmap == null || room_hashmap.size() == 0) {
                        callToast("select no of rooms");
                    } else {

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

                        // With the garage switch on, a garage type is required and its label is
                        // stored.
                        mLetPropertyInformation.setIs_garage(switch_garage.isChecked());
                        if (switch_garage.isChecked()) {
                            if (radio_group_garage_type.getCheckedRadioButtonId() == -1) {
                                radio_group_garage_type.requestFocus();
                                callToast("Please select garage type");
                                return;
                            } else {
                                mLetPropertyInformation.setGarage_type(((RadioButton) findViewById(radio_group_garage_type.getCheckedRadioButtonId())).getText().toString());
                            }
                        }

                        if (!Utilities.isStringEmpty(edittext_buyers_to_park.getText().toString())) {
                            mLetPropertyInformation.setBuyers_agents_to_park(edittext_buyers_to_park.getText().toString());
                        }

                        // Heating, boiler age, glazing and white goods follow the same rules as
                        // the sell validation.
                        if (heating_type_list.size() == 0) {
                            callToast("Please select the heating type");
                        } else {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setHeating_type_list(heating_type_list);
                            }

                            if (!Utilities.isStringEmpty(edittext_heating_type.getText().toString())) {
                                mLetPropertyInformation.setHeating_others(edittext_heating_type.getText().toString());
                            }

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

                            if (windows_type_list.size() == 0) {
                                callToast("Please select the window type");
                            } else {
                                if (mLetPropertyInformation != null) {
                                    mLetPropertyInformation.setWindows_type(windows_type_list);
                                }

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

                                // The model is stored in SessionManager before navigating.
                                SessionManager.getInstance((mContextSellPropertyInformationActivity)).setLetPropertyPropertyInformation(mLetPropertyInformation);

                                button_property_information_continue.setBackground(mContextSellPropertyInformationActivity.getDrawable(R.drawable.ripple_effect));

                                SessionManager.getInstance((mContextSellPropertyInformationActivity)).setLetPropertyPropertyInformation(mLetPropertyInformation);
                                // HTML escaping is disabled so characters such as angle brackets
                                // appear as typed in the logged JSON.
                                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                Log.d(TAG, "Gson Builder = " + gson.toJson(mLetPropertyInformation));

                                // without a saved service filter the agent filter screen comes first, otherwise photo upload
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the filter list for the mode. This method runs
                                        // only in let mode, so the let filter decides the next
                                        // screen.
                                        ArrayList<String> mService_filter_list = null;
                                        if(mPType.equals("sell")){
                                            mService_filter_list = SessionManager.getInstance(mContextSellPropertyInformationActivity).getSellServiceFilter();
                                        }
                                        if(mPType.equals("let")){
                                            mService_filter_list = SessionManager.getInstance(mContextSellPropertyInformationActivity).getLetServiceFilter();
                                        }
                                        if(mService_filter_list == null){
                                            Intent intent = new Intent(mContextSellPropertyInformationActivity, MeAgentFilterActivity.class);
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

    // Keeps the room profiles in line with the room counts chosen on screen; a single room
    // of a kind is stored without a number, several rooms are numbered from 1.
    private void setPropertyRooms() {

        // Bedrooms: with no stored count yet, one entry is created per bedroom, keyed "Bedroom "
        // for exactly one and "Bedroom 1" to "Bedroom n" otherwise. The count is the selected
        // spinner position. An equal stored count leaves the profiles as they are.
        if(!room_hashmap.containsKey("Bedroom ")){
            for(int i = 1; i <= spinner_no_of_bedrooms.getSelectedItemPosition(); i++){

                if(spinner_no_of_bedrooms.getSelectedItemPosition() != 1) {
                    propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, 0, new ArrayList<String>(), true));
                } else{
                    propertyProfileUploadHashMap.put("Bedroom " , new PropertyProfileUpload("Bedroom " , 0, new ArrayList<String>(), true));
                }

            }

        }else if((room_hashmap.get("Bedroom ")) == spinner_no_of_bedrooms.getSelectedItemPosition() ){

        }else{

            Log.d(TAG, String.valueOf(room_hashmap.get("Bedroom ")) +" ::: "+" "+spinner_no_of_bedrooms.getSelectedItemPosition());
            // Growing from one, for example 1 to 3, renames "Bedroom " to "Bedroom 1", keeping its
            // photo list, inventory and photo count, then adds empty "Bedroom 2" and "Bedroom 3".
            // Growing from k above 1 adds k+1 to n. The i == 1 case arises only when the stored
            // count was 0.
            if((room_hashmap.get("Bedroom ")) < spinner_no_of_bedrooms.getSelectedItemPosition()){

                if((room_hashmap.get("Bedroom ")) == 1){

                    for (int i = 1; i <= spinner_no_of_bedrooms.getSelectedItemPosition(); i++) {

                        if(i == 1){
                            PropertyProfileUpload p = propertyProfileUploadHashMap.remove("Bedroom ");
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                        }else{
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, 0, new ArrayList<String>(), true));
                        }

                    }

                }else{

                    for(int i = (room_hashmap.get("Bedroom ")) + 1; i <= spinner_no_of_bedrooms.getSelectedItemPosition(); i++){

                        if(i == 1){
                            propertyProfileUploadHashMap.put("Bedroom " , new PropertyProfileUpload("Bedroom " , 0, new ArrayList<String>(), true));
                        }else{
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, 0, new ArrayList<String>(), true));
                        }

                    }

                }

            }

            // Shrinking to one, for example 3 to 1, moves "Bedroom 1" back to "Bedroom " with its
            // photos and removes "Bedroom 2" and "Bedroom 3". Shrinking to m above 1 removes m+1
            // up to the old count plus one: 4 to 2 removes "Bedroom 3" and "Bedroom 4", and
            // removing the absent "Bedroom 5" does nothing.
            if((room_hashmap.get("Bedroom ")) > spinner_no_of_bedrooms.getSelectedItemPosition()){

                if(spinner_no_of_bedrooms.getSelectedItemPosition() == 1){

                    for(int i = spinner_no_of_bedrooms.getSelectedItemPosition(); i <= (room_hashmap.get("Bedroom ")); i++){

                        if(i == 1){
                            PropertyProfileUpload p = propertyProfileUploadHashMap.remove("Bedroom " + i);
                            propertyProfileUploadHashMap.put("Bedroom " , new PropertyProfileUpload("Bedroom " , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                        }else{
                            PropertyProfileUpload upload = propertyProfileUploadHashMap.remove("Bedroom " + i);
                        }

                    }

                }else if(spinner_no_of_bedrooms.getSelectedItemPosition() > 1){

                    for(int i = spinner_no_of_bedrooms.getSelectedItemPosition(); i <= (room_hashmap.get("Bedroom ")); i++){

                        propertyProfileUploadHashMap.remove("Bedroom " + (i+1));

                    }

                }

            }

        }

        // The new count is stored after the adjustments, so the next call compares against it.
        room_hashmap.put("Bedroom ",spinner_no_of_bedrooms.getSelectedItemPosition());

        /*Set Number of Bathrooms*/
        String Bathroom = "Bathroom ";

        // Bathrooms follow the same add, rename and remove rules as bedrooms, under the "Bathroom
        // " prefix, with the selected position as the count.
        if(!room_hashmap.containsKey(Bathroom)){

            for(int i = 1; i <= spinner_no_of_bathrooms.getSelectedItemPosition(); i++){

                if(spinner_no_of_bathrooms.getSelectedItemPosition() != 1) {
                    propertyProfileUploadHashMap.put(Bathroom + i , new PropertyProfileUpload(Bathroom + i , 0, new ArrayList<String>(), true));
                } else{
                    propertyProfileUploadHashMap.put(Bathroom + "" , new PropertyProfileUpload(Bathroom, 0, new ArrayList<String>(), true));
                }

            }

        }
        else if(((room_hashmap.get(Bathroom)) == (spinner_no_of_bathrooms.getSelectedItemPosition()))){

            //DO Nothing
        }else{

            Log.d(TAG, String.valueOf(room_hashmap.get(Bathroom)) +" ::: "+" "+spinner_no_of_bathrooms.getSelectedItemPosition() );
            if((room_hashmap.get(Bathroom)) < spinner_no_of_bathrooms.getSelectedItemPosition()){

                if((room_hashmap.get(Bathroom)) == 1){

                    for (int i = 1; i <= spinner_no_of_bathrooms.getSelectedItemPosition(); i++) {

                        if(i == 1){

                            // The single "Bathroom " profile is renamed "Bathroom 1" and keeps its
                            // photos and inventory.
                            PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Bathroom + "");
                            propertyProfileUploadHashMap.put(Bathroom + i , new PropertyProfileUpload(Bathroom + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                        }else{
                            propertyProfileUploadHashMap.put(Bathroom + i , new PropertyProfileUpload(Bathroom + i , 0, new ArrayList<String>(), true));
                        }

                    }

                }else{

                    for(int i = (room_hashmap.get(Bathroom)) + 1; i <= spinner_no_of_bathrooms.getSelectedItemPosition(); i++){

                        if(i == 1){
                            propertyProfileUploadHashMap.put(Bathroom + "" , new PropertyProfileUpload(Bathroom, 0, new ArrayList<String>(), true));
                        }else{
                            propertyProfileUploadHashMap.put(Bathroom + i , new PropertyProfileUpload(Bathroom + i , 0, new ArrayList<String>(), true));
                        }

                    }

                }

            }

            if((room_hashmap.get(Bathroom)) > spinner_no_of_bathrooms.getSelectedItemPosition()){

                if(spinner_no_of_bathrooms.getSelectedItemPosition() == 1){

                    for(int i = spinner_no_of_bathrooms.getSelectedItemPosition(); i <= (room_hashmap.get(Bathroom)); i++){

                        if(i == 1){

                            // Back to one: "Bathroom 1" becomes the bare "Bathroom " key, keeping
                            // its photos.
                            PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Bathroom + i);
                            propertyProfileUploadHashMap.put(Bathroom  , new PropertyProfileUpload(Bathroom  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                        }else{

                            propertyProfileUploadHashMap.remove(Bathroom + i);

                        }

                    }


                }else if(spinner_no_of_bathrooms.getSelectedItemPosition() > 1){

                    for(int i = spinner_no_of_bathrooms.getSelectedItemPosition(); i <= (room_hashmap.get(Bathroom)); i++){

                        propertyProfileUploadHashMap.remove(Bathroom + (i + 1));

                    }

                }

            }

        }

        // The bathroom count is stored for the next comparison.
        room_hashmap.put(Bathroom,spinner_no_of_bathrooms.getSelectedItemPosition());


        // Living rooms follow the same rules, using the selector value, and the count is also
        // written as text into the mode's model. Unchecking removes every living-room profile, the
        // stored count and the model field.
        if(checkbox_living.isChecked()){

            if(!room_hashmap.containsKey(Livingroom)){

                for(int i = 1; i <= value_selector_living.getValue(); i++){

                    if(value_selector_living.getValue() != 1) {
                        propertyProfileUploadHashMap.put(Livingroom + i, new PropertyProfileUpload(Livingroom + i, 0, new ArrayList<String>(), true));
                    } else{
                        propertyProfileUploadHashMap.put(Livingroom + "", new PropertyProfileUpload(Livingroom , 0, new ArrayList<String>(), true));
                    }

                }

            } else if((room_hashmap.get(Livingroom)) == (value_selector_living.getValue())){

                //DO Nothing
            }else{

                Log.d(TAG, String.valueOf(room_hashmap.get(Livingroom)) +" ::: "+" "+value_selector_living.getValue() );
                if((room_hashmap.get(Livingroom)) < value_selector_living.getValue()){

                    if((room_hashmap.get(Livingroom)) == 1){

                        for (int i = 1; i <= value_selector_living.getValue(); i++) {

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Livingroom + "");
                                propertyProfileUploadHashMap.put(Livingroom + i , new PropertyProfileUpload(Livingroom + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Livingroom + i , new PropertyProfileUpload(Livingroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }else{

                        for(int i = (room_hashmap.get(Livingroom)) + 1; i <= value_selector_living.getValue(); i++){

                            if(i == 1){
                                propertyProfileUploadHashMap.put(Livingroom + "" , new PropertyProfileUpload(Livingroom, 0, new ArrayList<String>(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Livingroom + i , new PropertyProfileUpload(Livingroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if((room_hashmap.get(Livingroom)) > value_selector_living.getValue()){

                    if(value_selector_living.getValue() == 1){

                        for(int i = value_selector_living.getValue(); i <= (room_hashmap.get(Livingroom)); i++){

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Livingroom + i);
                                propertyProfileUploadHashMap.put(Livingroom  , new PropertyProfileUpload(Livingroom  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            }else{

                                propertyProfileUploadHashMap.remove(Livingroom + i);

                            }

                        }


                    }else if(value_selector_living.getValue() > 1){

                        for(int i = value_selector_living.getValue(); i <= (room_hashmap.get(Livingroom)); i++){

                            propertyProfileUploadHashMap.remove(Livingroom + (i + 1));

                        }

                    }

                }

            }

            room_hashmap.put(Livingroom,value_selector_living.getValue());
            if(mPType.equals("sell")) {
                mPropertyInformation.setLiving("" + value_selector_living.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setLiving("" + value_selector_living.getValue());
            }

        }else {

            //delete existing hashmap values
            if (room_hashmap.get(Livingroom) != null) {
                // On uncheck, a stored count of 1 removes the bare prefix key, and a larger count
                // removes prefix plus 1 to n; a count of 2 removes "Living room 1" and "Living
                // room 2".
                int val = room_hashmap.get(Livingroom);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(Livingroom);
                    } else {
                        propertyProfileUploadHashMap.remove(Livingroom + i);
                    }
                }
            }
            room_hashmap.remove(Livingroom);
            if(mPType.equals("sell")) {
                mPropertyInformation.setLiving(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setLiving(null);
            }
        }
        //Dining room
        if(checkbox_dining.isChecked()){

            if(!room_hashmap.containsKey(Diningroom)){

                for(int i = 1; i <= value_selector_dining.getValue(); i++){

                    if(value_selector_dining.getValue() != 1) {
                        propertyProfileUploadHashMap.put(Diningroom + i, new PropertyProfileUpload(Diningroom + i, 0, new ArrayList<String>(), true));
                    } else{
                        propertyProfileUploadHashMap.put(Diningroom + "", new PropertyProfileUpload(Diningroom , 0, new ArrayList<String>(), true));
                    }

                }

            }else if((room_hashmap.get(Diningroom)) == (value_selector_dining.getValue())){

                //DO Nothing
            }else{

                Log.d(TAG, String.valueOf(room_hashmap.get(Diningroom)) +" ::: "+" "+value_selector_dining.getValue() );
                if((room_hashmap.get(Diningroom)) < value_selector_dining.getValue()){

                    if((room_hashmap.get(Diningroom)) == 1){

                        for (int i = 1; i <= value_selector_dining.getValue(); i++) {

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Diningroom + "");
                                propertyProfileUploadHashMap.put(Diningroom + i , new PropertyProfileUpload(Diningroom + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Diningroom + i , new PropertyProfileUpload(Diningroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }else{

                        for(int i = (room_hashmap.get(Diningroom)) + 1; i <= value_selector_dining.getValue(); i++){

                            if(i == 1){
                                propertyProfileUploadHashMap.put(Diningroom + "" , new PropertyProfileUpload(Diningroom, 0, new ArrayList<String>(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Diningroom + i , new PropertyProfileUpload(Diningroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if((room_hashmap.get(Diningroom)) > value_selector_dining.getValue()){

                    if(value_selector_dining.getValue() == 1){

                        for(int i = value_selector_dining.getValue(); i <= (room_hashmap.get(Diningroom)); i++){

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Diningroom + i);
                                propertyProfileUploadHashMap.put(Diningroom  , new PropertyProfileUpload(Diningroom  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            }else{

                                propertyProfileUploadHashMap.remove(Diningroom + i);

                            }

                        }


                    }else if(value_selector_dining.getValue() > 1){

                        for(int i = value_selector_dining.getValue(); i <= (room_hashmap.get(Diningroom)); i++){

                            propertyProfileUploadHashMap.remove(Diningroom + (i + 1));

                        }

                    }

                }

            }

            room_hashmap.put(Diningroom,value_selector_dining.getValue());
            if(mPType.equals("sell")) {
                mPropertyInformation.setDining("" + value_selector_dining.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setDining("" + value_selector_dining.getValue());
            }
        }
        else{

            //delete existing hashmap values
            if (room_hashmap.get(Diningroom) != null) {
                int val = room_hashmap.get(Diningroom);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(Diningroom);
                    } else {
                        propertyProfileUploadHashMap.remove(Diningroom + i);
                    }
                }
            }
            room_hashmap.remove(Diningroom);
            if(mPType.equals("sell")) {
                mPropertyInformation.setDining(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setDining(null);
            }
        }

        //Conservatory room
        if(checkbox_conservatory.isChecked()){

            if(!room_hashmap.containsKey(Conservatory)){

                for(int i = 1; i <= value_selector_conservatory.getValue(); i++){

                    if(value_selector_conservatory.getValue() != 1) {
                        propertyProfileUploadHashMap.put(Conservatory + i, new PropertyProfileUpload(Conservatory + i, 0, new ArrayList<String>(), true));
                    } else{
                        propertyProfileUploadHashMap.put(Conservatory + "", new PropertyProfileUpload(Conservatory , 0, new ArrayList<String>(), true));
                    }

                }

            }else if((room_hashmap.get(Conservatory)) == (value_selector_conservatory.getValue())){

                //DO Nothing
            }else{

                Log.d(TAG, String.valueOf(room_hashmap.get(Conservatory)) +" ::: "+" "+value_selector_conservatory.getValue() );
                if((room_hashmap.get(Conservatory)) < value_selector_conservatory.getValue()){

                    if((room_hashmap.get(Conservatory)) == 1){

                        for (int i = 1; i <= value_selector_conservatory.getValue(); i++) {

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Conservatory + "");
                                propertyProfileUploadHashMap.put(Conservatory + i , new PropertyProfileUpload(Conservatory + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Conservatory + i , new PropertyProfileUpload(Conservatory + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }else{

                        for(int i = (room_hashmap.get(Conservatory)) + 1; i <= value_selector_conservatory.getValue(); i++){

                            if(i == 1){
                                propertyProfileUploadHashMap.put(Conservatory + "" , new PropertyProfileUpload(Conservatory, 0, new ArrayList<String>(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Conservatory + i , new PropertyProfileUpload(Conservatory + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if((room_hashmap.get(Conservatory)) > value_selector_conservatory.getValue()){

                    if(value_selector_conservatory.getValue() == 1){

                        for(int i = value_selector_conservatory.getValue(); i <= (room_hashmap.get(Conservatory)); i++){

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Conservatory + i);
                                propertyProfileUploadHashMap.put(Conservatory  , new PropertyProfileUpload(Conservatory  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            }else{

                                propertyProfileUploadHashMap.remove(Conservatory + i);

                            }

                        }

                    }else if(value_selector_conservatory.getValue() > 1){

                        for(int i = value_selector_conservatory.getValue(); i <= (room_hashmap.get(Conservatory)); i++){

                            propertyProfileUploadHashMap.remove(Conservatory + (i + 1));

                        }

                    }

                }

            }

            room_hashmap.put(Conservatory,value_selector_conservatory.getValue());
            if(mPType.equals("sell")) {
                mPropertyInformation.setConservatory("" + value_selector_conservatory.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setConservatory("" + value_selector_conservatory.getValue());
            }
        }
        else{

            //delete existing hashmap values
            if (room_hashmap.get(Conservatory) != null) {
                int val = room_hashmap.get(Conservatory);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(Conservatory);
                    } else {
                        propertyProfileUploadHashMap.remove(Conservatory + i);
                    }
                }
            }
            room_hashmap.remove(Conservatory);
            if(mPType.equals("sell")) {
                mPropertyInformation.setConservatory(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setConservatory(null);
            }
        }

        // Reception room
        if(checkbox_reception.isChecked()){

            // Reception counts live under the Kitchen prefix, so their profiles are named "Kitchen
            // ", "Kitchen 1" and so on, while setReception receives the count.
            if(!room_hashmap.containsKey(Kitchen)){

                for(int i = 1; i <= value_selector_reception.getValue(); i++){

                    if(value_selector_reception.getValue() != 1) {
                        propertyProfileUploadHashMap.put(Kitchen + i, new PropertyProfileUpload(Kitchen + i, 0, new ArrayList<String>(), true));
                    } else{
                        propertyProfileUploadHashMap.put(Kitchen + "", new PropertyProfileUpload(Kitchen , 0, new ArrayList<String>(), true));
                    }

                }

            }else if((room_hashmap.get(Kitchen)) == (value_selector_reception.getValue())){

                //DO Nothing
            }else{

                Log.d(TAG, String.valueOf(room_hashmap.get(Kitchen)) +" ::: "+" "+value_selector_reception.getValue() );
                if((room_hashmap.get(Kitchen)) < value_selector_reception.getValue()){

                    if((room_hashmap.get(Kitchen)) == 1){

                        for (int i = 1; i <= value_selector_reception.getValue(); i++) {

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Kitchen + "");
                                propertyProfileUploadHashMap.put(Kitchen + i , new PropertyProfileUpload(Kitchen + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Kitchen + i , new PropertyProfileUpload(Kitchen + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }else{

                        for(int i = (room_hashmap.get(Kitchen)) + 1; i <= value_selector_reception.getValue(); i++){

                            if(i == 1){
                                propertyProfileUploadHashMap.put(Kitchen + "" , new PropertyProfileUpload(Kitchen, 0, new ArrayList<String>(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Kitchen + i , new PropertyProfileUpload(Kitchen + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if((room_hashmap.get(Kitchen)) > value_selector_reception.getValue()){

                    if(value_selector_reception.getValue() == 1){

                        for(int i = value_selector_reception.getValue(); i <= (room_hashmap.get(Kitchen)); i++){

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Kitchen + i);
                                propertyProfileUploadHashMap.put(Kitchen  , new PropertyProfileUpload(Kitchen  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            }else{

                                propertyProfileUploadHashMap.remove(Kitchen + i);

                            }

                        }

                    }else if(value_selector_reception.getValue() > 1){

                        for(int i = value_selector_reception.getValue(); i <= (room_hashmap.get(Kitchen)); i++){

                            propertyProfileUploadHashMap.remove(Kitchen + (i + 1));

                        }

                    }

                }

            }

            room_hashmap.put(Kitchen,value_selector_reception.getValue());
            if(mPType.equals("sell")) {
                mPropertyInformation.setReception("" + value_selector_reception.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setReception("" + value_selector_reception.getValue());
            }
        }
        else{

            //delete existing hashmap values
            if (room_hashmap.get(Kitchen) != null) {
                int val = room_hashmap.get(Kitchen);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(Kitchen);
                    } else {
                        propertyProfileUploadHashMap.remove(Kitchen + i);
                    }
                }
            }
            room_hashmap.remove(Kitchen);
            if(mPType.equals("sell")) {
                mPropertyInformation.setReception(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setReception(null);
            }
        }


        //Studyroom Condition
        if(checkbox_study.isChecked()){

            // Study rooms use the same rules with their selector and setStudy.
            if(!room_hashmap.containsKey(Studyroom)){

                for(int i = 1; i <= value_selector_study.getValue(); i++){

                    if(value_selector_study.getValue() != 1) {
                        propertyProfileUploadHashMap.put(Studyroom + i, new PropertyProfileUpload(Studyroom + i, 0, new ArrayList<String>(), true));
                    } else{
                        propertyProfileUploadHashMap.put(Studyroom + "", new PropertyProfileUpload(Studyroom , 0, new ArrayList<String>(), true));
                    }

                }

            }else if((room_hashmap.get(Studyroom)) == (value_selector_study.getValue())){

                //DO Nothing
            }else{

                Log.d(TAG, String.valueOf(room_hashmap.get(Studyroom)) +" ::: "+" "+value_selector_study.getValue() );
                if((room_hashmap.get(Studyroom)) < value_selector_study.getValue()){

                    if((room_hashmap.get(Studyroom)) == 1){

                        for (int i = 1; i <= value_selector_study.getValue(); i++) {

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Studyroom + "");
                                propertyProfileUploadHashMap.put(Studyroom + i , new PropertyProfileUpload(Studyroom + i , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Studyroom + i , new PropertyProfileUpload(Studyroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }else{

                        for(int i = (room_hashmap.get(Studyroom)) + 1; i <= value_selector_study.getValue(); i++){

                            if(i == 1){
                                propertyProfileUploadHashMap.put(Studyroom + "" , new PropertyProfileUpload(Studyroom, 0, new ArrayList<String>(), true));
                            }else{
                                propertyProfileUploadHashMap.put(Studyroom + i , new PropertyProfileUpload(Studyroom + i , 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if((room_hashmap.get(Studyroom)) > value_selector_study.getValue()){

                    if(value_selector_study.getValue() == 1){

                        for(int i = value_selector_study.getValue(); i <= (room_hashmap.get(Studyroom)); i++){

                            if(i == 1){

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(Studyroom + i);
                                propertyProfileUploadHashMap.put(Studyroom  , new PropertyProfileUpload(Studyroom  , p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            }else{

                                propertyProfileUploadHashMap.remove(Studyroom + i);

                            }

                        }


                    }else if(value_selector_study.getValue() > 1){

                        for(int i = value_selector_study.getValue(); i <= (room_hashmap.get(Studyroom)); i++){

                            propertyProfileUploadHashMap.remove(Studyroom + (i + 1));

                        }

                    }

                }

            }

            room_hashmap.put(Studyroom,value_selector_study.getValue());
            if(mPType.equals("sell")) {
                mPropertyInformation.setStudy("" + value_selector_study.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setStudy(""+value_selector_study.getValue());
            }
        }
        else{

            //delete existing hashmap values
            if (room_hashmap.get(Studyroom) != null) {
                int val = room_hashmap.get(Studyroom);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(Studyroom);
                    } else {
                        propertyProfileUploadHashMap.remove(Studyroom + i);
                    }
                }
            }
            room_hashmap.remove(Studyroom);
            if(mPType.equals("sell")) {
                mPropertyInformation.setStudy(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setStudy(null);
            }
        }

        //Setting WC condition If selected
        if(spinner_seperate_wcs.getSelectedItemPosition() > 1) {
            if (!room_hashmap.containsKey(WC)) {

                for (int i = 1; i <= Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()); i++) {
                    if (Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()) != 1) {
                        propertyProfileUploadHashMap.put(WC + i, new PropertyProfileUpload(WC + i, 0, new ArrayList<String>(), true));
                    } else {
                        propertyProfileUploadHashMap.put(WC + "", new PropertyProfileUpload(WC, 0, new ArrayList<String>(), true));
                    }

                }

            } else if ((room_hashmap.get(WC)) == (Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()))) {

                //DO Nothing
            } else {

                Log.d(TAG, String.valueOf(room_hashmap.get(WC)) + " ::: " + " " + Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()));
                if ((room_hashmap.get(WC)) < Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString())) {

                    if ((room_hashmap.get(WC)) == 1) {

                        for (int i = 1; i <= Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()); i++) {

                            if (i == 1) {

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(WC + "");
                                propertyProfileUploadHashMap.put(WC + i, new PropertyProfileUpload(WC + i, p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                            } else {
                                propertyProfileUploadHashMap.put(WC + i, new PropertyProfileUpload(WC + i, 0, new ArrayList<String>(), true));
                            }

                        }

                    } else {

                        for (int i = (room_hashmap.get(WC)) + 1; i <= Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()); i++) {

                            if (i == 1) {
                                propertyProfileUploadHashMap.put(WC + "", new PropertyProfileUpload(WC, 0, new ArrayList<String>(), true));
                            } else {
                                propertyProfileUploadHashMap.put(WC + i, new PropertyProfileUpload(WC + i, 0, new ArrayList<String>(), true));
                            }

                        }

                    }

                }

                if ((room_hashmap.get(WC)) > Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString())) {

                    if (Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()) == 1) {

                        for (int i = Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()); i <= (room_hashmap.get(WC)); i++) {

                            if (i == 1) {

                                PropertyProfileUpload p = propertyProfileUploadHashMap.remove(WC + i);
                                propertyProfileUploadHashMap.put(WC, new PropertyProfileUpload(WC, p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));

                            } else {

                                propertyProfileUploadHashMap.remove(WC + i);

                            }

                        }


                    } else if (Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()) > 1) {

                        for (int i = Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()); i <= (room_hashmap.get(WC)); i++) {

                            propertyProfileUploadHashMap.remove(WC + (i + 1));

                        }

                    }

                }

            }

            // The parsed WC count is stored, and the model receives the item text.
            room_hashmap.put(WC, Integer.parseInt(spinner_seperate_wcs.getSelectedItem().toString()));
            if(mPType.equals("sell")) {
                mPropertyInformation.setWC(spinner_seperate_wcs.getSelectedItem().toString());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setWC(spinner_seperate_wcs.getSelectedItem().toString());
            }
        }else{

            //delete existing hashmap values
            if (room_hashmap.get(WC) != null) {
                int val = room_hashmap.get(WC);
                for(int i = 1; i <= val; i++) {
                    if(val == 1) {
                        propertyProfileUploadHashMap.remove(WC);
                    } else {
                        propertyProfileUploadHashMap.remove(WC + i);
                    }
                }
            }
            room_hashmap.remove(WC);
            if(mPType.equals("sell")) {
                mPropertyInformation.setWC(null);
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setWC(null);
            }
        }

        //Other rooms condition if Edittext is not Empty
        if (!Utilities.isStringEmpty(edittext_no_of_rooms_others.getText().toString())) {

            Log.d(Otherroom, "other room text = "+edittext_no_of_rooms_others.getText().toString());

            if (room_hashmap.get(Otherroom) == null) {

                Log.d(Otherroom, " room_hashmap.get(Otherroom) == null ");

                propertyProfileUploadHashMap.put(Otherroom, new PropertyProfileUpload(edittext_no_of_rooms_others.getText().toString(), 0, new ArrayList<String>(), true));

            } else {

                Log.d(Otherroom, " room_hashmap.get(Otherroom) not null ");

                //first save existing to temp
                PropertyProfileUpload p = propertyProfileUploadHashMap.get(Otherroom);

                Log.d(Otherroom, new Gson().toJson(p));
                //now set in existing
                propertyProfileUploadHashMap.put(Otherroom, new PropertyProfileUpload(edittext_no_of_rooms_others.getText().toString(), p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));


            }
            room_hashmap.put(Otherroom, 1);
        } else{

            Log.d(Otherroom, " room_hashmap.get(Otherroom) not null in else part ");

            if (room_hashmap.get(Otherroom) != null) {
                propertyProfileUploadHashMap.remove(Otherroom);
            }

            room_hashmap.remove(Otherroom);
        }

    }

    /**
     * Short toast shown through the static context.
     */
    private void callToast(String msg){
        Toast.makeText(mContextSellPropertyInformationActivity, msg, Toast.LENGTH_SHORT).show();
    }

}
