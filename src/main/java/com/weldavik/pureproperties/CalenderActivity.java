/*
 * Hosts a calendar fragment for selling or letting a property, chosen by the p_type extra.
 * onCreate titles the toolbar to match that type, wires the back icon to close the activity and
 * the filter icon to open MeAgentFilterActivity, then places a SellPropertyCalenderFragment built
 * with the same p_type into the content frame.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.fragmens.SellPropertyCalenderFragment;
import com.weldavik.model.CalendarModel;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;

public class CalenderActivity extends AppCompatActivity
{
    /**
     * Static handle to the latest created instance.
     */
    public static CalenderActivity mContextCalenderActivity;
    private TextView title;
    private Typeface typeface_VarelaRound;
    private String p_type=null;
    /**
     * Static, so its contents are shared across instances and outlive each one.
     */
    public static ArrayList<CalendarModel> calendarModels = new ArrayList<CalendarModel>();
    public static String CAL_TAGS = "WELDAVIK_CALENDAR_LOGS";
    public static boolean CALENDER_FALG = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calender_activity);
        mContextCalenderActivity=this;

        // Passed on both to the fragment and to the filter screen.
        p_type = getIntent().getStringExtra("p_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");


        typeface_VarelaRound= Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        title = (TextView) toolbar.findViewById(R.id.title);
        // "sell" and "let" get their own titles; any other value keeps the layout's text.
        if(p_type.equals("sell")) {
            title.setText("Sell a property");
        }
        if(p_type.equals("let"))
        {
            title.setText("Let a property");
        }
        title.setTypeface(typeface_VarelaRound);
        ImageView imageview_back=(ImageView)findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        ImageView imageview_filter=(ImageView)findViewById(R.id.imageview_filter);
        imageview_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the filter screen the property type and that it was opened from the
                // calendar.
                Intent intent = new Intent(CalenderActivity.this, MeAgentFilterActivity.class);
                intent.putExtra("p_type", p_type);
                intent.putExtra("activity", "Calender");
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        displayView(new SellPropertyCalenderFragment(this, p_type));

    }

    /**
     * Puts the given fragment into frame_container through the support FragmentManager.
     */
    private void displayView(Fragment mFragment)
    {
        // add the fragment to the content frame
        String mDrawerTitle = mFragment.getClass().getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mFragment != null)
        {
            // replace, not add, so a fragment the system restored after a rotation gives way to
            // this one. It is called once per onCreate.
            fragmentManager.beginTransaction().replace(R.id.frame_container, mFragment).commit();
        }
    }
}
