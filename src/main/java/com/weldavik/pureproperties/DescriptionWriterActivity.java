/*
 * Builds a read-only property description from details saved earlier in the session and lets the
 * user adjust some of its wording with spinners. onCreate reads the "p_type" extra, takes the sale
 * or letting models from SessionManager, then fills the sentence TextViews from those models in
 * one pass. Only the "to offer" spinner changes the screen after that, by showing or hiding one
 * TextView. The continue button passes the same "p_type" on to UploadToAgentActivity, so the next
 * screen stays in the same sale or letting flow.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DescriptionWriterActivity extends AppCompatActivity {

    static DescriptionWriterActivity mainActivity;
    private Button button_description_writer_continue;
    private Spinner spinner_we_are,spinner_to_offer,spinner_located,spinner_this,spinner_comprises,spinner_property;
    private TextView textview_property_type,textview_property_located,textview_city,textview_chain;
    private TextView textview_different_rooms,textview_property_hold_type,textview_etc_rooms,textview_call_number,textview_offer;
    /**
     * Both models are set only in onCreate and only for a "p_type" of "sell" or "let". For any
     * other value they stay null and the whole description block is skipped.
     */
    private PropertyPersonalDetails mPropertyPersonalDetails;
    private PropertyPropertyInformation mPropertyInformation;
    /**
     * Holds the flow type received in the launching Intent and is forwarded unchanged when the
     * user continues.
     */
    private String p_type=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_writer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The launching Intent must carry a "p_type" extra, because it is compared with equals
        // straight away.
        p_type = getIntent().getStringExtra("p_type");
        // The two checks are separate ifs, not else-if. A given value matches at most one, so the
        // sale and letting models are never mixed.
        if(p_type.equals("sell")) {
            mPropertyPersonalDetails = SessionManager.getInstance(this).getPropertyPersonalDetails();
            mPropertyInformation = SessionManager.getInstance(this).getPropertyPropertyInformation();
        }if(p_type.equals("let")) {
            mPropertyPersonalDetails = SessionManager.getInstance(this).getLetPropertyPersonalDetails();
            mPropertyInformation = SessionManager.getInstance(this).getLetPropertyPropertyInformation();
        }

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textview_offer = (TextView)findViewById(R.id.textview_offer);

        spinner_we_are = (Spinner)findViewById(R.id.spinner_we_are);
        spinner_to_offer = (Spinner)findViewById(R.id.spinner_to_offer);
        spinner_located = (Spinner)findViewById(R.id.spinner_located);
        spinner_this = (Spinner)findViewById(R.id.spinner_this);
        spinner_comprises = (Spinner)findViewById(R.id.spinner_comprises);
        spinner_property = (Spinner)findViewById(R.id.spinner_property);

        setAdapterToSpinner(spinner_we_are,getResources().getStringArray(R.array.we_are_array));
        setAdapterToSpinner(spinner_to_offer,getResources().getStringArray(R.array.to_offer_array));
        setAdapterToSpinner(spinner_located,getResources().getStringArray(R.array.located_array));
        setAdapterToSpinner(spinner_this,getResources().getStringArray(R.array.this_array));
        setAdapterToSpinner(spinner_comprises,getResources().getStringArray(R.array.comprises_array));
        setAdapterToSpinner(spinner_property,getResources().getStringArray(R.array.property_array));

        spinner_we_are.setOnItemSelectedListener(onItemSelectedListener);
        spinner_to_offer.setOnItemSelectedListener(onItemSelectedListener);
        spinner_located.setOnItemSelectedListener(onItemSelectedListener);
        spinner_this.setOnItemSelectedListener(onItemSelectedListener);
        spinner_comprises.setOnItemSelectedListener(onItemSelectedListener);
        spinner_property.setOnItemSelectedListener(onItemSelectedListener);

        textview_property_type = (TextView)findViewById(R.id.textview_property_type);
        textview_property_located = (TextView)findViewById(R.id.textview_property_located);
        textview_city = (TextView)findViewById(R.id.textview_city);
        textview_chain = (TextView)findViewById(R.id.textview_chain);

        textview_different_rooms = (TextView)findViewById(R.id.textview_different_rooms);
        textview_property_hold_type = (TextView)findViewById(R.id.textview_property_hold_type);
        textview_etc_rooms = (TextView)findViewById(R.id.textview_etc_rooms);
        textview_call_number = (TextView)findViewById(R.id.textview_call_number);



        button_description_writer_continue = (Button)findViewById(R.id.button_description_writer_continue);
        button_description_writer_continue.setOnClickListener(onClickListener);

        // Every summary line below needs both models, so nothing is filled in unless the session
        // holds both for the chosen flow.
        if(mPropertyPersonalDetails!=null && mPropertyInformation!=null){
            String text_property_type = null;
            // Only the closing phrase differs between flows. For example, a bedroom count of 3 and
            // a property type of "Flat" give "3 bed Flat for sale " when selling and "3 bed Flat
            // for rent " when letting.
            if(p_type.equals("sell")){
                text_property_type = mPropertyInformation.getNo_of_badrooms() + " bed " + mPropertyInformation.getProperty_type() + " for sale ";
            }if(p_type.equals("let")){
                text_property_type = mPropertyInformation.getNo_of_badrooms() + " bed " + mPropertyInformation.getProperty_type() + " for rent ";
            }
            textview_property_type.setText(text_property_type);
            textview_property_located.setText(mPropertyInformation.getNo_of_badrooms() + " bed " + mPropertyInformation.getProperty_type() + " located ");
            // The address is shown as stored, with only "of " in front of it.
            textview_city.setText("of "+mPropertyPersonalDetails.getAddress());

            // The chain flag picks one of two fixed clauses. Both end with "a ", so the room list
            // shown next reads as the end of that sentence.
            if(mPropertyPersonalDetails.is_in_chain()){
                textview_chain.setText("has an onward chain and briefly comprises of a ");
            }else {
                textview_chain.setText("has no onward chain and briefly comprises of a ");
            }

            String rooms = "";
            HashMap<String,Integer> room_hashmap = mPropertyInformation.getNo_of_rooms_hashmap();
            // Room phrases are appended in a fixed order, each ending in ", ". They rely on the
            // bathroom clause that follows to finish the sentence. The keys are those the property
            // information step saves; its reception rooms are saved as "Kitchen ".
            if(room_hashmap.containsKey("Living room ")){
                rooms = "reception room, ";
            }
            if(room_hashmap.containsKey("Dining room ")){
                rooms = rooms + "dining room, ";
            }if(room_hashmap.containsKey("Conservatory ")){
                rooms = rooms + "conservatory room, ";
            }if(room_hashmap.containsKey("Kitchen ")){
                rooms = rooms + "reception room, ";
            }if(room_hashmap.containsKey("Study ")){
                rooms = rooms + "study room, ";
            }
            ArrayList<String> bath_list = mPropertyInformation.getBath_list();
            // There are three outcomes. With no bath list, the text ends in a plain bathroom
            // phrase. With a non-empty list, its items are listed after "and bathroom with a ". A
            // non-null but empty list matches no branch, so the room phrases keep their trailing
            // ", ".
            if(rooms.equals("") && mPropertyInformation.getBath_list()==null){
                rooms = " bathroom.";
            }else if(!rooms.equals("") && mPropertyInformation.getBath_list()==null){
                rooms = rooms + " and bathroom.";
            }else if(bath_list!=null && bath_list.size()>0){
                // Worked example: rooms "dining room, " with bath list ["shower", "bath"] becomes
                // "dining room,  and bathroom with a shower, bath.", where only the last item gets
                // the full stop.
                rooms = rooms + " and bathroom with a ";
                for(int i=0;i<bath_list.size();i++){
                    if(i==bath_list.size()-1){
                        rooms = rooms + bath_list.get(i)+".";
                    }else {
                        rooms = rooms + bath_list.get(i)+", ";
                    }

                }
            }

            textview_different_rooms.setText(rooms);
            // The type value is placed between fixed words, so a null type would appear as "The
            // null property ".
            textview_property_hold_type.setText("The "+mPropertyInformation.getType()+" property ");

            // Garden, parking and window phrases each end in ", ", and the heating list closes the
            // sentence. For example, garden "Private", parking ["Street"] and heating ["Gas"] give
            // "Private garden, Street parking, as well as Gas.". Without heating, the text ends in
            // ", ".
            String garden_parking = "";
            if(mPropertyInformation.getGarden()!=null){
                garden_parking = garden_parking + mPropertyInformation.getGarden()+" garden, ";
            }if(mPropertyInformation.getParking_list()!=null){
                ArrayList<String> parking_list = mPropertyInformation.getParking_list();
                for(int i=0;i<parking_list.size();i++){
                    garden_parking = garden_parking + parking_list.get(i)+" parking, ";
                }
            }if(mPropertyInformation.getWindows_type()!=null){
                ArrayList<String> windows_type = mPropertyInformation.getWindows_type();
                for(int i=0;i<windows_type.size();i++){
                    garden_parking = garden_parking + windows_type.get(i)+", ";
                }
            }if(mPropertyInformation.getHeating_type_list()!=null){
                ArrayList<String> heating_list = mPropertyInformation.getHeating_type_list();
                // "as well as " is added only when earlier phrases exist, so heating alone reads
                // as a bare list.
                if(!garden_parking.equals("")){
                    garden_parking = garden_parking + "as well as ";
                }
                for(int i=0;i<heating_list.size();i++){
                    if(i==heating_list.size()-1){
                        garden_parking = garden_parking + heating_list.get(i)+".";
                    }else {
                        garden_parking = garden_parking + heating_list.get(i)+", ";
                    }
                }
            }

            textview_etc_rooms.setText(garden_parking);
            TextView textview_council_tax_band = (TextView)findViewById(R.id.textview_council_tax_band);
            // The band is added after fixed text without a null check, so a missing band appears
            // as "null".
            textview_council_tax_band.setText("Council tax band "+mPropertyInformation.getCouncil_tax_band());

            // With no garden value, the garden line is removed from the layout rather than left
            // empty.
            if(mPropertyInformation.getGarden()!=null) {
                TextView textview_garden = (TextView) findViewById(R.id.textview_garden);
                textview_garden.setText(mPropertyInformation.getGarden() + " garden ");
            }else {
                TextView textview_garden = (TextView) findViewById(R.id.textview_garden);
                textview_garden.setVisibility(View.GONE);
            }

            // Window types are joined again here, this time with a closing full stop. When the
            // list is null the view is not touched and keeps whatever text the layout gives it.
            if(mPropertyInformation.getWindows_type()!=null) {
                String windows_type = "";
                ArrayList<String> windows_array = mPropertyInformation.getWindows_type();
                for(int i=0;i<windows_array.size();i++){
                    if(i==windows_array.size()-1){
                        windows_type = windows_type + windows_array.get(i)+".";
                    }else {
                        windows_type = windows_type + windows_array.get(i)+", ";
                    }
                }
                TextView textview_windows_type = (TextView) findViewById(R.id.textview_windows_type);
                textview_windows_type.setText(windows_type);
            }
        }
    }

    /**
     * Gives each spinner its own string-array resource and the shared description_spinner_item row
     * layout, so all six look the same.
     */
    void setAdapterToSpinner(Spinner mSpinner, String[] spinner_array){
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.description_spinner_item, spinner_array);
        mSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Continuing does not finish this screen, so going back from UploadToAgentActivity returns
     * here.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(DescriptionWriterActivity.this,UploadToAgentActivity.class);
            mIntent.putExtra("p_type",p_type);
            startActivity(mIntent);
        }
    };

    /**
     * One listener is shared by all six spinners and switches on the id of the view that fired.
     * Only spinner_to_offer has a case; the other five fall through to default and change nothing.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()){
                case R.id.spinner_to_offer:
                    // Position 0 counts as no choice and hides the offer text. Any other position
                    // shows the selected item's text.
                    if(position!=0) {
                        textview_offer.setVisibility(View.VISIBLE);
                        textview_offer.setText(spinner_to_offer.getSelectedItem().toString());
                    }else {
                        textview_offer.setVisibility(View.GONE);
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
}
