/*
 * Lists testimonials, one row each, showing the description in double quotes, the author's first
 * name and the creation date. Each getView call inflates testimonial_item_row anew, fills its
 * three text views and stores a fresh holder as the row's tag.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldavik.model.Testimonial;
import com.weldavik.pureproperties.R;

import java.util.ArrayList;

public class TestimonialAdapter extends BaseAdapter {

    private Context mContext ;
    private ArrayList<Testimonial> testimonialArrayList;
     public TestimonialAdapter(Context mContext, ArrayList<Testimonial> testimonialArrayList){
         this.mContext = mContext;
         this.testimonialArrayList = testimonialArrayList;
     }

    /**
     * Holds a row's three text views, filled again on every getView call.
     */
    public class Viewholder{
        TextView textview_creted_on,textview_desc, textview_username;
    }

    @Override
    public int getCount() {
        return testimonialArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return testimonialArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {
        Testimonial testimonial = testimonialArrayList.get(position);
        Viewholder vHold = new Viewholder();
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is overwritten, so every call inflates a new row and nothing is recycled.
        v = mInflater.inflate(R.layout.testimonial_item_row, p, false);
        vHold.textview_desc = (TextView)v.findViewById(R.id.textview_desc);
        vHold.textview_creted_on =(TextView)v.findViewById(R.id.textview_creted_on);
        vHold.textview_username =(TextView)v.findViewById(R.id.textview_username);
        v.setTag(vHold);
        // Wraps the description in quotes, so Great service becomes "Great service". A null
        // description shows as "null" in quotes, because string concatenation turns null into that
        // text.
        String temp = "\""; temp +=testimonial.getDescription();temp+="\"";
        vHold.textview_desc.setText(temp);
        vHold.textview_username.setText(testimonial.getFirst_name());
        vHold.textview_creted_on.setText(testimonial.getCreated_on());
        return v;
    }
}
