/*
 * Shows each room of a property as one list row with its title, a picture count badge, a capture
 * button, an optional inventory checklist button, an optional delete button and a horizontal strip
 * of thumbnails. The first constructor copies the room map into a key-sorted TreeMap and builds
 * the row list from its values, so row i always matches the i-th key; ShowDialog keeps the map,
 * the row list and the session copy of the property in step after a delete. Thumbnail cells come
 * from insertPhoto, which decodes local files under the session's thumbnail folder; from
 * insertPlaceholder; or from insertView, which loads a path through Glide. All three size their
 * cells from the placeholder bitmap measured in the constructors. Clicks pass the row position and
 * map key on, either into PhotoUploadActivity's static fields or as extras to InventoryActivity
 * and FullScreenViewActivity.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.weldavik.fragmens.SellPropertyProfileUploadFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.FullScreenViewActivity;
import com.weldavik.pureproperties.InventoryActivity;
import com.weldavik.pureproperties.PhotoUploadActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Works in two modes chosen by the constructor: the map mode binds room rows, while the JSONArray
 * mode (IS_TAB) binds nothing and only backs insertView.
 */
public class PhotoListviewAdapter extends RecyclerView.Adapter<PhotoListviewAdapter.MyViewHolder> {

    /**
     * Row data, always rebuilt from propertyProfileUploadHashMap.values(), so its order is the
     * map's key order.
     */
    private ArrayList<PropertyProfileUpload> profileUploadArrayList;
    /**
     * A TreeMap after construction, so iteration and the row order follow natural String ordering
     * of the keys.
     */
    private Map<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    private PropertyPropertyInformation mPropertyInformation;
    private String TAG = "PropertyProfileUploadAdapter";
    private Context mContext;
    /**
     * True only after the JSONArray constructor; when true, onBindViewHolder and getView leave the
     * row untouched.
     */
    private boolean IS_TAB=false;
    /**
     * Set by the JSONArray constructor. insertView reads its own parameter of the same name, not
     * this field.
     */
    JSONArray mJsonArray=null;
    /**
     * Replaced with a fresh list on every insertView thumbnail click, then sent as the full-screen
     * image list.
     */
    ArrayList<String> imagepath=new ArrayList<>();
    ArrayList<Boolean> is_list_update = new ArrayList<>();
    private String mPType = null;
    /**
     * For "let" properties, holds the service filter read from the session; IS_INVENTORY is set
     * when it contains "Inventory".
     */
    ArrayList<String> list = new ArrayList<String>();
    boolean IS_INVENTORY = false;
    /**
     * Starts true. When false, let rows disable the capture button and show the photo_upload_g
     * image, and thumbnail strips fall back to three placeholders.
     */
    boolean IS_PHOTOS = true;
    /**
     * A room with this exact title is displayed as "Exterior", and any title containing it gets no
     * delete button.
     */
    private String Exterior = "00Exterior";
    /**
     * A room with this title, like Exterior, never shows the inventory checklist button.
     */
    private String Meters_Alarms = "Meters / Alarms";
    /**
     * Room title stored under the "Other room" key, or "" when the map has no such key. Click
     * handlers compare titles with it to send "Other room" back as the key, because that room's
     * title can differ from its key.
     */
    private String Otherroom_title="";
    String Otherroom="Other room";

    /**
     * Pixel size of the img_placehld bitmap. Every thumbnail cell is 10 pixels larger in each
     * direction and centres the image, so a 100×80 placeholder gives 110×90 cells with a 5-pixel
     * margin around each image.
     */
    private int width,height;

