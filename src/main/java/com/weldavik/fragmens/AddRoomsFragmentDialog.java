/*
 * Dialog with a spinner of room names that adds the chosen room to the sell or let property
 * information kept by SessionManager. newInstance fills static fields with the store choice and
 * the upload fragment to refresh. Picking an item records it and enables Add. Picking "Other"
 * opens AddOtherRoomsDialogFragment with the same two values and closes this dialog. Add puts a
 * new room into the map and writes it back. On a duplicate it shows a toast, disables Add and
 * stays open. Cancel and a finished Add close through dismissDialog, which calls setData(0) on the
 * upload fragment.
 */
package com.weldavik.fragmens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AddRoomsFragmentDialog extends DialogFragment {

    private Spinner spinner_rooms;
    private TextView textview_add,textview_cancel;
    /**
     * Stays null until the spinner reports a selection; with null, Add closes the dialog without
     * adding anything.
     */
    String spinner_rooms_str = null;
    /**
     * Shared by all instances, and passed on unchanged to the free-text dialog.
     */
    static String sell_or_let = null;
    static SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment;
    PropertyPropertyInformation mPropertyInformation;
    HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;

    public static AddRoomsFragmentDialog newInstance(String title, SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment) {
        AddRoomsFragmentDialog frag = new AddRoomsFragmentDialog();
        sell_or_let = title;
        AddRoomsFragmentDialog.mSellPropertyProfileUploadFragment = mSellPropertyProfileUploadFragment;
        return frag;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.add_rooms_dialoge, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.spinner_rooms = (Spinner) view.findViewById(R.id.spinner_rooms);
        this.textview_add = (TextView) view.findViewById(R.id.textview_add);
        this.textview_cancel = (TextView) view.findViewById(R.id.textview_cancel);

        /**
         * Rooms spinner option item selected listener
         */
        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner_rooms_str = parent.getItemAtPosition(position).toString();
                textview_add.setEnabled(true);

                // The match ignores case, so "other" or "OTHER" also open the free-text dialog.
                if(spinner_rooms_str.equalsIgnoreCase("Other"))
                    showEditDialog();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * Cancel button on click listener
         */
        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        /**
         * Add button on click listener
         */
        textview_add .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, nothing is read or saved, and the code falls through to
                // dismissing the dialog.
                if(spinner_rooms_str != null) {
                    if (sell_or_let.equals("sell"))
                        mPropertyInformation = SessionManager.getInstance(getActivity()).getPropertyPropertyInformation();
                    if (sell_or_let.equals("let"))
                        mPropertyInformation = SessionManager.getInstance(getActivity()).getLetPropertyPropertyInformation();

                    propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
                    if (propertyProfileUploadHashMap.containsKey(spinner_rooms_str.toString())) {
                        callToast(spinner_rooms_str + " already added");
                        // Add stays disabled until the selection listener fires again and
                        // re-enables it. The return keeps the dialog open so another room can be
                        // picked.
                        textview_add.setEnabled(false);
                        return;
                    } else {
                        // Stores the room with 0, an empty list and true, the same values the
                        // custom-room dialog uses, so both paths create rooms alike.
                        propertyProfileUploadHashMap.put(spinner_rooms_str, new PropertyProfileUpload(spinner_rooms_str, 0, new ArrayList<String>(), true));
                        mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                        if (sell_or_let.equals("sell"))
                            SessionManager.getInstance(getActivity()).setPropertyPropertyInformation(mPropertyInformation);
                        if (sell_or_let.equals("let"))
                            SessionManager.getInstance(getActivity()).setLetPropertyPropertyInformation(mPropertyInformation);
                    }
                }
                dismissDialog();
            }
        });
    }

    /**
     * Show enter Other Rooms Dialog
     */
    private void showEditDialog() {
        // Shows the free-text dialog in a new transaction before closing this one, passing on the
        // same sell/let value and upload fragment.
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        AddOtherRoomsDialogFragment editNameDialogFragment = AddOtherRoomsDialogFragment.newInstance(sell_or_let, mSellPropertyProfileUploadFragment);
        editNameDialogFragment.show(fm, "fragment_edit_name");
        dismissDialog();
    }

    /**
     * Call Toast
     * @param msg
     */
    private void callToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismiss this dialog
     */
    public void dismissDialog(){
        mSellPropertyProfileUploadFragment.setData(0);
        dismiss();
    }
}
