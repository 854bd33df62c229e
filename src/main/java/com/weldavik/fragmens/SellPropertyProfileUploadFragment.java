/*
 * Runs the photo step of a property sell or let flow, in one of two modes chosen by IS_TAB. In tab
 * mode it shows a read-only room list built from a JSON string argument. Otherwise it loads the
 * room map for "sell" or "let" from SessionManager, checks storage permission on resume, lets the
 * user add rooms or photograph a room, and opens the next screen once each room passes the checks.
 * A capture depends on shared statics: KEY_VAL and LIST_POSITION pick the room, and CaptureImage
 * sets fullsizeImageUri and THUMBNAIL_FILE before the camera opens. onActivityResult then scans
 * the file, writes a thumbnail, appends the file name to that room's gallery, saves the map back
 * to the session and rebuilds the list through setData.
 */
package com.weldavik.fragmens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavik.adapter.PhotoListviewAdapter;
import com.weldavik.adapter.PhotoUploadListviewAdapter;
import com.weldavik.adapter.PropertyProfileUploadAdapter;
import com.weldavik.custom.NonScrollListView;
import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.CalenderActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.pureproperties.SellLetActivity;
import com.weldavik.pureproperties.SellPropertyActivity;
import com.weldavik.pureproperties.SplashDescriptionWriterActivity;
import com.weldavik.pureproperties.ValuationActivity;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.AndroidImages;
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
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SellPropertyProfileUploadFragment extends Fragment {
    private PhotoUploadListviewAdapter mPhotoUploadListviewAdapter;
    private PropertySplashFragment propertySplashFragment;
    private NonScrollListView recycler_view;

    protected RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton button_add;

    private PhotoListviewAdapter mPhotoListviewAdapter;
    private PropertyProfileUploadAdapter mPropertyProfileUploadAdapter;
    private Button button_profile_upload_continue;
    private TextView textview_form_number;
    private Typeface typeface_VarelaRound;
    private Typeface typeface_Roboto_Bold;
    private Typeface typeface_Roboto_Light;
    /**
     * Rebuilt from the room map's values on each non-tab setData, so its order is the HashMap's
     * iteration order, not the sorted order of propertyProfileUploadHashMap1.
     */
    public static ArrayList<PropertyProfileUpload> profileUploadArrayList;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;
    private View rootView;
    private View splash_profile_upload;
    /**
     * Adapter position restored with setSelection after each rebuild, so the list stays on the
     * room just photographed; it is saved and restored across recreation.
     */
    public static int LIST_POSITION = 0;
    /**
     * Key of the room in propertyProfileUploadHashMap that receives the next captured photo in
     * onActivityResult; this class only reads and restores it.
     */
    public static String KEY_VAL = null;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; the media scan and the thumbnail step read
     * its path once the camera returns.
     */
    public static Uri fullsizeImageUri = null;
    public static Uri thumbnailImageUri = null;
    /**
     * Bare file name of the last capture, used both as the thumbnail's file name and as the entry
     * added to the room's gallery list.
     */
    public static String THUMBNAIL_FILE = null;
    /**
     * Overwritten by updateItemAtPosition with the position it was given.
     */
    public static String test = "from adapter";
    /**
     * Public static counter shared with other classes.
     */
    public static int adapterCount = 0;
    private MediaScannerConnection mScanner;

    private PropertyPropertyInformation mPropertyInformation;
    /**
     * Sorted copy of the room map, rebuilt in setData; a TreeMap orders the rooms by their String
     * keys.
     */
    public static Map<String, PropertyProfileUpload> propertyProfileUploadHashMap1;
    /**
     * Room key to upload record for the current property; reloaded from the session by setData and
     * viewValidation, then written back after a capture or on continue.
     */
    private HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap;
    SellPropertyProfileUploadFragment sellPropertyProfileUploadFragment = null;
    /**
     * True selects the read-only tab mode; the no-argument constructor leaves it true unless saved
     * state says otherwise.
     */
    private boolean IS_TAB = true;
    private JSONArray jsonArray = null;
    private String mPType = null;
    private HashMap<String, ArrayList<PropertyProfileUpload>> pic_hash;
    private boolean IS_THREE = true;
    private LinearLayout linear_layout_profile_upload;
    /**
     * Service names picked for this property, such as "Photos", "Inventory", "Valuation" or
     * "Description"; they decide which checks run and which screen comes next.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Room titles equal to this or to Meters_Alarms are skipped by the inventory check.
     */
    private String Exterior = "00Exterior";
    private String Meters_Alarms = "Meters / Alarms";


    private View permission_screen;
    private TextView textview_permission;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private String TAG = "SellPropertyProfileUploadFragment";
    private String TAG1 = "PhotoUpload";
    /**
     * One flag per let room that viewValidation checked; a single false blocks continuing when
     * "Inventory" is among the services.
     */
    private ArrayList<Boolean> inventory_validation;
    /**
     * One flag per room checked for pictures; viewValidation stops at the first false, so the list
     * holds at most one false.
     */
    private ArrayList<Boolean> pics_validation;
    private WebView webview_camera_guide;
    /**
     * Set to 100 when the camera returns OK, so the onResume that follows skips setData and leaves
     * the reload to the scan callback; setData sets it back to 1.
     */
    private int count = 1;
    /**
     * Limits the runtime permission dialog to once per fragment instance.
     */
    private boolean permission_requested = false;

    /**
     * Used when the system recreates the fragment; mContext and mPType stay null until
     * viewInitialization fills them from SellLetActivity in non-tab mode.
     */
    public SellPropertyProfileUploadFragment() {
    }


    /**
     * The context, mode and type are kept only in fields, so they must be supplied again, or
     * restored from saved state, after recreation.
     */
    @SuppressLint("ValidFragment")
    public SellPropertyProfileUploadFragment(Context context, boolean istab, String ptype) {
        mContext = context;
        IS_TAB = istab;
        mPType = ptype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment restored after a rotation is rebuilt without its constructor's arguments,
        // so its mode comes back from the saved state; so do the capture statics, which start
        // over when the process is killed while the camera is open.
        if (savedInstanceState != null) {
            IS_TAB = savedInstanceState.getBoolean("is_tab", IS_TAB);
            fullsizeImageUri = savedInstanceState.getParcelable("fullsizeImageUri");
            THUMBNAIL_FILE = savedInstanceState.getString("THUMBNAIL_FILE");
            LIST_POSITION = savedInstanceState.getInt("LIST_POSITION", 0);
            KEY_VAL = savedInstanceState.getString("KEY_VAL");
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sell_property_profile_upload, container, false);

        // In tab mode the rooms come from the "property_rooms_data" argument, which must hold a
        // JSON array string.
        Log.d(TAG1, "IS_TAB = " + IS_TAB);
        if (IS_TAB) {
            try {
                String propertydata = getArguments().getString("property_rooms_data");
                // An empty array string leaves jsonArray null, so no adapter is attached and
                // setData does nothing in tab mode.
                if (!propertydata.equals("[]")) {
                    jsonArray = new JSONArray(propertydata);

                }
            } catch (JSONException e) {
                // A malformed string is only logged, which leaves jsonArray null just as an empty
                // one does.
                e.printStackTrace();
            }

        }


        viewInitialization();
        return rootView;
    }

    /**
     * Covers the screen with the camera guide page from the app's assets, hiding the action bar
     * and both buttons; CameraWebviewClient undoes this and starts the capture when the page
     * signals it is done.
     */
    public void openWebview() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        button_profile_upload_continue.setVisibility(View.GONE);
        button_add.setVisibility(View.GONE);
        webview_camera_guide.setVisibility(View.VISIBLE);
        webview_camera_guide.getSettings().setJavaScriptEnabled(true);
        webview_camera_guide.loadUrl("file:///android_asset/guide_html/index.html");
        webview_camera_guide.setWebViewClient(new CameraWebviewClient());
    }

    /**
     * Binds the views and sets up whichever mode IS_TAB selects; mContext has to be set in that
     * branch before the typefaces at the end are loaded with it.
     */
    private void viewInitialization() {

        button_profile_upload_continue = (Button) rootView.findViewById(R.id.button_profile_upload_continue);
        button_profile_upload_continue.setTypeface(Utilities.getInstance(getActivity()).getFont("fonts/VarelaRound-Regular.ttf"));
        textview_form_number = (TextView) rootView.findViewById(R.id.textview_form_number);
        button_add = (FloatingActionButton) rootView.findViewById(R.id.button_add);
        linear_layout_profile_upload = (LinearLayout) rootView.findViewById(R.id.linear_layout_profile_upload);
        splash_profile_upload = (View) rootView.findViewById(R.id.splash_profile_upload);
        webview_camera_guide = (WebView) rootView.findViewById(R.id.webview_camera_guide);
        if (!IS_TAB) {

            // Non-tab mode takes its context and property type from SellLetActivity statics rather
            // than from the constructor, so it still works after recreation.
            mContext = SellLetActivity.mContextSellLetActivity;


            mPType = SellLetActivity.p_type;


            // The splash fades out only while the flag is set; the animation listener clears it,
            // so later visits to this step skip the splash.
            if (SellLetActivity.PROFILE_UPLOAD_FLAG) {
                ((ImageView) splash_profile_upload.findViewById(R.id.imageview_property)).setImageResource(R.drawable.photo_uploadspl);
                ((TextView) splash_profile_upload.findViewById(R.id.textview_propety_title)).setText(mContext.getResources().getString(R.string.profile_upload));
                Animation animationFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                splash_profile_upload.startAnimation(animationFadeOut);
                animationFadeOut.setAnimationListener(onAnimationListener);

            } else {
                splash_profile_upload.setVisibility(View.GONE);
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);

            }

            permission_screen = (View) rootView.findViewById(R.id.permission_screen);
            textview_permission = (TextView) rootView.findViewById(R.id.textview_permission);
            textview_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInstalledAppDetailsActivity(SellLetActivity.mContextSellLetActivity);
                }
            });

            // Step counter text: the sell flow has six steps, the let flow five, and this is the
            // third in both.
            if (mPType.equals("sell")) {
                textview_form_number.setText("3/6");
            }
            if (mPType.equals("let")) {
                textview_form_number.setText("3/5");
            }


            textview_form_number.setTypeface(Utilities.getInstance(getActivity()).getFont("fonts/VarelaRound-Regular.ttf"));

            propertyProfileUploadHashMap = new HashMap<>();
            if (mPType.equals("sell")) {
                // Sell and let keep separate session records and separate service lists, so every
                // later read or write has to branch on mPType the same way.
                mPropertyInformation = SessionManager.getInstance(mContext).getPropertyPropertyInformation();
                list = SessionManager.getInstance(mContext).getSellServiceFilter();
            }

            if (mPType.equals("let")) {
                mPropertyInformation = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();
                list = SessionManager.getInstance(mContext).getLetServiceFilter();
            }
            pic_hash = mPropertyInformation.getPic_hash();
            mPropertyInformation.getNo_of_rooms_hashmap();
            propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();

            // One listener serves both buttons and tells them apart by view id.
            button_add.setOnClickListener(btnOnClickListener);
            button_profile_upload_continue.setOnClickListener(btnOnClickListener);

        }
        // Tab mode is read-only: the add button is gone and the continue button is INVISIBLE, so
        // it still takes its space in the layout.
        if (IS_TAB) {

            mContext = getActivity();
            splash_profile_upload.setVisibility(View.GONE);
            linear_layout_profile_upload.setVisibility(View.GONE);
            button_add.setVisibility(View.GONE);
            button_profile_upload_continue.setVisibility(View.INVISIBLE);
            recycler_view = (NonScrollListView) rootView.findViewById(R.id.listview);
            if (jsonArray != null) {

                mPhotoUploadListviewAdapter = new PhotoUploadListviewAdapter(mContext, jsonArray, this);
                recycler_view.setAdapter(mPhotoUploadListviewAdapter);

            }
        }
        // Loaded after either branch has set mContext, since the typefaces are fetched through it.
        typeface_VarelaRound = Utilities.getInstance(mContext).getFont("fonts/VarelaRound-Regular.ttf");
        typeface_Roboto_Bold = Utilities.getInstance(mContext).getFont("fonts/Roboto-Bold.ttf");
        typeface_Roboto_Light = Utilities.getInstance(mContext).getFont("fonts/Roboto-Light.ttf");


    }


    /**
     * Stores the mode and the capture statics under the keys onCreateView reads back, so a camera
     * return still finds its file and room after the process has been restarted.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_tab", IS_TAB);
        outState.putParcelable("fullsizeImageUri", fullsizeImageUri);
        outState.putString("THUMBNAIL_FILE", THUMBNAIL_FILE);
        outState.putInt("LIST_POSITION", LIST_POSITION);
        outState.putString("KEY_VAL", KEY_VAL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps a reference to this fragment once its activity exists.
        sellPropertyProfileUploadFragment = this;

    }

    /**
     * Checks READ_EXTERNAL_STORAGE only; the result decides whether onResume shows the list or the
     * permission screen.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG1, "onreume position = " + LIST_POSITION + "\t count value = " + count);
        if (!IS_TAB) {


            // Runtime permissions apply from API 23, the level just above LOLLIPOP_MR1; older
            // devices load the list without checking.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                //Checking the permission status
                if (isReadStorageAllowed()) {

                    permission_screen.setVisibility(View.GONE);
                    button_profile_upload_continue.setVisibility(View.VISIBLE);
                    button_add.setVisibility(View.VISIBLE);

                    // Skipped while a camera result is pending (count is 100), because the scan
                    // callback rebuilds the list once the photo has been added.
                    if (count != 100)
                        setData(LIST_POSITION);

                } else {
                    permission_screen.setVisibility(View.VISIBLE);
                    button_profile_upload_continue.setVisibility(View.GONE);
                    button_add.setVisibility(View.GONE);
                    requestStoragePermission();
                }

            } else {
                if (count != 100)
                    setData(LIST_POSITION);
            }
        }
        // Tab mode rebuilds its list from jsonArray on every resume.
        if (IS_TAB)
            setData(LIST_POSITION);


    }

    /**
     * Hands the child view at that index to the adapter's getView so the row can be rebound
     * without resetting the whole adapter.
     */
    private void updateItemAtPosition(int position) {
        test = "updateItemAtPosition" + position;

        int visiblePosition = recycler_view.getFirstVisiblePosition();

        View view = recycler_view.getChildAt(position);

        recycler_view.getAdapter().getView(position, view, recycler_view);

    }

    /**
     * Makes a new adapter from fresh data instead of updating the old one. Non-tab mode rereads
     * the type, context and property record from SellLetActivity and the session each time, so
     * changes saved elsewhere, such as a new room, show up here.
     */
    public void setData(int position) {

        if (!IS_TAB) {
            count = 1;
            Log.d(TAG1, "setData = " + position + "\t count = " + count);
            mPType = SellLetActivity.p_type;
            mContext = SellLetActivity.mContextSellLetActivity;
            if (mPType.equals("sell")) {
                mPropertyInformation = SessionManager.getInstance(mContext).getPropertyPropertyInformation();
            }
            if (mPType.equals("let")) {
                mPropertyInformation = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();
            }
            recycler_view = (NonScrollListView) rootView.findViewById(R.id.listview);
            propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();

            // Both statics are rebuilt on every call, so they hold the map as it was when this
            // call read it from the session.
            propertyProfileUploadHashMap1 = new TreeMap<>(propertyProfileUploadHashMap);
            profileUploadArrayList = new ArrayList<>(propertyProfileUploadHashMap.values());
            mPhotoUploadListviewAdapter = new PhotoUploadListviewAdapter(mContext, mPropertyInformation, propertyProfileUploadHashMap, this, mPType);
            Log.d(TAG, "LIST SIZE = " + propertyProfileUploadHashMap.size());
            // Runs before the adapter is set so the continue button's colour already matches the
            // current pictures and inventory.
            viewValidation();
            recycler_view.setAdapter(mPhotoUploadListviewAdapter);
            // Puts the list back on the room that was being worked on, since a new adapter starts
            // at the top.
            recycler_view.setSelection(position);
        }
        if (IS_TAB) {
            if (jsonArray != null) {
                mPhotoUploadListviewAdapter = new PhotoUploadListviewAdapter(mContext, jsonArray, this);
                recycler_view = (NonScrollListView) rootView.findViewById(R.id.listview);
                recycler_view.setAdapter(mPhotoUploadListviewAdapter);
                // Turns off the list's scrolling cache for the rebuilt tab list.
                recycler_view.setScrollingCacheEnabled(false);

            }
        }
    }

    //Asks for the storage permission, or shows the permission screen when a rationale is needed
    private void requestStoragePermission() {
        // When a rationale is needed, the permission screen is shown instead of asking again; its
        // text opens the app settings page. The permission is asked for once per screen: a refusal
        // for good is answered at once and resumes the screen, which would ask again endlessly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permission_screen.setVisibility(View.VISIBLE);
            button_profile_upload_continue.setVisibility(View.GONE);
            button_add.setVisibility(View.GONE);
        } else if (!permission_requested) {
            permission_requested = true;
            //And finally ask for the permission
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Opens the system settings page for the given activity's own package, where the user can
     * grant the permission by hand; a null activity does nothing.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A dialog dismissed without an answer gives an empty grantResults, which is treated the
        // same as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                // On grant, the permission screen gives way to the buttons; the list itself is
                // loaded by setData from onResume.
                permission_screen.setVisibility(View.GONE);
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();

                permission_screen.setVisibility(View.VISIBLE);
                button_profile_upload_continue.setVisibility(View.GONE);
                button_add.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Continue saves the room map and checks it, then either stops with a toast and a grey button
     * or opens the next step; the add button opens the add-room dialog.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_profile_upload_continue:
                    mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
                    // Reloads mPropertyInformation and the room map from the session and rebuilds
                    // the flag lists that the checks below read.
                    viewValidation();

                    if (mPType.equals("sell")) {
                        SessionManager.getInstance(mContext).setPropertyPropertyInformation(mPropertyInformation);
                    }


                    if (mPType.equals("let")) {
                        SessionManager.getInstance(mContext).setLetPropertyPropertyInformation(mPropertyInformation);
                    }

                    if (mPType.equals("let")) {

                        // For let, each check applies only when its service is chosen; break
                        // leaves the switch, so a failed check never reaches the navigation below.
                        if (list.contains("Photos") && pics_validation.contains(false)) {
                            Toast.makeText(mContext, "Please take at least three pictures of each room", Toast.LENGTH_SHORT).show();
                            setBackground();
                            break;
                        } else if (list.contains("Inventory") && inventory_validation.contains(false)) {
                            Toast.makeText(mContext, "Please complete your inventory checklist for each room", Toast.LENGTH_SHORT).show();
                            setBackground();
                            break;
                        } else {
                            button_profile_upload_continue.setBackground(mContext.getDrawable(R.drawable.ripple_effect));
                        }
                    }


                    if (mPType.equals("sell")) {

                        // Sell always tests the list, but the list is filled only when "Photos" is
                        // a chosen service; without it the list is empty, contains no false, and
                        // the check passes.
                        if (pics_validation.contains(false)) {
                            Toast.makeText(mContext, "Please take at least three pictures of each room", Toast.LENGTH_SHORT).show();
                            setBackground();
                            break;
                        } else {
                            button_profile_upload_continue.setBackground(mContext.getDrawable(R.drawable.ripple_effect));
                        }
                    }


                    // The first chosen service in the order Valuation, Description decides the
                    // next screen, with the calendar as the fallback; a list such as "Photos" and
                    // "Description" opens the description writer. Each target gets a static flag
                    // set just before it starts.
                    if (mPType.equals("sell")) {
                        // This local list shadows the field and is read fresh from the session.
                        ArrayList<String> list = SessionManager.getInstance(getActivity()).getSellServiceFilter();
                        if (list.contains("Valuation")) {
                            ValuationActivity.PROPERTY_VALUATION_FALG = true;
                            Intent intent = new Intent(mContext,
                                    ValuationActivity.class);
                            intent.putExtra("p_type", mPType);
                            startActivity(intent);
                        } else if (list.contains("Description")) {
                            SplashDescriptionWriterActivity.DESCRIPTION_WRITER_FLAG = true;
                            Intent intent = new Intent(mContext,
                                    SplashDescriptionWriterActivity.class);
                            intent.putExtra("p_type", mPType);
                            startActivity(intent);
                        } else {
                            CalenderActivity.CALENDER_FALG = true;
                            Intent intent = null;
                            intent = new Intent(getActivity(),
                                    CalenderActivity.class);
                            intent.putExtra("p_type", mPType);
                            startActivity(intent);
                        }


                    }
                    if (mPType.equals("let")) {

                        // Let routes to valuation when chosen, otherwise to the calendar; it has
                        // no description branch.
                        ArrayList<String> list = SessionManager.getInstance(getActivity()).getLetServiceFilter();
                        if (list.contains("Valuation")) {
                            Intent intent = null;
                            intent = new Intent(mContext,
                                    ValuationActivity.class);
                            intent.putExtra("p_type", mPType);
                            startActivity(intent);
                        } else {
                            CalenderActivity.CALENDER_FALG = true;
                            Intent intent = null;
                            intent = new Intent(getActivity(),
                                    CalenderActivity.class);
                            intent.putExtra("p_type", mPType);
                            startActivity(intent);
                        }
                    }
                    break;

                case R.id.button_add:
                    // Opens the dialog for adding a room, passing the property type and this
                    // fragment.
                    showEditDialog();
                    break;
            }
        }
    };

    /**
     * Grey marks the continue button as blocked; the ripple drawable set elsewhere marks it as
     * ready.
     */
    void setBackground() {
        button_profile_upload_continue.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
    }

    /**
     * Reloads the room map from the session and records one flag per room checked, then colours
     * the continue button from the flags; it is called both on continue and on each setData.
     */
    void viewValidation() {
        if (mPType.equals("sell")) {
            mPropertyInformation = SessionManager.getInstance(mContext).getPropertyPropertyInformation();
        }
        if (mPType.equals("let")) {
            mPropertyInformation = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();
        }

        propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();

        Set<Map.Entry<String, PropertyProfileUpload>> mapSet = propertyProfileUploadHashMap.entrySet();


        pics_validation = new ArrayList<>();
        inventory_validation = new ArrayList<>();


        Iterator<Map.Entry<String, PropertyProfileUpload>> iteratorMap = mapSet.iterator();
        while (iteratorMap.hasNext()) {
            Map.Entry<String, PropertyProfileUpload> entry = iteratorMap.next();
            String key = entry.getKey();
            // Looks the room up again by key; this is the same record as the entry's value.
            PropertyProfileUpload upload = propertyProfileUploadHashMap.get(key);

            if (list.contains("Photos")) {
                // A room with fewer than three gallery entries fails and the loop stops at once,
                // so later rooms are not checked and this room's inventory is not checked either.
                // Rooms iterated with 3, 1 and 5 pictures give the flags true, false.
                if (upload.getImage_gallery_arraylist().size() < 3) {
                    pics_validation.add(false);
                    IS_THREE = false;
                    setBackground();
                    break;
                } else {
                    pics_validation.add(true);
                }
            }
            // The inventory check applies to let properties with the "Inventory" service only. The
            // continue for the exterior and meters rooms comes after the photo check, so those
            // rooms still count toward pictures.
            if (mPType.equals("let")) {
                if (list.contains("Inventory")) {

                    Log.d(TAG, upload.getRoomTitle());
                    if (upload.getRoomTitle().equals(Exterior) || upload.getRoomTitle().equals(Meters_Alarms)) {
                        continue;
                    }
                    // A room passes when at least one of its inventory items has a rating; a null
                    // list, an empty list or a list with no ratings gives false.
                    if (upload.getInventoryArrayList() != null) {

                        ArrayList<Inventory> mInventorys = upload.getInventoryArrayList();
                        boolean inventory_flag = false;
                        for (Inventory inventory : mInventorys) {
                            if (inventory.getRating() != null) {
                                Log.d(TAG, "inventory rating = " + upload.getRoomTitle());
                                inventory_flag = true;
                                break;
                            } else {
                                inventory_flag = false;
                            }
                        }
                        inventory_validation.add(inventory_flag);
                    } else {
                        inventory_validation.add(false);
                    }
                }
            }
        }


        if (mPType.equals("let")) {

            // Here inventory is tested before photos, but either failure gives the same grey
            // button, so the order does not change the result.
            if (list.contains("Inventory") && inventory_validation.contains(false)) {
                setBackground();
                return;
            } else if (list.contains("Photos") && pics_validation.contains(false)) {
                setBackground();
                return;
            } else {
                button_profile_upload_continue.setBackground(mContext.getDrawable(R.drawable.ripple_effect));
            }
        }


        if (mPType.equals("sell")) {

            if (pics_validation.contains(false)) {
                setBackground();
            } else {
                button_profile_upload_continue.setBackground(mContext.getDrawable(R.drawable.ripple_effect));
            }
        }
    }

    /**
     * Shows the add-room dialog under the tag "fragment_edit_name" through this fragment's
     * manager.
     */
    private void showEditDialog() {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        AddRoomsFragmentDialog editNameDialogFragment = AddRoomsFragmentDialog.newInstance(mPType,this);
        editNameDialogFragment.show(fm, "fragment_edit_name");
    }

    /**
     * Uses the fragment's class name as its back-stack name. If an entry with that name exists the
     * stack is popped back to it; otherwise the fragment replaces frame_container and is added
     * under that name. A static flag on SellPropertyActivity is set first in both cases.
     */
    private void displayView(Fragment mFragment) {
        SellPropertyActivity.PROPERTY_VALUATION_FALG = true;
        String backStateName = mFragment.getClass().getName();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, mFragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Ends the splash and clears its flag, so it is not shown again on the next visit.
     */
    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Animation ended.
            splash_profile_upload.setVisibility(View.GONE);
            SellLetActivity.PROFILE_UPLOAD_FLAG = false;
            Log.d(TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + "\t Build.VERSION_CODES.LOLLIPOP_MR1 = " + Build.VERSION_CODES.LOLLIPOP_MR1 + "\t Build.VERSION_CODES.M = " + Build.VERSION_CODES.M);
            // From API 23 the buttons are left to the permission handling in onResume and
            // onRequestPermissionsResult, which hide them while storage access is missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void startGalleryActivity() {
        ArrayList<String> images = new ArrayList<String>();
        images.add("http://sourcey.com/images/stock/salvador-dali-metamorphosis-of-narcissus.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-the-dream.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-persistance-of-memory.jpg");
        images.add("http://sourcey.com/images/stock/simpsons-persistance-of-memory.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-the-great-masturbator.jpg");

    }

    private void preparePictureData() {
        ArrayList<String> images = new ArrayList<String>();
        images.add("http://sourcey.com/images/stock/salvador-dali-metamorphosis-of-narcissus.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-the-dream.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-persistance-of-memory.jpg");
        images.add("http://sourcey.com/images/stock/simpsons-persistance-of-memory.jpg");
        images.add("http://sourcey.com/images/stock/salvador-dali-the-great-masturbator.jpg");

    }

    /**
     * Builds a timestamped file name in the thumbnail folder for the property type and starts the
     * camera with that file as its output. The statics have to be set before the camera opens,
     * since onActivityResult and the saved state depend on them.
     */
    public void CaptureImage() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        // The name has second resolution, so two captures within the same second would get the
        // same name.
        String fileName = "IMG_" + sdf.format(new Date()) + ".jpg";

        String thumbnailfolder = null;
        if (mPType.equals("sell")) {
            thumbnailfolder = "PPSell";
        } else if (mPType.equals("let")) {
            thumbnailfolder = "PPLet";
        }
        File directory = Utilities.getInstance(mContext).createThumbnailFile(thumbnailfolder);
        File file1 = new File(directory, fileName);

        fullsizeImageUri = Uri.fromFile(file1);
        THUMBNAIL_FILE = fileName;
        String path = file1.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fullsizeImageUri);
        // onActivityResult switches on the result code only, so this request code is not checked
        // there.
        startActivityForResult(intent, 1);

    }

    /**
     * On RESULT_OK, the photo is first handed to the media scanner; the room is updated only once
     * the scan of the same file finishes. Any other result does nothing, and since count stays as
     * it was, the next onResume reloads the list as usual.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                try {
                    Log.d(TAG1, "onActivityResult");
                    // Marks a pending result so the onResume that follows does not rebuild the
                    // list before the photo has been added.
                    count = 100;
                    mScanner = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                            // Scanning starts only once the connection is up, so the scan request
                            // has to go in this callback and not right after connect.
                            mScanner.scanFile(fullsizeImageUri.getPath(), null);
                        }

                        @Override
                        public void onScanCompleted(final String path, Uri uri) {


                            Log.d("imageUri path", path);
                            // Reacts only to the file this capture wrote; the connection is closed
                            // as soon as that file's scan is done.
                            if (path.equals(fullsizeImageUri.getPath())) {
                                mScanner.disconnect();

                                // The scan callback may arrive off the main thread, so the
                                // thumbnail work and all list and view changes are posted to the
                                // UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("imageUri path", "size = " + propertyProfileUploadHashMap.size());


                                        try {
                                            // Writes a compressed copy under the session's
                                            // thumbnail path with the same file name; if that
                                            // fails it is only logged and the photo is still added
                                            // to the room.
                                            AndroidImages.saveThumbnailBitmapImageToFile(AndroidImages.compressImage(path), SessionManager.getInstance(mContext).getAbsolutePathForThumbnail() + "/" + THUMBNAIL_FILE);
                                        } catch (FileNotFoundException e) {
                                            Log.d(TAG, e.getMessage());
                                            e.printStackTrace();
                                        }

                                        // Reloads the rooms from the session, where a room
                                        // deleted since the last setData has already been saved.
                                        viewValidation();

                                        if (propertyProfileUploadHashMap != null) {
                                            PropertyProfileUpload propertyUpload = propertyProfileUploadHashMap.get(KEY_VAL);

                                            // Marks the room's gallery as changed before the new
                                            // file name is appended to the room's own list.
                                            propertyUpload.setUpdateGallery(true);
                                            ArrayList<String> image_gallery_arraylist = propertyUpload.getImage_gallery_arraylist();

                                            image_gallery_arraylist.add(THUMBNAIL_FILE);

                                            Log.d(TAG, LIST_POSITION + " : image_gallery_arraylist.size() = " + image_gallery_arraylist.size());
                                            // Puts the changed record back under the same key,
                                            // then copies the map into the property record so it
                                            // can be saved.
                                            propertyProfileUploadHashMap.put(KEY_VAL, propertyUpload);
                                            mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);

                                            if (mPType.equals("sell")) {
                                                SessionManager.getInstance(mContext).setPropertyPropertyInformation(mPropertyInformation);
                                                // Saves the record and reads it back, so later edits
                                                // work on the stored copy.
                                                mPropertyInformation = SessionManager.getInstance(mContext).getPropertyPropertyInformation();
                                            }


                                            if (mPType.equals("let")) {
                                                SessionManager.getInstance(mContext).setLetPropertyPropertyInformation(mPropertyInformation);
                                                mPropertyInformation = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();
                                            }


                                            // Rebuilds the list and scrolls back to the room that
                                            // was photographed; this also resets count to 1.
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
                break;
            case Activity.RESULT_CANCELED:

                break;
        }

    }

    /**
     * Watches the guide page's navigation for a fixed marker address that means the user has
     * finished reading; other addresses load as usual.
     */
    class CameraWebviewClient extends WebViewClient {
        public CameraWebviewClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("email:12345")) {

                // Records in the session that the guide has been seen, restores the action bar and
                // buttons, hides the guide and starts the camera; returning true stops the marker
                // address from loading.
                SessionManager.getInstance(mContext).setCameraGuideOpen(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                webview_camera_guide.setVisibility(View.GONE);
                button_profile_upload_continue.setVisibility(View.VISIBLE);
                button_add.setVisibility(View.VISIBLE);
                CaptureImage();


                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


}