    /**
     * mPType must not be null, because it is compared with "let" right away; later code treats
     * "sell" and "let" as the two known types.
     */
    public PhotoListviewAdapter(Context context, PropertyPropertyInformation propertyInformation, HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap, String mPType) {

        // Copying into a TreeMap sorts the rooms by key and separates this adapter's map from the
        // caller's map, so a delete here changes the caller's map only through the write-back in
        // ShowDialog.
        this.propertyProfileUploadHashMap = new TreeMap<>(propertyProfileUploadHashMap);
        this.mContext = context;
        // Taken from the sorted map, so position i in the list is the i-th key in sorted order.
        profileUploadArrayList = new ArrayList<>(this.propertyProfileUploadHashMap.values());
        this.mPropertyInformation = propertyInformation;
        IS_TAB = false;
        this.mPType = mPType;

        // Only "let" properties read the session service filter. For "sell", IS_INVENTORY stays
        // false and the filter list stays empty.
        if (mPType.equals("let")) {
            list = SessionManager.getInstance(mContext).getLetServiceFilter();
            if (list.contains("Inventory")) {
                IS_INVENTORY = true;
            }

        }

        
        // get key. and check with Otherroom_title

        for (String key : this.propertyProfileUploadHashMap.keySet()) {


            Log.d(TAG,":"+key);

            // Finding the "Other room" entry here means click handlers later only need a string
            // comparison to turn its displayed title back into the key.
            if(key.equals(Otherroom))
            {
                Otherroom_title=this.propertyProfileUploadHashMap.get(Otherroom).getRoomTitle();
                Log.d(TAG,"Otherroom_title :"+Otherroom_title);
            }

        }

        // The cast only works while img_placehld resolves to a bitmap drawable. Its bitmap size,
        // not a layout dimension, sets every thumbnail size below.
        BitmapDrawable bd =(BitmapDrawable) context.getResources().getDrawable(R.drawable.img_placehld);

        height= bd.getBitmap().getHeight();;
        width=bd.getBitmap().getWidth();;
    }

    /**
     * This constructor never sets the room map, mPType or mPropertyInformation, and leaves the row
     * list empty. It only suits code that reads mJsonArray, such as insertView.
     */
    public PhotoListviewAdapter(Context context, JSONArray jsonArray, SellPropertyProfileUploadFragment sellPropertyProfileUploadFragment) {
        // Binding is turned off, and with the empty row list getItemCount returns 0, so this
        // adapter shows no rows.
        IS_TAB=true;
        mContext=context;
        mJsonArray=jsonArray;
        profileUploadArrayList = new ArrayList<>();

        BitmapDrawable bd =(BitmapDrawable) mContext.getResources().getDrawable(R.drawable.img_placehld);
        height= bd.getBitmap().getHeight();;
        width=bd.getBitmap().getWidth();
    }

