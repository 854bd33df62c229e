/*
 * Fills the property overview layout from a JSON string passed in the propertydata argument.
 * onCreateView parses it once and reads most fields from its meta object: bedrooms and building
 * type, address, the created_on date, the valuation, the description and the key-feature flags. It
 * also reads the top-level parking and whitegoods arrays. Optional sections stay as the layout
 * defines them unless the data turns them on. A JSONException at any step stops the filling and
 * keeps whatever was already set, and the is_pcm_visible argument adds a PCM suffix to the price.
 */
package com.weldavik.fragmens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavik.pureproperties.R;
import com.weldavik.utils.Utilities;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : Property Overview will show property details
 */
public class PropertyOverviewFragment extends Fragment {

    /**
     * Parsed property data, set in onCreateView and read only there.
     */
    private JSONObject jsonObject = null;
    private Typeface typeface_Roboto_Light;
    private Typeface typeface_Roboto_Regular;

    public PropertyOverviewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.property_overview_fragment, container, false);
        try {
            // Without propertydata the inflated layout is returned untouched.
            if (getArguments().getString("propertydata") != null) {
                String property_data = getArguments().getString("propertydata");
                // Bundle.getBoolean returns false when the key is absent, so the price then shows
                // without the PCM suffix.
                boolean is_pcm_visible = getArguments().getBoolean("is_pcm_visible");
                typeface_Roboto_Light = Utilities.getInstance(getActivity()).getFont("fonts/Roboto-Light.ttf");
                typeface_Roboto_Regular = Utilities.getInstance(getActivity()).getFont("fonts/Roboto-Regular.ttf");

                Log.d("Overview", property_data);
                jsonObject = new JSONObject(property_data);

                // no_of_bedrooms is read as text and then parsed, so it must hold a whole number
                // such as 3.
                int no_of_room = Integer.parseInt(jsonObject.getJSONObject("meta").get("no_of_bedrooms").toString());
                String bedroom = " bed ";
                TextView textview_property_type = (TextView) rootView.findViewById(R.id.textview_property_type);
                // For 3 bedrooms and a building_type of Flat, this shows 3 bed flat.
                textview_property_type.setText(no_of_room + bedroom + jsonObject.getJSONObject("meta").get("building_type").toString().toLowerCase());
                textview_property_type.setTypeface(typeface_Roboto_Regular);

                TextView textview_property_address = (TextView) rootView.findViewById(R.id.textview_property_address);
                textview_property_address.setText(jsonObject.getJSONObject("meta").get("address").toString());
                textview_property_address.setTypeface(typeface_Roboto_Light);

                TextView textview_property_available = (TextView) rootView.findViewById(R.id.textview_property_available);
                // The availability line shows the created_on value exactly as it arrives, with no
                // date formatting.
                textview_property_available.setText("Available from " + jsonObject.getJSONObject("meta").get("created_on").toString());
                textview_property_available.setTypeface(typeface_Roboto_Light);

                TextView textview_property_amount = (TextView) rootView.findViewById(R.id.textview_property_amount);
                String amount = jsonObject.getJSONObject("meta").get("valuation").toString();
                // The pattern groups thousands with commas and drops decimals, rounding half-even;
                // a valuation of 1250000 shows as £ 1,250,000, or as £ 1,250,000 PCM when
                // is_pcm_visible is true.
                if (!is_pcm_visible)
                    textview_property_amount.setText("\u00a3 " + new DecimalFormat("###,###").format(Double.parseDouble(amount)));
                else
                    textview_property_amount.setText("\u00a3 " + new DecimalFormat("###,###").format(Double.parseDouble(amount)) + " PCM");
                textview_property_amount.setTypeface(typeface_Roboto_Regular);

                /*Key Description*/
                if (!jsonObject.getJSONObject("meta").get("property_description").toString().equals(" ")) {
                    TextView textview_property_key_desc = (TextView) rootView.findViewById(R.id.textview_property_key_desc);
                    textview_property_key_desc.setVisibility(View.VISIBLE);
                    textview_property_key_desc.setTypeface(typeface_Roboto_Regular);

                    TextView textview_property_desc = (TextView) rootView.findViewById(R.id.textview_property_desc);
                    textview_property_desc.setVisibility(View.VISIBLE);
                    textview_property_desc.setText(jsonObject.getJSONObject("meta").get("property_description").toString());
                    textview_property_desc.setTypeface(typeface_Roboto_Light);
                }

                // The Key Features heading gets its font here but becomes visible only when at
                // least one of the four checks below passes.
                TextView textview_property_key_features = (TextView) rootView.findViewById(R.id.textview_property_key_features);
                textview_property_key_features.setTypeface(typeface_Roboto_Regular);


                // The garden counts as present for any non-empty value.
                if (!jsonObject.getJSONObject("meta").get("garden").toString().equals("")) {
                    textview_property_key_features.setVisibility(View.VISIBLE);

                    TextView textview_garden = (TextView) rootView.findViewById(R.id.textview_garden);
                    textview_garden.setVisibility(View.VISIBLE);
                }
                // The garage row shows only when garage_flag equals the string 1; other values,
                // such as 0, leave it hidden.
                if (jsonObject.getJSONObject("meta").get("garage_flag").toString().equals("1")) {
                    textview_property_key_features.setVisibility(View.VISIBLE);

                    TextView textview_garage = (TextView) rootView.findViewById(R.id.textview_garage);
                    textview_garage.setVisibility(View.VISIBLE);
                }
                // parking is read from the top level of the object, while heating_type below is
                // read from inside meta; either array reveals its row when it is non-empty.
                if (jsonObject.getJSONArray("parking").length() > 0) {
                    textview_property_key_features.setVisibility(View.VISIBLE);

                    TextView textview_parking = (TextView) rootView.findViewById(R.id.textview_parking);
                    textview_parking.setVisibility(View.VISIBLE);
                }
                if (jsonObject.getJSONObject("meta").getJSONArray("heating_type").length() > 0) {
                    textview_property_key_features.setVisibility(View.VISIBLE);

                    TextView textview_heating_type = (TextView) rootView.findViewById(R.id.textview_heating_type);
                    textview_heating_type.setVisibility(View.VISIBLE);
                }

                JSONArray whitegoodsJsonArray = jsonObject.getJSONArray("whitegoods");
                // Eight preset slots in the layout; entry i of whitegoods fills slot i, so entries
                // map to slots by position.
                int[] whitegood_ids = {
                        R.id.textview1,
                        R.id.textview2,
                        R.id.textview3,
                        R.id.textview4,
                        R.id.textview5,
                        R.id.textview6,
                        R.id.textview7,
                        R.id.textview8
                };
                Log.d("Overview", whitegoodsJsonArray.toString() + "\t" + whitegoodsJsonArray.length());

                // With an empty array, the slots and the White Goods heading stay as the layout
                // defines them.
                if (whitegoodsJsonArray.length() > 0) {
                    for (int i = 0; i < whitegoodsJsonArray.length(); i++) {
                        int image_id = 0;

                        TextView textView = (TextView) rootView.findViewById(whitegood_ids[i]);

                        // Each name is compared with the string resources for the eight appliance
                        // types; a name that matches none keeps image_id 0, which gives the row no
                        // icon.
                        if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.washing_mc))) {
                            image_id = R.drawable.icon_washingmachine;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.dish_washer))) {
                            image_id = R.drawable.icon_dishwasher;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.tumble))) {
                            image_id = R.drawable.icon_tumbledryer;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.fridge))) {
                            image_id = R.drawable.icon_fridge;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.freezer))) {
                            image_id = R.drawable.icon_freezer;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.cooker))) {
                            image_id = R.drawable.icon_cooker;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.hob))) {
                            image_id = R.drawable.icon_hob;
                        } else if (whitegoodsJsonArray.getString(i).equals(getActivity().getString(R.string.micro_oven))) {
                            image_id = R.drawable.icon_oven;
                        }

                        textView.setText(whitegoodsJsonArray.getString(i));
                        textView.setCompoundDrawablesWithIntrinsicBounds(image_id, 0, 0, 0);
                        textView.setVisibility(View.VISIBLE);


                    }
                    TextView textview_property_whitegoods = (TextView) rootView.findViewById(R.id.textview_property_whitegoods);
                    textview_property_whitegoods.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rootView;
    }


}
