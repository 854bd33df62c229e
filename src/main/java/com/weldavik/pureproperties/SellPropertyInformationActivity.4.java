package com.weldavik.pureproperties;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.weldavik.custom.ValueSelector;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;

public class SellPropertyInformationActivity extends AppCompatActivity
{
	private RelativeLayout relative_layout_main;
	private View splash_property_information;
	private Button button_property_information_continue;
	/**
	 * This static reference to the activity is used here as a Context for resources, animations
	 * and fonts. It keeps the activity alive for as long as it stays set.
	 */
	public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;

	/**
	 * The flag is static, so its value is shared by every instance and remains after the activity
	 * is recreated. It decides whether the intro overlay plays and whether the continue button may
	 * appear.
	 */
	public static boolean PROPERTY_INFORMATION_FLAG = true;
	/**
	 * This should hold "sell" or "let"; the view set-up branches on it.
	 */
	public String mPType = null;

	private LinearLayout linearlayout_sell, linearlayout_let, linearlayout_furnished, linearlayout_furniture_included, linear_layout_which_floor, linear_layout_boiler_age, linear_layout_white_goods, lineaer_layout_garage, layout_tenancy_agreement, layout_minimum_tenancy_agreement;
	private RadioGroup radio_group_garage_type;
	private RadioGroup radio_group_general_condition;
	private RadioButton radio_button_single, radio_button_double;
	private RadioButton radio_button_renovation_need, radio_button_work_todo,	radio_button_good_condition, radio_button_newly_renovated;
	private CheckBox checkbox_tv_stand, checkbox_foot_stool, checkbox_table, checkbox_sofa, checkbox_coffee_table, checkbox_lamp_stand,	checkbox_arm_chair, checkbox_dining_table, checkbox_chairs;
	private CheckBox checkbox_single_glazing, checkbox_double_glazing, checkbox_triple_glazing, checkbox_bath, checkbox_shower_over_bath, checkbox_seperate_shower, checkbox_jacuzzi_bath, checkbox_bidet;
	private CheckBox checkbox_private_driveway, checkbox_shared_driveway, checkbox_private_space,checkbox_carport, checkbox_on_street_parking;
	private CheckBox checkbox_combination_boiler, checkbox_system_boiler, checkbox_regular_boiler, checkbox_electric_heating, checkbox_coal_wood,checkbox_log_burner, checkbox_not_sure;
	private CheckBox checkbox_washing_mc, checkbox_dish_washer, checkbox_tumble, checkbox_fridge, checkbox_freezer ,checkbox_cooker, checkbox_hob, checkbox_micro_oven;
	private CheckBox checkbox_living, checkbox_dining, checkbox_conservatory, checkbox_reception, checkbox_study;
	private Spinner spinner_which_floor, spinner_boiler_age, spinner_garden, spinner_general_condition, spinner_no_of_bedrooms, spinner_no_of_bathrooms, spinner_en_suite, spinner_seperate_wcs, spinner_property_built, spinner_property_type,	spinner_council_tax_band;
	private Spinner spinner_property_service_require, spinner_is_property_furnished;
	private Spinner spinner_minimum_tenancy_agreement;
	private EditText edittext_no_of_rooms_others, edittext_parking_others, edittext_buyers_to_park, edittext_heating_type, edittext_wow_factors, edittext_furniture_others, button_lease_time;
	private ValueSelector value_selector_living, value_selector_dining, value_selector_conservatory, value_selector_reception, value_selector_study;
	private TextView textview_form_number, textview_tenancy_agreement_commence_date;

	private Typeface typeface_VarelaRound, typeface_Roboto_Light;
	private Button button_freehold, button_leasehold;
	private SwitchCompat switch_garage, switch_white_goods, switch_let_property_before, switch_currently_let;

	private String TAG = "SellPrpoertyPropertyInformationFragment";