    /**
     * Holds the views of one photo_gallery row. thumbnails is the single child placed inside
     * horizontalscrollview_thumbnails.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewPager viewpager_images;
        public Button button_inventory_checklist;
        public TextView textview_room_title, textview_no_of_pic;
        public ImageView imageview_capture, image_delete;
        public HorizontalScrollView horizontalscrollview_thumbnails;
        public LinearLayout thumbnails;

        public MyViewHolder(View view) {
            super(view);
            button_inventory_checklist = (Button) view.findViewById(R.id.button_inventory_checklist);
            textview_room_title = (TextView) view.findViewById(R.id.textview_room_title);
            textview_no_of_pic = (TextView) view.findViewById(R.id.textview_no_of_pic);
            imageview_capture = (ImageView) view.findViewById(R.id.imageview_capture);
            image_delete = (ImageView) view.findViewById(R.id.image_delete);
            horizontalscrollview_thumbnails = (HorizontalScrollView) view.findViewById(R.id.horizontalscrollview_thumbnails);
            thumbnails = (LinearLayout) view.findViewById(R.id.thumbnails);
        }
    }

    @Override
    public PhotoListviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the inflated row out of the parent; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery, parent, false);
        return new PhotoListviewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoListviewAdapter.MyViewHolder holder, final int position) {
        // In IS_TAB mode the holder is left exactly as inflated.
        if(!IS_TAB)
        {
            if (holder != null) {

            holder.imageview_capture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stores the row and its map key in PhotoUploadActivity's static fields, then
                    // asks the instance held in its static mContextPhotoUploadActivity to capture.
                    // So that activity must be alive while this adapter is shown.
                    PhotoUploadActivity.LIST_POSITION = position;
                    // The "Other room" entry is displayed under its own title, so it is mapped
                    // back to its map key before being passed on. Any other title is passed on
                    // unchanged.
                    if(profileUploadArrayList.get(position).getRoomTitle().equals(Otherroom_title))
                    {
                        PhotoUploadActivity.KEY_VAL =Otherroom;
                    }
                    else {
                        PhotoUploadActivity.KEY_VAL = profileUploadArrayList.get(position).getRoomTitle();
                    }
                    PhotoUploadActivity.mContextPhotoUploadActivity.CaptureImage();
                }
            });

            holder.button_inventory_checklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

                    // InventoryActivity gets the property type, the row position and the map key,
                    // with the same "Other room" mapping as the capture click.
                    Intent i = new Intent(mContext, InventoryActivity.class);
                    i.putExtra("p_type", mPType);
                    i.putExtra("position", position);
                    if (mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title)) {
                        i.putExtra("key", Otherroom);
                    } else {
                        i.putExtra("key", mPropertyProfileUpload.getRoomTitle());
                    }
                    mContext.startActivity(i);
                }
            });


            // Sell properties never show the checklist button.
            if (mPType.equals("sell")) {
                holder.button_inventory_checklist.setVisibility(View.GONE);
            }

            // For let properties the checklist appears only when the Inventory service is selected
            // and the room is neither Exterior nor Meters / Alarms. For example, "Kitchen" with
            // Inventory selected shows it, while "Meters / Alarms" does not.
            if (mPType.equals("let")) {
                if (IS_INVENTORY) {
                    final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

                    if (mPropertyProfileUpload.getRoomTitle().equals(Exterior)
                            || mPropertyProfileUpload.getRoomTitle().equals(Meters_Alarms)) {

                        holder.button_inventory_checklist.setVisibility(View.GONE);

                    } else {

                        holder.button_inventory_checklist.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.button_inventory_checklist.setVisibility(View.GONE);
                }

                if (IS_PHOTOS) {
                    holder.imageview_capture.setEnabled(true);
                } else {
                    holder.imageview_capture.setEnabled(false);
                    holder.imageview_capture.setImageResource(R.drawable.photo_upload_g);
                }
            }


            final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

            holder.imageview_capture.setVisibility(View.VISIBLE);
            // The Exterior title carries a "00" prefix that is stripped here only for display.
            if (mPropertyProfileUpload.getRoomTitle().equals(Exterior)) {
                holder.textview_room_title.setText("Exterior");
            } else {
                holder.textview_room_title.setText(mPropertyProfileUpload.getRoomTitle());
            }

            // This is the stored count. In photo mode the text is replaced below with the real
            // size of the gallery list.
            holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getNo_of_pictures());

            // Matching is by substring, so "Bedroom 2" contains "Bed" and gets no delete button,
            // while a title such as "Utility" matches nothing and can be deleted. The Other room
            // entry and Exterior are protected as well.
            if (mPropertyProfileUpload.getRoomTitle().contains("Bed") || mPropertyProfileUpload.getRoomTitle().contains("Bath")
                    || mPropertyProfileUpload.getRoomTitle().contains("Living") || mPropertyProfileUpload.getRoomTitle().contains("Dining")
                    || mPropertyProfileUpload.getRoomTitle().contains("Conservatory") || mPropertyProfileUpload.getRoomTitle().contains("Kitchen")
                    || mPropertyProfileUpload.getRoomTitle().contains("Study") || mPropertyProfileUpload.getRoomTitle().contains("WC") || mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title) ||
                    mPropertyProfileUpload.getRoomTitle().contains(Exterior)) {

                Log.d(TAG, "delete button gone " + mPropertyProfileUpload.getRoomTitle());
                holder.image_delete.setVisibility(View.GONE);

            } else {
                Log.d(TAG, "delete button visible " + mPropertyProfileUpload.getRoomTitle());
                holder.image_delete.setVisibility(View.VISIBLE);

                // The listener is set only on deletable rows. The dialog receives the room title,
                // which ShowDialog uses as the map key to remove.
                holder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ShowDialog(mPropertyProfileUpload.getRoomTitle());

                    }
                });
            }

            // && binds tighter than ||, so this reads as sell, or let with IS_PHOTOS. Any other
            // type goes to the placeholder branch.
            if(mPType.equals("sell") || mPType.equals("let") && IS_PHOTOS) {

                // Badge colour follows the gallery size: 1 gives red_round, 2 gives orange_round,
                // 3 or more gives no_of_pic_round_shape. At 0 none of these checks match, so the
                // background is not set here.
                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1){
                    holder.textview_no_of_pic.setBackground(mContext.getResources().getDrawable(R.drawable.red_round));
                }

                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2){
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.orange_round);
                }

                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() >= 3){
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.no_of_pic_round_shape);
                }

                holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getImage_gallery_arraylist().size());

                // The strip always holds at least three cells, padded with placeholders. For
                // example, 1 photo gives photo, placeholder, placeholder; 2 photos give two photos
                // and one placeholder; 5 photos give five photos and no placeholders.
                if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 0) {



                    // A HorizontalScrollView may hold only one child. Clearing both containers and
                    // re-adding thumbnails keeps that single child and stops cells from a recycled
                    // holder piling up on rebind.
                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);
                 for( int i=0;i<3;i++) {

                     holder.thumbnails.addView(insertPlaceholder());

                 }

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                     // Each photo cell gets both the row position and its index in the gallery,
                     // which become the full-screen viewer's start position and the
                     // PhotoUploadActivity list position.
                     holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position,0));
                     holder.thumbnails.addView(insertPlaceholder());
                     holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position,0));
                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(1).toString(), position, 1));
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() > 2) {

                    Log.d(TAG,"row pos = "+position +"  image size =  "+mPropertyProfileUpload.getImage_gallery_arraylist().size() );

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    // With more than two photos every image gets a cell, and the strip scrolls
                    // when the cells are wider than the row.
                    for (int i = 0; i < mPropertyProfileUpload.getImage_gallery_arraylist().size(); i++) {

                        holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(i).toString(), position, i));

                    }

                }
            } else {

                // Without photo mode the strip shows three placeholders, whatever the gallery
                // holds.
                holder.horizontalscrollview_thumbnails.removeAllViews();
                holder.thumbnails.removeAllViews();
                holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);
                for( int i=0;i<3;i++) {
                    holder.thumbnails.addView(insertPlaceholder());
                }
            }

        }

        }

    }

    @Override
    public int getItemCount() {

        // Counts rows in the list, not entries in the map, so after a delete both must be rebuilt
        // before notifying.
        return profileUploadArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the row object's hashCode, so it depends on how PropertyProfileUpload
        // defines hashCode.
        return profileUploadArrayList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // pooled holder only for the same position.
        return position;
    }

    /**
     * Does the same row binding for a ListView-style caller. The holder is kept in the view tag,
     * so a recycled convertView gets its views back without another inflate.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(!IS_TAB) {
            final MyViewHolder holder;
            if (convertView == null) {

                Log.d(TAG, position + "\t view is null");

                // The row is inflated through the context's inflater service, and false keeps it
                // unattached, as a list adapter row requires.
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.photo_gallery, parent, false);
                holder=new MyViewHolder(convertView);

                holder.button_inventory_checklist = (Button) convertView.findViewById(R.id.button_inventory_checklist);
                holder.textview_room_title = (TextView) convertView.findViewById(R.id.textview_room_title);
                holder.textview_no_of_pic = (TextView) convertView.findViewById(R.id.textview_no_of_pic);
                holder.imageview_capture = (ImageView) convertView.findViewById(R.id.imageview_capture);
                holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
                holder.thumbnails= (LinearLayout) convertView.findViewById(R.id.thumbnails);
                holder.horizontalscrollview_thumbnails= (HorizontalScrollView) convertView.findViewById(R.id.horizontalscrollview_thumbnails);


                holder.imageview_capture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PhotoUploadActivity.LIST_POSITION = position;
                        if(profileUploadArrayList.get(position).getRoomTitle().equals(Otherroom_title))
                        {
                            PhotoUploadActivity.KEY_VAL =Otherroom;
                        }
                        else {
                            PhotoUploadActivity.KEY_VAL = profileUploadArrayList.get(position).getRoomTitle();
                        }
                        PhotoUploadActivity.mContextPhotoUploadActivity.CaptureImage();
                    }
                });

                holder.button_inventory_checklist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

                        Intent i = new Intent(mContext, InventoryActivity.class);
                        i.putExtra("p_type", mPType);
                        i.putExtra("position", position);
                        if (mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title)) {
                            i.putExtra("key", Otherroom);
                        } else {
                            i.putExtra("key", mPropertyProfileUpload.getRoomTitle());
                        }
                        mContext.startActivity(i);
                    }
                });

                // Storing the holder here lets the convertView branch below get it back with
                // getTag.
                convertView.setTag(holder);
            } else {

                Log.d(TAG, position + "\t view is not null");

                holder = (MyViewHolder) convertView.getTag();
            }

            // The visibility, title, badge and thumbnail rules below match onBindViewHolder, so a
            // change to one copy needs the same change in the other.
            if (mPType.equals("sell")) {
                holder.button_inventory_checklist.setVisibility(View.GONE);
            }

            if (mPType.equals("let")) {
                if (IS_INVENTORY) {
                    final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

                    if (mPropertyProfileUpload.getRoomTitle().equals(Exterior)
                            || mPropertyProfileUpload.getRoomTitle().equals(Meters_Alarms)) {

                        holder.button_inventory_checklist.setVisibility(View.GONE);

                    } else {

                        holder.button_inventory_checklist.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.button_inventory_checklist.setVisibility(View.GONE);
                }

                if (IS_PHOTOS) {
                    holder.imageview_capture.setEnabled(true);
                } else {
                    holder.imageview_capture.setEnabled(false);
                    holder.imageview_capture.setImageResource(R.drawable.photo_upload_g);
                }
            }


            final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

            holder.imageview_capture.setVisibility(View.VISIBLE);
            if (mPropertyProfileUpload.getRoomTitle().equals(Exterior)) {
                holder.textview_room_title.setText("Exterior");
            } else {
                holder.textview_room_title.setText(mPropertyProfileUpload.getRoomTitle());
            }

            holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getNo_of_pictures());

            if (mPropertyProfileUpload.getRoomTitle().contains("Bed") || mPropertyProfileUpload.getRoomTitle().contains("Bath")
                    || mPropertyProfileUpload.getRoomTitle().contains("Living") || mPropertyProfileUpload.getRoomTitle().contains("Dining")
                    || mPropertyProfileUpload.getRoomTitle().contains("Conservatory") || mPropertyProfileUpload.getRoomTitle().contains("Kitchen")
                    || mPropertyProfileUpload.getRoomTitle().contains("Study") || mPropertyProfileUpload.getRoomTitle().contains("WC") || mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title) ||
                    mPropertyProfileUpload.getRoomTitle().contains(Exterior)) {

                holder.image_delete.setVisibility(View.GONE);

            } else {
                holder.image_delete.setVisibility(View.VISIBLE);

                holder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ShowDialog(mPropertyProfileUpload.getRoomTitle());

                    }
                });
            }

            // Same precedence as the RecyclerView path: sell, or let with IS_PHOTOS.
            if(mPType.equals("sell") || mPType.equals("let") && IS_PHOTOS) {

                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1){
                    holder.textview_no_of_pic.setBackground(mContext.getResources().getDrawable(R.drawable.red_round));
                }

                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2){
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.orange_round);
                }

                if(mPropertyProfileUpload.getImage_gallery_arraylist().size() >= 3){
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.no_of_pic_round_shape);
                }

                holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getImage_gallery_arraylist().size());

                if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 0) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);
                    for( int i=0;i<3;i++) {
                        holder.thumbnails.addView(insertPlaceholder());

                    }

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position,0));
                    holder.thumbnails.addView(insertPlaceholder());
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position,0));
                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(1).toString(), position, 1));
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() > 2) {

                    Log.d(TAG,"row pos = "+position +"  image size =  "+mPropertyProfileUpload.getImage_gallery_arraylist().size() );

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    for (int i = 0; i < mPropertyProfileUpload.getImage_gallery_arraylist().size(); i++) {

                        holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(i).toString(), position, i));

                    }

                }

            } else {

                holder.horizontalscrollview_thumbnails.removeAllViews();
                holder.thumbnails.removeAllViews();
                holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);
                for( int i=0;i<3;i++) {
                    holder.thumbnails.addView(insertPlaceholder());
                }
            }


        }
        // In IS_TAB mode the incoming convertView is returned untouched, which may be null.
        return convertView;
    }



    /**
     * Asks for confirmation before deleting the room stored under title. Cancel only closes the
     * dialog.
     */
    void ShowDialog(final String title )
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        //Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to delete?");

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // If title is not a key, nothing is removed, yet the list rebuild, session write
                // and refresh still run.
                propertyProfileUploadHashMap.remove(title);
                // Rebuilt from the sorted map so row positions stay in key order after the
                // removal.
                profileUploadArrayList=new ArrayList<>(propertyProfileUploadHashMap.values());
                // The property receives a HashMap copy of the sorted map, so later edits to this
                // adapter's map do not change the saved object.
                mPropertyInformation.setPropertyProfileUploadHashMap(new HashMap<>(propertyProfileUploadHashMap));
                // The updated property is saved under the session slot that matches its type. Any
                // other type is not saved.
                if (mPType.equals("sell")) {
                    SessionManager.getInstance(mContext).setPropertyPropertyInformation(mPropertyInformation);
                }

