package com.weldavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.weldavik.fragmens.CaldroidFragment;

import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * Caldroid's month grid adapter, able to read the event drawables the app's CaldroidFragment
 * puts in caldroidData.
 */
public class CaldroidGridAdapter extends com.roomorama.caldroid.CaldroidGridAdapter {

    public CaldroidGridAdapter(Context context, int month, int year,
                               Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    /**
     * The drawable setBackgroundDrawableForEvent put on this day, or null.
     */
    @SuppressWarnings("unchecked")
    protected Drawable getEventDrawable(DateTime dateTime) {
        // This key is absent unless caldroidData came from the app's CaldroidFragment. In that
        // case no day has an event.
        Map<DateTime, Drawable> eventMap = (Map<DateTime, Drawable>) caldroidData.get(CaldroidFragment._EVENT_FOR_DATETIME_MAP);
        return eventMap == null ? null : eventMap.get(dateTime);
    }
}
