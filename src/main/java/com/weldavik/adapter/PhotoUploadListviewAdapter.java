/*
 * Feeds a ListView with one row per room, each showing a title, a picture-count badge and a
 * horizontal strip of thumbnails. The two constructors pick the data source. The first takes a map
 * of PropertyProfileUpload entries, sorts it by key, and lets the user capture photos, open an
 * inventory checklist and delete added rooms. The second takes a JSONArray of room objects and
 * shows them read-only, loading images by path with Glide. IS_TAB records which source was chosen,
 * and getCount, getItem, getItemId and getView all branch on it; deleting a room rewrites the
 * sorted map, the row list, the property information and the session copy before redrawing.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadListviewAdapter extends BaseAdapter {
    private Context mContext;
    private SellPropertyProfileUploadFragment mFragment;
    /**
     * Rooms in key order; ShowDialog removes from it by room title, so a room can only be deleted
     * when its title equals its map key.
     */
    private Map<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    /**
     * Row data for map mode, rebuilt from propertyProfileUploadHashMap's values whenever that map
     * changes, so index i is the room with the i-th key in sorted order.
     */
    private ArrayList<PropertyProfileUpload> profileUploadArrayList;
    private PropertyPropertyInformation mPropertyInformation;
    private String TAG = "PropertyProfileUploadAdapter";
    /**
     * True when built from a JSONArray; getCount, getItem, getItemId and getView then read
     * mJsonArray instead of profileUploadArrayList.
     */
    private boolean IS_TAB = false;
    JSONArray mJsonArray = null;
    private String mPType = null;
    ArrayList<String> list = new ArrayList<>();
    /**
     * Set only for "let" properties, from whether the saved let service filter lists "Inventory"
     * and "Photos"; they control the checklist button, the capture button and whether real
     * thumbnails appear.
     */
    boolean IS_INVENTORY = false, IS_PHOTOS = false;
    /**
     * Title of the exterior entry; rows show it as plain "Exterior". As a TreeMap key it sorts
     * ahead of titles starting with a letter, since digits order before letters.
     */
    private String Exterior = "00Exterior";
    private String Meters_Alarms = "Meters / Alarms";

    /**
     * Stays empty unless the fragment's static map has an "Other room" entry; rows whose title
     * equals it are sent to capture, checklist and full screen under the key Otherroom instead.
     */
    private String Otherroom_title = "";
    String Otherroom = "Other room";

    /**
     * Pixel size of the img_placehld bitmap, used as the size of every thumbnail image; each cell
     * frame is 10 pixels larger in both directions.
     */
    private int height = 0, width = 0;
    /**
     * Badge background for JSON mode, tinted in that constructor; stays null in map mode.
     */
    private Drawable mDrawable = null;

    /**
     * Map mode: copies the given map into a TreeMap so rows follow key order and deletions here
     * leave the caller's map untouched, then reads the let service flags and the other-room title.
     */
    public PhotoUploadListviewAdapter(Context context, PropertyPropertyInformation mPropertyInformation, HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap, SellPropertyProfileUploadFragment mFragment, String mPType) {
        this.propertyProfileUploadHashMap = new TreeMap<>(propertyProfileUploadHashMap);
        mContext = context;
        this.mFragment = mFragment;
        profileUploadArrayList = new ArrayList<PropertyProfileUpload>(this.propertyProfileUploadHashMap.values());
        this.mPropertyInformation = mPropertyInformation;

        IS_TAB = false;

        this.mPType = mPType;

        // mPType must be non-null here; only "let" reads the service filter, so for "sell" both
        // flags stay false.
        if (mPType.equals("let")) {

            list = SessionManager.getInstance(mContext).getLetServiceFilter();

            if (list.contains("Inventory")) {
                IS_INVENTORY = true;
            }

            if (list.contains("Photos")) {
                IS_PHOTOS = true;
            }
        }

        // Remember the title the user gave to the "Other room" entry
        for (String s : SellPropertyProfileUploadFragment.propertyProfileUploadHashMap1.keySet()) {

            if (s.equals(Otherroom)) {

                // The key stays "Other room" while the entry's title may be user-edited; keeping
                // the title lets the click handlers map the shown title back to this key.
                Otherroom_title = SellPropertyProfileUploadFragment.propertyProfileUploadHashMap1.get(Otherroom).getRoomTitle();
            }

        }

        // The placeholder resource is cast to BitmapDrawable, so it must be a bitmap; its pixel
        // size fixes the thumbnail size for all rows.
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.img_placehld);

        height = bd.getBitmap().getHeight();
        width = bd.getBitmap().getWidth();

    }

    /**
     * JSON mode: each element should hold "room_title" and an "images" array whose objects carry
     * "image_full_path". mPType stays null here and is passed as such to the full-screen screen.
     */
    public PhotoUploadListviewAdapter(Context applicationContext, JSONArray js, SellPropertyProfileUploadFragment mFragment) {

        IS_TAB = true;

        mContext = applicationContext;

        mJsonArray = js;

        this.mFragment = mFragment;

        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.img_placehld);

        height = bd.getBitmap().getHeight();
        width = bd.getBitmap().getWidth();

        // SRC_ATOP paints the app colour only over the shape's opaque pixels, keeping its outline,
        // and every badge in this mode gets this same tinted drawable.
        mDrawable = mContext.getResources().getDrawable(R.drawable.no_of_pic_round_shape);

        mDrawable.setColorFilter(mContext.getResources().getColor(R.color.default_app_color), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Counts rooms from whichever source the constructor set up; the other source is left null.
     */
    @Override
    public int getCount() {

        return IS_TAB == true ? mJsonArray.length() : profileUploadArrayList.size();

    }

    /**
     * Returns a JSONObject in JSON mode or a PropertyProfileUpload otherwise; a JSONException is
     * swallowed and yields null.
     */
    @Override
    public Object getItem(int position) {

        Object o = null;

        if (IS_TAB)
            try {
                o = (JSONObject) mJsonArray.get(position);
            } catch (JSONException e) {

            }
        else
            o = profileUploadArrayList.get(position);

        return o;

    }

    /**
     * Uses the item's hash code as its id rather than its position.
     */
    @Override
    public long getItemId(int position) {

        Object o = null;

        if (IS_TAB)
            try {
                o = mJsonArray.get(position);
            } catch (JSONException e) {

            }
        else
            o = profileUploadArrayList.get(position);

        return o.hashCode();
    }

    @Override
    public int getViewTypeCount() {

        // Every position gets its own view type, so ListView only hands back a convertView that
        // was first built for the same position. That is why the click listeners below can capture
        // position once, when the row is created. An empty list still needs one type.
        return Math.max(getCount(), 1);
    }

    /**
     * Returning the position is valid because it is always below getViewTypeCount, as position is
     * under getCount.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Holds a row's child views, found once after inflation and stored as the row's tag, so
     * rebinding a reused row skips findViewById.
     */
    public class MyViewHolder {

        public TextView textview_room_title, textview_no_of_pic;
        public ViewPager viewpager_images;
        public ImageView image_delete, imageview_capture;
        public LinearLayout thumbnails;
        public HorizontalScrollView horizontalscrollview_thumbnails;
        public Button button_inventory_checklist;


    }

    /**
     * Fills a row in one of two branches on IS_TAB. Both inflate photo_gallery and reuse the
     * holder, but the thumbnail strip is rebuilt from scratch on every call, since its cells are
     * created in code and not kept in the holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;

        if (!IS_TAB) {


            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.photo_gallery, parent, false);

                holder = new MyViewHolder();

                holder.button_inventory_checklist = (Button) convertView.findViewById(R.id.button_inventory_checklist);
                holder.textview_room_title = (TextView) convertView.findViewById(R.id.textview_room_title);
                holder.textview_no_of_pic = (TextView) convertView.findViewById(R.id.textview_no_of_pic);
                holder.imageview_capture = (ImageView) convertView.findViewById(R.id.imageview_capture);
                holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
                holder.thumbnails = (LinearLayout) convertView.findViewById(R.id.thumbnails);
                holder.horizontalscrollview_thumbnails = (HorizontalScrollView) convertView.findViewById(R.id.horizontalscrollview_thumbnails);

                // Set once per row, capturing position; the room is read from
                // profileUploadArrayList only at click time, so it reflects the list as it is
                // then.
                holder.imageview_capture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The fragment reads LIST_POSITION and KEY_VAL inside CaptureImage, so
                        // they are set before the call.
                        mFragment.LIST_POSITION = position;

                        // A renamed other room is shown under its user title but stored under the
                        // key Otherroom, so the title is mapped back before capture.
                        if (profileUploadArrayList.get(position).getRoomTitle().equals(Otherroom_title)) {
                            mFragment.KEY_VAL = Otherroom;
                        } else {

                            mFragment.KEY_VAL = profileUploadArrayList.get(position).getRoomTitle();

                        }

                        mFragment.CaptureImage();

                    }
                });

                // Opens the inventory checklist for this room, passing the property type, the row
                // position and the same title-to-key mapping as capture.
                holder.button_inventory_checklist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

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

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // Visibility and enabled state are reapplied on every bind because the row views may
            // be reused; sell rows never show the checklist.
            if (mPType.equals("sell")) {
                holder.button_inventory_checklist.setVisibility(View.GONE);
            }

            if (mPType.equals("let")) {

                if (IS_INVENTORY) {

                    PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

                    // Exterior and Meters / Alarms never get a checklist, even when the inventory
                    // service is on.
                    if (mPropertyProfileUpload.getRoomTitle().equals(Exterior) || mPropertyProfileUpload.getRoomTitle().equals(Meters_Alarms))
                        holder.button_inventory_checklist.setVisibility(View.GONE);
                    else
                        holder.button_inventory_checklist.setVisibility(View.VISIBLE);
                } else {

                    holder.button_inventory_checklist.setVisibility(View.GONE);
                }


                if (IS_PHOTOS) {
                    holder.imageview_capture.setEnabled(true);
                } else {
                    // Without the photo service the capture icon is disabled and swapped for the
                    // grey image.
                    holder.imageview_capture.setEnabled(false);
                    holder.imageview_capture.setImageResource(R.drawable.photo_upload_g);
                }

            }

            // Declared final so the delete listener below captures the room bound in this call.
            final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(position);

            holder.imageview_capture.setVisibility(View.VISIBLE);

            // The stored title "00Exterior" is shown as plain "Exterior".
            if (mPropertyProfileUpload.getRoomTitle().equals(Exterior)) {
                holder.textview_room_title.setText("Exterior");
            } else {
                holder.textview_room_title.setText(mPropertyProfileUpload.getRoomTitle());
            }


            // Set from the stored count; when real thumbnails are shown below, this text is
            // overwritten with the gallery's actual size.
            holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getNo_of_pictures());

            // Only rooms added by the user can be deleted
            if (mPropertyProfileUpload.getRoomTitle().contains("Bed")
                    || mPropertyProfileUpload.getRoomTitle().contains("Bath")
                    || mPropertyProfileUpload.getRoomTitle().contains("Living")
                    || mPropertyProfileUpload.getRoomTitle().contains("Dining")
                    || mPropertyProfileUpload.getRoomTitle().contains("Conservatory")
                    || mPropertyProfileUpload.getRoomTitle().contains("Kitchen")
                    || mPropertyProfileUpload.getRoomTitle().contains("Study")
                    || mPropertyProfileUpload.getRoomTitle().contains("WC")
                    || mPropertyProfileUpload.getRoomTitle().equals(Otherroom_title)
                    || mPropertyProfileUpload.getRoomTitle().contains(Exterior)) {
                // Matching is by substring, so any title containing one of these words, such as
                // "Bedroom 2", also keeps its delete icon hidden.
                holder.image_delete.setVisibility(View.GONE);
            } else {
                holder.image_delete.setVisibility(View.VISIBLE);

                // This listener is replaced on every bind, unlike those set at inflation, so it
                // always deletes the room currently shown in the row.
                holder.image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ShowDialog(mPropertyProfileUpload.getRoomTitle());

                    }
                });

            }

            // Real thumbnails appear for sell properties and for let properties with the photo
            // service; other let rows get three placeholders.
            if (mPType.equals("sell") || (mPType.equals("let") && IS_PHOTOS)) {

                // Badge colour by photo count: 1 red, 2 orange, 3 or more the default shape. With
                // 0 photos the background is left as the layout or an earlier bind set it.
                if (mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1) {
                    holder.textview_no_of_pic.setBackground(mFragment.getActivity().getResources().getDrawable(R.drawable.red_round));
                }

                if (mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2) {
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.orange_round);
                }

                if (mPropertyProfileUpload.getImage_gallery_arraylist().size() >= 3) {
                    holder.textview_no_of_pic.setBackgroundResource(R.drawable.no_of_pic_round_shape);
                }

                holder.textview_no_of_pic.setText("" + mPropertyProfileUpload.getImage_gallery_arraylist().size());

                if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 0) {

                    // The scroll view is emptied and the thumbnails container re-added as its only
                    // child, then the container is cleared, so no cells from an earlier bind
                    // remain.
                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    // The strip always shows at least three cells, with placeholders filling the
                    // gaps; for example, one photo gives one thumbnail and two placeholders.
                    for (int i = 0; i < 3; i++) {
                        holder.thumbnails.addView(insertPlaceholder());
                    }

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 1) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position, 0));

                    holder.thumbnails.addView(insertPlaceholder());
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() == 2) {
                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(0).toString(), position, 0));
                    holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(1).toString(), position, 1));

                    holder.thumbnails.addView(insertPlaceholder());

                } else if (mPropertyProfileUpload.getImage_gallery_arraylist() != null && mPropertyProfileUpload.getImage_gallery_arraylist().size() > 2) {


                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    // With three or more photos each one gets a cell and the strip scrolls
                    // sideways; the index i becomes the start position in full screen.
                    for (int i = 0; i < mPropertyProfileUpload.getImage_gallery_arraylist().size(); i++) {

                        holder.thumbnails.addView(insertPhoto(mPropertyProfileUpload.getImage_gallery_arraylist().get(i).toString(), position, i));

                    }


                }

            } else {

                // Let rows without the photo service show three placeholders and none of their
                // stored photos.
                holder.horizontalscrollview_thumbnails.removeAllViews();
                holder.thumbnails.removeAllViews();
                holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                for (int i = 0; i < 3; i++) {

                    holder.thumbnails.addView((insertPlaceholder()));

                }
            }

        }
        if (IS_TAB) {


            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.photo_gallery, parent, false);

                holder = new MyViewHolder();

                holder.button_inventory_checklist = (Button) convertView.findViewById(R.id.button_inventory_checklist);
                holder.textview_room_title = (TextView) convertView.findViewById(R.id.textview_room_title);
                holder.textview_no_of_pic = (TextView) convertView.findViewById(R.id.textview_no_of_pic);
                holder.imageview_capture = (ImageView) convertView.findViewById(R.id.imageview_capture);
                holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
                holder.thumbnails = (LinearLayout) convertView.findViewById(R.id.thumbnails);
                holder.horizontalscrollview_thumbnails = (HorizontalScrollView) convertView.findViewById(R.id.horizontalscrollview_thumbnails);

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // JSON rows are view-only, so capture, checklist and delete are all hidden.
            holder.imageview_capture.setVisibility(View.GONE);

            holder.button_inventory_checklist.setVisibility(View.GONE);

            holder.image_delete.setVisibility(View.GONE);

            try {
                // getJSONObject, getString and getJSONArray throw on a missing or mistyped key;
                // the catch below prints the error, and the row keeps whatever was bound before
                // the failure.
                JSONObject jsonObject = mJsonArray.getJSONObject(position);

                holder.textview_room_title.setText(jsonObject.getString("room_title"));

                if (mDrawable != null) {
                    // All badges in this mode share the tinted mDrawable, whatever the photo
                    // count.
                    holder.textview_no_of_pic.setBackground(mDrawable);
                }
                holder.textview_no_of_pic.setText("" + jsonObject.getJSONArray("images").length());

                // Same three-cell minimum as the map branch, but cells come from insertView, which
                // loads each path with Glide and receives the room's whole images array for
                // full-screen viewing.
                if (jsonObject.getJSONArray("images") != null && jsonObject.getJSONArray("images").length() == 0) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    for (int i = 0; i < 3; i++) {
                        holder.thumbnails.addView((insertPlaceholder()));
                    }

                } else if (jsonObject.getJSONArray("images") != null && jsonObject.getJSONArray("images").length() == 1) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertView(jsonObject.getJSONArray("images").getJSONObject(0).getString("image_full_path"), position, 0, jsonObject.getString("room_title"), jsonObject.getJSONArray("images")));
                    holder.thumbnails.addView(insertPlaceholder());
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (jsonObject.getJSONArray("images") != null && jsonObject.getJSONArray("images").length() == 2) {

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    holder.thumbnails.addView(insertView(jsonObject.getJSONArray("images").getJSONObject(0).getString("image_full_path"), position, 0, jsonObject.getString("room_title"), jsonObject.getJSONArray("images")));
                    holder.thumbnails.addView(insertView(jsonObject.getJSONArray("images").getJSONObject(1).getString("image_full_path"), position, 1, jsonObject.getString("room_title"), jsonObject.getJSONArray("images")));
                    holder.thumbnails.addView(insertPlaceholder());

                } else if (jsonObject.getJSONArray("images") != null && jsonObject.getJSONArray("images").length() > 0) {

                    // Reached only with three or more images, since counts of 0, 1 and 2 were
                    // handled above.
                    imagepath = new ArrayList<>();

                    holder.horizontalscrollview_thumbnails.removeAllViews();
                    holder.thumbnails.removeAllViews();
                    holder.horizontalscrollview_thumbnails.addView(holder.thumbnails);

                    // Each image object must hold image_full_path; i is passed as that image's
                    // start index for full screen.
                    for (int i = 0; i < jsonObject.getJSONArray("images").length(); i++) {

                        String path = jsonObject.getJSONArray("images").getJSONObject(i).getString("image_full_path");

                        holder.thumbnails.addView(insertView(path, position, i, jsonObject.getString("room_title"), jsonObject.getJSONArray("images")));

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return convertView;
    }

    /**
     * Asks for confirmation, then deletes the room whose map key equals title; getView passes the
     * room's title, so the two must match for anything to be removed.
     */
    void ShowDialog(final String title) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setMessage("Are you sure you want to delete?");

        // On pressing Ok button the room is removed and the session updated
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {

                // Removal works on the sorted copy made in the constructor; the row list is then
                // rebuilt from it, so positions follow the new key order.
                propertyProfileUploadHashMap.remove(title);

                profileUploadArrayList = new ArrayList<PropertyProfileUpload>(propertyProfileUploadHashMap.values());

                // A HashMap copy of the remaining rooms goes onto the property information, which
                // is then saved to the sell or let session slot matching mPType; other types
                // aren't saved.
                mPropertyInformation.setPropertyProfileUploadHashMap(new HashMap(propertyProfileUploadHashMap));

                if (mPType.equals("sell"))
                    SessionManager.getInstance(mContext).setPropertyPropertyInformation(mPropertyInformation);

                if (mPType.equals("let"))
                    SessionManager.getInstance(mContext).setLetPropertyPropertyInformation(mPropertyInformation);

                // Redraws the list from the rebuilt profileUploadArrayList, so getCount now
                // reports one fewer row.
                notifyDataSetChanged();

                dialog.cancel();

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();

    }

    /**
     * Paths of the tapped JSON room's images, rebuilt from that room's array on each thumbnail
     * click and then sent to full screen.
     */
    ArrayList<String> imagepath = new ArrayList<>();

    ArrayList<Boolean> is_list_update = new ArrayList<>();

    /**
     * Builds one JSON-mode thumbnail cell: a centred image inside a frame 10 pixels larger. For
     * example, a 100 by 80 placeholder gives a 110 by 90 cell with 5 pixels around the image. The
     * mJsonArray parameter is the room's images array and shadows the adapter's field; position is
     * the image's index within it.
     */
    View insertView(final String path, final int listposition, final int position, final String roomtitle, final JSONArray mJsonArray) {

        final LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width + 10, height + 10);
        layout.setLayoutParams(param);
        layout.setGravity(Gravity.CENTER);

        final ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(imageView_params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide decodes at the placeholder size and shows a half-size thumbnail request first. It
        // caches both the source and the resized result on disk, and uses the path as signature so
        // each path gets its own cache entry.
        Glide
                .with(mContext)
                .load(path)
                .override(width, height)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Shows the broken-link image. Returning false lets Glide go on to the
                        // target's failure callback, which this SimpleTarget doesn't override, so
                        // this image is what stays shown.
                        imageView.setImageResource(R.drawable.photo_linkbrk);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.drawable.img_placehld)
                .error(R.mipmap.ic_launcher)
                .signature(new StringSignature(path))
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {

                    // The result goes into a custom target rather than the ImageView, so the
                    // view's drawable is set by hand here for the placeholder and below for the
                    // result.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        imageView.setImageDrawable(placeholder);

                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        // The result is already decoded at width by height, so FIT_XY fills the
                        // image view instead of cropping it.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        imageView.setImageDrawable(resource);

                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilt from the room's images on each tap, keeping their order. An entry
                // without image_full_path is skipped after its error is printed, which shifts
                // later indices down by one.
                imagepath = new ArrayList<>();

                for (int i = 0; i < mJsonArray.length(); i++) {

                    try {
                        imagepath.add(mJsonArray.getJSONObject(i).getString("image_full_path"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // is_tab true and list_position 0 mark the list as coming from JSON; position is
                // the tapped image's index within image_list.
                Intent i = new Intent(mContext, FullScreenViewActivity.class);
                i.putExtra("position", position);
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
     * Builds a cell with the same geometry as photo cells, showing the static placeholder; on any
     * exception it prints the error and returns null.
     */
    View insertPlaceholder() {

        LinearLayout layout = null;
        try {
            layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width + 10, height + 10);
            layout.setLayoutParams(param);
            layout.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams(width, height);
            imageView.setLayoutParams(imageView_params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setImageResource(R.drawable.img_placehld);
            layout.addView(imageView);

        } catch (Exception e) {
            e.printStackTrace();
            layout = null;
        }

        return layout;

    }

    /**
     * Builds a map-mode thumbnail cell from a file in the session's thumbnail directory, decoded
     * while the row is bound. listposition selects the room, and position is the image's index
     * within that room's gallery. Returns null when the room list is null or building the cell
     * throws.
     */
    View insertPhoto(String path, int listposition, final int position) {

        if (profileUploadArrayList != null) {

            final PropertyProfileUpload mPropertyProfileUpload = profileUploadArrayList.get(listposition);

            try {
                // The stored path is joined to the thumbnail directory with "/" and decoded with
                // the thumbnail width and height as the requested size.
                Bitmap bm = Utilities.getInstance(mContext).decodeSampledBitmapFromUri(SessionManager.getInstance(mContext).getAbsolutePathForThumbnail() + "/" + path, width, height);

                // When decoding yields null, the broken-link image is used so the cell still shows
                // something.
                if (bm == null) {
                    bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_linkbrk);
                }

                // getByteCount is the size the pixels need; getAllocationByteCount is the memory
                // actually allocated, which can be larger for a reused bitmap.
                Log.d(TAG, "image size :" + bm.getByteCount() + "\n Bitmap compact : " + BitmapCompat.getAllocationByteCount(bm));

                LinearLayout layout = new LinearLayout(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width + 10, height + 10);
                layout.setLayoutParams(param);
                layout.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams(width, height);
                imageView.setLayoutParams(imageView_params);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setImageBitmap(bm);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens full screen on this room's gallery at the tapped index; key uses
                        // the same renamed-other-room mapping as capture.
                        Intent i = new Intent(mContext, FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("is_tab", false);
                        i.putExtra("is_inventory", false);
                        i.putExtra("sell_or_let", mPType);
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
