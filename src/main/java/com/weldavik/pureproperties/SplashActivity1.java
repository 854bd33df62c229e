/*
 * Shows the splash layout for SPLASH_TIME_OUT ms (2 * 1000 = 2000) and then opens
 * PropertyLandingScreen and finishes, using a Handler delay on the main thread. The nested Splash
 * AsyncTask holds a different routing: after the same wait on a background thread it sends a
 * logged-out user to LoginActivity, or restores the stored user from JSON into ApplicationState
 * and opens SellPropertyActivity. In both versions this screen is finished once the next one is
 * started.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;

public class SplashActivity1 extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity1.this, PropertyLandingScreen.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from the landing
                // screen does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    private class Splash extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(final Void... unused) {
            try {
                synchronized (this) {
                    // wait requires holding the task's monitor, so it is called inside
                    // synchronized (this).
                    wait(SPLASH_TIME_OUT);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return (null);
        }

        protected void onPostExecute(Void unused) {
            try {

                if (!SessionManager.getInstance(SplashActivity1.this).isLogin()) {
                    Intent intent = new Intent(SplashActivity1.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Gson gson = new Gson();
                    String json = SessionManager.getInstance(SplashActivity1.this).getLoggedInUser();
                    Log.v("Session", "Session json : " + json);
                    User userProfile = gson.fromJson(json, User.class);
                    ApplicationState.getInstance().setCurrentUserProfile(userProfile);

                    Intent intent = new Intent(SplashActivity1.this, SellPropertyActivity.class);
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

}
