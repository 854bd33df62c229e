/*
 * Shows the place search screen by inflating its layout and adds no other behaviour of its own.
 */
package com.weldavik.pureproperties;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PlaceAutocompleteActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_location);

	}
}
