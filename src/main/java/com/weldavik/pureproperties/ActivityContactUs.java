/*
 * Inflates its layout into BaseActivity's frameLayout instead of calling setContentView. It wires
 * the e-mail row and the phone row, text and icon alike, to one shared listener. The e-mail choice
 * forwards whatever textview_email currently shows to ContactUsEmailActivity, while the phone
 * choice places a direct call. A refused call is caught and answered with a Snackbar whose action
 * opens the app's settings page through PropertyLandingScreen.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldavik.utils.Constants;

/**
 * Contact us: calls the agent, or opens ContactUsEmailActivity for the address shown.
 */
public class ActivityContactUs extends BaseActivity {

    private TextView textview_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first: BaseActivity sets the base layout there and assigns frameLayout,
        // which both the inflate below and the Snackbar need.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With frameLayout as the root, the layout is attached to it and the root is returned, so
        // the findViewById calls below search that container.
        View view = inflater.inflate(R.layout.activity_contact_us_screen, frameLayout);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contact us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textview_email = (TextView) view.findViewById(R.id.textview_email);
        textview_email.setOnClickListener(onClickListener);
        view.findViewById(R.id.imageview_email).setOnClickListener(onClickListener);

        TextView textview_phone = (TextView) view.findViewById(R.id.textview_phone);
        // The label shows the same constant that makeCall dials, so the shown number and the
        // called number match.
        textview_phone.setText(Constants.PHONE_NUMBER);
        textview_phone.setOnClickListener(onClickListener);
        view.findViewById(R.id.imageview_phone).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_email:
                case R.id.imageview_email:
                    Intent intent = new Intent(ActivityContactUs.this, ContactUsEmailActivity.class);
                    // getText returns a CharSequence, so the receiver has to read it with
                    // getCharSequenceExtra, not getStringExtra.
                    intent.putExtra("email", textview_email.getText());
                    startActivity(intent);
                    break;

                case R.id.textview_phone:
                case R.id.imageview_phone:
                    makeCall();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Calls Constants.PHONE_NUMBER; without the call permission a Snackbar leads to the app's
     * settings.
     */
    void makeCall() {
        try {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it,
            // startActivity throws the SecurityException handled below.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel: " + Constants.PHONE_NUMBER));
            startActivity(callIntent);
        } catch (SecurityException e) {
            Snackbar snackbar = Snackbar
                    .make(frameLayout, Constants.PHONE_PERMISSION, Snackbar.LENGTH_LONG)
                    .setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PropertyLandingScreen.startInstalledAppDetailsActivity(ActivityContactUs.this);
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.default_app_color));
            snackbar.show();
            e.printStackTrace();
        }
    }
}
