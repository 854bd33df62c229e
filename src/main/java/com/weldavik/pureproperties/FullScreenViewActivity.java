/*
 * Shows a list of image URLs passed through the launching intent as swipeable pages and opens on
 * the requested page. The intent extras are read with defaults (0, false or null) and handed to
 * FullScreenImageAdapter.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.weldavik.adapter.FullScreenImageAdapter;
import com.weldavik.utils.Utils;

import java.util.ArrayList;

public class FullScreenViewActivity extends Activity {

	private Utils utils;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent i = getIntent();
		// Both indexes default to 0 when absent, so the pager starts on the first page.
		int position = i.getIntExtra("position", 0);
		int list_position = i.getIntExtra("list_position", 0);
		String key = i.getStringExtra("key");
		String sell_or_let=i.getStringExtra("sell_or_let");

		boolean is_tab = i.getBooleanExtra("is_tab", false);
		boolean is_inventory = i.getBooleanExtra("is_inventory", false);

		// This is null if the caller did not supply image_list; it is passed to the adapter as is.
		ArrayList<String> img_list = i.getStringArrayListExtra("image_list");

		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, key, img_list, is_tab, is_inventory, list_position,sell_or_let);

		Log.d(key, list_position+" "+is_inventory);
		
		// The adapter must be set before setCurrentItem below; a position beyond the list is
		// clamped by ViewPager.
		viewPager.setAdapter(adapter);

		// displaying selected image first
		viewPager.setCurrentItem(position);
	}
}
