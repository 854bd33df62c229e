/*
 * Shows a property's floorplan images as one horizontally scrolling strip of thumbnails, each
 * opening a full-screen viewer when tapped. The constructor measures the placeholder drawable, and
 * that size fixes every thumbnail. The adapter always reports one row. getView rebuilds the strip
 * on each call, reading "image_full_path" from each JSON object and passing it to insertView,
 * which builds a framed ImageView loaded by Glide. A tap rebuilds the path list from the same
 * array and sends it, with the tapped index, to FullScreenViewActivity.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.weldavik.pureproperties.FullScreenViewActivity;
import com.weldavik.pureproperties.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter showing a single row of floorplan thumbnails.
 */
public class FloorplanAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Stores the received <CODE>JSONArray</CODE>
     */
    private JSONArray mJsonArray;
    private int height,width;
    /**
     * Initializes the class members with the received parameters!
     *
     * @param c - A <CODE>Context</CODE> object which represents the context of the current calling object!
     * @param jsonArray - A <CODE>JSONArray</CODE> which represents the associated <CODE>JSONArray</CODE> of the current calling object!
     */
    public FloorplanAdapter(Context c,JSONArray jsonArray)
    {
        mContext = c;

        mJsonArray = jsonArray;
        // The placeholder must be a bitmap resource for this cast. Its pixel size becomes the
        // thumbnail size, so a 200x150 placeholder gives 200x150 images in 210x160 frames.
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.img_placehld);

        height = bd.getBitmap().getHeight();
        width = bd.getBitmap().getWidth();

    }

    @Override
    public int getCount() {
        // The whole strip lives in one row, so the list has exactly one item and getItem has
        // nothing to return.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }
    @Override
    public int getItemViewType(int position) {

        return position;

    }
    /**
     * Rebuilt from the JSON array in getView and again on each tap. The tap's copy is the list
     * sent to the viewer.
     */
    ArrayList<String> imagepath=new ArrayList<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        MyViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = inflater.inflate(R.layout.floorplan_row,parent, false);
            viewHolder = new MyViewHolder();

            viewHolder.thumbnails=(LinearLayout)convertView.findViewById(R.id.thumbnails);
            viewHolder.horizontalscrollview_thumbnails=(HorizontalScrollView)convertView.findViewById(R.id.horizontalscrollview_thumbnails);


            convertView.setTag(viewHolder);
        } else viewHolder = (MyViewHolder) convertView.getTag();







try {
    imagepath = new ArrayList<>();
   // A recycled row still holds the scroll view and its thumbnails layout. Adding a view that
   // already has a parent throws, so the layout is detached from the scroll view before it is
   // re-added.
   viewHolder.horizontalscrollview_thumbnails.removeAllViews();

   viewHolder.thumbnails.removeAllViews();
    viewHolder. horizontalscrollview_thumbnails.addView(viewHolder.thumbnails);

    // A JSONException on any entry jumps to the catch, so the strip keeps only the thumbnails
    // added before the bad entry.
    for (int i = 0; i < mJsonArray.length(); i++) {
        String path = mJsonArray.getJSONObject(i).getString("image_full_path");
        imagepath.add(path);
        viewHolder. thumbnails.addView(insertView(path, i, mJsonArray));
    }
}catch(JSONException e){
    e.printStackTrace();
}





        return convertView;
    }


    View insertView(String path, final int position, final JSONArray mJsonArray) {

        final LinearLayout layout = new LinearLayout(mContext);
        // The frame is 10 pixels wider and taller than the image, which leaves a 5-pixel margin on
        // each side when centered.
        layout.setLayoutParams(new LinearLayout.LayoutParams(width+10, height+10));
        layout.setGravity(Gravity.CENTER);
        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(mContext.getDrawable(R.drawable.rectangle_border));
        // Glide loads the image at thumbnail size, shows a half-size preview first, and caches
        // both original and resized data on disk. The path string is added to the cache key as a
        // signature.
        Glide.with(mContext).load(path).override(width,height).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide continue its own failure handling. The target below
                // overrides only load start and success, so the broken-link image set here is what
                // shows on failure.
                imageView.setImageResource(R.drawable.photo_linkbrk);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                return false;
            }
        }).placeholder(R.drawable.img_placehld).error(R.mipmap.ic_launcher).signature(new StringSignature(path)).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                imageView.setImageDrawable(placeholder);

            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // After loading, FIT_XY stretches the image to fill the fixed thumbnail size.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(resource);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            imagepath = new ArrayList<>();
            for (int i = 0; i < mJsonArray.length(); i++) {
                try {
                    imagepath.add(mJsonArray.getJSONObject(i).getString("image_full_path"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



                Intent i = new Intent(mContext, FullScreenViewActivity.class);

                   i.putExtra("position", position);
                i.putExtra("list_position", 0);
                i.putExtra("is_inventory", false);
                i.putExtra("sell_or_let", "");
                i.putExtra("is_tab", true);

                i.putStringArrayListExtra("image_list", imagepath);
                i.putExtra("key", "");
                mContext.startActivity(i);

            }
        });

        layout.addView(imageView);
        return layout;

    }
    /**
     * Keeps the scroll view and its inner thumbnails layout in the row's tag, so a recycled row
     * skips findViewById.
     */
    public class MyViewHolder {


        public HorizontalScrollView horizontalscrollview_thumbnails;

        public LinearLayout thumbnails;

    }
}
