/*
 * Lets the user build a list of property photo entries and attach captured photos to them as
 * thumbnails. On creation it shows a splash dialog that is dismissed after four seconds, sets up a
 * custom action bar and a recycler view, and each tap of the floating button appends a new entry.
 * When a result comes back with RESULT_OK, the file at the static fullsizeImageUri is scanned into
 * the media store. Once that scan completes, the image is compressed, saved as a thumbnail to
 * THUMBNAIL_FILE, and that path is added to the gallery of the entry at LIST_POSITION, so those
 * three static fields must be set before the result arrives.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.adapter.PropertyProfileUploadAdapter;
import com.weldavik.fragmens.PropertySplashFragment;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.utils.AndroidImages;
import com.weldavik.utils.Utilities;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SellPropertyPhotoUploadActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, assigned in onCreate, so the latest created screen
     * replaces any earlier one.
     */
    static SellPropertyPhotoUploadActivity mContextSellPropertyPhotoUploadActivity;

    /**
     * Index of the entry that receives the next photo. It starts at -1 and must be a valid index
     * into propertyProfileUploadList before a photo result arrives, because the scan callback
     * calls get and set with it.
     */
    public static int LIST_POSITION = -1;

    private Context mContext;
    private FloatingActionButton button_add;
    private Typeface typeface_VarelaRound,typeface_Roboto_Bold,typeface_Roboto_Light;
    private ArrayList<PropertyProfileUpload> propertyProfileUploadList;
    private MediaScannerConnection mScanner;
    private PropertyProfileUploadAdapter mPropertyProfileUploadAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recycler_view;
    private PropertySplashFragment propertySplashFragment;

    /**
     * Static because the scan callbacks in onActivityResult read these values rather than anything
     * carried in the result Intent; the full-size path is scanned and compressed, and
     * THUMBNAIL_FILE is both where the thumbnail is written and the string appended to the entry's
     * gallery.
     */
    public static Uri fullsizeImageUri = null;
    public static Uri thumbnailImageUri = null;
    public static String THUMBNAIL_FILE = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sell_property_profile_upload);

        mContextSellPropertyPhotoUploadActivity = this;

        showFragmentDialog();

        addCustomActionBar();

        // Dismisses the splash dialog after 4000 ms, that is 4 seconds. It runs even if the
        // activity has been closed or recreated by then, when the dialog is no longer added and is
        // left alone; a stopped screen's dialog is dismissed without waiting for its state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (propertySplashFragment.isAdded())
                    propertySplashFragment.dismissAllowingStateLoss();
            }
        }, 4000);

        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);

        // Fonts are loaded through the shared Utilities instance; only the VarelaRound face is
        // read in this class, for the action bar title.
        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");
        typeface_Roboto_Bold = Utilities.getInstance(this).getFont("fonts/Roboto-Bold.ttf");
        typeface_Roboto_Light = Utilities.getInstance(this).getFont("fonts/Roboto-Light.ttf");

        propertyProfileUploadList = new ArrayList<PropertyProfileUpload>();

        button_add = (FloatingActionButton)findViewById(R.id.button_add);
        button_add.setOnClickListener(btnOnClickListener);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(mPropertyProfileUploadAdapter);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Each tap appends a fresh entry with the fixed values "bathroom", 0, an empty gallery list
     * and true, then refreshes the whole list rather than inserting a single row.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            propertyProfileUploadList.add(new PropertyProfileUpload("bathroom",0,new ArrayList<String>(),true));
            mPropertyProfileUploadAdapter.notifyDataSetChanged();
        }
    };

    private void showFragmentDialog() {
        // The splash shows a drawable and a string resource; the tag lets the fragment manager
        // find this dialog again.
        propertySplashFragment = PropertySplashFragment.newInstance(R.drawable.photo_uploadspl, getResources().getString(R.string.profile_upload));
        propertySplashFragment.show(getSupportFragmentManager(), "PropertySplashFragment");
    }

    /**
     * Replaces the standard title with a custom inflated layout that fills the bar, whose drawer
     * icon closes the screen.
     */
    void addCustomActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar, null);

        TextView actionBarTitleview = (TextView) actionBarLayout.findViewById(R.id.actionbar_titleview);
        actionBarTitleview.setText("Sell a property");
        actionBarTitleview.setTypeface(typeface_VarelaRound);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        ImageView drawerImageView = (ImageView) actionBarLayout.findViewById(R.id.drawer_imageview);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The cast assumes the support action bar is backed by a Toolbar; zeroing its content
        // insets lets the custom view start at the very left edge.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        drawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request that returns RESULT_OK starts the scan
        // and the thumbnail step.
        switch (resultCode) {
            case Activity.RESULT_OK:
                try {
                    // Scan the captured photo, then save its thumbnail into the selected list item
                    mScanner =
                            new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                    // Scanning can only begin once the connection is up, so the
                                    // request is made from this callback with the file path of the
                                    // full-size image.
                                    mScanner.scanFile(fullsizeImageUri.getPath(), null);
                                }

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d("imageUri path", path);
                                    // Only the completion for the full-size file continues; that
                                    // is also the point at which the connection is released.
                                    if (path.equals(fullsizeImageUri.getPath())) {
                                        mScanner.disconnect();
                                        // The list change and adapter refresh are moved onto the
                                        // UI thread, since the adapter must be touched from there.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("imageUri path", "size = "+propertyProfileUploadList.size());
                                                Bitmap thumbImage = null;
                                                // A FileNotFoundException from compressing or saving
                                                // is swallowed, and the THUMBNAIL_FILE path is still
                                                // added to the gallery below.
                                                try {
                                                    thumbImage = AndroidImages.compressImage(path);
                                                    AndroidImages.saveThumbnailBitmapImageToFile(thumbImage, THUMBNAIL_FILE);
                                                } catch (FileNotFoundException e) {
                                                }

                                                if((propertyProfileUploadList != null)){
                                                    // With LIST_POSITION still at -1, or past the end of
                                                    // the list, get throws here.
                                                    PropertyProfileUpload p = propertyProfileUploadList.get(LIST_POSITION);
                                                    ArrayList<String> imgGalleryAarrayList = p.getImage_gallery_arraylist();
                                                    imgGalleryAarrayList.add(THUMBNAIL_FILE);
                                                    propertyProfileUploadList.set(LIST_POSITION, p);
                                                    mPropertyProfileUploadAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                    // Starts the asynchronous connection; the scan and the thumbnail work happen
                    // later in the callbacks above.
                    mScanner.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Resolves a content Uri to a file path by querying the MediaStore DATA column through an
     * activity-managed cursor and reading the first row only.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

}
