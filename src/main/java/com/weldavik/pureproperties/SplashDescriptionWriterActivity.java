/*
 * Shows the property-upload step of a sell or let flow, titled from the "p_type" extra, which must
 * be present because it is compared with equals directly. When the static DESCRIPTION_WRITER_FLAG
 * is true, the upload content and continue button are hidden behind a splash panel that animates.
 * The animation listener then reveals them, hides the splash and clears the flag, so the splash
 * appears once for each time the flag is set. Continue opens DescriptionWriterActivity and the
 * filter icon opens MeAgentFilterActivity, both passing p_type along.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashDescriptionWriterActivity extends AppCompatActivity {

    /**
     * Static reference to the latest created instance, assigned in onCreate.
     */
    static SplashDescriptionWriterActivity mainActivity;
    /**
     * Static switch read in onCreate; when true the splash panel is played before the content, and
     * onAnimationEnd resets it to false.
     */
    public static boolean DESCRIPTION_WRITER_FLAG = false;

    private FrameLayout description_splash;
    private Button btn_continue;
    private LinearLayout linear_layout_property_upload;
    private TextView title;
    private Typeface typeface_VarelaRound;
    private String p_type=null;

    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            linear_layout_property_upload.setVisibility(View.VISIBLE);
            btn_continue.setVisibility(View.VISIBLE);
            description_splash.setVisibility(View.GONE);
            DESCRIPTION_WRITER_FLAG = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sell_property_property_upload);

        mainActivity = this;

        description_splash = (FrameLayout)findViewById(R.id.description_splash);
        btn_continue = (Button)findViewById(R.id.button_property_upload_continue);
        linear_layout_property_upload = (LinearLayout)findViewById(R.id.linear_layout_property_upload);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        title = (TextView) toolbar.findViewById(R.id.title);

        p_type = getIntent().getStringExtra("p_type");

        // Values other than "sell" or "let" leave the title text from the layout unchanged.
        if(p_type.equals("sell")) {
            title.setText("Sell a property");
        }
        if(p_type.equals("let")) {
            title.setText("Let a property");
        }
        title.setTypeface(typeface_VarelaRound);

        ImageView imageview_back = (ImageView)findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView imageview_filter = (ImageView)findViewById(R.id.imageview_filter);
        imageview_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashDescriptionWriterActivity.this, MeAgentFilterActivity.class);
                intent.putExtra("p_type",p_type);
                // The "activity" extra identifies this screen as the caller for
                // MeAgentFilterActivity.
                intent.putExtra("activity", "Description");
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Content and continue button start GONE so they are revealed only when the splash
        // animation ends.
        if(DESCRIPTION_WRITER_FLAG){
            description_splash.setVisibility(View.VISIBLE);
            linear_layout_property_upload.setVisibility(View.GONE);
            btn_continue.setVisibility(View.GONE);

            Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            description_splash.startAnimation(animationFadeIn);
            animationFadeIn.setAnimationListener(onAnimationListener);
        }else{
            linear_layout_property_upload.setVisibility(View.VISIBLE);
            btn_continue.setVisibility(View.VISIBLE);
        }
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashDescriptionWriterActivity.this, DescriptionWriterActivity.class);
                intent.putExtra("p_type",p_type);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

}
