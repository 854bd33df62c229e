/*
 * Shows NearBy places as rows with an icon, a name and a distance, taken from the list passed to
 * the constructor. getView inflates a fresh nearby_item_row on each call and fills it from the
 * entry at that position, keeping the found views in a MyViewHolder stored as the row's tag. The
 * list is kept by reference, so later changes to it appear when the list view next asks for rows.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.model.NearBy;
import com.weldavik.pureproperties.R;

import java.util.ArrayList;

public class NearByListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held exactly as passed; a null list fails in getCount.
     */
    ArrayList<NearBy> nearby_list;

    public NearByListAdapter(Context mContext,ArrayList<NearBy> mMylist) {
        Log.d("BuyPropertyActivity","PropertiesAdapter constructor");
        this.mContext = mContext;
        this.nearby_list= mMylist;
    }

    @Override
    public int getCount() {
        return nearby_list.size();
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so one view type serves any list, an empty one too.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return nearby_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each entry's hashCode rather than its position.
        return nearby_list.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not read.
        View rowView = inflater.inflate(R.layout.nearby_item_row, parent, false);
        MyViewHolder holder = new MyViewHolder();

        holder.imageView_icon = (ImageView) rowView.findViewById(R.id.imageView_icon);
        holder.textview_nearby = (TextView) rowView.findViewById(R.id.textview_nearby);
        holder.textview_distance = (TextView) rowView.findViewById(R.id.textview_distance);

        rowView.setTag(holder);
        holder.textview_nearby.setText(nearby_list.get(position).getName());

        // An empty distance leaves the layout's own text; a null distance throws.
        if(!nearby_list.get(position).getDistance().equals("")){
            holder.textview_distance.setText(nearby_list.get(position).getDistance());
        }

        // getIcon is used as a drawable resource id.
        holder.imageView_icon.setImageResource(nearby_list.get(position).getIcon());

        return rowView;
    }
    /**
     * Groups the three row views found in getView.
     */
    public class MyViewHolder{
        private TextView textview_nearby , textview_distance;
        private ImageView imageView_icon;
    }
}
