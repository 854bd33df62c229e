/*
 * Binds a JSON array of property listings to swipeable list rows. The swipe base adapter inflates
 * a row through generateView and fills it through fillValues. fillValues reads the listing object
 * at the row's position, sets the title, date and a preview image, and sets the row's button
 * listeners. Each listener captures that position's JSONObject, so the details, offer, calendar
 * and chat screens get data from that listing, while the close and forward buttons drive the row's
 * SwipeLayout. getCount, getItem and fillValues all read mJsonArray, and this class never modifies
 * it.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldavik.pureproperties.ActivityBuyPropertyDetails;
import com.weldavik.pureproperties.MessageChatActivity;
import com.weldavik.pureproperties.OfferActivity;
import com.weldavik.pureproperties.PropertyCalendarActivity;
import com.weldavik.pureproperties.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropertiesAdapter extends BaseSwipeAdapter {
    private String TAG = MyPropertiesAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Listing objects, each read as holding a meta object (building_type, created_on, property_id)
     * and a rooms array.
     */
    private JSONArray mJsonArray;

    public MyPropertiesAdapter(Context mContext, JSONArray jsonArray) {
        this.mContext = mContext;
        this.mJsonArray = jsonArray;
        // The array is dereferenced here, so passing null throws NullPointerException during
        // construction.
        Log.d(TAG, "json array length = " + mJsonArray.length());
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Returns the same id for every position; it names the SwipeLayout child of each row, and
        // fillValues finds the layout with it too.
        return R.id.swipe;
    }

    @Override
    public void fillValues( final int position, View view) {

        Log.d(TAG, "fillValues position = " + position);

        try {
            // Copies the element by parsing its JSON text, so the listeners below keep their own
            // object. A missing key in any later step throws JSONException, and the catch at the
            // end skips the remaining binding for this row.
            final JSONObject jsonObject = new JSONObject(mJsonArray.get(position).toString());


            final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            TextView textview_room_title = (TextView) view.findViewById(R.id.textview_room_title);
            // meta.building_type becomes the title; get() throws if meta or the key is absent.
            textview_room_title.setText(jsonObject.getJSONObject("meta").get("building_type").toString());

            TextView textview_date = (TextView) view.findViewById(R.id.textview_date);
            textview_date.setText(jsonObject.getJSONObject("meta").get("created_on").toString());

            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.imageview_rooms);
            ImageView imageview_default = (ImageView) view.findViewById(R.id.imageview_default);

            String image_path="";

            // Tests for an empty rooms array by comparing its text with "[]"; a missing rooms key
            // throws instead.
            if(!jsonObject.getJSONArray("rooms").toString().equals("[]")){
                // the preview uses the first image of the first room, if it has any
                int i = 0;
                // i stays 0, so only the first room is checked; image_path stays empty when that
                // room's images array is empty.
                if(i<jsonObject.getJSONArray("rooms").length() && !jsonObject.getJSONArray("rooms").getJSONObject(i).getJSONArray("images").toString().equals("[]")){
                    image_path = jsonObject.getJSONArray("rooms").getJSONObject(i).getJSONArray("images").getJSONObject(0).get("image_full_path").toString();
                }
                Log.d(TAG,position+"\t image_path = "+image_path);
            }




            // An empty path picks the default-image branch, for example rooms: [] or rooms:
            // [{images: []}].
            if(!image_path.equals("")){
                Log.d(TAG,position+"\t  image_path = "+image_path);
                // A recycled row may come from the no-image branch, so the preview is shown again.
                imageview_default.setVisibility(View.GONE);
                imageViewPreview.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously, scales to 600 by 200 pixels, shows img_placehld
                // until loaded and photo_linkbrk if loading fails.
                Picasso.with(mContext)
                        .load(image_path)

                        .resize(600, 200)
                        .placeholder(R.drawable.img_placehld)
                        .error(R.drawable.photo_linkbrk)
                        .into(imageViewPreview);
            }else {
                imageview_default.setVisibility(View.VISIBLE);
                imageViewPreview.setVisibility(View.GONE);
                Log.d(TAG,position+"\t blank  image_path = "+image_path);
                imageViewPreview.setImageResource(R.drawable.icon_noimg);
            }

            // Tapping the row body sends the whole listing as text under propertydata, with
            // my_properties set to true.
            swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG,"generateView \t "+position+"\n"+jsonObject.toString());
                    Intent intent = new Intent(mContext, ActivityBuyPropertyDetails.class);
                    Bundle b = new Bundle();
                    b.putBoolean("my_properties",true);
                    b.putString("propertydata", jsonObject.toString());
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
            });


            view.findViewById(R.id.offer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(mContext, OfferActivity.class);
                        // property_id is read at tap time; if it is missing, the exception is
                        // printed and no screen opens.
                        intent.putExtra("property_id",jsonObject.getJSONObject("meta").get("property_id").toString());
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // The calendar screen gets the listing plus is_my_property=true, a different key name
            // from the details screen's my_properties.
            view.findViewById(R.id.calender).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(mContext, PropertyCalendarActivity.class);
                        Bundle b = new Bundle();
                        b.putString("propertydata", jsonObject.toString());
                        b.putBoolean("is_my_property",true);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(mContext, MessageChatActivity.class);
                        i.putExtra("property_id",jsonObject.getJSONObject("meta").get("property_id").toString());
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Shows a long toast instead of starting any share flow.
                        callToast("Feature coming soon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The true argument animates the swipe; close hides the action layer and the
                    // forward button's open reveals it without a drag.
                    swipeLayout.close(true);
                }
            });


            view.findViewById(R.id.imageview_forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeLayout.open(true);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        Log.d(TAG,"generateView  position\t "+position);

        // attachToRoot is false because the list view attaches the returned row itself; fillValues
        // binds it afterwards.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.properties_row_item, viewGroup, false);
    }

    @Override
    public int getCount() {
        // An empty array yields an empty list.
        return mJsonArray.length();
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Stays null when get throws, such as for an index outside the array.
        Object obj = null;
        try {
            obj = mJsonArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    void callToast(String msg){
        // Shown with the adapter's context for the long duration.
        Toast.makeText(mContext, msg,
                Toast.LENGTH_LONG).show();
    }
    private void shareIt(JSONObject jsonObject) {
        String share_data = "";
        try {
            share_data = "I'm " + (jsonObject.getJSONObject("meta").get("property_listing_type").toString().equals("1")?"selling":"letting")
                    + " my property, it's a " + jsonObject.getJSONObject("meta").get("no_of_bedrooms").toString() +" bed. Get in touch if you’re interested.";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_data);
        // Wraps the send intent in a chooser titled "Share link!" so the user picks the receiving
        // app.
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }
}
