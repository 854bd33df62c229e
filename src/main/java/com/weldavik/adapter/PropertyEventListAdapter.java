/*
 * Shows a list of calendar events as rows, each with the event's title and either "All day" or its
 * start and end times. The rows come from an event list held here, not from the superclass, which
 * is given no items. Each call to getView inflates a fresh row and hides that row's delete icon.
 * deletEvent is separate from display: it removes one event from the system calendar provider by
 * its id.
 */
package com.weldavik.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavik.model.Event;
import com.weldavik.pureproperties.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PropertyEventListAdapter extends ArrayAdapter<Event> {
    /**
     * The caller's list is stored by reference, so any later change to it shows up in the count
     * and rows.
     */
    private ArrayList<Event> events;
    private Context context;
    private String TAG = "EventsListAdapter";
    private Date _selected_date;

    /**
     * The layout id is only handed to the superclass; getView always inflates event_item_view
     * instead.
     */
    public PropertyEventListAdapter(Context context, Date _selected_date, int layout, ArrayList<Event> events) {
        super(context, layout);
        this.context = context;
        this.events = events;
        this._selected_date = _selected_date;

    }

    /**
     * The count comes from the held list because the superclass was built with no items.
     */
    public int getCount() {
        return this.events.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textview_event_title, txtStartDate, txtEndtime ;
        RelativeLayout layout;
        final ImageView imageview_delete_event;
        DateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();

        Event e = this.events.get(position);
        // A new row is inflated on every call and convertView is ignored, so a row never carries
        // state from an earlier position.
        View rowView = View.inflate(context, R.layout.event_item_view, null);
        layout = (RelativeLayout) rowView.findViewById(R.id.event_layout);
        textview_event_title =(TextView) rowView.findViewById(R.id.textview_event_title);
        txtStartDate =(TextView) rowView.findViewById(R.id.textview_event_time);
        imageview_delete_event = (ImageView) rowView.findViewById(R.id.img_delete_event);
        imageview_delete_event.setVisibility(View.GONE);

        textview_event_title.setText(e.getTitle());

        // All-day events show fixed text in place of a time range, such as "9:00 AM - 10:00 AM".
        if (e.isAllDay())
            txtStartDate.setText("All day");
        else
            txtStartDate.setText(e.getStartTime() + " - " + e.getEndTime());

        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Builds the event's URI by appending the id to the Events content URI, then deletes through
     * the content resolver. Returns the number of rows removed, which is 0 when no event has that
     * id.
     */
    int deletEvent(long event_id) {

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();

        Uri deleteUri = null;

            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id);
        int rows = context.getContentResolver().delete(deleteUri, null, null);
        Log.i(TAG, "Rows deleted: " + rows);
        return rows;
    }
}
