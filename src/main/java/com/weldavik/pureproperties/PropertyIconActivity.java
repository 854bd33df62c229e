package com.weldavik.pureproperties;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

public class PropertyIconActivity extends BaseActivity {

    /**
     * This two-argument onCreate is only called for activities launched with the persistable
     * attribute, so otherwise the layout is never inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The contact-us layout is inflated into the frameLayout from BaseActivity.
        View view = inflater.inflate(R.layout.activity_contact_us, frameLayout);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

    }
}
