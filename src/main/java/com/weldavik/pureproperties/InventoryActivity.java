/*
 * Shows and edits the inventory checklist of one room of a let property, kept in SessionManager.
 * On each resume prepareList picks the room by its index among rooms sorted by key, seeds nine
 * default items if the room has none, and hands the room to InventoryListAdapter. New items come
 * back from AddMoreInventoryActivity and photos from the camera through onActivityResult. Both
 * paths write the room back to the session and rebuild the adapter. The capture state lives in
 * public statics, and saveData also runs on back navigation.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.adapter.InventoryListAdapter;
import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.AndroidImages;
import com.weldavik.utils.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class InventoryActivity extends AppCompatActivity {

    /**
     * Set in onCreate; prepareList uses it as the Context for SessionManager.
     */
    static InventoryActivity mContextInventoryActivity;

    private ListView listview_inventory;

    private ImageView imageview_add_inventory;

    InventoryListAdapter inventoryListAdapter;

    /**
     * Filled by prepareList from a TreeMap of the stored rooms, so its order is key order, which
     * is what the "position" extra indexes.
     */
    private ArrayList<PropertyProfileUpload> profileUploadArrayList=null;

    /**
     * The room being edited; it stays null unless p_type is "let", and then nothing is listed or
     * saved.
     */
    private PropertyProfileUpload propertyProfileUpload;

    private Map<String,PropertyProfileUpload> propertyProfileUploadHashMap = null;

    /**
     * The list passed to or read from the room; onActivityResult appends to it and then sets it on
     * the room again.
     */
    private ArrayList<Inventory> inventoryArrayList;

    private Typeface typeface_VarelaRound;

    /**
     * Room key from the "key" extra; saveData stores the room under it.
     */
    String title;

    /**
     * Condition choices per item, with index 0 as the prompt: spinner1 for Ceiling, Walls, Floor
     * and every added item, spinner2 for Lights and Extraction unit, spinner3 for Woodwork, Doors,
     * Windows and Curtains.
     */
    String [] spinner1 = {"Select condition","Good", "Fair","Poor","Freetype"};
    String [] spinner2 = {"Select condition","N/A","Working", "Not working","Freetype"};
    String [] spinner3 = {"Select condition","N/A","Good", "Fair","Poor","Freetype"};
    String [] spinner4 = {"Select condition","Yes","No"};

    String mPType=null;

    /**
     * Request code for the camera; it must differ from SET_RESULT because onActivityResult tells
     * the two results apart by it.
     */
    int  IMAGE_CAPTURE = 111;

    public static Uri fullsizeImageUri = null;

    public static Uri thumbnailImageUri = null;

    /**
     * File name of the latest capture, used both as the thumbnail name and as the entry added to
     * the item's image list.
     */
    public static String THUMBNAIL_FILE=null;

    /**
     * Item index and room key the next photo is attached to; this class assigns them only when
     * restoring saved state.
     */
    public static int LIST_POSITION=-1;

    public static String KEY_VAL=null;

    /**
     * Kept in a field so the scanner callbacks can call scanFile and disconnect on it.
     */
    private MediaScannerConnection mScanner;

    int SET_RESULT=234;

    /**
     * Index of the room among the stored rooms in key order, from the "position" extra.
     */
    private int position=-1;

    String TAG= "InventoryActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        mContextInventoryActivity = this;

        // The capture statics start over when the process is killed while the camera is open, so
        // the capture's file, row and room come back from the saved state.
        if(savedInstanceState!=null)
        {
            fullsizeImageUri = savedInstanceState.getParcelable("fullsizeImageUri");
            THUMBNAIL_FILE = savedInstanceState.getString("THUMBNAIL_FILE");
            LIST_POSITION = savedInstanceState.getInt("LIST_POSITION",-1);
            KEY_VAL = savedInstanceState.getString("KEY_VAL");
        }

        // Loaded before addCustomActionBar, which applies it to the title.
        typeface_VarelaRound = Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf");

        addCustomActionBar();

        listview_inventory = (ListView)findViewById(R.id.listview_inventory);

        imageview_add_inventory = (ImageView)findViewById(R.id.imageview_add_inventory);

        imageview_add_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InventoryActivity.this,AddMoreInventoryActivity.class);
                // The result comes back in onActivityResult under SET_RESULT as a map of item
                // names to Booleans.
                startActivityForResult(intent,SET_RESULT);
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putParcelable("fullsizeImageUri",fullsizeImageUri);
        outState.putString("THUMBNAIL_FILE",THUMBNAIL_FILE);
        outState.putInt("LIST_POSITION",LIST_POSITION);
        outState.putString("KEY_VAL",KEY_VAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Inventory onResume");
        // Runs on every resume, so the room is re-read from the session and the adapter rebuilt
        // each time the screen returns.
        prepareList();
    }

    void addCustomActionBar(){

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // DISPLAY_SHOW_CUSTOM alone hides the default title and home icon, leaving only the custom
        // view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar,null);

        TextView actionBarTitleview = (TextView) actionBarLayout.findViewById(R.id.actionbar_titleview);

        actionBarTitleview.setText("Inventory checklist");

        actionBarTitleview.setTypeface(typeface_VarelaRound);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

        ImageView actionbar_back_iamgeview = (ImageView) actionBarLayout.findViewById(R.id.drawer_imageview);

        actionBar.setCustomView(actionBarLayout,layout);

        actionBar.setDisplayHomeAsUpEnabled(false);

        // The custom view's parent is the Toolbar; zero insets let the layout reach its left edge.
        Toolbar parent =(Toolbar) actionBarLayout.getParent();

        parent.setContentInsetsAbsolute(0,0);

        actionbar_back_iamgeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Saves before finish because this path does not go through onBackPressed.
                saveData();
                finish();

            }
        });

    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    void prepareList(){

        Intent intent = getIntent();

        title = intent.getStringExtra("key");

        mPType = intent.getStringExtra("p_type");

        // -1 when the extra is absent.
        position = intent.getIntExtra("position",-1);



        // Only "let" properties load a room; for any other type propertyProfileUpload keeps its
        // previous value.
        if(mPType.equals("let"))
        {
            //get the PropertyPropertyInformation form session manager, sorted by key
            propertyProfileUploadHashMap = new TreeMap<String, PropertyProfileUpload>(SessionManager.getInstance(mContextInventoryActivity).getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap());

            // Values come out in key order, e.g. rooms keyed "Bathroom" and "Kitchen" are at
            // indexes 0 and 1.
            profileUploadArrayList =new ArrayList<PropertyProfileUpload>(propertyProfileUploadHashMap.values());

            propertyProfileUpload = profileUploadArrayList.get(position);

        }




        if(propertyProfileUpload!=null)
        {
            TextView textview_field_type = (TextView) findViewById(R.id.textview_field_type);
            textview_field_type.setText(propertyProfileUpload.getRoomTitle());

            // A room with no list yet gets nine default items, each with an empty image list and
            // its condition options, and is saved at once so later loads find the list.
            if(propertyProfileUpload.getInventoryArrayList() == null)
            {
                 inventoryArrayList = new ArrayList<Inventory>();
                inventoryArrayList.add(new Inventory("Ceiling",new ArrayList<String>(),spinner1,null));
                inventoryArrayList.add(new Inventory("Lights",new ArrayList<String>(),spinner2,null));
                inventoryArrayList.add(new Inventory("Walls",new ArrayList<String>(),spinner1,null));
                inventoryArrayList.add(new Inventory("Woodwork",new ArrayList<String>(),spinner3,null));
                inventoryArrayList.add(new Inventory("Doors",new ArrayList<String>(),spinner3,null));
                inventoryArrayList.add(new Inventory("Windows",new ArrayList<String>(),spinner3,null));
                inventoryArrayList.add(new Inventory("Curtains / blinds",new ArrayList<String>(),spinner3,null));
                inventoryArrayList.add(new Inventory("Floor",new ArrayList<String>(),spinner1,null));
                inventoryArrayList.add(new Inventory("Extraction unit",new ArrayList<String>(),spinner2,null));

                propertyProfileUpload.setInventoryArrayList(inventoryArrayList);

                saveData();
            }
            else
            {
                inventoryArrayList = propertyProfileUpload.getInventoryArrayList();
            }


            // The adapter gets the whole room, not only the item list.
            inventoryListAdapter = new InventoryListAdapter(this,InventoryActivity.this,mPType,title,propertyProfileUpload);

            listview_inventory.setAdapter(inventoryListAdapter);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Writes the room as the activity closes.
        saveData();

    }

    /**
     * Writes the current room back under "title", replacing any entry with that key; with no room
     * loaded the stored entry is left as it is. Rooms are read by sorted position but stored by
     * title, so the two must name the same room.
     */
    void saveData()
    {
        PropertyPropertyInformation mPropertyInformation  = SessionManager.getInstance(this).getLetPropertyPropertyInformation();

        HashMap<String,PropertyProfileUpload> propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();

        if(propertyProfileUpload!=null)
            propertyProfileUploadHashMap.put(title,propertyProfileUpload);

        // Setting the map back and storing the information object writes the change through
        // SessionManager.
        mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

        SessionManager.getInstance(this).setLetPropertyPropertyInformation(mPropertyInformation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SET_RESULT)
        {
            if(resultCode == RESULT_OK)
            {

                // Maps each offered item name to whether it was ticked; only true entries are
                // added.
                HashMap<String, Boolean> hashMap = (HashMap<String, Boolean>) data.getSerializableExtra("extra_inventory_items");

                // HashMap iteration order is unspecified, so new items may be appended in any
                // order.
                for (String key : hashMap.keySet()) {
                    System.out.println("------------------------------------------------");
                    System.out.println("Iterating or looping map using java5 foreach loop");
                    System.out.println("key: " + key + " value: " + hashMap.get(key));

                    if(hashMap.get(key))
                    inventoryArrayList.add(new Inventory(key,new ArrayList<String>(),spinner1,null));



                }


                // Saved before the adapter is rebuilt.
                propertyProfileUpload.setInventoryArrayList(inventoryArrayList);

                saveData();

                inventoryListAdapter = new InventoryListAdapter(this,InventoryActivity.this,mPType,title,propertyProfileUpload);

                listview_inventory.setAdapter(inventoryListAdapter);

            }
        }

        if(requestCode == IMAGE_CAPTURE)
        {
            if (resultCode == RESULT_OK) {

                try {
                    // The camera wrote the full image to fullsizeImageUri; it is scanned first,
                    // and the thumbnail is built once the scan reports that path.
                    mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

                        public void onMediaScannerConnected() {
                            mScanner.scanFile(fullsizeImageUri.getPath(), null);
                        }

                        public void onScanCompleted(final String path, Uri uri) {
                            Log.d("imageUri path", path);
                            // Other scan completions are ignored; the connection closes only when
                            // this file's scan completes.
                            if (path.equals(fullsizeImageUri.getPath())) {
                                mScanner.disconnect();

                                // Scanner callbacks arrive off the UI thread, and the list view
                                // and adapter must be updated on it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // The thumbnail goes into the session's thumbnail
                                            // folder under the same name as the full image; on
                                            // FileNotFoundException no thumbnail is written, but
                                            // the name is still added below.
                                            AndroidImages.saveThumbnailBitmapImageToFile(AndroidImages.compressImage(path), SessionManager.getInstance(InventoryActivity.this).getAbsolutePathForThumbnail() + "/" + THUMBNAIL_FILE);
                                        } catch (FileNotFoundException e) {
                                        }

                                        PropertyPropertyInformation mPropertyInformation = SessionManager.getInstance(InventoryActivity.this).getLetPropertyPropertyInformation();

                                        HashMap<String,PropertyProfileUpload> propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();

                                        if(propertyProfileUploadHashMap!= null)
                                        {
                                            // Appends the photo name to the item at LIST_POSITION
                                            // of the room currently loaded.
                                            ArrayList<String> imageList = propertyProfileUpload.getInventoryArrayList().get(LIST_POSITION).getImageList();
                                            imageList.add(THUMBNAIL_FILE);
                                            ArrayList<Inventory> inventoryList = propertyProfileUpload.getInventoryArrayList();

                                            Inventory inventory = propertyProfileUpload.getInventoryArrayList().get(LIST_POSITION);
                                            inventory.setImageList(imageList);

                                            inventoryList.set(LIST_POSITION,inventory);

                                            propertyProfileUpload.setInventoryArrayList(inventoryList);

                                            Log.d(TAG,LIST_POSITION+" : imageList.size() = "+imageList.size());

                                            // Stored under KEY_VAL, not title, so the photo lands
                                            // in whichever room KEY_VAL names.
                                            propertyProfileUploadHashMap.put(KEY_VAL,propertyProfileUpload);

                                            mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

                                            SessionManager.getInstance(InventoryActivity.this).setLetPropertyPropertyInformation(mPropertyInformation);

                                            inventoryListAdapter = new InventoryListAdapter(InventoryActivity.this,InventoryActivity.this,mPType,title,propertyProfileUpload);

                                            listview_inventory.setAdapter(inventoryListAdapter);

                                        }


                                    }
                                });
                            }
                        }
                    });
                    mScanner.connect();
                } catch (Exception e) {
                    // Any exception while setting up the scan is only printed, and the photo is
                    // not attached.
                    e.printStackTrace();
                }

            }
        }
    }

    public void CaptureImage() {

        // Names have one-second resolution, so two captures in the same second share a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String fullsizeImageName = "IMG_" + sdf.format(new Date()) + ".jpg";
        // The thumbnail reuses the full image's name.
        THUMBNAIL_FILE = fullsizeImageName;
        String thumbnailfolder = "PPLet";

        // Full-size photos go into the folder returned for "PPLet".
        File fullsizeImageFolder = Utilities.getInstance(this).createThumbnailFile(thumbnailfolder);
        File imagePath = new File(fullsizeImageFolder, fullsizeImageName);

        fullsizeImageUri = Uri.fromFile(imagePath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // small bitmap.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fullsizeImageUri);
        // Handled in onActivityResult under IMAGE_CAPTURE.
        startActivityForResult(intent, IMAGE_CAPTURE);
    }
}
