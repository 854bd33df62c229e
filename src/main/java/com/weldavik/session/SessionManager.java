/*
 * Keeps login state, user details, sell and let property form data, service filters, a device
 * token flag and a thumbnail folder path in two private SharedPreferences files, through one
 * shared instance. getInstance must be called before any other method: it records the latest
 * Context and, on its first call only, opens both files and their editors, which every accessor
 * then shares. Object values go through Gson to JSON on write and back on read, string lists are
 * kept as string sets, and each setter commits at once. clearSession wipes the first file and
 * opens LoginActivity, while the second file, holding the token and its sent flag, is kept.
 */
package com.weldavik.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldavik.app.ApplicationState;
import com.weldavik.model.Event;
import com.weldavik.model.Events;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.model.ServiceFilter;
import com.weldavik.pureproperties.LoginActivity;
import com.weldavik.utils.Utilities;

import java.io.File;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManager
{

    /**
     * Main file for login, profile, property, filter and path data; clearSession empties it.
     */
    private static final String PREF_NAME = "ZenkoSessionPref";
    /**
     * Second file holding only the device token and its sent flag, which clearSession leaves in
     * place.
     */
    private static final String PREF_NAME1 = "ZenkoSessionPref1";
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read these files.
     */
    private static final int PRIVATE_MODE = 0;
    private static SessionManager mSessionManager = null;
    /**
     * Shared by all setters; each one stages a key on its editor and commits, so a value is on
     * disk before the setter returns.
     */
    private static SharedPreferences.Editor editor, editor1;
    /**
     * Replaced on every getInstance call, so setAbsolutePathForThumbnail and clearSession use
     * whichever context was passed last; clearSession casts it to Activity, so that last context
     * must be an Activity when it is called.
     */
    static Context _context;
    private static SharedPreferences pref, pref1;
    public HashMap<Date, ArrayList<Event>> events_hashmap;
    private String TAG = SessionManager.class.getSimpleName();
    private final String IS_LOGIN = "IsLoggedIn";
    private final String KEY_USERNAME = "username";
    private final String KEY_PASSWORD = "password";
    private final String KEY_USER_LOGGEDIN = "loggedInUser";
    private final String KEY_PROPERTY_PERSONAL_DETAILS = "property_personal_details";
    private final String KEY_PROPERTY_PROPERTY_INFORMATION = "property_property_information";
    private final String KEY_PROPERTY_CALENDAR_EVENTS = "property_calendar_events";
    /**
     * Sell and let flows use parallel keys, so both sets of form data can be held at the same
     * time.
     */
    private final String KEY_SELL_SERVICE_FILTER = "sell_service_filter";
    private final String KEY_SELL_AGENT_SERVICE_FILTER = "sell_agent_service_filter";
    private final String KEY_SELL_VALUATION = "sell_valuation";
    private final String KEY_LET_PROPERTY_PERSONAL_DETAILS = "let_property_personal_details";
    private final String KEY_LET_PROPERTY_PROPERTY_INFORMATION = "let_property_property_information";
    private final String KEY_LET_PROPERTY_CALENDAR_EVENTS = "let_property_calendar_events";
    private final String KEY_LET_SERVICE_FILTER = "let_service_filter";
    private final String KEY_LET_AGENT_SERVICE_FILTER = "let_agent_service_filter";
    private final String KEY_LET_VALUATION = "let_valuation";

    /**
     * Both token keys are read and written only through pref1 and editor1.
     */
    private final String KEY_GCM_TOKEN_SENT = "gcm_token_sent";
    private final String KEY_GCM_TOKEN = "gcm_token";
    private final String KEY_CAMERA_GUIDE = "camera_guide";
    private final String KEY_VALUATION = "valuation";
    /**
     * The stored key strings must stay exactly as written, or data already saved under them can no
     * longer be read.
     */
    private final String KEY_SERVICE = "servise";
    private final String KEY_ABSOLUTE_PATH = "asolute_path";



    public static SessionManager getInstance(Context pContext)
    {
        // Set before the null check, so even calls made after the instance exists update the
        // context.
        _context = pContext;
        if (mSessionManager == null)
            mSessionManager = new SessionManager();
        // pref and editor are only ever assigned together here, so after the first call both files
        // stay open on the first Context passed, whatever Context later calls bring.
        if (pref == null && editor == null)
        {
            pref = pContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            pref1 = pContext.getSharedPreferences(PREF_NAME1, PRIVATE_MODE);
            editor = pref.edit();
            editor1 = pref1.edit();
        }

        return mSessionManager;
    }

    public void setAbsolutePathForThumbnail(String subdir)
    {
        // The SD card check picks the base folder: with subdir "thumbs", a present card gives the
        // external storage root plus "/thumbs", otherwise the app's internal files folder plus
        // "/thumbs".
        boolean ifSdCardPresent = Utilities.getInstance(_context).isSDCardPresent();

        if (ifSdCardPresent)
        {
            File myDirectory = new File(Environment.getExternalStorageDirectory(), subdir);
            if (!myDirectory.exists())
            {
                // mkdirs also creates any missing parent folders, so a nested subdir such as "a/b"
                // works.
                myDirectory.mkdirs();
            }
            // The resolved path is saved, so later reads skip the storage check and always get the
            // same folder until this is called again.
            editor.putString(KEY_ABSOLUTE_PATH, myDirectory.getAbsolutePath());
            editor.commit();
        }
        else
        {
            File createFolder = new File(_context.getFilesDir(), subdir);
            if (!createFolder.exists())
            {
                createFolder.mkdirs();
            }
            editor.putString(KEY_ABSOLUTE_PATH, createFolder.getAbsolutePath());
            editor.commit();
        }
    }

    public String getAbsolutePathForThumbnail()
    {
        // Null until setAbsolutePathForThumbnail has run, and again after clearSession.
        return pref.getString(KEY_ABSOLUTE_PATH, null);
    }

    public boolean isGcmTokenSent()
    {
        // False until setGcmTokenSent(true); it sits in the second file, so it survives
        // clearSession.
        return pref1.getBoolean(KEY_GCM_TOKEN_SENT, false);
    }

    public void setGcmTokenSent(boolean isTokenSent)
    {
        editor1.putBoolean(KEY_GCM_TOKEN_SENT, isTokenSent);
        editor1.commit();
    }


    public boolean isCameraGuideOpen()
    {
        return pref.getBoolean(KEY_CAMERA_GUIDE, false);
    }

    public void setCameraGuideOpen(boolean isOpen)
    {
        editor.putBoolean(KEY_CAMERA_GUIDE, isOpen);
        editor.commit();
    }

    public String getValuation()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_VALUATION, null);
        // The stored value is a JSON string literal, so a saved 250000 sits on disk as "250000"
        // with quotes and comes back without them; a missing key gives null, which Gson turns into
        // null.
        return gson.fromJson(json, String.class);
    }

    public void setValuation(String valuation)
    {
        Gson gson = new Gson();
        // Gson quotes and escapes the text; a null valuation is written as the word null, which
        // getValuation reads back as null.
        String json = gson.toJson(valuation);
        editor.putString(KEY_VALUATION, json);
        editor.commit();
    }


    public String getGcmToken()
    {
        return pref1.getString(KEY_GCM_TOKEN, null);
    }

    public void setGcmToken(String gcmToken)
    {
        editor1.putString(KEY_GCM_TOKEN, gcmToken);
        editor1.commit();
    }

    public boolean isLogin()
    {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin)
    {
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.commit();
    }

    public String getUserName()
    {
        return pref.getString(KEY_USERNAME, null);
    }

    public void setUserName(String username)
    {
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    /**
     * The stored password hash as "salt:hash" (Base64, PBKDF2), never the plain password.
     */
    public String getPassword()
    {
        return pref.getString(KEY_PASSWORD, null);
    }

    /**
     * Keeps only a salted one-way hash of the password, so the plain text is not kept on the device.
     */
    public void setPassword(String password)
    {
        // A fresh 16-byte salt is drawn on each call, so saving the same password twice gives two
        // different stored strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try
        {
            // 10000 iterations with a 256-bit key length give a 32-byte hash; checking a password
            // means splitting the stored value at the colon, decoding the salt and rerunning these
            // same parameters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps both parts free of line breaks, and Base64 never emits a colon, so the
            // split is unambiguous; 16 salt bytes give 24 characters and 32 hash bytes give 44,
            // for 69 in all.
            editor.putString(KEY_PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        }
        catch (GeneralSecurityException e)
        {
            // Thrown before putString runs, so no partial password value is staged.
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    public String getLoggedInUser()
    {
        // Holds the JSON written by createLoginSession, or null if none is saved.
        return pref.getString(KEY_USER_LOGGEDIN, null);
    }

    public void setLoggedInUser(String loggedinuser)
    {
        editor.putString(KEY_USER_LOGGEDIN, loggedinuser);
        editor.commit();
    }

    public void setPropertyPersonalDetails(PropertyPersonalDetails mPropertyPersonalDetails)
    {
        Gson gson = new Gson();
        String json = gson.toJson(mPropertyPersonalDetails);
        editor.putString(KEY_PROPERTY_PERSONAL_DETAILS, json);
        editor.commit();
    }

    public PropertyPersonalDetails getPropertyPersonalDetails()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_PROPERTY_PERSONAL_DETAILS, null);
        // Returns null when nothing has been saved under this key.
        return gson.fromJson(json, PropertyPersonalDetails.class);
    }

    public void setPropertyPropertyInformation(PropertyPropertyInformation mPropertyPropertyInformation)
    {
        Gson gson = new Gson();
        String json = gson.toJson(mPropertyPropertyInformation);
        editor.putString(KEY_PROPERTY_PROPERTY_INFORMATION, json);
        editor.commit();
    }

    public PropertyPropertyInformation getPropertyPropertyInformation()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_PROPERTY_PROPERTY_INFORMATION, null);
        return gson.fromJson(json, PropertyPropertyInformation.class);
    }

    public String getSellValuation()
    {
        return pref.getString(KEY_SELL_VALUATION, null);
    }

    public void setSellValuation(String sellValuation)
    {
        editor.putString(KEY_SELL_VALUATION, sellValuation);
        editor.commit();
    }

    public void setPropertyCalendarEvents(Events events)
    {
        Gson gson = new Gson();
        String json = gson.toJson(events);
        editor.putString(KEY_PROPERTY_CALENDAR_EVENTS, json);
        editor.commit();
    }

    public Events getPropertyCalendarEvents()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_PROPERTY_CALENDAR_EVENTS, null);
        // Logged only when present, so an unset key logs nothing and fromJson then returns null.
        if(json != null)
            Log.d(TAG, json);
        return gson.fromJson(json, Events.class);
    }

    public ArrayList<String> getSellServiceFilter()
    {
        Set<String> set = pref.getStringSet(KEY_SELL_SERVICE_FILTER, null);
        if(set != null)
        {
            // Values come back in set order, not the order saved, and without duplicates: saving
            // a, b, a reads back two items.
            return new ArrayList<String>(set);
        }
        return null;
    }

    public void setSellServiceFilter(ArrayList<String> serviceFilter)
    {
        if(serviceFilter != null)
        {
            // Copied into a new set so later changes to the caller's list do not reach the stored
            // value.
            Set<String> set = new HashSet<String>();
            set.addAll(serviceFilter);
            editor.putStringSet(KEY_SELL_SERVICE_FILTER, set);
        }
        else
            editor.putStringSet(KEY_SELL_SERVICE_FILTER, null);
        // Putting a null set removes the key, so the getter returns null again rather than an
        // empty list.
        editor.commit();
    }

    public void setSellAgentServiceFilter(ArrayList<String> serviceFilter)
    {
        if(serviceFilter != null)
        {
            Set<String> set = new HashSet<String>();
            set.addAll(serviceFilter);
            editor.putStringSet(KEY_SELL_AGENT_SERVICE_FILTER, set);
        }
        else
            editor.putStringSet(KEY_SELL_AGENT_SERVICE_FILTER, null);
        editor.commit();
    }


    public ArrayList<String> getSellAgentServiceFilter()
    {
        Set<String> set = pref.getStringSet(KEY_SELL_AGENT_SERVICE_FILTER, null);
        if(set != null)
        {
            return new ArrayList<String>(set);
        }
        return null;
    }

    public ArrayList<ServiceFilter> getService()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_SERVICE, null);
        // The anonymous TypeToken subclass carries the generic type List<ServiceFilter>, which a
        // class literal cannot express; Gson builds an ArrayList for a List, matching the return
        // type.
        Type type = new TypeToken<List<ServiceFilter>>()
        {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setService(ArrayList<ServiceFilter> serviceFilter)
    {
        Gson gson = new Gson();
        String json = gson.toJson(serviceFilter);
        editor.putString(KEY_SERVICE, json);
        editor.commit();
    }

    public void setLetPropertyPersonalDetails(PropertyPersonalDetails mPropertyPersonalDetails)
    {
        Gson gson = new Gson();
        String json = gson.toJson(mPropertyPersonalDetails);
        editor.putString(KEY_LET_PROPERTY_PERSONAL_DETAILS, json);
        editor.commit();
    }

    public PropertyPersonalDetails getLetPropertyPersonalDetails()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_LET_PROPERTY_PERSONAL_DETAILS, null);
        return gson.fromJson(json, PropertyPersonalDetails.class);
    }

    public void setLetPropertyPropertyInformation(PropertyPropertyInformation mPropertyPropertyInformation)
    {
        Gson gson = new Gson();
        String json = gson.toJson(mPropertyPropertyInformation);
        editor.putString(KEY_LET_PROPERTY_PROPERTY_INFORMATION, json);
        editor.commit();
    }

    public PropertyPropertyInformation getLetPropertyPropertyInformation()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_LET_PROPERTY_PROPERTY_INFORMATION,
                null);
        return gson.fromJson(json,
                PropertyPropertyInformation.class);
    }

    public String getLetValuation()
    {
        return pref.getString(KEY_LET_VALUATION, null);
    }

    public void setLetValuation(String letValuation)
    {
        editor.putString(KEY_LET_VALUATION, letValuation);
        editor.commit();
    }

    public void setLetAgentServiceFilter(ArrayList<String> serviceFilter)
    {
        if(serviceFilter != null)
        {
            Set<String> set = new HashSet<String>();
            set.addAll(serviceFilter);
            editor.putStringSet(KEY_LET_AGENT_SERVICE_FILTER, set);
        }
        else
            editor.putStringSet(KEY_LET_AGENT_SERVICE_FILTER, null);
        editor.commit();
    }

    public ArrayList<String> getLetAgentServiceFilter()
    {
        Set<String> set = pref.getStringSet(KEY_LET_AGENT_SERVICE_FILTER, null);
        if(set != null)
        {
            return new ArrayList<String>(set);
        }
        return null;
    }

    public ArrayList<String> getLetServiceFilter()
    {
        Set<String> set = pref.getStringSet(KEY_LET_SERVICE_FILTER, null);
        if(set != null)
        {
            return new ArrayList<String>(set);
        }
        return null;
    }

    public void setLetPropertyCalendarEvents(Events events)
    {
        Gson gson = new Gson();
        String json = gson.toJson(events);
        editor.putString(KEY_LET_PROPERTY_CALENDAR_EVENTS, json);
        editor.commit();
    }

    public Events getLetPropertyCalendarEvents()
    {
        Gson gson = new Gson();
        String json = pref.getString(KEY_LET_PROPERTY_CALENDAR_EVENTS, null);
        if(json != null)
            Log.d(TAG, json);
        return gson.fromJson(json, Events.class);
    }

    public void setLetServiceFilter(ArrayList<String> serviceFilter)
    {
        if(serviceFilter != null)
        {
            Set<String> set = new HashSet<String>();
            set.addAll(serviceFilter);
            editor.putStringSet(KEY_LET_SERVICE_FILTER, set);
        }
        else
            editor.putStringSet(KEY_LET_SERVICE_FILTER, null);
        editor.commit();
    }

   public void clearSession()
    {
        // Clears only the main file, so the device token and its sent flag in the second file
        // remain.
        editor.clear();
        editor.commit();

        Intent intent = new Intent(_context, LoginActivity.class);
        // LoginActivity receives this extra to tell it where to go after login.
        intent.putExtra("callback_link", "landing_page");
        // CLEAR_TOP removes activities above LoginActivity if it is already on the stack, and
        // NEW_TASK lets the launch proceed outside an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) _context).startActivity(intent);
        ((Activity) _context).finish();
    }

    public void createLoginSession()
    {
        Gson gson = new Gson();
        // Reads the current profile from ApplicationState, so that profile must be set first; a
        // null profile is stored as the text null.
        String userJson = gson.toJson(ApplicationState.getInstance().getCurrentUserProfile());
        setLoggedInUser(userJson);
    }
}
