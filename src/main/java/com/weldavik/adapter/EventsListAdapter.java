/*
 * Lists one day's calendar events for a sell or let property and lets the user edit or delete each
 * one. getView builds a row per event showing its title and either "All day" or the start and end
 * times. Deleting removes the event from the device calendar and drops it from the adapter's list.
 * It then writes that list back into the SessionManager map for the selected date, in the sell or
 * let store chosen by p_type. Tapping a row opens the event editor with the event as JSON.
 */
package com.weldavik.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.pureproperties.CreateCalendarEvenyActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsListAdapter extends ArrayAdapter<Event> {



    private String TAG = "EventsListAdapter";
    private ArrayList<Event> events ;

    private Context context;
    private String p_type=null;
    private Date _selected_date;
    /**
     * The list is kept here rather than passed to super, so getCount and getView read it directly.
     * The delete handler stores this same list object in the session map.
     */
    public EventsListAdapter(Context context,String p_type,Date s_date, int resource, ArrayList<Event> items) {
        super(context,resource);
        this.context=context;
        this.p_type=p_type;
        this.events=items;
        _selected_date=s_date;


    }
    @Override
    public int getCount(){
        return this.events.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);

        final Calendar cal = Calendar.getInstance();
        final Event e = this.events.get(position);
        // Every call inflates a new row and ignores convertView, so nothing left over from a
        // recycled row has to be reset.
        View v = View.inflate(context, R.layout.event_item_view, null);
        RelativeLayout event_layout = (RelativeLayout) v.findViewById(R.id.event_layout);
        TextView textview_event_title = (TextView) v.findViewById(R.id.textview_event_title);
        TextView txtStartDate = (TextView) v.findViewById(R.id.textview_event_time);
       final ImageView img_delete_event=(ImageView)v.findViewById(R.id.img_delete_event);
        Log.d(TAG,"event adapter "+e.getTitle()+":::"+e.isAppEvent());
        textview_event_title.setText(e.getTitle());

        if (e.isAllDay()) {
            txtStartDate.setText("All day");
        } else {
            txtStartDate.setText(e.getStartTime() + " - " + e.getEndTime());
        }

        img_delete_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"event is = "+e.getEvent_id());

                // The calendar row is deleted first. The logged count is 0 if no row had that id,
                // and the local list is updated either way.
                Log.d(TAG,"delet event is = "+deletEvent(e.getEvent_id()));
                // The list shown is the one stored under the selected day. An event's own date
                // is the day it began, which can be an earlier day.
                String date=new SimpleDateFormat("dd/MM/yyyy").format(_selected_date);
                events.remove(e);



                // Only this date's list is replaced in the stored map; the other dates keep theirs.
                if(p_type.equals("sell")){

                   Events mEvents= SessionManager.getInstance(context).getPropertyCalendarEvents();
                   mEvents.getEvents_hashmap().put(date,events);
                   SessionManager.getInstance(context).setPropertyCalendarEvents(mEvents);
                }

                if(p_type.equals("let")){
                    Events mEvents= SessionManager.getInstance(context).getLetPropertyCalendarEvents();
                    mEvents.getEvents_hashmap().put(date,events);
                    SessionManager.getInstance(context).setLetPropertyCalendarEvents(mEvents);
                }

                // Only "sell" and "let" are written back to the session. Any other p_type still
                // deletes from the calendar and the list, then the row list is redrawn from the
                // shortened list.
                EventsListAdapter.this.notifyDataSetChanged();

            }
        });




        event_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the same p_type and the selected date in millis. is_edit_event
                // marks it as an edit of the Gson-encoded event.
                Intent i=new Intent(context,CreateCalendarEvenyActivity.class);
                i.putExtra("p_type",p_type);
                i.putExtra("selected_date",_selected_date.getTime());
                i.putExtra("is_edit_event",true);
                i.putExtra("event",new Gson().toJson(e));


                context.startActivity(i);

            }
        });

        String date = sdf.format(cal.getTime());

        return v;
    }


    /**
     * Appends event_id to CalendarContract.Events.CONTENT_URI and deletes that one event through
     * the content resolver. Returns the number of rows removed.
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
