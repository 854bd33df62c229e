/*
 * Lets the user browse furniture and fittings by category in an expandable list and returns a map
 * of checked items to the calling screen. onCreate loads the font, builds the custom action bar
 * and fills the header list and the header-to-items map, then passes both to the adapter. Done
 * returns the static checkedHashmap as the "extra_inventory_items" extra with RESULT_OK; the back
 * icon only finishes, so the caller gets no result data.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.adapter.AddMoreInventoryExpandableListAdapter;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMoreInventoryActivity extends AppCompatActivity {
    ExpandableListView expListView;
    List<String> listDataHeader;
    /**
     * Static, and replaced by a new empty map each time onCreate runs, so entries from an earlier
     * instance are dropped; Done sends whatever it holds at that moment.
     */
    public static HashMap<String, Boolean> checkedHashmap;
    HashMap<String, List<String>> listDataChild;
    AddMoreInventoryExpandableListAdapter listAdapter;
    private Typeface typeface_VarelaRound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more_inventory);
        // Must be loaded before addCustomActionBar, which applies it to the Done label.
        typeface_VarelaRound = Utilities.getInstance(AddMoreInventoryActivity.this).getFont("fonts/VarelaRound-Regular.ttf");


        expListView = (ExpandableListView) findViewById(R.id.expandablelistview_inventory);

        addCustomActionBar();

        // Must run before the adapter is built, since it creates both collections the adapter
        // receives.
        prepareListData();

        listAdapter = new AddMoreInventoryExpandableListAdapter(this, listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);

    }




    /**
     * Replaces the action bar content with the actionbar_inventory layout at full width, then
     * wires its Done label and back icon; it expects getSupportActionBar to be non-null and the
     * custom view's parent to be a Toolbar.
     */
    void addCustomActionBar()
    {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = getLayoutInflater().inflate(
                R.layout.actionbar_inventory, null);
        final TextView textview_done = (TextView)actionBarLayout.findViewById(R.id.textview_done);
        textview_done.setTypeface(typeface_VarelaRound);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);



        ImageView drawerImageView = (ImageView) actionBarLayout
                .findViewById(R.id.drawer_imageview);

        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayHomeAsUpEnabled(false);


        // Get the parent Toolbar of the custom view.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        // Remove all of the paddings around the Toolbar
        parent.setContentInsetsAbsolute(0, 0);

        textview_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The HashMap is passed as a Serializable extra.
                intent.putExtra("extra_inventory_items",checkedHashmap);
                setResult(RESULT_OK, intent);
                finish();
            }
        });



        drawerImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }

        });
    }

    /**
     * Builds seven category headers and maps each header string to its item list; because the
     * headers are the keys, two identical headers would let the later put replace the earlier
     * list.
     */
    private void prepareListData()
    {
        checkedHashmap = new HashMap<>();
        listDataHeader = new ArrayList<String>();

        listDataChild = new HashMap<String, List<String>>();

        listDataHeader.add("Tables");
        listDataHeader.add("Seating");
        listDataHeader.add("Kitchen items");
        listDataHeader.add("Beds");
        listDataHeader.add("Storage");
        listDataHeader.add("Bathroom items");
        listDataHeader.add("Others");


        List<String> tables = new ArrayList<>();

        tables.add("Common table");
        tables.add("Nest of tables");
        tables.add("Dining table");
        tables.add("Coffee table");
        tables.add("Bedside table");
        tables.add("Dressing table");
        tables.add("TV stand");
        tables.add("Lamp stand");


        List<String> sitting_items = new ArrayList<>();
        sitting_items.add("Chair");
        sitting_items.add("Sofa");
        sitting_items.add("Arm chair");
        sitting_items.add("Foot stool");
        sitting_items.add("Stool");

        List<String> kitchen_items = new ArrayList<>();
        kitchen_items.add("Dishwasher");
        kitchen_items.add("Oven");
        kitchen_items.add("Hob");
        kitchen_items.add("Microwave oven");
        kitchen_items.add("Toaster");
        kitchen_items.add("Kettle");
        kitchen_items.add("Cooking utensils");
        kitchen_items.add("Crockery");
        kitchen_items.add("Cutlery");


        List<String> bed_items = new ArrayList<>();
        bed_items.add("Double bed");
        bed_items.add("Single bed");
        bed_items.add("Bunk bed");

        List<String> storage_items = new ArrayList<>();
        storage_items.add("Wardrobe");
        storage_items.add("Cupboard");
        storage_items.add("Chest of draws");
        storage_items.add("Fixed cupboards");
        storage_items.add("Shoe rack");

        List<String> bathroom_items = new ArrayList<>();
        bathroom_items.add("Separate shower cubicle");

        List<String> other_items = new ArrayList<>();
        other_items.add("Lamp");
        other_items.add("Mirror");
        other_items.add("Doormat");
        other_items.add("Washing machine");
        other_items.add("Tumble dryer");


        // Indexes 0 to 6 must follow the order the headers were added above, or a category's items
        // would show under another heading.
        listDataChild.put(listDataHeader.get(0), tables); // Header, Child data
        listDataChild.put(listDataHeader.get(1), sitting_items);
        listDataChild.put(listDataHeader.get(2), kitchen_items);
        listDataChild.put(listDataHeader.get(3), bed_items);
        listDataChild.put(listDataHeader.get(4), storage_items);
        listDataChild.put(listDataHeader.get(5), bathroom_items);
        listDataChild.put(listDataHeader.get(6), other_items);
    }
}
