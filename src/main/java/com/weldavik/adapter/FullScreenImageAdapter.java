/*
 * Shows images full screen in a pager, one inflated page per path, and loads each one with Glide.
 * In tab mode the path is loaded as given and the delete button is hidden. Otherwise the path is
 * taken as relative to the session's thumbnail directory. The constructor also loads a property
 * record from SessionManager, and its map, _key and list_position are what the delete handler
 * later edits. Deleting removes the image from that record and from the path list, stores the
 * record back in the session, notifies the pager and finishes the activity.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.weldavik.custom.TouchImageView;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FullScreenImageAdapter extends PagerAdapter {

    private String TAG = "FullScreenImageAdapter";
    private Activity _activity;
    /**
     * Stored as passed, with no copy made here, so the removal in the delete handler changes the
     * caller's list object.
     */
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;
    private boolean IS_TAB = false;
    private boolean IS_INVENTORY = false;
    private String sell_or_let = null;
    /**
     * Key into map that selects the PropertyProfileUpload the delete handler edits.
     */
    private String _key;

    /**
     * Index of the inventory row whose image list is edited when IS_INVENTORY is set.
     */
    private int list_position;

    /**
     * Starts as an empty map so it is non-null in tab mode. In the other modes it is replaced by
     * the loaded record's own map.
     */
    HashMap<String, PropertyProfileUpload> map;
    private PropertyPropertyInformation mPropertyPropertyInformation;
    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  String key,
                                  ArrayList<String> imagePaths,
                                  boolean istab,
                                  boolean isinventory,
                                  int list_position,
                                  String sell_or_let) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        this._key = key;
        this.IS_TAB = istab;
        this.IS_INVENTORY = isinventory;
        this.list_position = list_position;
        this.sell_or_let = sell_or_let;

        map = new HashMap<String, PropertyProfileUpload>();
        // No session record is read in tab mode, since delete is unavailable there.
        if (!IS_TAB) {
            if (IS_INVENTORY) {
                // Inventory images always come from the let record, whatever sell_or_let holds.
                mPropertyPropertyInformation = SessionManager.getInstance(_activity).getLetPropertyPropertyInformation();
                map = mPropertyPropertyInformation.getPropertyProfileUploadHashMap();
            } else {
                // Only the exact strings "sell" and "let" pick a record: "sell" reads the plain
                // record and "let" reads the let record.
                if (sell_or_let.equals("sell"))
                    mPropertyPropertyInformation = SessionManager.getInstance(_activity).getPropertyPropertyInformation();
                if (sell_or_let.equals("let"))
                    mPropertyPropertyInformation = SessionManager.getInstance(_activity).getLetPropertyPropertyInformation();
                map = mPropertyPropertyInformation.getPropertyProfileUploadHashMap();
            }
        }

    }


    @Override
    public int getCount() {
        // The page count follows the path list, so a removal shrinks the pager once
        // notifyDataSetChanged runs.
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the inflated root itself, so an identity
        // comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        final TouchImageView imgDisplay = (TouchImageView) viewLayout
                .findViewById(R.id.imgDisplay);
        ImageView btnClose = (ImageView) viewLayout.findViewById(R.id.btnClose);
        ImageView btnDelete = (ImageView) viewLayout.findViewById(R.id.btnDelete);

        final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the app colour, applied on top of the drawable's
        // own pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(_activity.getResources().getColor(R.color.default_app_color), PorterDuff.Mode.SRC_ATOP);


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Non-tab paths are joined to the thumbnail directory, for example "/d/thumbs" and "a.jpg"
        // give "/d/thumbs/a.jpg". Both disk and memory caching are skipped, and the signature is
        // that full path.
        if (!IS_TAB) {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(_activity)
                    .load(SessionManager.getInstance(_activity).getAbsolutePathForThumbnail() + "/" + _imagePaths.get(position))
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the broken-link image is shown and the spinner hidden.
                            // Returning false lets Glide still apply its error drawable.
                            imgDisplay.setImageResource(R.drawable.photo_linkbrk_pop);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false passes the resource on to the target below.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.img_placehld)
                    .error(R.drawable.photo_linkbrk_pop)
                    .signature(new StringSignature((SessionManager.getInstance(_activity).getAbsolutePathForThumbnail() + "/" + _imagePaths.get(position))))
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            imgDisplay.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imgDisplay.setImageDrawable(resource);
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            progressBar.setVisibility(View.GONE);
        }
        if (IS_TAB) {
            progressBar.setVisibility(View.VISIBLE);
            // Tab paths are loaded exactly as given and fully cached on disk, with the path itself
            // as the signature.
            Glide.with(_activity)
                    .load(_imagePaths.get(position))
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            imgDisplay.setImageResource(R.drawable.photo_linkbrk_pop);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .placeholder(R.drawable.img_placehld)
                    .error(R.drawable.photo_linkbrk_pop)
                    .signature(new StringSignature((_imagePaths.get(position))))
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            imgDisplay.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imgDisplay.setImageDrawable(resource);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }


        // Close ends the hosting activity rather than just this page.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _activity.finish();
            }
        });


        if (IS_TAB) {
            // Tab mode has no record to edit, so delete is hidden.
            btnDelete.setVisibility(View.GONE);
        }
        if (!IS_TAB) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The record is fetched when the button is tapped, from the map chosen in the
                    // constructor.
                    PropertyProfileUpload p = map.get(_key);

                    if (IS_INVENTORY) {

                        Log.d(TAG, "before remove " + p.getInventoryArrayList().get(list_position).getImageList().size());
                        // The page index is also used as the index into the record's list, so both
                        // lists must hold the images in the same order. For example, deleting page
                        // 2 removes entry 2 from both.
                        p.getInventoryArrayList().get(list_position).getImageList().remove(position);
                        Log.d(TAG, "after remove " + p.getInventoryArrayList().get(list_position).getImageList().size());
                    } else {
                        p.getImage_gallery_arraylist().remove(position);
                    }
                    _imagePaths.remove(position);
                    // The edited record goes back into the map, and the map back into the property
                    // information, before it is stored in the session.
                    map.put(_key, p);
                    mPropertyPropertyInformation.setPropertyProfileUploadHashMap(map);

                    // Inventory data was read from the let record in the constructor, so it is
                    // written back there whatever sell_or_let says; other photos go to the record
                    // sell_or_let names.
                    if (IS_INVENTORY || sell_or_let.equals("let")) {
                        SessionManager.getInstance(_activity).setLetPropertyPropertyInformation(mPropertyPropertyInformation);
                        Log.d(TAG, sell_or_let + "\t " + new Gson().toJson(SessionManager.getInstance(_activity).getLetPropertyPropertyInformation()));
                    } else
                        SessionManager.getInstance(_activity).setPropertyPropertyInformation(mPropertyPropertyInformation);

                    // Notifying before finishing keeps the pager count in step with the shortened
                    // list.
                    notifyDataSetChanged();

                    // close this activity
                    _activity.finish();

                }
            });
        }

        ((ViewPager) container).addView(viewLayout);

        // The inflated root is returned as the page key that isViewFromObject and destroyItem
        // receive.
        return viewLayout;
    }

    /**
     * Removes the page root that instantiateItem added to the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
