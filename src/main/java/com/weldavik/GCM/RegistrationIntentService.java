package com.weldavik.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;

/**
 * Gets the GCM token, keeps it in the session and always tells the splash screen that
 * registration has finished.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SessionManager sessionManager = SessionManager.getInstance(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            sessionManager.setGcmToken(token);
            sessionManager.setGcmTokenSent(true);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sessionManager.setGcmTokenSent(false);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
