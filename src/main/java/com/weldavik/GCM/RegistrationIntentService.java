/*
 * Runs on the IntentService's worker thread, so the blocking token fetch and HTTP post happen off
 * the UI thread. The token is stored before it is posted. The session's sent flag ends up true
 * only when the server's JSON reply reports success, and every exception along the way turns it
 * false. The completion broadcast is sent after the try block whether the work succeeded or not.
 */
package com.weldavik.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.weldavik.model.User;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Gets the GCM token, keeps it in the session, sends it to the backend for this user (or "0" for
 * a guest) and always tells the splash screen that registration has finished.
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
            // Saved before the upload, so the session keeps the new token even if the post below
            // fails.
            sessionManager.setGcmToken(token);

            String user_id = "0";
            if (sessionManager.isLogin()) {
                // The logged-in user is stored as JSON, so it is parsed with Gson just to read its
                // id.
                user_id = new Gson().fromJson(sessionManager.getLoggedInUser(), User.class).getUser_id();
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("device_token", token));
            nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            String result = WebServiceCommunication.postParameterToServer("https://backend.example/app/index.php/api/user/device_token", nameValuePairs, false);
            Log.d(TAG, "device_token: " + result);
            // Only an exact "Success" status sets the flag; a reply that is not JSON or has no
            // "status" key throws and is handled by the catch below.
            sessionManager.setGcmTokenSent(new JSONObject(result).getString("status").equals("Success"));
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any failure lands here, whether in the token fetch, the network call or the parsing,
            // and leaves the token marked as not sent.
            sessionManager.setGcmTokenSent(false);
        }
        // Outside the try, so listeners are released on both success and failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
