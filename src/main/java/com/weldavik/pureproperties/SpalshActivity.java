/*
 * Acts as a launch screen that waits for push-message registration before moving on. Five seconds
 * after creation it registers a local receiver for the "registrationComplete" broadcast and, if
 * Google Play services are available, starts RegistrationIntentService. When that broadcast
 * arrives it logs the stored token state, opens PropertyLandingScreen and finishes. The receiver
 * is registered again in onResume and removed in onPause, with isReceiverRegistered preventing
 * double registration. A nested AsyncTask holds an alternative login-based routing.
 */
package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.weldavik.GCM.RegistrationIntentService;
import com.weldavik.app.ApplicationState;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;

public class SpalshActivity extends Activity {

    private static final String TAG = "SpalshActivity";
    /**
     * 2000 ms, the wait used by the Splash task.
     */
    private static int SPLASH_TIME_OUT = 2 * 1000;
    ImageView inner_layer;
    private ImageView outer_layer;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isReceiverRegistered;
    /**
     * Request code passed to the Play services error dialog so its result can be told apart.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Handler handler = new Handler();
        // After 5000 ms the receiver is registered before the service is started, so the
        // completion broadcast cannot be sent before anything listens for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerReceiver();
                if (checkPlayServices()) {
                    Intent intent = new Intent(SpalshActivity.this, RegistrationIntentService.class);
                    startService(intent);
                }
            }
        }, 5000);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The token state is only logged; navigation happens whether or not the token was
                // sent.
                boolean sentToken = SessionManager.getInstance(context).isGcmTokenSent();
                Log.d(TAG,"token sent = "+sentToken);
                Log.d(TAG,"GCM Token = "+SessionManager.getInstance(context).getGcmToken());

                    Intent i = new Intent(SpalshActivity.this, PropertyLandingScreen.class);
                    startActivity(i);
                    finish();
            }
        };

    }

    /**
     * Runs opposite rotations on two image layers, the outer one anticlockwise and the inner one
     * clockwise.
     */
    void rotateAnimation() {
        Animation clock_rotation = AnimationUtils.loadAnimation(this, R.anim.rotator);
        Animation anti_clock_rotation = AnimationUtils.loadAnimation(this, R.anim.rotator_anti_clock);

        outer_layer.startAnimation(anti_clock_rotation);
        inner_layer.startAnimation(clock_rotation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // Unregistering on pause and clearing the flag lets the registerReceiver call in onResume
        // register again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    /**
     * Blocks a background thread for SPLASH_TIME_OUT ms, then on the UI thread sends a logged-out
     * user to LoginActivity, or restores the stored user from JSON into ApplicationState and opens
     * SellPropertyActivity, finishing this screen in both cases.
     */
    private class Splash extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(final Void... unused) {
            try {
                // Object.wait needs the task's own monitor, hence the synchronized block on this.
                synchronized (this) {
                    wait(SPLASH_TIME_OUT);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return (null);
        }

        protected void onPostExecute(Void unused) {
            try {

                if (!SessionManager.getInstance(SpalshActivity.this).isLogin()) {
                    Intent intent = new Intent(SpalshActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Gson gson = new Gson();
                    String json = SessionManager.getInstance(SpalshActivity.this).getLoggedInUser();
                    Log.v("Session", "Session json : " + json);
                    User userProfile = gson.fromJson(json, User.class);
                    // The user is placed in ApplicationState before the next screen starts, so
                    // that screen can read it.
                    ApplicationState.getInstance().setCurrentUserProfile(userProfile);

                    Intent intent = new Intent(SpalshActivity.this, SellPropertyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
            } catch (RuntimeException err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(unused);
        }
    }

    /**
     * Called from both the delayed runnable and onResume; the flag keeps the receiver from being
     * registered twice.
     */
    private void registerReceiver(){
        if(!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the system
     * dialog; any other error logs and finishes this activity. Both failure paths return false, so
     * the registration service is not started.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

}
