/*
 * Lists floor plans from a JSON array string passed in the fragment arguments under "floorplan".
 * The parsed array goes to a FloorplanAdapter on a NonScrollListView. If the string fails to
 * parse, the stack trace is printed and the list is left without an adapter.
 */
package com.weldavik.fragmens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavik.adapter.FloorplanAdapter;
import com.weldavik.custom.NonScrollListView;
import com.weldavik.pureproperties.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FloorplanFragment extends Fragment {

    private NonScrollListView nonScrollListView;
    private JSONArray jsonArray = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.floorplan_fragment, container, false);

        nonScrollListView = (NonScrollListView) rootView.findViewById(R.id.listview);

        try{
            // The JSONArray constructor either returns an array or throws JSONException, so
            // jsonArray is never null after this line.
            jsonArray = new JSONArray(getArguments().getString("floorplan"));
            if(jsonArray != null){
                FloorplanAdapter floorplanAdapter = new FloorplanAdapter(getActivity(),jsonArray);
                nonScrollListView.setAdapter(floorplanAdapter);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return rootView;
    }
}
