package com.weldavik.fragmens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.roomorama.caldroid.CalendarHelper;
import com.weldavik.pureproperties.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * Caldroid's month calendar, shown embedded with a continue button under it. Adds event dots
 * per day, which reach the grid adapters through getCaldroidData.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

    /**
     * caldroidData key of the Map&lt;DateTime, Drawable&gt; filled by setBackgroundDrawableForEvent.
     */
    public static final String _EVENT_FOR_DATETIME_MAP = "_eventForDateTimeMap";

    /**
     * Start and end of the bookable window; the subclasses set both.
     */
    protected Date todaysDate;
    protected Date next2weeksDate;

    protected View rootView;
    protected Button button_property_calendar_continue;

    /**
     * One drawable per day. A later call for the same day replaces the earlier one.
     */
    protected Map<DateTime, Drawable> eventForDateTimeMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendarView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated unattached, because onCreateView's returned view is attached for
        // it.
        rootView = inflater.inflate(R.layout.caldroid_with_continue, container, false);
        ((ViewGroup) rootView.findViewById(R.id.caldroid_container)).addView(calendarView);
        // This is null until the view is created. Subclasses may use it only after calling
        // super.onCreateView.
        button_property_calendar_continue = (Button) rootView.findViewById(R.id.button_property_calendar_continue);
        return rootView;
    }

    /**
     * Puts an event drawable on the day of date (its time of day is ignored); null clears it.
     * Call refreshView to show the change.
     */
    public void setBackgroundDrawableForEvent(Drawable drawable, Date date) {
        DateTime dateTime = CalendarHelper.convertDateToDateTime(date);
        if (drawable == null) {
            eventForDateTimeMap.remove(dateTime);
        } else {
            eventForDateTimeMap.put(dateTime, drawable);
        }
    }

    @Override
    public Map<String, Object> getCaldroidData() {
        Map<String, Object> data = super.getCaldroidData();
        // Added on every call, so the adapters always get the map this fragment keeps changing.
        data.put(_EVENT_FOR_DATETIME_MAP, eventForDateTimeMap);
        return data;
    }
}
