package com.weldavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.weldavik.pureproperties.R;

import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * Month grid of date_with_dots cells: the day number, a dot on days with events, the colours set
 * with setTextColorForDate (today's), and grey for days outside the min and max dates.
 */
public class CalenderAdapter extends CaldroidGridAdapter {

    public CalenderAdapter(Context context, int month, int year,
                           Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its layout params and hidden weekday label. Only the per-day
        // state below is rebound.
        View cellView = convertView;
        if (cellView == null) {
            cellView = LayoutInflater.from(context).inflate(R.layout.date_with_dots, parent, false);
            // Fill the grid column so the cell's own gravity centres the day.
            cellView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The weekday names are the calendar's header here.
            cellView.findViewById(R.id.textview_days).setVisibility(View.GONE);
        }
        TextView textview_date = (TextView) cellView.findViewById(R.id.textview_date);
        ImageView imageview_dot = (ImageView) cellView.findViewById(R.id.imageview_dot);

        DateTime dateTime = datetimeList.get(position);
        textview_date.setText(String.valueOf(dateTime.getDay()));

        // Caldroid ignores taps on these days; they are greyed to match.
        boolean disabled = (minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime));
        // The values are colour resource ids, not colours, which is why they go through getColor.
        Map<DateTime, Integer> textColorMap = (Map<DateTime, Integer>) caldroidData.get(CaldroidFragment._TEXT_COLOR_FOR_DATETIME_MAP);
        Integer colorRes = textColorMap == null ? null : textColorMap.get(dateTime);
        // Every branch sets a colour, so a recycled cell never keeps the previous day's. An
        // out-of-range day stays grey even if a colour was set for it.
        if (disabled) {
            textview_date.setTextColor(resources.getColor(R.color.seperator_grey));
        } else if (colorRes != null) {
            textview_date.setTextColor(resources.getColor(colorRes));
        } else {
            textview_date.setTextColor(resources.getColor(R.color.default_textview_color));
        }
        // The enabled state is reset on each bind for the same reason.
        cellView.setEnabled(!disabled);
        textview_date.setEnabled(!disabled);

        Drawable eventDrawable = getEventDrawable(dateTime);
        if (eventDrawable != null) {
            imageview_dot.setImageDrawable(eventDrawable);
            imageview_dot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so every cell's number sits at the
            // same height.
            imageview_dot.setVisibility(View.INVISIBLE);
        }
        return cellView;
    }
}