	/**
	 * This method finds and wires every form view, adapting the form to sell or let mode. It
	 * relies on mPType and mContextSellPropertyInformationActivity being set beforehand, and it
	 * must run after the layout is inflated, since findViewById returns null before that.
	 */
	private void viewInitialization()
	{
		relative_layout_main = (RelativeLayout) findViewById(R.id.relative_layout_main);
		splash_property_information = findViewById(R.id.splash_property_information);
		button_property_information_continue = (Button) findViewById(R.id.button_property_information_continue);

		Log.d("PERSONAL_DETAILS_FLAG", "PROPERTY_INFORMATION_FLAG = "+PROPERTY_INFORMATION_FLAG);
		// When the flag is set, the intro overlay plays and the continue button keeps its layout
		// visibility until the animation listener acts. Otherwise the overlay is removed and the
		// button is shown at once.
		if(PROPERTY_INFORMATION_FLAG)
		{
			splash_property_information.setVisibility(View.VISIBLE);
			((ImageView)splash_property_information.findViewById(R.id.imageview_property)).setImageResource(R.drawable.property_info);
			((TextView)splash_property_information.findViewById(R.id.textview_propety_title)).setText(mContextSellPropertyInformationActivity.getResources().getString(R.string.property_information));
			// The overlay is played with the fade_out animation even though the variable is named
			// for a fade-in.
			Animation animationFadeIn = AnimationUtils.loadAnimation(mContextSellPropertyInformationActivity, R.anim.fade_out);
			splash_property_information.startAnimation(animationFadeIn);
			// The listener is attached after startAnimation; the animation's start callback is
			// normally dispatched on the first drawn frame, so it is still received.
			animationFadeIn.setAnimationListener(onAnimationListener);
		}
		else
		{
			splash_property_information.setVisibility(View.GONE);
			button_property_information_continue.setVisibility(View.VISIBLE);
		}
		
		// These four containers are looked up before the mode check because both branches change
		// their visibility.
		linearlayout_sell = (LinearLayout) findViewById(R.id.linearlayout_sell);
		linearlayout_let = (LinearLayout) findViewById(R.id.linearlayout_let);
		linearlayout_furnished = (LinearLayout) findViewById(R.id.linearlayout_furnished);
		linearlayout_furniture_included =(LinearLayout) findViewById(R.id.linearlayout_furniture_included);

		// mPType must be set before this method runs, because a null value throws here. Only
		// "sell" and "let" enable their sections; any other value leaves both layouts in their XML
		// state and the mode-specific fields null.
		if(mPType.equals("sell"))
		{
			linearlayout_sell.setVisibility(View.VISIBLE);
			linearlayout_let.setVisibility(View.GONE);

			// The lease-time, leasehold and freehold views are looked up only in sell mode, so
			// they stay null when the form is in let mode.
			button_lease_time = (EditText) findViewById(R.id.button_lease_time);
			button_leasehold = (Button) findViewById(R.id.button_leasehold);
			button_freehold = (Button) findViewById(R.id.button_freehold);
			button_leasehold.setOnClickListener(onClickListener);
			button_freehold.setOnClickListener(onClickListener);
			button_lease_time.setOnClickListener(onClickListener);
			// Touch focuses the field, shows the cursor and moves the caret to the end of the
			// text. Returning false lets the EditText still handle the touch normally, so the
			// keyboard opens.
			button_lease_time.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					button_lease_time.requestFocus(View.FOCUS_RIGHT);
					button_lease_time.setCursorVisible(true);
					button_lease_time.setSelection(button_lease_time.getText().length());
					return false;
				}
			});

			button_lease_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Log.d(TAG, actionId+"setOnEditorActionListener");
					// Only the Done action closes the keyboard and runs validation without
					// prompts. Other IME actions return false so the default editor handling still
					// applies.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						hideSoftKeyboard();
						button_lease_time.setCursorVisible(false);
						// This listener is attached only in sell mode, so in practice the "let"
						// branch below is not reached from here.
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

		// In let mode the tenancy, service and furnishing fields are looked up and wired. They
		// remain null in sell mode, so any code touching them must check the mode first.
		if(mPType.equals("let"))
		{
			textview_tenancy_agreement_commence_date = (TextView) findViewById(R.id.textview_tenancy_agreement_commence_date);
			layout_tenancy_agreement = (LinearLayout) findViewById(R.id.layout_tenancy_agreement);
			layout_minimum_tenancy_agreement = (LinearLayout) findViewById(R.id.layout_minimum_tenancy_agreement);
			spinner_property_service_require = (Spinner) findViewById(R.id.spinner_property_service_require);
			spinner_minimum_tenancy_agreement = (Spinner) findViewById(R.id.spinner_minimum_tenancy_agreement);
			spinner_is_property_furnished = (Spinner) findViewById(R.id.spinner_is_property_furnished);
			edittext_furniture_others = (EditText) findViewById(R.id.edittext_furniture_others);

			// The leading empty entry lets the spinner open with no choice made, which matches the
			// other arrays that also begin with a blank entry.
			String[] service_require = {"", "Managed", "Tenant finder only"};
			setAdapterToSpinner(spinner_property_service_require, service_require);
			setAdapterToSpinner(spinner_minimum_tenancy_agreement, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.minimum_tenancy_agreement_array));
			setAdapterToSpinner(spinner_is_property_furnished, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.is_property_furnished_array));

			spinner_property_service_require.setOnItemSelectedListener(onItemSelectedListener);
			spinner_minimum_tenancy_agreement.setOnItemSelectedListener(onItemSelectedListener);
			spinner_is_property_furnished.setOnItemSelectedListener(onItemSelectedListener);

			switch_let_property_before = (SwitchCompat) findViewById(R.id.switch_let_property_before);
			switch_currently_let = (SwitchCompat) findViewById(R.id.switch_currently_let);
			switch_let_property_before.setOnCheckedChangeListener(onCheckedChangeListener);
			switch_currently_let.setOnCheckedChangeListener(onCheckedChangeListener);

			linearlayout_sell.setVisibility(View.GONE);
			linearlayout_let.setVisibility(View.VISIBLE);
			linearlayout_furnished.setVisibility(View.VISIBLE);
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

		// Both fonts come from the shared Utilities instance and are applied to the labels below.
		// Every label looked up here must exist in the layout in both modes, or the cast call
		// throws.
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

		// textview_form_number must already be assigned when this runs, because it is not looked
		// up in this method.
		textview_form_number.setTypeface(typeface_VarelaRound);

		button_property_information_continue.setTypeface(typeface_VarelaRound);
		button_property_information_continue.setOnClickListener(onClickListener);

		edittext_no_of_rooms_others = (EditText) findViewById(R.id.edittext_no_of_rooms_others);
		edittext_parking_others = (EditText) findViewById(R.id.edittext_parking_others);
		edittext_buyers_to_park = (EditText) findViewById(R.id.edittext_best_to_park);
		edittext_heating_type = (EditText) findViewById(R.id.edittext_heating_type);
		edittext_wow_factors = (EditText) findViewById(R.id.edittext_wow_factors);


		radio_group_general_condition = (RadioGroup) findViewById(R.id.radio_group_general_condition);
		radio_button_renovation_need = (RadioButton) findViewById(R.id.radio_button_renovation_need);
		radio_button_work_todo = (RadioButton) findViewById(R.id.radio_button_work_todo);
		radio_button_good_condition = (RadioButton) findViewById(R.id.radio_button_good_condition);
		radio_button_newly_renovated = (RadioButton) findViewById(R.id.radio_button_newly_renovated);

		
		radio_group_garage_type = (RadioGroup) findViewById(R.id.radio_group_garage_type);
		radio_button_single = (RadioButton) findViewById(R.id.radio_button_single);
		radio_button_double = (RadioButton) findViewById(R.id.radio_button_double);
		
		// Radio groups, checkboxes, spinners and switches share one touch listener, so any
		// behaviour common to touching a form control lives in that one listener.
		radio_group_garage_type.setOnTouchListener(onTouchListener);
		radio_button_single.setOnTouchListener(onTouchListener);
		radio_button_double.setOnTouchListener(onTouchListener);

		checkbox_single_glazing = (CheckBox) findViewById(R.id.checkbox_single_glazing);
		checkbox_double_glazing = (CheckBox) findViewById(R.id.checkbox_double_glazing);
		checkbox_triple_glazing = (CheckBox) findViewById(R.id.checkbox_triple_glazing);
		// Each group of checkboxes has its own change listener, so rules that apply only within
		// one group, such as glazing types, bath options, parking, heating or white goods, stay
		// separate from the other groups.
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
		// The room-type checkboxes use the general change listener that the switches also use; it
		// has to tell its sources apart by the view it is given.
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
		


		// One value selector sits beside each room checkbox from living to study, and they are
		// matched by name.
		value_selector_living = (ValueSelector) findViewById(R.id.value_selector_living);
		value_selector_dining = (ValueSelector) findViewById(R.id.value_selector_dining);
		value_selector_conservatory = (ValueSelector) findViewById(R.id.value_selector_conservatory);
		value_selector_reception = (ValueSelector) findViewById(R.id.value_selector_reception);
		value_selector_study = (ValueSelector) findViewById(R.id.value_selector_study);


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


		// This list is built in code instead of loaded from resources. It holds a blank entry,
		// "Pre 1900", "1910s" through "2010s" (eleven decades, stepping by 10), and "2010 -
		// present day", so there are 14 entries in total.
		ArrayList<String> property_built_array = new ArrayList<String>();
		property_built_array.add("");
		property_built_array.add("Pre 1900");
		// The bound is inclusive, so 2010 is added as "2010s" as well as the final "2010 - present
		// day" entry.
		for(int i=1910;i<=2010;i+=10)
			property_built_array.add(i+"s");
		property_built_array.add("2010 - present day");
		
		// toArray is given a correctly sized array, so it fills that array instead of allocating a
		// new one.
		setAdapterToSpinner(spinner_property_built, property_built_array.toArray(new String[property_built_array.size()]));
		setAdapterToSpinner(spinner_property_type, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.property_type_array));
		// The floor entries come from the floor field rather than from a string-array resource.
		setAdapterToSpinner(spinner_which_floor, floor);
		setAdapterToSpinner(spinner_council_tax_band, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.council_tax_band_array));
		// Bedrooms and bathrooms share one resource array, so changing it changes both spinners.
		setAdapterToSpinner(spinner_no_of_bedrooms, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.bedrooms_bathrooms_array));
		setAdapterToSpinner(spinner_no_of_bathrooms, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.bedrooms_bathrooms_array));
		setAdapterToSpinner(spinner_en_suite, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.en_suite_array));
		setAdapterToSpinner(spinner_seperate_wcs, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.seperate_wcs_array));
		setAdapterToSpinner(spinner_garden, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.garden_array));
		setAdapterToSpinner(spinner_boiler_age, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.boiler_age_array));
		// The general-condition spinner is filled from boiler_age_array.
		setAdapterToSpinner(spinner_general_condition, mContextSellPropertyInformationActivity.getResources().getStringArray(R.array.boiler_age_array));


		// Every spinner shares one selection listener. The spinner framework may report the first
		// selection when the adapter is set, so that listener will see calls that did not come
		// from the user.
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
		

		// The garage and white-goods sections are found here so that their switches' change
		// listener can show or hide them.
		lineaer_layout_garage = (LinearLayout) findViewById(R.id.lineaer_layout_garage);
		linear_layout_white_goods = (LinearLayout) findViewById(R.id.linear_layout_white_goods);
		switch_garage = (SwitchCompat) findViewById(R.id.switch_garage);
		switch_white_goods = (SwitchCompat) findViewById(R.id.switch_white_goods);
		// The switches share the change listener used for the room checkboxes and the let-mode
		// switches.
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
				Rect r = new Rect();
				relative_layout_main.getWindowVisibleDisplayFrame(r);
				int screenHeight = relative_layout_main.getRootView().getHeight();
				// The visible frame's bottom moves up when the keyboard opens, so the gap to the
				// root view's height is taken as the keyboard's height.
				int keypadHeight = screenHeight - r.bottom;

				// The 15% threshold separates a soft keyboard from smaller insets such as a
				// navigation bar. On a 1920 px root view the cut-off is 288 px: with the visible
				// frame ending at 1100, keypadHeight is 820 and the button is hidden; with it
				// ending at 1794, keypadHeight is 126 and the button may show.
				if(keypadHeight > screenHeight * 0.15)
				{
					button_property_information_continue.setVisibility(View.GONE);
				}
				else
				{
					// The button is restored only once the intro overlay is no longer due, so
					// closing the keyboard does not bring it back while the fade is still running.
					if(!PROPERTY_INFORMATION_FLAG)
						button_property_information_continue.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
