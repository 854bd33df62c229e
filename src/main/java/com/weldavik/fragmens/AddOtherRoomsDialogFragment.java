/*
 * Dialog that lets the user type a custom room name and adds it to the property information kept
 * by SessionManager. The static newInstance sets which store to use, "sell" or "let", and the
 * upload fragment to refresh. On OK, a non-empty name that is not already in the map is added as a
 * new PropertyProfileUpload, and the map is written back to the matching store before the dialog
 * closes. Cancel closes without changes. Both buttons close through dismissDialog.
 */
package com.weldavik.fragmens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class AddOtherRoomsDialogFragment extends DialogFragment {

    private EditText edittext_other_rooms;
    private TextView textview_ok,textview_cancel;
    /**
     * Only the exact values "sell" and "let" are matched when choosing the session store below.
     */
    static String sell_or_let = null;

    static SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment;
    PropertyPropertyInformation mPropertyInformation;
    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;

    /**
     * Keeps both arguments in static fields rather than in the fragment's arguments, so every
     * instance of this dialog shares the latest values.
     */
    public static AddOtherRoomsDialogFragment newInstance(String title, SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment) {
        AddOtherRoomsDialogFragment frag = new AddOtherRoomsDialogFragment();
        sell_or_let = title;
        AddOtherRoomsDialogFragment.mSellPropertyProfileUploadFragment = mSellPropertyProfileUploadFragment;
        return frag;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.others_room_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.edittext_other_rooms = (EditText) view.findViewById(R.id.edittext_other_rooms);
        this.textview_ok = (TextView) view.findViewById(R.id.textview_ok);
        this.textview_cancel = (TextView) view.findViewById(R.id.textview_cancel);

        /**
         * Cancel Button on click listener
         */
        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        /**
         * Ok Button on click listener
         */
        textview_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that Utilities.isStringEmpty rejects gets a toast and the field regains
                // focus. Otherwise the typed text becomes the room key.
                if(!Utilities.isStringEmpty(edittext_other_rooms.getText().toString())){
                    String temp_room = edittext_other_rooms.getText().toString();

                if(sell_or_let.equals("sell"))
                    mPropertyInformation  = SessionManager.getInstance(getActivity()).getPropertyPropertyInformation();
                if(sell_or_let.equals("let"))
                    mPropertyInformation  = SessionManager.getInstance(getActivity()).getLetPropertyPropertyInformation();

                propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
                    // HashMap keys are compared exactly, so "Study" and "study" count as two
                    // different rooms.
                    if(propertyProfileUploadHashMap.containsKey(temp_room.toString())){
                        callToast(temp_room + " already added");
                    }
                    else{
                        // A new room is stored with 0, an empty list and true as its other
                        // constructor values. On a duplicate name the dialog stays open; it closes
                        // only after a successful add.
                        propertyProfileUploadHashMap.put(temp_room, new PropertyProfileUpload(temp_room,0, new ArrayList<String>(), true));
                        // The updated map is set back on the information object, which is then
                        // saved to the same store it was read from.
                        mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                        if(sell_or_let.equals("sell"))
                            SessionManager.getInstance(getActivity()).setPropertyPropertyInformation(mPropertyInformation);
                        if(sell_or_let.equals("let"))
                        SessionManager.getInstance(getActivity()).setLetPropertyPropertyInformation(mPropertyInformation);
                        dismissDialog();
                    }
                }
                else{
                        callToast("Please enter room name");
                        edittext_other_rooms.requestFocus();
                }

            }
        });
    }

    /**
     * Call toast
     * @param msg
     */
    private void callToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismiss dialog
     */
    public void dismissDialog(){
        // Calls setData(0) on the upload fragment before the dialog goes away; both the OK and
        // Cancel paths reach here.
        mSellPropertyProfileUploadFragment.setData(0);
        dismiss();
    }
}
