package com.weldavik.pureproperties;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.weldavik.custom.ValueSelector;
import com.weldavik.fragmens.PropertySplashFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SellPropertyInformationActivity extends AppCompatActivity {

    /**
     * These step flags are public static, shared across the process, and all start true. The
     * animation listener is the only place in this class that clears one of them.
     */
    public static boolean PERSONAL_DETAILS_FLAG = true;
    public static boolean PROPERTY_INFORMATION_FLAG = true;
    public static boolean PROFILE_UPLOAD_FLAG = true;
    public static boolean PROPERTY_VALUATION_FALG = true;
    public static boolean PROPERTY_CALENDER_FLAG = true;
    public static boolean PROPERTY_DONE_FLAG = true;
    public String mPType=null;
    private TextView textview_form_number,textview_tenancy_agreement_commence_date;
    private Button button_property_information_continue;
    private View splash_property_information;
    static final int DATE_PICKER_ID = 1111;
    private int year;
    private int month;
    private int day;
    private TextView title;
    private Typeface typeface_Roboto_Bold,typeface_VarelaRound,typeface_Roboto_Light;
    private Button button_freehold,button_leasehold,button_lease_time1;
    private EditText button_lease_time,edittext_heating_type,edittext_wow_factors,edittext_no_of_rooms_others,edittext_parking_others,edittext_buyers_to_park,edittext_furniture_others;
    private RelativeLayout relative_layout_main;

    /**
     * This static reference to the activity is used as the dialog context. It must be assigned
     * before the date field can be clicked.
     */
    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;
    private PropertyPropertyInformation mPropertyInformation;
    private PropertyPropertyInformation mLetPropertyInformation;

    private CheckBox checkbox_cooker,checkbox_fridge,checkbox_freezer,checkbox_hob,checkbox_micro_oven,checkbox_dish_washer,checkbox_single_glazing,checkbox_double_glazing,checkbox_triple_glazing,checkbox_not_sure,checkbox_coal_wood,checkbox_tumble,checkbox_electric_heating,checkbox_log_burner;
    private CheckBox checkbox_system_boiler,checkbox_combination_boiler,checkbox_regular_boiler,checkbox_sofa,checkbox_chairs,checkbox_living,checkbox_dining,checkbox_coffee_table,checkbox_tv_stand,checkbox_lamp_stand,checkbox_table,checkbox_foot_stool,checkbox_arm_chair,checkbox_study,checkbox_dining_table;
    private CheckBox checkbox_bath,checkbox_shower_over_bath,checkbox_seperate_shower,checkbox_bidet,checkbox_jacuzzi_bath,checkbox_reception,checkbox_conservatory,checkbox_private_driveway,checkbox_shared_driveway,checkbox_private_space,checkbox_on_street_parking,checkbox_washing_mc,checkbox_carport;
    private RadioGroup radio_group_garage_type,radio_group_windows_type,radio_group_general_condition;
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
    HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;
    private HashMap<String,Integer> room_hashmap;
    private ValueSelector value_selector_living,value_selector_dining,value_selector_conservatory,value_selector_study,value_selector_reception;


    private String EMPTY_MSG = "Field should not be empty";


    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    private PropertySplashFragment propertySplashFragment;
    private String TAG ="SellPrpoertyPropertyInformationFragment";
    /**
     * The leading "00" looks meant to sort Exterior before the room names. The trailing spaces on
     * the room labels below are part of their values.
     */
    private String Exterior ="00Exterior";
    String Livingroom= "Living room ";
    String Diningroom= "Dining room ";
    String Conservatory= "Conservatory ";
    String Kitchen= "Kitchen ";
    String Studyroom= "Study ";
    String WC= "WC ";
    String Otherroom= "Other room";
    /**
     * Index 0 is an empty entry, so a position of 0 means no floor is chosen; Basement is 1 and
     * "100th floor" is the last at 101.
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
     * When the splash animation ends, the splash view is hidden and the continue button is shown.
     * Clearing the shared flag marks that the splash has been seen.
     */
    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            splash_property_information.setVisibility(View.GONE);
            button_property_information_continue.setVisibility(View.VISIBLE);
            // The flag is static, so clearing it holds for every instance of this activity in the
            // process, not just this one.
            PROPERTY_INFORMATION_FLAG =false;

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard();
            // mPType must be set before any touch arrives, since equals is called on it and it
            // starts as null. The literal is not the receiver, so a null type throws here.
            if (mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if (mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }

            // Returning false leaves the touch unconsumed, so the view still gets its normal
            // handling after the keyboard is hidden and the silent check runs.
            return false;
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_property_information_continue:
                    // Only the exact strings "sell" and "let" are handled; any other type makes
                    // the continue button do nothing.
                    if (mPType.equals("sell")){
                        viewValidation();
                    }
                    if (mPType.equals("let")){
                        letViewValidation();
                    }

                    break;
                // mPropertyInformation is guarded against null here, while the date handler
                // assumes its let counterpart exists. The type stored is the button's visible
                // text.
                case R.id.button_leasehold:
                    if (mPropertyInformation != null)
                        mPropertyInformation.setType(button_leasehold.getText().toString());
                    // Both buttons are passed in, the chosen one first, so the two hold-type
                    // buttons stay mutually exclusive.
                    setHoldType(button_leasehold, button_freehold);
                    // The lease-time row only applies to leasehold, so it is shown here and hidden
                    // again in the freehold case.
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
                case R.id.textview_tenancy_agreement_commence_date:

                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);

                    // The picker opens on today's date each time, not on a date already picked,
                    // because year, month and day are overwritten from a fresh Calendar first.
                    DatePickerDialog dialog = new DatePickerDialog(mContextSellPropertyInformationActivity, pickerListener, year, month, day);
                    // The minimum date is the current instant, so any day before today is disabled
                    // and the commence date can only be today or later.
                    dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    dialog.show();
                    // This runs as soon as the dialog is shown, before any date is chosen, so it
                    // sees the old date; onDateSet validates again once the date is set.
                    letViewValidationWithoutPrompt();
                    break;

            }
        }
    };

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Calendar months are zero-based, so one is added for display; 5 March 2024 arrives as
            // (2024, 2, 5) and is shown as "5-3-2024 " with a trailing space. That same text,
            // space included, is what gets stored on the let information.
            textview_tenancy_agreement_commence_date.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(" "));
            // This dereferences mLetPropertyInformation without a null check, unlike the hold-type
            // buttons, so the date field must only be reachable once the let information object
            // exists.
            mLetPropertyInformation.setTenancy_agreement_commence(textview_tenancy_agreement_commence_date.getText().toString());
            letViewValidationWithoutPrompt();
        }
    };

}
