package com.weldavik.pureproperties;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.custom.ValueSelector;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SellPropertyInformationActivity extends AppCompatActivity {

    public String mPType = null; //"sell" or "let"
    private PropertyPropertyInformation mPropertyInformation, mLetPropertyInformation;
    private String TAG = "SellPrpoertyPropertyInformationFragment";
    /*For Rooms*/
    private Spinner spinner_no_of_bedrooms, spinner_no_of_bathrooms, spinner_seperate_wcs;
    private CheckBox checkbox_reception, checkbox_dining, checkbox_living, checkbox_conservatory,
            checkbox_study;
    private ValueSelector value_selector_living, value_selector_dining,value_selector_conservatory,
            value_selector_reception, value_selector_study;
    private EditText edittext_no_of_rooms_others;
    public static SellPropertyInformationActivity mContextSellPropertyInformationActivity;
    /**
     * Room profiles keyed by name, such as "Bedroom 2", "WC " or "Other room". Keys made from a
     * single room carry a trailing space and no number.
     */
    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    /**
     * Last applied count per room-kind label. A missing key means the kind has not yet been
     * synced, or has been switched off.
     */
    private HashMap<String, Integer>room_hashmap;
    String Livingroom ="Living room ";
    String Diningroom ="Dining room ";
    String Conservatory = "Conservatory ";
    String Kitchen = "Kitchen ";
    String Studyroom = "Study ";
    String WC = "WC ";
    String Otherroom = "Other room";

    // Keeps the room profiles in line with the room counts chosen on screen; a single room
    // of a kind is stored without a number, several rooms are numbered from 1.
    private void setPropertyRooms() {

        // The first time a kind is seen, fresh profiles are built from scratch. With a count of 1
        // the key is the bare label "Bedroom ". With any other count the keys are "Bedroom 1" to
        // "Bedroom n". For example, 3 bedrooms give "Bedroom 1", "Bedroom 2" and "Bedroom 3".
        if(!room_hashmap.containsKey("Bedroom ")){
            // The spinner position is used as the bedroom count, so position 0 means no bedrooms
            // and this loop then adds nothing.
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
            if((room_hashmap.get("Bedroom ")) < spinner_no_of_bedrooms.getSelectedItemPosition()){

                // Going up from a single room: the bare "Bedroom " profile is renamed "Bedroom 1",
                // keeping its images and inventory, and then rooms 2 to n are added empty.
                // Example: going from 1 to 3 moves "Bedroom " to "Bedroom 1" and adds "Bedroom 2"
                // and "Bedroom 3".
                if((room_hashmap.get("Bedroom ")) == 1){

                    for (int i = 1; i <= spinner_no_of_bedrooms.getSelectedItemPosition(); i++) {

                        if(i == 1){
                            // This relies on the bare key being present whenever the recorded
                            // count is 1. If it is missing, p is null and the next line throws.
                            PropertyProfileUpload p = propertyProfileUploadHashMap.remove("Bedroom ");
                            // The image count passed in is the size of the carried-over gallery,
                            // so it stays in step with the list.
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, p.getImage_gallery_arraylist().size(), p.getImage_gallery_arraylist(), p.getInventoryArrayList(), true));
                        }else{
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, 0, new ArrayList<String>(), true));
                        }

                    }

                }else{

                    // Going up from a count above 1 adds only the new numbers. For example, 2 to 4
                    // adds "Bedroom 3" and "Bedroom 4", and the existing two are left untouched.
                    for(int i = (room_hashmap.get("Bedroom ")) + 1; i <= spinner_no_of_bedrooms.getSelectedItemPosition(); i++){

                        if(i == 1){
                            propertyProfileUploadHashMap.put("Bedroom " , new PropertyProfileUpload("Bedroom " , 0, new ArrayList<String>(), true));
                        }else{
                            propertyProfileUploadHashMap.put("Bedroom " + i, new PropertyProfileUpload("Bedroom " + i, 0, new ArrayList<String>(), true));
                        }

                    }

                }

            }

            if((room_hashmap.get("Bedroom ")) > spinner_no_of_bedrooms.getSelectedItemPosition()){

                // Going down to one room: "Bedroom 1" becomes the bare "Bedroom " with its images
                // and inventory kept, and every higher number is dropped.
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

                    // Going down to a count n above 1 removes the keys from n+1 up to old+1. For
                    // example, 5 to 3 removes 4, 5 and 6. The last key never exists, and
                    // HashMap.remove on an absent key just returns null.
                    for(int i = spinner_no_of_bedrooms.getSelectedItemPosition(); i <= (room_hashmap.get("Bedroom ")); i++){

                        propertyProfileUploadHashMap.remove("Bedroom " + (i+1));

                    }

                }

            }

        }

        // Recording the applied count after syncing is what makes the next call compute the
        // difference correctly. It must stay after the branches above.
        room_hashmap.put("Bedroom ",spinner_no_of_bedrooms.getSelectedItemPosition());

        /*Set Number of Bathrooms*/
        String Bathroom = "Bathroom ";

        // The same scheme as bedrooms, with the spinner position used as the bathroom count.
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

        // Stores the bathroom count that now matches the profiles.
        room_hashmap.put(Bathroom,spinner_no_of_bathrooms.getSelectedItemPosition());


        // The optional rooms below only count while their check box is ticked. The value selector
        // gives the count, and the count is also written to the sell or let information as text.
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
            // mPType must be set before this runs, because equals is called on it. Only the model
            // that matches "sell" or "let" is updated, and any other value updates neither.
            if(mPType.equals("sell")) {
                mPropertyInformation.setLiving("" + value_selector_living.getValue());
            }
            if(mPType.equals("let")) {
                mLetPropertyInformation.setLiving("" + value_selector_living.getValue());
            }

        }else {

            //delete existing hashmap values
            if (room_hashmap.get(Livingroom) != null) {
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
                // A null field marks the room kind as absent in the property information.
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

            // Reception rooms created here are named "Kitchen " or "Kitchen n".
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

            // The WC count is stored as parsed, and the model gets the raw item text.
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

            // No recorded entry means no existing profile, so an empty one is created.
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
            // The value 1 only marks that an other-room profile exists. It is not read as a count.
            room_hashmap.put(Otherroom, 1);
        } else{

            Log.d(Otherroom, " room_hashmap.get(Otherroom) not null in else part ");

            // Empty text removes the profile and the marker, so a later entry starts from an empty
            // gallery.
            if (room_hashmap.get(Otherroom) != null) {
                propertyProfileUploadHashMap.remove(Otherroom);
            }

            room_hashmap.remove(Otherroom);
        }

    }

    /**
     * This uses the static activity reference as its context, so that field must be set before any
     * toast is shown.
     */
    private void callToast(String msg){
        Toast.makeText(mContextSellPropertyInformationActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