                if (mPType.equals("let")) {

                    SessionManager.getInstance(mContext).setLetPropertyPropertyInformation(mPropertyInformation);
                }

                // Positions move after a removal, so every row is rebound rather than a single
                // item being removed.
                notifyDataSetChanged();
                dialog.cancel();

            }
        });


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }


    /**
     * Builds one Glide-loaded thumbnail cell. When tapped, it opens the full-screen viewer over
     * every image_full_path in the given array, starting at position.
     */
    View insertView(final String path, final int listposition, final int position, String roomtitle, final JSONArray mJsonArray) {

        final   LinearLayout layout;
        final ImageView imageView;


        layout=new LinearLayout(mContext);
        // Outer cell is 10 pixels larger than the image and centres it, matching the cells from
        // insertPhoto and insertPlaceholder.
        layout.setLayoutParams(new LinearLayout.LayoutParams(width+10, height+10));
        layout.setGravity(Gravity.CENTER);



        imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        Log.d(TAG,"width = "+width+"\t height = "+height);

        // Glide decodes at the placeholder size and loads a half-size thumbnail first.
        // DiskCacheStrategy.ALL caches both the source and the resized result, and the path string
        // is the cache signature, so the same path reuses its cached entry.
        Glide.with(mContext)
                .load(path)
                .override(width, height)
                .thumbnail(.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed load shows photo_linkbrk. Returning false lets Glide go on with
                        // its default failure handling on the target.
                        imageView.setImageResource(R.drawable.photo_linkbrk);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false passes the resource on to the SimpleTarget below, which
                        // sets it on the image view.
                        return false;
                    }
                })
                .placeholder(R.drawable.img_placehld)
                .error(R.mipmap.ic_launcher)
                .signature(new StringSignature(path))
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The target is not the ImageView itself, so the placeholder has to be set
                        // by hand when a load starts.
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Loaded images switch from CENTER_CROP to FIT_XY and are stretched to
                        // fill the fixed cell.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageDrawable(resource);
                    }
                });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The path list is rebuilt from the array on each click. An entry without
                // image_full_path throws JSONException, which is logged and skipped, so the list
                // can be shorter than the array.
                imagepath = new ArrayList<>();
                for (int i=0;i<mJsonArray.length();i++) {
                    try {
                        imagepath.add(mJsonArray.getJSONObject(i).getString("image_full_path"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, listposition + " and " + position + "clicked" + mPType);


                Intent i = new Intent(mContext, FullScreenViewActivity.class);
                i.putExtra("position", position);
                // The list position is always 0 here, and is_tab true marks the image list as full
                // paths from the JSON array.
                i.putExtra("list_position",0);
                i.putExtra("is_inventory", false);
                i.putExtra("sell_or_let", mPType);
                i.putExtra("is_tab", true);
                i.putStringArrayListExtra("image_list", imagepath);

                i.putExtra("key",roomtitle);

                mContext.startActivity(i);

            }
        });


        layout.addView(imageView);

        return layout;
    }

    /**
     * Builds an empty thumbnail cell of the same size as a photo cell. Returns null if building it
     * throws.
     */
    View insertPlaceholder() {

        LinearLayout     layout =null;


        try {

            layout = new LinearLayout(mContext);
            layout.setLayoutParams(new LinearLayout.LayoutParams(width + 10, height + 10));
            layout.setGravity(Gravity.CENTER);


            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setImageResource(R.drawable.img_placehld);
            layout.addView(imageView);
        }
        catch (Exception e) {
            e.printStackTrace();
            layout = null;
        }

        return layout;
    }

    /**
     * Builds a cell from the downsampled local thumbnail at the session thumbnail folder plus "/"
     * plus path. Tapping it opens the full-screen viewer on that room's gallery. Returns null when
     * the row list is null or when building the cell throws.
     */
    View insertPhoto(final String path, final int listposition, final int position) {


        ImageView imageView=null;
        if(profileUploadArrayList!=null) {

            // listposition must be a valid row index, since this lookup is outside the try block
            // below.
            final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(listposition);

            try {
                // The utility decodes the file at roughly the cell size. A null bitmap, for
                // example from a missing file, is replaced by photo_linkbrk instead of leaving the
                // cell blank.
                Bitmap bm = Utilities.getInstance(mContext).decodeSampledBitmapFromUri(SessionManager.getInstance(mContext).getAbsolutePathForThumbnail() + "/" + path, width, height);

                if (bm == null) {
                    bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_linkbrk);
                }

                LinearLayout layout;

                layout = new LinearLayout(mContext);
                layout.setLayoutParams(new LinearLayout.LayoutParams(width + 10, height + 10));
                layout.setGravity(Gravity.CENTER);


                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setImageBitmap(bm);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the row in PhotoUploadActivity's static field before the viewer
                        // starts.
                        PhotoUploadActivity.LIST_POSITION = listposition;
                        Log.d(TAG, listposition + " and " + position + "clicked");

                        Intent i = new Intent(mContext, FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("is_tab", false);
                        i.putExtra("is_inventory", false);
                        i.putExtra("sell_or_let", mPType);
                        // is_tab false marks this image list as the room's own gallery entries
                        // rather than full paths. The key goes through the usual "Other room"
                        // mapping.
                        i.putStringArrayListExtra("image_list", mPropertyProfileUpload.getImage_gallery_arraylist());

                        if (mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title)) {
                            i.putExtra("key", Otherroom);
                        } else {
                            i.putExtra("key", mPropertyProfileUpload.getRoomTitle());
                        }
                        mContext.startActivity(i);

                    }
                });


                layout.addView(imageView);
                return layout;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }




}
