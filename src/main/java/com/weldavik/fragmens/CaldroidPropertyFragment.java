package com.weldavik.fragmens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The property calendar: the same calendar without the continue button, since its screen has
 * its own done action.
 */
public class CaldroidPropertyFragment extends CaldroidFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The button is found in super.onCreateView, so super must run first.
        button_property_calendar_continue.setVisibility(View.GONE);
        return view;
    }
}
