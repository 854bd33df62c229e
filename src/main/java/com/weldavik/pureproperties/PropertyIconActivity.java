/*
 * Shows a screen inside the frame from BaseActivity: onCreate inflates the contact-us layout into
 * the inherited frameLayout and makes its toolbar the action bar.
 */
package com.weldavik.pureproperties;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

public class PropertyIconActivity extends BaseActivity {

    /**
     * The one-argument onCreate runs on every start, so the layout is always inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a root given, inflate attaches the layout and returns frameLayout, so the toolbar
        // lookup searches the whole frame.
        View view = inflater.inflate(R.layout.activity_contact_us, frameLayout);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

    }
}
