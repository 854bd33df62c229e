/*
 * Hosts the photo step of the sell or let flow: it titles the toolbar from the "p_type" extra,
 * wires the back and filter buttons, and decides whether a bundled HTML camera guide covers the
 * screen before SellPropertyProfileUploadFragment is added. CameraWebviewClient spots the guide's
 * close by a fixed URL, records in SessionManager that the guide was seen, and adds the fragment
 * on that first close only. On later launches onCreate adds the fragment directly, except when a
 * saved state means the fragment was restored. The current instance, p_type and a set of flags are
 * public static fields, and the flags are reset to true in every onCreate.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.fragmens.PropertySplashFragment;
import com.weldavik.fragmens.SellPropertyProfileUploadFragment;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.ArrayList;

public class SellLetActivity extends AppCompatActivity {

    private Typeface typeface_VarelaRound, typeface_Roboto_Bold, typeface_Roboto_Light;
    private TextView title;
    private WebView webview_camera_guide;
    private ImageView imageview_cameraguide;


    private PropertySplashFragment propertySplashFragment;
    /**
     * These flags are set back to true by setSplashFlags each time onCreate runs.
     */
    public static boolean PERSONAL_DETAILS_FLAG = true;
    public static boolean PROPERTY_INFORMATION_FLAG = true;
    public static boolean PROFILE_UPLOAD_FLAG = true;
    public static boolean PROPERTY_VALUATION_FALG = true;
    public static boolean PROPERTY_CALENDER_FLAG = true;
    public static boolean PROPERTY_DONE_FLAG = true;
    /**
     * Refers to the most recently created instance and is passed to the upload fragment on the
     * direct path in onCreate.
     */
    public static SellLetActivity mContextSellLetActivity = null;
    /**
     * Overwritten from the intent in every onCreate; only "sell" and "let" give the toolbar a
     * title.
     */
    public static String p_type = null;
    ArrayList<String> list = null;
    private String TAG1 = "PhotoUpload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_let);

        Log.d(TAG1, "SellLetActivity ONCREATE");

        mContextSellLetActivity = SellLetActivity.this;

        // Resize mode shrinks the layout when the keyboard shows, and the hidden state keeps the
        // keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setSplashFlags();

        Intent mIntent = getIntent();
        p_type = mIntent.getStringExtra("p_type");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        // The default title is cleared because the toolbar's own TextView shows the title.
        getSupportActionBar().setTitle("");

        typeface_VarelaRound = Utilities.getInstance(SellLetActivity.this).getFont("fonts/VarelaRound-Regular.ttf");

        title = (TextView) toolbar.findViewById(R.id.title);

        if(p_type.equals("sell")) {
            title.setText("Sell a property");
        }
        if(p_type.equals("let")) {
            title.setText("Let a property");
        }

        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageview_filter = (ImageView) findViewById(R.id.imageview_filter);
        imageview_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SellLetActivity.this ,MeAgentFilterActivity.class);
                i.putExtra("p_type", p_type);
                // The "activity" extra is "Valuation" here but "Photos" in addCustomActionBar, so
                // the filter screen gets a different value depending on which toolbar was wired.
                i.putExtra("activity","Valuation");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);            }
        });

        webview_camera_guide = (WebView) findViewById(R.id.webview_camera_guide);
        imageview_cameraguide = (ImageView) findViewById(R.id.imageview_cameraguide);

        imageview_cameraguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide can be reopened at any time from this button, even after it was seen
                // once.
                openWebview();
            }
        });

        // Until the guide has been dismissed once, it is shown over the screen and the upload
        // fragment is added only when it closes; after that the fragment is added straight away,
        // unless a rotation has already restored it.
        if(!SessionManager.getInstance(SellLetActivity.this).isCameraGuideOpen()) {
            openWebview();
        }
        else {
            webview_camera_guide.setVisibility(View.GONE);

            // On re-creation the FragmentManager restores the fragment, and since displayView uses
            // add, adding again would stack a second copy in frame_container.
            if(savedInstanceState == null) {
                SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment = new SellPropertyProfileUploadFragment(mContextSellLetActivity, false,p_type);
                displayView(mSellPropertyProfileUploadFragment);
            }
        }

        typeface_VarelaRound = Utilities.getInstance(SellLetActivity.this).getFont("fonts/VarelaRound-Regular.ttf");
        typeface_Roboto_Bold = Utilities.getInstance(SellLetActivity.this).getFont("fonts/Roboto-Bold.ttf");
        typeface_Roboto_Light = Utilities.getInstance(SellLetActivity.this).getFont("fonts/Roboto-Light.ttf");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG1, "Onresume of SellLetActivity");

    }

    /**
     * Hides the action bar so the WebView covers the screen, then loads the guide page from the
     * app's assets with JavaScript enabled.
     */
    public void openWebview() {

        getSupportActionBar().hide();

        webview_camera_guide.setVisibility(View.VISIBLE);

        webview_camera_guide.getSettings().setJavaScriptEnabled(true);
        webview_camera_guide.loadUrl("file:///android_asset/guide_html/index.html");
        webview_camera_guide.setWebViewClient(new CameraWebviewClient());
    }

    /**
     * Catches the guide page's close signal; every other URL falls through to the default
     * handling.
     */
    class CameraWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean flag = false;

            // The guide page navigates to this fixed URL when it closes; returning true stops the
            // WebView from trying to load it.
            if(url.equals("email:12345")) {

                // The fragment is added only on the first close; when the guide is reopened with
                // the button after being seen, the fragment already exists, so the guide is just
                // hidden.
                if(!SessionManager.getInstance(SellLetActivity.this).isCameraGuideOpen()) {

                    webview_camera_guide.setVisibility(View.GONE);

                    SellPropertyProfileUploadFragment mSellPropertyProfileUploadFragment = new SellPropertyProfileUploadFragment(SellLetActivity.this, false,p_type);
                    displayView(mSellPropertyProfileUploadFragment);
                }
                // The flag is saved after the check above, so the next launch goes straight to the
                // fragment in onCreate.
                SessionManager.getInstance(SellLetActivity.this).setCameraGuideOpen(true);
                getSupportActionBar().show();
                webview_camera_guide.setVisibility(View.GONE);

                flag = true;

            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }

            return flag;
        }
    }

    /**
     * All six flags go back to true on each create, whatever an earlier run of the flow set them
     * to.
     */
    private void setSplashFlags() {
        PERSONAL_DETAILS_FLAG = true;
        PROPERTY_INFORMATION_FLAG = true;
        PROFILE_UPLOAD_FLAG = true;
        PROPERTY_VALUATION_FALG = true;
        PROPERTY_CALENDER_FLAG = true;
        PROPERTY_DONE_FLAG = true;
    }

    /**
     * Shows PropertySplashFragment as a dialog with the personal-details image and text, tagged
     * "PropertySplashFragment".
     */
    private void showFragmentDialog() {

        propertySplashFragment = PropertySplashFragment.newInstance(R.drawable.personal_details, getResources().getString(R.string.personal_details));
        propertySplashFragment.show(getSupportFragmentManager(), "PropertySplashFragment");

    }

    /**
     * Uses add rather than replace, so each call puts one more fragment in frame_container;
     * callers make one call per fragment instance.
     */
    private void displayView(Fragment mFragment) {

        String fragment_tag = mFragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mFragment != null) {

            fragmentManager.beginTransaction()
                    .add(R.id.frame_container, mFragment).commit();
        }
    }

    /**
     * Inflates actionbar_sell_let as the action bar's custom view, sets its title from p_type and
     * wires its back and filter buttons like the toolbar in onCreate.
     */
    void addCustomActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        final LayoutInflater inflater = getLayoutInflater();
        final View actionBarLayout = inflater.inflate(R.layout.actionbar_sell_let, null);

        TextView actionbar_titleview = (TextView) actionBarLayout.findViewById(R.id.actionbar_titleview);
        if(p_type.equals("sell")) {
            actionbar_titleview.setText("Sell a property");
        }
        if(p_type.equals("let")) {
            actionbar_titleview.setText("Let a property");
        }
        actionbar_titleview.setTypeface(typeface_VarelaRound);

        final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        ImageView imageview_back = (ImageView) actionBarLayout.findViewById(R.id.imageview_back);
        actionBar.setCustomView(actionBarLayout, layout);
        actionBar.setDisplayHomeAsUpEnabled(false);

        //No Inset
        Toolbar parent =(Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);

        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageview_filter = (ImageView) actionBarLayout.findViewById(R.id.imageview_filter);
        imageview_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SellLetActivity.this ,MeAgentFilterActivity.class);
                i.putExtra("p_type", p_type);
                i.putExtra("activity","Photos");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        ImageView imageview_cameraguide = (ImageView) actionBarLayout.findViewById(R.id.imageview_cameraguide);
        imageview_cameraguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * With no focused view there is no window token to hand to the input manager, so the call is
     * skipped.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because showSoftInput works on the view that has input focus.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }


}
