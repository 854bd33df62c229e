/*
 * Fills a RecyclerView of rooms, each with a photo count badge and a horizontal strip of
 * thumbnails. The constructor picks one of two modes. Local mode reads a map of
 * PropertyProfileUpload rooms whose image paths are decoded from files, and tab mode reads a
 * JSONArray of rooms whose "image_full_path" URLs are loaded with Glide. Tapping a thumbnail opens
 * FullScreenViewActivity with the room's image list and the tapped index. In local mode the
 * holder's capture button stores the room on static fields of the fragment and calls CaptureImage,
 * and the checklist button opens InventoryActivity for the room.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldavik.fragmens.SellPropertyProfileUploadFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.pureproperties.FullScreenViewActivity;
import com.weldavik.pureproperties.InventoryActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyProfileUploadAdapter extends RecyclerView.Adapter<PropertyProfileUploadAdapter.MyViewHolder> {
    private String TAG = "PropertyProfileUploadAdapter";


    private Context mContext;

    private SellPropertyProfileUploadFragment mFragment;

    private HashMap<String,PropertyProfileUpload> propertyProfileUploadHashMap ;
    /**
     * Adapter positions index this list, which is built from the map's values in the map's
     * iteration order.
     */
    private ArrayList<PropertyProfileUpload> profileUploadArrayList;
    /**
     * Chooses between the JSON rows and the local room list; only the constructors set it.
     */
    private boolean IS_TAB = false;
    JSONArray mJsonArray = null;
    /**
     * Shared by every tab-mode row and replaced on each tab bind and each thumbnail click, so it
     * holds the paths from the most recent of those.
     */
    ArrayList<String> imagepath = new ArrayList<>();
    /**
     * Holds one flag per room, all false at first, and onBindViewHolder sets a room's flag to true
     * once that room has been bound.
     */
    ArrayList<Boolean> is_list_update= new ArrayList<>();
    /**
     * Compared with "sell" and "let" in local mode and sent as the "sell_or_let" extra; the JSON
     * constructor leaves it null.
     */
    private String mPType=null;




    /**
     * The room list is a snapshot of the map's values, so rooms added to the map later do not
     * appear in this adapter.
     */
    public PropertyProfileUploadAdapter(Context mContext,HashMap<String,PropertyProfileUpload> profileUploadHashMap, SellPropertyProfileUploadFragment mFragment, String mPType) {
        this.propertyProfileUploadHashMap = profileUploadHashMap;
        this.mContext = mContext;
        this.mFragment = mFragment;
        profileUploadArrayList = new ArrayList<>(profileUploadHashMap.values());
        IS_TAB = false;
        this.mPType=mPType;
        for(int i=0;i<profileUploadArrayList.size();i++){
            is_list_update.add(false);
        }
    }

    /**
     * Leaves the room list and mPType unset, so only the JSON paths of the adapter can run in this
     * mode.
     */
    public PropertyProfileUploadAdapter(Context mContext, JSONArray mJsonArray, SellPropertyProfileUploadFragment mFragment) {
        IS_TAB = true;
        this.mContext = mContext;
        this.mJsonArray = mJsonArray;

        this.mFragment = mFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PropertyProfileUploadAdapter.MyViewHolder holder, final int position) {


       // The local-mode fill runs on every bind, since a recycled or changed holder must show this
       // position's room.
       if (!IS_TAB) {

           // Local mode needs a non-null mPType, because equals is called on it directly. "let"
           // shows the checklist button and "sell" hides it. Any other value leaves whatever
           // visibility the recycled holder had.
           if(mPType.equals("sell")) {
               holder.button_inventory_checklist.setVisibility(View.GONE);
           }
           if(mPType.equals("let")) {
               holder.button_inventory_checklist.setVisibility(View.VISIBLE);
           }
            PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);
            is_list_update.set(position,true);
            Log.d(TAG, "onBindViewHolder" + profileUploadArrayList.size() + position + mPropertyProfileUpload.getRoomTitle() + mPropertyProfileUpload.getImage_gallery_arraylist());
            // set the row data and fill the horizontal thumbnail strip
            holder.imageview_capture.setVisibility(View.VISIBLE);
            holder.textview_room_title.setText(mPropertyProfileUpload.getRoomTitle());
            holder.textview_no_of_pic.setText(mPropertyProfileUpload.getNo_of_pictures() + "");
            // The badge colour follows the image count: 1 gives red, 2 gives orange, 3 or more
            // gives the normal shape. With 0 images none of these runs, so the holder keeps its
            // previous background.
            if (mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1) {
                holder.textview_no_of_pic.setBackground((mFragment.getActivity().getResources().getDrawable(R.drawable.red_round)));
            }
            if (mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2) {
                holder.textview_no_of_pic.setBackgroundResource(R.drawable.orange_round);
            }
            if (mPropertyProfileUpload.getImage_gallery_arraylist().size() >= 3) {
                holder.textview_no_of_pic.setBackgroundResource(R.drawable.no_of_pic_round_shape);
            }
            mPropertyProfileUpload.setUpdateGallery(false);
            // This replaces the getNo_of_pictures text set above with the actual list size.
            holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getImage_gallery_arraylist().size());
            // A recycled holder still holds the thumbnails of the room it showed before.
            holder.thumbnails.removeAllViews();
            if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() > 0) {
                Log.d(TAG, "row pos = " + position + "  image size =  " + mPropertyProfileUpload.getImage_gallery_arraylist().size());
                // A HorizontalScrollView holds a single child, so the strip is detached and the
                // thumbnails container is added back as its only child.
                holder.horizontalscrollview_thumbnails.removeAllViews();
                holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);
                for (int i = 0; i < mPropertyProfileUpload.getImage_gallery_arraylist().size(); i++) {
                    // The image index i travels with each thumbnail so that a tap opens the viewer
                    // at that image.
                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(i).toString(), position, i));
                }
            }
        }

        // In tab mode the thumbnails are cleared and refilled on every bind, and a JSON error ends
        // the row silently, leaving it partly filled.
        if (IS_TAB) {
            // Tab rows are read-only, so capture and checklist are hidden.
            holder.imageview_capture.setVisibility(View.GONE);
            holder.button_inventory_checklist.setVisibility(View.GONE);
            try {
                // Throws JSONException when the position is out of range or the entry is not an
                // object. The catch below then swallows it.
                JSONObject jsonObject = mJsonArray.getJSONObject(position);

                holder.textview_room_title.setText(jsonObject.getString("room_title"));
                holder.textview_no_of_pic.setText(jsonObject.getJSONArray("images").length()+"");
                holder.thumbnails.removeAllViews();
                if (jsonObject.getJSONArray("images").length() == 1) {
                    holder.textview_no_of_pic.setBackground((mFragment.getActivity().getResources().getDrawable(R.drawable.red_round)));
                }
                if (jsonObject.getJSONArray("images").length() == 2) {
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.orange_round);
                }
                if (jsonObject.getJSONArray("images").length() >= 3) {
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.no_of_pic_round_shape);
                }

                if (jsonObject.getJSONArray("images") != null && jsonObject.getJSONArray("images").length() > 0) {
                    imagepath = new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("images").length(); i++) {
                        // Each image entry must carry "image_full_path". An entry without it
                        // throws and ends the loop, leaving later thumbnails out.
                        String path = jsonObject.getJSONArray("images").getJSONObject(i).getString("image_full_path");
                        holder.thumbnails.addView(insertView(path, position, i, jsonObject.getString("room_title"), jsonObject.getJSONArray("images")));
                    }
                }
            } catch (JSONException e) {

            }
        }



    }


    /**
     * Builds one remote thumbnail: a 230-pixel cell holding a 200-pixel centre-cropped image.
     * listposition is the row and position is the image index within that row. The JSONArray
     * parameter shadows the field and is the row's images array.
     */
    View insertView(String path, final int listposition , final int position, final String roomtitle , final JSONArray mJsonArray){

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(230, 230));
        layout.setGravity(Gravity.CENTER);


        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a SimpleTarget, Glide does not bind to the ImageView itself, so the bitmap is only
        // set in the callback.
        Glide.with(mContext)
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageView.setImageBitmap(resource);

                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The path list is rebuilt from this row's images on each click. Entries that
                    // fail to parse are left out of the list.
                    imagepath = new ArrayList<>();
                    for(int i=0; i<mJsonArray.length(); i++){
                        try {
                            imagepath.add(mJsonArray.getJSONObject(i).getString("image_full_path"));
                        } catch (JSONException e) {

                        }
                    }
                Log.d(TAG, listposition + " and " + position + "clicked"+mPType);
                Intent i = new Intent(mContext,FullScreenViewActivity.class);
                i.putExtra("position", position);
                // The list position is always sent as 0 in tab mode, while the tapped image index
                // goes in "position".
                i.putExtra("list_position", 0);
                i.putExtra("is_inventory", false);
                i.putExtra("sell_or_let", mPType);
                i.putExtra("is_tab", true);
                i.putStringArrayListExtra("image_list", imagepath);
                i.putExtra("key", roomtitle);
                mContext.startActivity(i);
            }
        });
        layout.addView(imageView);
        return layout;
    }




    /**
     * Gives a 150-pixel placeholder for slots 0, 1 and 2. Any other pos gets an empty image view
     * inside the same 160-pixel cell.
     */
    View insertDefaultPhotos(final int pos){
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
        layout.setGravity(Gravity.CENTER);


        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(pos==0){
        imageView.setImageResource(R.drawable.img_placehld1);
        }
        if(pos==1){
            imageView.setImageResource(R.drawable.img_placehld2);
        }
        if(pos==2){
            imageView.setImageResource(R.drawable.img_placehld3);
        }
        layout.addView(imageView);
        return layout;
    }



    /**
     * Builds one local thumbnail. listposition picks the room and position is the image's index in
     * that room. The file is decoded at about 150 by 150 on the calling thread before the views
     * are built.
     */
    View insertPhoto(String path, final int listposition , final int position){

        final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(listposition);

        Bitmap bm = Utilities.getInstance(mContext).decodeSampledBitmapFromUri(path, 150, 150);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
        layout.setGravity(Gravity.CENTER);


        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bm);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, listposition + " and " + position + "clicked");
                Intent i = new Intent(mContext,FullScreenViewActivity.class);
                i.putExtra("position", position);
                i.putExtra("is_tab", false);
                i.putExtra("is_inventory", false);
                i.putExtra("sell_or_let", mPType);
                // The viewer receives the room's own path list and the room title as "key", with
                // is_tab false.
                i.putStringArrayListExtra("image_list", mPropertyProfileUpload.getImage_gallery_arraylist());
                i.putExtra("key", mPropertyProfileUpload.getRoomTitle());
                mContext.startActivity(i);
            }
        });
        layout.addView(imageView);
        return layout;
    }

    /**
     * Decodes in two passes. The first reads only the size, the second decodes with a sample
     * factor taken from that size, and the result is then given rounded corners by Utilities.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);


        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return Utilities.getRoundedCornerBitmap(BitmapFactory.decodeFile(path, options));
    }

    /**
     * Returns 1 when the image already fits. Otherwise it divides the shorter side by its
     * requested size and rounds. For example, 4000x3000 with a 150x150 request gives
     * round(3000/150) = 20, and a 1000x2000 portrait gives round(1000/150) = 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Sample by the ratio of the shorter side
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }


    @Override
    public int getItemCount() {
        // The count follows the mode chosen in the constructor.
        return IS_TAB == true ? mJsonArray.length() : profileUploadArrayList.size();
    }

    /**
     * The id is the hashCode of the row's object, so two equal rooms or JSON entries get the same
     * id.
     */
    public long getItemId(int position) {

        Object obj = null;
        if (IS_TAB) {
            try {
                obj = mJsonArray.get(position);
            } catch (JSONException e) {
                obj = null;
            }
        } else {
            obj = profileUploadArrayList.get(position);
        }
        return obj.hashCode();

    }


    /**
     * Looks up the row's views once. Because the holder is its own click listener, the clicks can
     * reach the adapter's list and fragment.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textview_room_title;
        public TextView textview_no_of_pic;
        public ImageView imageview_capture;
        public LinearLayout thumbnails;
        public HorizontalScrollView horizontalscrollview_thumbnails;
        public ViewPager viewpager_images;
        public Button button_inventory_checklist;

        public MyViewHolder(View itemView) {
            super(itemView);
            textview_room_title = (TextView) itemView.findViewById(R.id.textview_room_title);
            textview_no_of_pic = (TextView) itemView.findViewById(R.id.textview_no_of_pic);
            imageview_capture = (ImageView) itemView.findViewById(R.id.imageview_capture);
            thumbnails = (LinearLayout) itemView.findViewById(R.id.thumbnails);
            horizontalscrollview_thumbnails = (HorizontalScrollView) itemView.findViewById(R.id.horizontalscrollview_thumbnails);
            button_inventory_checklist = (Button) itemView.findViewById(R.id.button_inventory_checklist);

            imageview_capture.setOnClickListener(this);
            button_inventory_checklist.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_capture:
                    // These static fields are written before CaptureImage is called, so they name
                    // the room being captured for. The adapter position is read at click time, not
                    // at bind time.
                    SellPropertyProfileUploadFragment.LIST_POSITION = getAdapterPosition();
                    SellPropertyProfileUploadFragment.KEY_VAL = profileUploadArrayList.get(getAdapterPosition()).getRoomTitle();

                    mFragment.CaptureImage();
                    break;
                case R.id.button_inventory_checklist:
                    // The room object itself is sent as an Intent extra, which requires
                    // PropertyProfileUpload to be Parcelable or Serializable.
                    PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(getAdapterPosition());

                        Intent i = new Intent(mContext, InventoryActivity.class);
                        i.putExtra("mPropertyProfileUpload", mPropertyProfileUpload);
                        i.putExtra("key", mPropertyProfileUpload.getRoomTitle());
                        mContext.startActivity(i);

                    break;

            }
        }

    }
}
