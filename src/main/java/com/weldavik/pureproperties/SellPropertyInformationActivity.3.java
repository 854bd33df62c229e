package com.weldavik.pureproperties;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.weldavik.custom.ValueSelector;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;

public class SellPropertyInformationActivity extends AppCompatActivity {

    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;

    public String mPType=null;

    private TextView title,textview_form_number, textview_tenancy_agreement_commence_date;

    private Typeface typeface_VarelaRound, typeface_Roboto_Bold, typeface_Roboto_Light;

    private LinearLayout layout_tenancy_agreement, layout_minimum_tenancy_agreement, linear_layout_boiler_age, linear_layout_white_goods,lineaer_layout_garage;

    private CheckBox checkbox_living, checkbox_dining, checkbox_conservatory, checkbox_reception, checkbox_study,
                     checkbox_combination_boiler,checkbox_not_sure, checkbox_system_boiler, checkbox_regular_boiler,
                     checkbox_electric_heating, checkbox_coal_wood, checkbox_log_burner;

    private SwitchCompat switch_let_property_before, switch_currently_let, switch_garage, switch_white_goods;

    private ValueSelector value_selector_living, value_selector_dining, value_selector_conservatory, value_selector_reception, value_selector_study;

    private PropertyPropertyInformation mPropertyInformation;

    private PropertyPropertyInformation mLetPropertyInformation;

