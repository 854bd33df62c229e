package com.weldavik.pureproperties;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.weldavik.model.PropertyPropertyInformation;

import java.util.ArrayList;

/**
 * Screen that collects property details through spinners for either a sale or a letting, writing
 * each choice into the model that matches the current mode.
 */
public class SellPropertyInformationActivity extends AppCompatActivity {

    private Spinner spinner_property_type,
            spinner_property_built, spinner_no_of_bedrooms, spinner_no_of_bathrooms, spinner_en_suite, spinner_seperate_wcs,
            spinner_property_service_require, spinner_minimum_tenancy_agreement, spinner_council_tax_band, spinner_which_floor, spinner_is_property_furnished,
     spinner_garden, spinner_boiler_age, spinner_general_condition;
    /**
     * Backing list for the en-suite spinner, rebuilt whenever the bathroom count changes, so its
     * contents always depend on that count.
     */
    private ArrayList<String> en_suite_arraylist;
    private PropertyPropertyInformation mPropertyInformation;
    private PropertyPropertyInformation mLetPropertyInformation;
    private LinearLayout linear_layout_which_floor, linearlayout_furniture_included;
    /**
     * Mode flag compared against "sell" and "let"; any other value leaves both models untouched by
     * spinner changes.
     */
    public String mPType = null;
    /**
     * One listener is shared by every spinner on the screen; the spinner is told apart by its view
     * id in the switch below.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The keyboard is hidden on every selection so it does not stay open over the form
            // after a spinner is used.
            hideSoftKeyboard();
            // Each case follows one pattern: position 0 clears the field to null, any other
            // position stores the selected item's text, then the validation for the current mode
            // runs again.
            switch (parent.getId()) {
                case R.id.spinner_property_type:

                    // Sell and let keep separate models, so each branch writes only its own model
                    // and runs only its own validation.
                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            // Model writes are skipped when the model is null, but the floor row
                            // visibility and validation still run.
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_type(null);
                            }
                        } else {
                            // The floor row is shown only for "Apartment" and hidden for every
                            // other type; the match is on the exact displayed text.
                            if (spinner_property_type.getSelectedItem().toString().equals("Apartment")) {
                                linear_layout_which_floor.setVisibility(View.VISIBLE);
                            } else {
                                linear_layout_which_floor.setVisibility(View.GONE);
                            }
                            if (mPropertyInformation != null) {
                                mPropertyInformation.setProperty_type(spinner_property_type.getSelectedItem().toString());
                            }
                        }
                        // Validation runs after every change so the screen's state follows the
                        // latest selection without showing a prompt.
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_type(null);
                            }
                        } else {
                            // Same floor-row rule as the sell branch, applied while letting.
                            if (spinner_property_type.getSelectedItem().toString().equals("Apartment")) {
                                linear_layout_which_floor.setVisibility(View.VISIBLE);
                            } else {
                                linear_layout_which_floor.setVisibility(View.GONE);
                            }
                            if (mLetPropertyInformation != null) {
                                mLetPropertyInformation.setProperty_type(spinner_property_type.getSelectedItem().toString());
                            }
                        }
                        // Re-checks the letting form after the property type changes.
                        letViewValidationWithoutPrompt();
                    }
                    break;
                case R.id.spinner_property_built:

                    if (mPType.equals("sell")) {
                        if (position == 0) {
                            mPropertyInformation.setProperty_built(null);
                        } else if (mPropertyInformation != null) {
                            mPropertyInformation.setProperty_built(spinner_property_built.getSelectedItem().toString());
                        }
                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        if (position == 0) {
                            mLetPropertyInformation.setProperty_built(null);
                        } else if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setProperty_built(spinner_property_built.getSelectedItem().toString());
                        }
                        letViewValidationWithoutPrompt();
                    }

                    break;
                // Bedrooms are stored through setNo_of_badrooms; the setter name is used as it
                // stands.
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
                // Changing bathrooms also changes which en-suite counts are offered, so this case
                // does more than store one value.
                case R.id.spinner_no_of_bathrooms:

                    if (mPType.equals("sell")) {
                        // The empty entry is added back first so index 0 stays the blank choice;
                        // every spinner here treats position 0 as "nothing chosen" and stores null
                        // for it.
                        en_suite_arraylist.clear();
                        // With 2 bathrooms the list becomes "", "0", "1", "2"; with position 0 it
                        // is just "", so no en-suite value can be picked until a bathroom count is
                        // chosen.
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
                        // The list is copied into an array because the spinner adapter is built
                        // from a String array.
                        String[] en_suite_array = new String[en_suite_arraylist.size()];
                        en_suite_array = en_suite_arraylist.toArray(en_suite_array);
                        // Replacing the adapter resets the en-suite selection, so a value stored
                        // earlier has to be selected again just below.
                        setAdapterToSpinner(spinner_en_suite, en_suite_array);
                        // The stored en-suite value is selected again only when it is non-null, so
                        // an earlier choice survives a change in bathroom count.
                        if (mPropertyInformation != null) {
                            if (mPropertyInformation.getEn_suite() != null) {
                                selectSpinnerValue(spinner_en_suite, mPropertyInformation.getEn_suite());
                            }
                        }

                        sellViewValidationWithoutPrompt();
                    }
                    if (mPType.equals("let")) {
                        // Let mirror of the sell branch above: the same rebuild of en-suite
                        // choices, but reading and writing the letting model.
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
                            // En-suite options run from 0 to the selected bathroom count
                            // inclusive, as in the sell branch.
                            for (int i = 0; i <= Integer.parseInt(spinner_no_of_bathrooms.getSelectedItem().toString()); i++) {
                                en_suite_arraylist.add("" + (i));
                            }
                        }
                        String[] en_suite_array = new String[en_suite_arraylist.size()];
                        en_suite_array = en_suite_arraylist.toArray(en_suite_array);
                        setAdapterToSpinner(spinner_en_suite, en_suite_array);
                        // Restores the letting model's en-suite choice after the adapter swap,
                        // just as the sell branch does.
                        if (mLetPropertyInformation != null) {
                            if (mLetPropertyInformation.getEn_suite() != null) {
                                selectSpinnerValue(spinner_en_suite, mLetPropertyInformation.getEn_suite());
                            }
                        }

                        letViewValidationWithoutPrompt();
                    }


                    break;
                // The en-suite position counts the blank entry, so position 1 is the text "0", not
                // an unset value.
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
                // Separate WCs are stored as the selected text through setNo_of_wcs.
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
                // Minimum tenancy length only applies while letting, so there is no sell branch.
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
                // Required service only applies while letting, so there is no sell branch.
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
                // Council tax band is stored as the displayed text for either mode.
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
                // The floor value is recorded whatever the property type, even when its row is
                // hidden.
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
                // This case runs no mode check and writes only the letting model.
                case R.id.spinner_is_property_furnished:

                    if (position == 0) {
                        if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setIs_property_furnished(null);
                        }
                    } else {
                        // The furniture-included row is shown only for "Part furnished" and hidden
                        // for all other choices.
                        if (spinner_is_property_furnished.getSelectedItem().toString().equals("Part furnished")) {
                            linearlayout_furniture_included.setVisibility(View.VISIBLE);
                        } else {
                            linearlayout_furniture_included.setVisibility(View.GONE);
                        }
                        if (mLetPropertyInformation != null) {
                            mLetPropertyInformation.setIs_property_furnished(spinner_is_property_furnished.getSelectedItem().toString());
                        }
                    }
                    // Re-checks the letting form after the furnished choice changes.
                    letViewValidationWithoutPrompt();
                    break;
                // Garden choice is stored as the selected text for either mode.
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
                // Boiler age is stored through setBolier_age; the setter name is used as it
                // stands.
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
                // The general-condition spinner is stored through setWhite_goods_condition for
                // both modes.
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

                // Spinners not listed above are ignored by this listener.
                default:
                    break;
            }
        }

        // Nothing is cleared when a spinner loses its selection; the last stored value stays in
        // the model.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
