/*
 * newInstance packs the image resource id and the title into the fragment arguments, and
 * onCreateView reads them back, so both survive the system re-creating the fragment. onCreate
 * applies a full-screen, no-title theme before the dialog is built.
 */
package com.weldavik.fragmens;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.pureproperties.R;

/**
 * Full-screen splash for a step of the sell/let flow: the step's image and title. The caller
 * dismisses it.
 */
public class PropertySplashFragment extends DialogFragment {
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_TITLE = "title";

    /**
     * Empty public constructor so the framework can re-create the fragment and restore it from its
     * arguments.
     */
    public PropertySplashFragment() {
    }

    public static PropertySplashFragment newInstance(int drawable, String title) {
        PropertySplashFragment fragment = new PropertySplashFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawable);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance; without arguments, the getArguments calls
        // below would get null.
        View view = inflater.inflate(R.layout.property_splash_fragment, container, false);
        ((ImageView) view.findViewById(R.id.imageview_property)).setImageResource(getArguments().getInt(ARG_DRAWABLE));
        ((TextView) view.findViewById(R.id.textview_propety_title)).setText(getArguments().getString(ARG_TITLE));
        return view;
    }
}