    private ArrayList<String> bath_list, parking_list, heating_type_list, white_goods_list, included_furniture_list, windows_type_list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_property);

        // Stored in a static field so that other classes can reach this activity; it is
        // overwritten every time the activity is created.
        mContextSellPropertyInformationActivity = this;

        // The keyboard starts hidden, and the window resizes when it opens so the form fields stay
        // reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setSplashFlags();

        // p_type selects the flow. Only "sell" and "let" are handled throughout this class, and
        // the value is compared without a null check.
        mPType= getIntent().getStringExtra("p_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/VarelaRound-Regular.ttf");

        title = (TextView) toolbar.findViewById(R.id.title);

        textview_form_number = (TextView) findViewById(R.id.textview_form_number);
        // The step counter reflects the length of each flow: step 2 of 6 when selling and step 2
        // of 5 when letting.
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
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fonts are loaded before viewInitialization, which may apply them to the views it
        // sets up.
        typeface_VarelaRound = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/VarelaRound-Regular.ttf");
        typeface_Roboto_Bold = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/Roboto-Bold.ttf");
        typeface_Roboto_Light = Utilities.getInstance(mContextSellPropertyInformationActivity).getFont("fonts/Roboto-Light.ttf");

        viewInitialization();
    }

    /**
     * Keeps bath_list as a set of checkbox labels: a label is added once on check and removed on
     * uncheck. While the list is null the change is ignored entirely and no validation runs.
     */
    CompoundButton.OnCheckedChangeListener onBathCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null list means the data is not ready yet, so neither the list nor the validation
            // is touched.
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
                // Only "sell" and "let" run validation; any other p_type value updates the list
                // silently.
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
     * Keeps parking_list in step with its checkboxes; the list contents are checkbox labels.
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

    CompoundButton.OnCheckedChangeListener onHeatingTypeCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // "Not sure" is exclusive with every other heating type. Checking it clears the list
            // down to that one entry and unchecks the other boxes, and unchecking it only removes
            // it.
            if(buttonView.getText().equals("Not sure")) {
                if (isChecked) {
                    // Boiler age is hidden here before any other box is unchecked; the re-entrant
                    // calls then find no boiler type in the list and keep it hidden.
                    linear_layout_boiler_age.setVisibility(View.GONE);
                    // The list is cleared and rebuilt only when "Not sure" is not already present,
                    // so a repeated checked event leaves the other boxes alone. Each
                    // setChecked(false) below re-enters this listener through the else branch,
                    // which removes that type and recomputes the boiler age row.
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
                        // Only the three boiler kinds make the boiler age row relevant; electric,
                        // coal or wood and log burner leave its visibility unchanged.
                        if(buttonView.getId() == R.id.checkbox_combination_boiler || buttonView.getId() == R.id.checkbox_system_boiler || buttonView.getId() == R.id.checkbox_regular_boiler) {
                            linear_layout_boiler_age.setVisibility(View.VISIBLE);
                        }
                        if (!heating_type_list.contains(buttonView.getText())) {
                            heating_type_list.add(buttonView.getText().toString());
                        }
                        // Choosing any specific type unchecks "Not sure". That fires this listener
                        // for the "Not sure" box with isChecked false, which already removes it
                        // from the list; the removal below covers the case where the box was
                        // unchecked but its text was still in the list.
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
                        // After removing a type, the boiler age row stays visible only while at
                        // least one boiler kind remains selected. For example, with combination
                        // and regular checked, unchecking combination keeps the row, and
                        // unchecking regular as well hides it.
                        if(heating_type_list.contains(checkbox_combination_boiler.getText().toString()) || heating_type_list.contains(checkbox_system_boiler.getText().toString()) || heating_type_list.contains(checkbox_regular_boiler.getText().toString())) {
                            linear_layout_boiler_age.setVisibility(View.VISIBLE);
                        }
                        else {
                            linear_layout_boiler_age.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Every heating change revalidates the form for the current flow without showing a
            // prompt, including the nested calls triggered by setChecked above.
            if(mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if(mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }
        }
    };

    /**
     * Keeps white_goods_list in step with its checkboxes, using the same add-once and
     * remove-on-uncheck rule as the other lists.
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
     * Keeps included_furniture_list in step with its checkboxes; the list contents are checkbox
     * labels.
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
     * Keeps windows_type_list in step with its checkboxes; the list contents are checkbox labels.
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
     * Shared listener for the let-history switches, the room checkboxes and the garage and white
     * goods switches. It dispatches on view id and revalidates the current flow after every
     * change.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_let_property_before:
                        // The let history switches only apply to the "let" flow and need
                        // mLetPropertyInformation to be set; in the "sell" flow they change
                        // nothing but still trigger validation below.
                        if(mPType.equals("let") && mLetPropertyInformation!=null) {
                            mLetPropertyInformation.setIs_currently_let(isChecked);
                            if (isChecked) {
                                switch_currently_let.setVisibility(View.VISIBLE);
                            } else {
                                // Turning off let-before forces currently-let off first, then
                                // hides it along with both tenancy layouts, so no hidden tenancy
                                // section can stay open.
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
                                // The commence date is cleared when the tenancy section is hidden,
                                // so a date picked earlier does not carry over once the property
                                // is no longer marked as currently let.
                                textview_tenancy_agreement_commence_date.setText("");
                                layout_tenancy_agreement.setVisibility(View.GONE);
                                layout_minimum_tenancy_agreement.setVisibility(View.GONE);
                            }
                        }
                    break;
                // Each room checkbox shows or hides its own count selector; the selector's value
                // is not reset when it is hidden.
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

                    // Unlike the other cases, the garage case does not null-check the model
                    // objects before writing to them.
                    if (mPType.equals("sell")) {
                        mPropertyInformation.setIs_garage(isChecked);
                        if (isChecked) {
                            lineaer_layout_garage.setVisibility(View.VISIBLE);
                        } else {
                            lineaer_layout_garage.setVisibility(View.GONE);
                        }
                    }
                    if (mPType.equals("let")) {
                        mLetPropertyInformation.setIs_garage(isChecked);
                        if (isChecked) {
                            lineaer_layout_garage.setVisibility(View.VISIBLE);
                        } else {
                            lineaer_layout_garage.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.switch_white_goods:

                    // White goods visibility follows the switch in every flow, even when there is
                    // no model object to record the flag on.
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
            if(mPType.equals("sell")) {
                sellViewValidationWithoutPrompt();
            }
            if(mPType.equals("let")) {
                letViewValidationWithoutPrompt();
            }
        }
    };
}
