package com.weldavik.pureproperties;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.weldavik.custom.ValueSelector;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SellPropertyInformationActivity extends AppCompatActivity {

	/**
	 * Holds the flow mode that onResume branches on. It must be set to "sell" or "let" before the
	 * activity resumes.
	 */
	public String mPType=null;
	private String TAG = "SellPrpoertyPropertyInformationFragment";
	/**
	 * The key of the one upload entry seeded into every new record.
	 */
	private String Exterior = "00Exterior";
	/**
	 * These room keys must match the stored room map keys exactly, including the trailing space.
	 */
	String Livingroom = "Living room ";
	String Diningroom = "Dining room ";
	String Conservatory = "Conservatory ";
	String Kitchen = "Kitchen ";
	String Studyroom = "Study ";

	private RadioButton radio_button_single, radio_button_double;
	private CheckBox checkbox_bath,checkbox_shower_over_bath,checkbox_seperate_shower,checkbox_jacuzzi_bath,checkbox_bidet;
	private CheckBox checkbox_private_driveway,checkbox_shared_driveway,checkbox_private_space,checkbox_carport,checkbox_on_street_parking;
	private CheckBox checkbox_single_glazing,checkbox_double_glazing,checkbox_triple_glazing;
	private RadioButton radio_button_renovation_need,radio_button_work_todo,radio_button_good_condition,radio_button_newly_renovated;
	private CheckBox checkbox_combination_boiler,checkbox_system_boiler,checkbox_regular_boiler,checkbox_electric_heating,checkbox_coal_wood,checkbox_not_sure,checkbox_log_burner;
	private CheckBox checkbox_living,checkbox_dining,checkbox_conservatory,checkbox_reception,checkbox_study;
	private ValueSelector value_selector_study,value_selector_living,value_selector_dining,value_selector_conservatory,value_selector_reception;
	private CheckBox checkbox_washing_mc,checkbox_dish_washer,checkbox_tumble,checkbox_fridge,checkbox_freezer,checkbox_cooker,checkbox_hob,checkbox_micro_oven;
	private CheckBox checkbox_tv_stand,checkbox_foot_stool,checkbox_table,checkbox_sofa,checkbox_coffee_table,checkbox_lamp_stand,checkbox_arm_chair,checkbox_dining_table,checkbox_chairs;

	private EditText edittext_heating_type,edittext_no_of_rooms_others,edittext_parking_others,edittext_buyers_to_park,edittext_wow_factors;
	private Button button_leasehold,button_freehold;
	private EditText button_lease_time;
	private SwitchCompat switch_garage,switch_white_goods;
	private SwitchCompat switch_let_property_before,switch_currently_let;

	private Spinner spinner_property_type,spinner_which_floor,spinner_no_of_bedrooms,spinner_no_of_bathrooms,spinner_en_suite,spinner_seperate_wcs,spinner_general_condition,spinner_boiler_age;
	private Spinner spinner_council_tax_band,spinner_garden,spinner_property_built,spinner_property_service_require,spinner_minimum_tenancy_agreement,spinner_is_property_furnished;
	private LinearLayout linear_layout_white_goods;
	private LinearLayout linearlayout_furniture_included;
	private TextView textview_tenancy_agreement_commence_date;

	/**
	 * A static reference to the activity, used as the context for SessionManager lookups in
	 * onResume.
	 */
	public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;

	private ArrayList<String> bath_list;
	private ArrayList<String> parking_list;
	private ArrayList<String> heating_type_list;
	private ArrayList<String> windows_type_list;
	private ArrayList<String> white_goods_list;
	private ArrayList<String> included_furniture_list;

	private HashMap<String, Integer> room_hashmap;
	private ArrayList<String> en_suite_arraylist;

	private PropertyPropertyInformation mPropertyInformation;
	private PropertyPropertyInformation mLetPropertyInformation;
	HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;
	HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every list and map is rebuilt on each resume. The restore loops below append the stored
		// values, so reusing the old lists would duplicate entries each time the activity comes
		// back to the front.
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
		
		// mPType must be set before the first onResume. If it is null, equals throws and neither
		// branch runs. Any value other than "sell" or "let" restores nothing and skips validation.
		if(mPType.equals("sell")){	
			// The session is read through the static activity reference, so
			// mContextSellPropertyInformationActivity must be assigned before this runs. A null
			// result means nothing was saved yet, and a blank record is created in the else
			// branch.
			mPropertyInformation 	= SessionManager.getInstance(mContextSellPropertyInformationActivity).getPropertyPropertyInformation();
			if(mPropertyInformation!=null)
			{
				// The freshly built map is replaced by the stored one. Whatever the stored record
				// returns, including null, is what later code sees.
				propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();


				/**
				 * for get listing type
				 */
				if(mPropertyInformation.getType()!=null)
				{
					
					// The stored listing type is matched against the button's visible label, so a
					// stored value only restores if it equals that text exactly. The lease period
					// is written first, then performClick runs the button's own click handling so
					// the rest of the screen follows the selection.
					if(mPropertyInformation.getType().equals(button_leasehold.getText().toString())){
						button_lease_time.setText(mPropertyInformation.getLease_period());
						button_leasehold.performClick();
					}      
					else if(mPropertyInformation.getType().equals(button_freehold.getText().toString())){
						button_freehold.performClick();
					}
				}

				if(mPropertyInformation.getNo_of_rooms_hashmap()!=null)
				{
					// pic_hash is taken from the record only when a rooms map exists. Otherwise it
					// stays the empty map created above.
					pic_hash = mPropertyInformation.getPic_hash();
					room_hashmap = mPropertyInformation.getNo_of_rooms_hashmap();

					// The room keys end with a trailing space, so lookups only hit if the stored
					// keys were written with these same strings. Each found key ticks its checkbox
					// and loads its count into the matching ValueSelector.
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
					// The Kitchen key drives the reception checkbox and selector.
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

				if(mPropertyInformation.getBath_list()!=null){
					// Every stored value is copied into bath_list, even one that matches no
					// checkbox label. A match is decided by exact label text, and only the first
					// matching box is ticked.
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



				if(mPropertyInformation.getParking_list()!=null){
					// Parking entries are restored the same way as baths. The working list gets
					// every stored value, and only exact label matches tick a box.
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
				// The switch is set from the stored flag before the garage type is restored.
				switch_garage.setChecked(mPropertyInformation.is_garage());
				if(mPropertyInformation.is_garage()){

					// The stored garage type is compared to the radio labels. An unmatched or null
					// type leaves both radios as they were.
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
					// Both radios are cleared when there is no garage. The views survive between
					// resumes, so a choice from an earlier visit could otherwise stay shown.
					radio_button_single.setChecked(false);
					radio_button_double.setChecked(false);
				}



				if(mPropertyInformation.getHeating_type_list()!=null){
					// Heating types are matched to checkbox labels in declaration order. Unmatched
					// entries are still kept in heating_type_list.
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
				
				if(mPropertyInformation.getProperty_condition()!=null){
					// Only one condition radio can be set from a single stored string. A value
					// matching none of the labels leaves all four unchanged.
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
				// The stored window type is compared directly against each glazing label here. The
				// loop further down also walks the same value to fill windows_type_list.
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
				if(mPropertyInformation.getProperty_built()!=null){
					// Each spinner is positioned from the stored display string through
					// selectSpinnerValue, and only when a value was saved. A null value leaves the
					// spinner at its current selection.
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


				// Free-text fields are filled only when a stored value exists, so an unsaved field
				// keeps whatever text the view already holds.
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
				// This pass fills windows_type_list, which the earlier glazing check does not do,
				// and re-ticks the matching glazing boxes.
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



				// The white goods panel visibility follows the switch. Item checkboxes are only
				// restored while the flag is true.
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

					// The condition spinner is restored only inside the white goods branch, so it
					// is not touched when the property has no white goods.
					if(mPropertyInformation.getWhite_goods_condition()!=null){
						selectSpinnerValue(spinner_general_condition,mPropertyInformation.getWhite_goods_condition());
					}

				}
				else{
					// With white goods off, the panel is hidden and every item box is unchecked.
					// Ticks left over from an earlier resume are cleared because these views are
					// not recreated.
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
				// The en-suite spinner is set a second time after the white goods block, using the
				// same stored value as before.
				if(mPropertyInformation.getEn_suite()!=null){
					selectSpinnerValue(spinner_en_suite,mPropertyInformation.getEn_suite());
				}
			}
			else{
				// With no saved sell record, a new one is seeded with a single Exterior upload
				// entry. That entry has count 0, an empty list, a null fourth argument and true as
				// its flag. The map was just created empty on this resume, so Exterior is its only
				// key.
				mPropertyInformation	= new PropertyPropertyInformation();
				propertyProfileUploadHashMap.put(Exterior, new PropertyProfileUpload(Exterior, 0, new ArrayList<String>(), null,true));
				mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

				// Freehold is the default listing type for a new sell record. The click runs its
				// normal handling, so the dependent views update as if the user chose it.
				button_freehold.performClick();
			}

			// Validation runs after all restoring so it checks the restored field values. It runs
			// on every resume of the sell flow.
			sellViewValidationWithoutPrompt();
		}


		// This is a separate check, not an else. Each mode is tested on its own, and only the
		// branch whose string matches restores anything.
		if(mPType.equals("let")){
			// The let flow reads its own record from the session, separate from the sell record. A
			// null result means a blank let record is created below.
			mLetPropertyInformation = SessionManager.getInstance(mContextSellPropertyInformationActivity).getLetPropertyPropertyInformation();	
			if(mLetPropertyInformation != null)
			{
				// The tenancy start date is shown as stored text, not parsed. It is written again
				// further down with the same value.
				if(mLetPropertyInformation.getTenancy_agreement_commence()!=null){
					textview_tenancy_agreement_commence_date.setText(mLetPropertyInformation.getTenancy_agreement_commence());
				}
				// As in the sell flow, the upload map becomes whatever the stored let record
				// holds.
				propertyProfileUploadHashMap = mLetPropertyInformation.getPropertyProfileUploadHashMap();
				
				if(mLetPropertyInformation.getNo_of_rooms_hashmap()!=null)
				{
					// pic_hash is only replaced when the let record has a rooms map, the same as
					// in the sell flow.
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
				// Both let switches are set straight from the stored flags with no null check,
				// since they are primitive booleans here.
				switch_let_property_before.setChecked(mLetPropertyInformation.is_let_before());
				switch_currently_let.setChecked(mLetPropertyInformation.is_currently_let());
				// Let bath entries follow the sell rules. Every value goes into bath_list, and
				// only exact label matches tick a box.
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
				// The garage state for a let record is restored the same way as for a sale. No
				// garage clears both radios.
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
				// These spinners exist only for letting. Each is restored only when a value was
				// stored.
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

				// Furniture items are restored only when the furnished value is exactly "Part
				// furnished". For any other value the furniture panel visibility and its
				// checkboxes are left untouched.
				if(mLetPropertyInformation.getIs_property_furnished()!=null){
					if(mLetPropertyInformation.getIs_property_furnished().equals("Part furnished")){
						linearlayout_furniture_included.setVisibility(View.VISIBLE);
						if(mLetPropertyInformation.getFurniture_list()!=null){

							// Each stored furniture name is kept in included_furniture_list and
							// ticks the first checkbox whose label equals it.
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
				// White goods for a let record are handled the same as for a sale. The panel is
				// shown and items restored when the flag is true; otherwise the panel is hidden
				// and all items are cleared.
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
				// A new let record also starts with a single Exterior upload entry. Unlike the
				// sell flow, no listing type button is clicked.
				mLetPropertyInformation	= new PropertyPropertyInformation();
				propertyProfileUploadHashMap.put(Exterior, new PropertyProfileUpload(Exterior, 0, new ArrayList<String>(), null,true));
				mLetPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
			}
			// Let validation runs after the restore, or after the blank record is created.
			letViewValidationWithoutPrompt();
		}

	}
}
