/*
 * Runs the photo step of a sell or let property form; the p_type extra picks which SessionManager
 * record is read and written and which screen follows. On the first resume after creation a splash
 * fades out, then either the bundled camera guide page or the room list is shown, and on API 23
 * and up the list appears only once read-storage permission is held. Rooms live in a map keyed by
 * room name inside the property information: dialogs add rooms, and a camera capture is scanned,
 * turned into a thumbnail and appended to the room named by KEY_VAL. Added rooms and captured
 * photos are written back to the session and the RecyclerView is rebuilt from it. Continue checks
 * that each room has at least three photos and, for lets using the inventory service, a rated
 * inventory item before moving on.
 */
package com.weldavik.pureproperties;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavik.adapter.PhotoListviewAdapter;
import com.weldavik.adapter.PropertyProfileUploadAdapter;
import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.AndroidImages;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The live instance is exposed through the static mContextPhotoUploadActivity, and several public
 * static fields (p_type, LIST_POSITION, KEY_VAL, the capture Uri and file name) carry state
 * between this screen, its async callbacks and any class that reads or sets them.
 */
public class PhotoUploadActivity extends AppCompatActivity {
    private String TAG1 = "PhotoUpload";
    /**
     * Service filter names for the current p_type, loaded from the session in callOnResume;
     * viewValidation and the continue handler look in it for Constants.INVENTORY to decide whether
     * inventory ratings are required.
     */
    private ArrayList<String> list = new ArrayList<>();
    private TextView title, textview_form_number;
    private LinearLayout linear_layout_profile_upload;
    /**
     * Room name to room data; reassigned from mPropertyInformation whenever the information is
     * reloaded from the session, so a change only survives if it is saved back through
     * SessionManager.
     */
    private HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    private PhotoListviewAdapter mPhotoUploadListviewAdapter;
    private FloatingActionButton button_add;
    /**
     * Set in onCreate and used as the Context by every helper, listener and dialog in this class.
     */
    public static PhotoUploadActivity mContextPhotoUploadActivity = null;
    /**
     * All six are set to true by setSplashFlags; of them, this class reads only
     * PROFILE_UPLOAD_FLAG.
     */
    public static boolean PERSONAL_DETAILS_FLAG = true, PROPERTY_INFORMATION_FLAG = true, PROFILE_UPLOAD_FLAG = true,
            PROPERTY_VALUATION_FALG = true, PROPERTY_CALENDER_FLAG = true, PROPERTY_DONE_FLAG = true;
    /**
     * Read from the launching intent in onCreate; every branch here tests only the exact strings
     * sell and let.
     */
    public static String p_type = null;
    private PropertyPropertyInformation mPropertyInformation;
    private Button button_profile_upload_continue;
    private View splash_profile_upload;
    private Typeface typeface_VarelaRound;
    /**
     * Adapter position the list scrolls to after each rebuild; reset to 0 when a room is added or
     * the filter screen opens, and reused after a capture so the list returns to the same room.
     */
    public static int LIST_POSITION = 0;
    /**
     * Key of the room whose gallery receives the next captured photo in onActivityResult; this
     * class only reads it.
     */
    public static String KEY_VAL = null;
    private View permission_screen;
    private ImageView imageview_filter, imageview_cameraguide;
    private WebView webview_camera_guide;
    private PropertyProfileUploadAdapter mPropertyProfileUploadAdapter;
    private RecyclerView  photo_listview;
    /**
     * Compared with equals in viewValidation, so a room title must match these values exactly,
     * including case and spacing, to be exempt.
     */
    private String Exterior = "00Exterior", Meters_Alarms = "Meters / Alarms";
    /**
     * Rebuilt on each viewValidation run with one entry per room visited, false meaning that room
     * failed; callers only ask whether any false is present.
     */
    private ArrayList<Boolean> pics_validation,inventory_validation;
    private TextView textview_permission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);
        Log.d(TAG1, "PhotoUploadActivity ONCREATE");
        // Keeps the keyboard hidden when the screen opens and resizes the layout when it does
        // appear, for instance while typing a room name in the Other dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Assigned before anything else because the methods below use this static as their
        // Context.
        mContextPhotoUploadActivity = this;
        // Resets the splash flags on each creation, so the first onResume of a new instance plays
        // the splash again.
        setSplashFlags();
        p_type = getIntent().getStringExtra("p_type");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        title = (TextView) toolbar.findViewById(R.id.title);
        // Must run after p_type and title are set, because it chooses the toolbar title and
        // progress label from p_type.
        viewInitialization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG1, "onresume call");
        // Runs on every return to the screen, such as from the camera or the filter screen,
        // reloading rooms from the session each time.
        callOnResume();
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    private void requestStoragePermission() {
        // When Android reports that a rationale should be shown (the permission was denied
        // before), no system dialog is raised; the permission screen stays up and its text link
        // leads to the app settings instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContextPhotoUploadActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

            permission_screen.setVisibility(View.VISIBLE);
            button_profile_upload_continue.setVisibility(View.GONE);
            button_add.setVisibility(View.GONE);
        } else {
            // Otherwise the system dialog is shown, and its answer arrives in
            // onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
            ActivityCompat.requestPermissions(mContextPhotoUploadActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

        }
    }

    /**
     * Reloads the property information and service filter for the current p_type, then either
     * plays the splash, whose end handler chooses between the camera guide and the list, or goes
     * straight to the list.
     */
    void callOnResume() {
        propertyProfileUploadHashMap = new HashMap<String, PropertyProfileUpload>();
        // Sale and let data are separate session records; the same p_type test picks the record
        // for every load and save in this class.
        if (p_type.equals("sell")) {
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getPropertyPropertyInformation();
            list = SessionManager.getInstance(mContextPhotoUploadActivity).getSellServiceFilter();
        }
        if (p_type.equals("let")) {
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getLetPropertyPropertyInformation();
            list = SessionManager.getInstance(mContextPhotoUploadActivity).getLetServiceFilter();
        }
        propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
        // Set to true in onCreate and cleared when the splash animation ends, so the splash plays
        // once per activity creation.
        if (PROFILE_UPLOAD_FLAG) {
            Log.d(TAG1, "2222 ");
            ((ImageView) splash_profile_upload.findViewById(R.id.imageview_property)).setImageResource(R.drawable.photo_uploadspl);
            ((TextView) splash_profile_upload.findViewById(R.id.textview_propety_title)).setText(mContextPhotoUploadActivity.getResources().getString(R.string.profile_upload));
            Animation animationFadeIn = AnimationUtils.loadAnimation(mContextPhotoUploadActivity, R.anim.fade_out);
            splash_profile_upload.startAnimation(animationFadeIn);
            // onAnimationListener takes over when the fade ends.
            animationFadeIn.setAnimationListener(onAnimationListener);
        } else {
            Log.d(TAG1, "33333 ");
            splash_profile_upload.setVisibility(View.GONE);
            DisplayListOnResume();
        }
    }

    /**
     * Shows the room list, or the permission screen when storage cannot be read. SDK_INT > 22
     * means API 23 and up, where READ_EXTERNAL_STORAGE is granted at run time; on older versions
     * it is granted at install, so the list is built straight away.
     */
    void DisplayListOnResume() {
        if (Build.VERSION.SDK_INT > 22) {
            if(isReadStorageAllowed()){
                permission_screen.setVisibility(View.GONE);
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);
                // setData builds the adapter and scrolls back to the remembered LIST_POSITION.
                setData(LIST_POSITION);
            }else{
                // The permission screen replaces both buttons, so no room can be added or
                // submitted without storage access.
                permission_screen.setVisibility(View.VISIBLE);
                button_profile_upload_continue.setVisibility(View.GONE);
                button_add.setVisibility(View.GONE);
                requestStoragePermission();
            }
        } else {
            setData(LIST_POSITION);
            permission_screen.setVisibility(View.GONE);
            button_profile_upload_continue.setVisibility(View.VISIBLE);
            button_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds views, fonts and click handlers once per creation; callOnResume and
     * DisplayListOnResume rely on the splash, permission screen and buttons looked up here.
     */
    void viewInitialization() {
        Log.d(TAG1, "viewInitialization call");
        typeface_VarelaRound = Utilities.getInstance(mContextPhotoUploadActivity).getFont("fonts/VarelaRound-Regular.ttf");
        textview_form_number = (TextView) findViewById(R.id.textview_form_number);
        if (p_type.equals("sell")) {
            title.setText("Sell a property");
            // Progress label: this screen is step 3 of 6 for a sale and step 3 of 5 for a let.
            textview_form_number.setText("3/6");
        }
        if (p_type.equals("let")) {
            title.setText("Let a property");
            textview_form_number.setText("3/5");
        }
        title.setTypeface(typeface_VarelaRound);
        textview_form_number.setTypeface(typeface_VarelaRound);
        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview_camera_guide = (WebView) findViewById(R.id.webview_camera_guide);
        button_profile_upload_continue = (Button) findViewById(R.id.button_profile_upload_continue);
        button_add = (FloatingActionButton) findViewById(R.id.button_add);
        button_profile_upload_continue.setTypeface(typeface_VarelaRound);
        splash_profile_upload = (View) findViewById(R.id.splash_profile_upload);
        linear_layout_profile_upload = (LinearLayout) findViewById(R.id.linear_layout_profile_upload);
        imageview_filter = (ImageView) findViewById(R.id.imageview_filter);
        imageview_cameraguide = (ImageView) findViewById(R.id.imageview_cameraguide);
        // The filter icon, camera guide icon, add button and continue button share btnOnClick,
        // which switches on the view id.
        imageview_filter.setOnClickListener(btnOnClick);
        imageview_cameraguide.setOnClickListener(btnOnClick);
        permission_screen = (View)findViewById(R.id.permission_screen);
        textview_permission = (TextView)findViewById(R.id.textview_permission);
        textview_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system settings page, so a user who denied storage access can
                // grant it there.
                startInstalledAppDetailsActivity(mContextPhotoUploadActivity);
            }
        });
        button_add.setOnClickListener(btnOnClick);
        button_profile_upload_continue.setOnClickListener(btnOnClick);
    }

    /**
     * Shared click handler keyed by view id; a view given this listener without a matching case
     * does nothing.
     */
    View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_filter:
                    Intent intent = new Intent(mContextPhotoUploadActivity, MeAgentFilterActivity.class);
                    // Resets the scroll target so the list starts at the top when this screen
                    // resumes after the filter screen.
                    LIST_POSITION = 0;
                    intent.putExtra("p_type", p_type);
                    intent.putExtra("activity", "Valuation");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;

                case R.id.imageview_cameraguide:
                    openWebview();
                    break;
                case R.id.button_profile_upload_continue:
                    // Stores the current map on the information object before viewValidation
                    // reloads both from the session.
                    mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                    // viewValidation rebuilds pics_validation and inventory_validation, which the
                    // checks below read, so it has to run first.
                    viewValidation();

                    // The information is written to the session before any check, so rooms and
                    // photos are kept even when a check below blocks navigation.
                    if(p_type.equals("sell")){
                        SessionManager.getInstance(mContextPhotoUploadActivity).setPropertyPropertyInformation(mPropertyInformation);
                    }
                    if(p_type.equals("let")){
                        SessionManager.getInstance(mContextPhotoUploadActivity).setLetPropertyPropertyInformation(mPropertyInformation);
                    }

                    if (p_type.equals("let")) {
                        // Any room with fewer than three photos blocks a let: toast, grey button,
                        // and a break out of the switch before the next screen starts.
                        if(pics_validation.contains(false)){
                            Toast.makeText(mContextPhotoUploadActivity, "Please take at least three pictures of each room", Toast.LENGTH_SHORT).show();
                            setBackground();
                            break;
                        }
                        // Inventory ratings are required only when the let's service filter
                        // contains Constants.INVENTORY.
                        if (list.contains(Constants.INVENTORY)) {

                            if(inventory_validation.contains(false)){
                                Toast.makeText(mContextPhotoUploadActivity, "Please complete your inventory checklist for each room", Toast.LENGTH_SHORT).show();
                                setBackground();
                                break;
                            }
                        }

                        // Every check passed, so the button gets its ripple background back.
                        button_profile_upload_continue.setBackground(mContextPhotoUploadActivity.getDrawable(R.drawable.ripple_effect));
                    }

                    if(p_type.equals("sell")){

                        if(pics_validation.contains(false)){
                            Toast.makeText(mContextPhotoUploadActivity, "Please take at least three pictures of each room", Toast.LENGTH_SHORT).show();
                            setBackground();
                            break;
                        }
                        button_profile_upload_continue.setBackground(mContextPhotoUploadActivity.getDrawable(R.drawable.ripple_effect));

                    }
                    // A sale continues to the valuation screen after setting
                    // ValuationActivity.PROPERTY_VALUATION_FALG to true; a let continues to the
                    // calendar screen after setting CalenderActivity.CALENDER_FALG to true, both
                    // passing p_type on.
                    if (p_type.equals("sell")) {
                        SessionManager.getInstance(mContextPhotoUploadActivity).getSellServiceFilter();
                        ValuationActivity.PROPERTY_VALUATION_FALG = true;
                        Intent valuation_intent = new Intent(mContextPhotoUploadActivity, ValuationActivity.class);
                        valuation_intent.putExtra("p_type", p_type);
                        startActivity(valuation_intent);
                    }
                    if (p_type.equals("let")) {
                        SessionManager.getInstance(mContextPhotoUploadActivity).getLetServiceFilter();
                        CalenderActivity.CALENDER_FALG = true;
                        Intent calender_intent = new Intent(mContextPhotoUploadActivity, CalenderActivity.class);
                        calender_intent.putExtra("p_type", p_type);
                        startActivity(calender_intent);
                    }

                    break;
                case R.id.button_add:
                    AddRoomDialog();
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole list from the session: reloads the information for p_type, creates a new
     * layout manager and PhotoListviewAdapter over its room map, refreshes the continue button
     * through viewValidation and scrolls to position. When the session holds no information the
     * list is left as it was.
     */
    public void setData(int position) {
        if(p_type.equals("sell")){
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getPropertyPropertyInformation();
        }
        if(p_type.equals("let")){
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getLetPropertyPropertyInformation();
        }
        photo_listview = (RecyclerView) findViewById(R.id.photo_listview);
        // A fresh LinearLayoutManager is set on every call, since setData runs after each room
        // added and each photo captured.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        photo_listview.setLayoutManager(mLayoutManager);
        photo_listview.setItemAnimator(new DefaultItemAnimator());
        if (mPropertyInformation != null) {
            propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
            mPhotoUploadListviewAdapter = new PhotoListviewAdapter(mContextPhotoUploadActivity,mPropertyInformation, propertyProfileUploadHashMap, p_type);
            Log.d(TAG1, "LIST SIZE = " + propertyProfileUploadHashMap.size());
            // Runs before the adapter is attached so the continue button's background matches the
            // rooms just loaded.
            viewValidation();
            photo_listview.setAdapter(mPhotoUploadListviewAdapter);
            // scrollToPosition jumps there at once and smoothScrollToPosition then animates to the
            // same spot; position 2, for example, brings the third room into view.
            photo_listview.scrollToPosition(position);
            photo_listview.smoothScrollToPosition(position);
        }
    }

    private void setSplashFlags() {
        PERSONAL_DETAILS_FLAG = true;
        PROPERTY_INFORMATION_FLAG = true;
        PROFILE_UPLOAD_FLAG = true;
        PROPERTY_VALUATION_FALG = true;
        PROPERTY_CALENDER_FLAG = true;
        PROPERTY_DONE_FLAG = true;
    }

    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The camera guide opens by itself until the session records that the user closed it;
            // after that the list appears directly.
            if (!SessionManager.getInstance(mContextPhotoUploadActivity).isCameraGuideOpen()) {
                openWebview();
            } else {
                webview_camera_guide.setVisibility(View.GONE);
                DisplayListOnResume();
            }
            splash_profile_upload.setVisibility(View.GONE);
            // Cleared so later resumes of this instance skip the splash and call
            // DisplayListOnResume directly.
            PROFILE_UPLOAD_FLAG = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Shows the bundled guide page over the list, hiding the action bar and both buttons; they
     * come back only when CameraWebviewClient sees the close URL and calls DisplayListOnResume.
     */
    public void openWebview() {
        getSupportActionBar().hide();
        webview_camera_guide.setVisibility(View.VISIBLE);
        button_profile_upload_continue.setVisibility(View.GONE);
        button_add.setVisibility(View.GONE);
        WebSettings webSettings = webview_camera_guide.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview_camera_guide.loadUrl("file:///android_asset/guide_html/index.html");
        webview_camera_guide.setWebViewClient(new CameraWebviewClient());
    }

    /**
     * Watches navigation inside the guide page and turns one fixed URL into a close action.
     */
    class CameraWebviewClient extends WebViewClient {
        public CameraWebviewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = true;
            // The guide page requests this URL to close itself
            if (url.equals("email:12345")) {
                // Closing records in the session that the guide was seen, so onAnimationEnd skips
                // it on later visits, and the true return value stops the WebView from trying to
                // load that URL.
                webview_camera_guide.setVisibility(View.GONE);
                SessionManager.getInstance(mContextPhotoUploadActivity).setCameraGuideOpen(true);
                getSupportActionBar().show();
                DisplayListOnResume();
            } else {
                // Any other URL gets WebViewClient's default handling.
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }
    }


    /**
     * Reloads the room map from the session, fills pics_validation and inventory_validation, then
     * greys the continue button or restores its ripple. It only styles the button; the continue
     * handler reads the two lists to block navigation. An empty map leaves both lists empty, which
     * counts as passing.
     */
    void viewValidation(){
        if(p_type.equals("sell")){
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getPropertyPropertyInformation();
        }
        if(p_type.equals("let")){
            mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity).getLetPropertyPropertyInformation();
        }
        propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
        Set<Map.Entry<String, PropertyProfileUpload>> mapSet = propertyProfileUploadHashMap.entrySet();
        pics_validation = new ArrayList<Boolean>();
        inventory_validation = new ArrayList<Boolean>();
        Iterator<Map.Entry<String, PropertyProfileUpload>> iteratorMap = mapSet.iterator();
        while(iteratorMap.hasNext()){
            Map.Entry<String,PropertyProfileUpload> entry = iteratorMap.next();
            String key = entry.getKey();
            PropertyProfileUpload upload = propertyProfileUploadHashMap.get(key);
            // A room with fewer than three photos, two for example, adds false and ends the loop,
            // so later rooms and that room's own inventory are not checked in this run; HashMap
            // iteration order decides which rooms were visited first.
            if(upload.getImage_gallery_arraylist().size() < 3){
                pics_validation.add(false);
                setBackground();
                break;
            }else{
                pics_validation.add(true);
            }
            // Inventory is checked per room only for lets whose service filter contains
            // Constants.INVENTORY, and only after that room passed the photo check.
            if(p_type.equals("let") && list.contains(Constants.INVENTORY) ){
                Log.d(TAG1,upload.getRoomTitle());
                // Rooms titled with the Exterior or Meters_Alarms values are exempt from the
                // inventory check and add nothing to inventory_validation.
                if(upload.getRoomTitle().equals(Exterior) || upload.getRoomTitle().equals(Meters_Alarms)){
                }else{

                    // A null inventory list counts as incomplete. Otherwise the room passes if any
                    // one item has a rating, and an empty list leaves inventory_flag false; for
                    // ratings null, set, null the loop stops at the second item with true.
                    if(upload.getInventoryArrayList()!=null){
                        ArrayList<Inventory> inventories = upload.getInventoryArrayList();
                        boolean inventory_flag = false;
                        for(final Inventory inventory:inventories){
                            if(inventory.getRating()!=null){
                                Log.d(TAG1,"inventory rating = "+upload.getRoomTitle());
                                inventory_flag = true;
                                break;

                            }
                            inventory_flag = false;
                        }
                        inventory_validation.add(inventory_flag);
                    }else{
                        inventory_validation.add(false);
                    }
                }
            }
        }

        // For a let with inventory, a missing rating is tested before missing photos; either greys
        // the button and returns before the ripple is restored.
        if(p_type.equals("let")){
            if(list.contains(Constants.INVENTORY)){
                if(inventory_validation.contains(false)){
                    setBackground();
                    return;
                }else if(pics_validation.contains(false)){
                    setBackground();
                    return;
                }
            }else{
                if(pics_validation.contains(false)){
                    setBackground();
                    return;
                }
            }
            button_profile_upload_continue.setBackground(mContextPhotoUploadActivity.getDrawable(R.drawable.ripple_effect));
        }
        // A sale is judged on photos alone.
        if(p_type.equals("sell")){
            if(pics_validation.contains(false)){
                setBackground();
            }else{
                button_profile_upload_continue.setBackground(mContextPhotoUploadActivity.getDrawable(R.drawable.ripple_effect));
            }
        }

    }

    /**
     * The grey background marks the continue button as not ready; the button stays clickable, and
     * its handler repeats the checks.
     */
    void setBackground(){
        button_profile_upload_continue.setBackgroundColor(mContextPhotoUploadActivity.getResources().getColor(R.color.grey));
    }

    // method to open installed app Settings information
    public static void startInstalledAppDetailsActivity(final Activity context) {
        // A null Activity is ignored; otherwise the URI is built as package plus the caller's own
        // package name, which is the form ACTION_APPLICATION_DETAILS_SETTINGS expects.
        if (context == null) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

    //checking Phone Read storage allowed or not
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(mContextPhotoUploadActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }



    /**
     * Static so the target Uri and file name stay available to onActivityResult even if this
     * instance is recreated while the camera app is in front, as long as the process lives.
     */
    public static Uri fullsizeImageUri = null, thumbnailImageUri = null;
    public static String THUMBNAIL_FILE = null;

    /**
     * Starts the system camera with EXTRA_OUTPUT pointing at a new JPEG inside the sell or let
     * thumbnail folder, and the result returns through onActivityResult. THUMBNAIL_FILE keeps only
     * the bare file name, which is reused as the thumbnail name and as the gallery entry.
     */
    public void CaptureImage() {
        File thumbnailDirectory;
        String thumbnailfolder = null;
        String fullsizeImageName = null;
        // File names combine IMG_ with a yyyyMMdd_HHmmss timestamp, so they are unique only to the
        // second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fullsizeImageName = "IMG_" + sdf.format(new Date()) + ".jpg";
        if (p_type.equals("sell")) {
            thumbnailfolder = "PPSell";
        } else if (p_type.equals("let")) {
            thumbnailfolder = "PPLet";
        }

        // The folder name PPSell or PPLet is chosen by p_type, and the directory returned for it
        // holds the full-size photo.
        thumbnailDirectory = Utilities.getInstance(mContextPhotoUploadActivity).createThumbnailFile(thumbnailfolder);


        File file = new File(thumbnailDirectory, fullsizeImageName);
        // File Uri handed to the camera app as the place to write the full-size image;
        // onActivityResult scans the same path.
        fullsizeImageUri = Uri.fromFile(file);
        THUMBNAIL_FILE = fullsizeImageName;

        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, fullsizeImageUri);
        // Request code 1; onActivityResult does not check it.
        startActivityForResult(callCameraApplicationIntent, 1);
    }

    /**
     * Kept in a field so the callbacks can call scanFile and disconnect on the same connection
     * that connect() opened.
     */
    private MediaScannerConnection mScanner;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled capture changes nothing and leaves the room's
        // gallery as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                try {
                    Log.d(TAG1, "onActivityResult");
                    // The photo goes to the media scanner first; onMediaScannerConnected starts
                    // the scan of the captured file and onScanCompleted finishes the work once
                    // that path is reported.
                    mScanner = new MediaScannerConnection(mContextPhotoUploadActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                            mScanner.scanFile(fullsizeImageUri.getPath(), null);
                        }

                        public void onScanCompleted(final String path, final Uri uri) {
                            Log.d("imageUri path", path);
                            // Only the callback for the captured file's path goes on; it
                            // disconnects and moves to the UI thread, because the map, session
                            // save and list rebuild happen there.
                            if (path.equals(fullsizeImageUri.getPath())) {
                                mScanner.disconnect();
                                mContextPhotoUploadActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("imageUri path", "size = " + propertyProfileUploadHashMap.size());
                                        try {
                                            // Compresses the full-size photo and writes it as
                                            // THUMBNAIL_FILE under the session's thumbnail
                                            // directory. A FileNotFoundException is only logged,
                                            // and the file name is still added to the gallery
                                            // below.
                                            AndroidImages.saveThumbnailBitmapImageToFile(AndroidImages.compressImage(path),
                                                    SessionManager.getInstance(mContextPhotoUploadActivity).getAbsolutePathForThumbnail() + "/" + THUMBNAIL_FILE);
                                        } catch (FileNotFoundException e1) {
                                            Log.d(TAG1, e1.getMessage());
                                            e1.printStackTrace();
                                        }
                                        if (propertyProfileUploadHashMap != null) {
                                            // KEY_VAL picks the room that receives the photo;
                                            // setUpdateGallery(true) is called on it, the file
                                            // name is appended to its gallery, and the entry is
                                            // put back and saved for the current p_type.
                                            PropertyProfileUpload p = propertyProfileUploadHashMap.get(KEY_VAL);
                                            p.setUpdateGallery(true);
                                            ArrayList<String> galleryList = p.getImage_gallery_arraylist();
                                            galleryList.add(THUMBNAIL_FILE);
                                            Log.d(TAG1, LIST_POSITION + " : galleryList.size() = " + galleryList.size());
                                            propertyProfileUploadHashMap.put(KEY_VAL, p);
                                            mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

                                            if(p_type.equals("sell")){
                                                SessionManager.getInstance(mContextPhotoUploadActivity).setPropertyPropertyInformation(mPropertyInformation);
                                            }
                                            if(p_type.equals("let")){
                                                SessionManager.getInstance(mContextPhotoUploadActivity).setLetPropertyPropertyInformation(mPropertyInformation);
                                            }
                                            // Rebuilding at LIST_POSITION keeps the list on the
                                            // room the photo was taken for.
                                            setData(LIST_POSITION);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    mScanner.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled; any other request code gets the superclass handling
        // alone.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults array counts as denied. On grant this only swaps the
            // permission screen for the buttons and does not call setData itself.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContextPhotoUploadActivity, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                permission_screen.setVisibility(View.GONE);
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContextPhotoUploadActivity, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                permission_screen.setVisibility(View.VISIBLE);
                button_profile_upload_continue.setVisibility(View.GONE);
                button_add.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the user type a room name after choosing Other in the spinner. The text is used as
     * given as the map key, so names differing by case or spacing, such as Study and study, become
     * two rooms; an empty or duplicate name keeps the dialog open with a toast.
     */
    public void AddOtherRoomsDialog(){
        final Dialog dialog = new Dialog(mContextPhotoUploadActivity);
        dialog.setContentView(R.layout.others_room_dialog_fragment);
        final EditText edittext_other_rooms = (EditText)dialog.findViewById(R.id.edittext_other_rooms);
        TextView textview_ok = (TextView)dialog.findViewById(R.id.textview_ok);
        TextView textview_cancel = (TextView)dialog.findViewById(R.id.textview_cancel);
        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        textview_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!Utilities.isStringEmpty(edittext_other_rooms.getText().toString())){
                   String temp_room = edittext_other_rooms.getText().toString();
                   if (p_type.equals("sell")) {
                       mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity)
                               .getPropertyPropertyInformation();
                   }
                   if (p_type.equals("let")) {
                       mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity)
                               .getLetPropertyPropertyInformation();
                   }

                   // The map is taken fresh from the session, so the duplicate check sees every
                   // room stored there.
                   propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
                   if(propertyProfileUploadHashMap.containsKey(temp_room.toString())){
                       callToast(temp_room+" already added");
                   }else{
                       // A new room starts with 0, an empty gallery and true; with no photos it
                       // fails viewValidation until three are taken.
                       propertyProfileUploadHashMap.put(temp_room, new PropertyProfileUpload(temp_room, 0,new ArrayList<String>(), true));
                       mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                       if (p_type.equals("sell")) {
                           SessionManager.getInstance(mContextPhotoUploadActivity).setPropertyPropertyInformation(mPropertyInformation);
                       }
                       if (p_type.equals("let")) {
                           SessionManager.getInstance(mContextPhotoUploadActivity).setLetPropertyPropertyInformation(mPropertyInformation);
                       }
                       // After an add, the list is rebuilt from the top.
                       LIST_POSITION = 0;
                       setData(LIST_POSITION);

                       dialog.cancel();
                   }
               }else{
                   callToast("Please enter room name");
                   edittext_other_rooms.requestFocus();

               }
            }
        });
        dialog.show();
    }

    /**
     * Last room picked in the add dialog's spinner. It is not cleared when a new dialog opens, so
     * it can still hold an earlier pick until the spinner reports a selection.
     */
    public String spinner_rooms_str = null;
    /**
     * Shows a spinner of room names; Add stores the picked room in the session map and rebuilds
     * the list, while picking Other switches to AddOtherRoomsDialog.
     */
    public void AddRoomDialog() {


        final Dialog dialog = new Dialog(mContextPhotoUploadActivity);
        dialog.setContentView(R.layout.add_rooms_dialoge);
        Spinner spinner_rooms = (Spinner) dialog.findViewById(R.id.spinner_rooms);
        final TextView textview_add = (TextView) dialog.findViewById(R.id.textview_add);
        TextView textview_cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner_rooms_str = parent.getItemAtPosition(position).toString();
                // Each new pick re-enables Add, which a duplicate pick disables.
                textview_add.setEnabled(true);

                // Other is matched ignoring case and is never added as a room; this dialog closes
                // and the free-text dialog opens.
                if(spinner_rooms_str.equalsIgnoreCase("Other")){
                    dialog.cancel();
                    AddOtherRoomsDialog();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        textview_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pick at all, nothing is added, but the list is still rebuilt and the
                // dialog closed.
                if (spinner_rooms_str != null) {

                    if (p_type.equals("sell")) {
                        mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity)
                                .getPropertyPropertyInformation();
                    }
                    if (p_type.equals("let")) {
                        mPropertyInformation = SessionManager.getInstance(mContextPhotoUploadActivity)
                                .getLetPropertyPropertyInformation();
                    }

                    propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
                    // A room already in the map is refused with a toast and Add is disabled; the
                    // dialog stays open until another pick re-enables it.
                    if(propertyProfileUploadHashMap.containsKey(spinner_rooms_str.toString())){
                        callToast(spinner_rooms_str+" already added");
                        textview_add.setEnabled(false);
                        return;
                    }
                    propertyProfileUploadHashMap.put(spinner_rooms_str, new PropertyProfileUpload(spinner_rooms_str, 0,
                            new ArrayList<String>(), true));
                    mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                    if (p_type.equals("sell")) {

                        SessionManager.getInstance(mContextPhotoUploadActivity).setPropertyPropertyInformation(mPropertyInformation);
                    }
                    if (p_type.equals("let")) {
                        SessionManager.getInstance(mContextPhotoUploadActivity).setLetPropertyPropertyInformation(mPropertyInformation);

                    }
                }
                LIST_POSITION = 0;
                setData(LIST_POSITION);
                dialog.cancel();
            }
        });
        dialog.show();
    }
    private void callToast(String msg){
        Toast.makeText(mContextPhotoUploadActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
