/*
 * Holds process-wide state in static fields: the running Application instance, a main-thread
 * Handler and the current User profile. onCreate records the system-created instance first, so the
 * getInstance calls that follow return that same object. It then builds the Handler on the main
 * looper and loads the native libraries. The user profile lives in one static field, so every
 * instance reads and writes the same value.
 */
package com.weldavik.app;

import android.app.Application;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.weldavik.model.User;
import com.weldavik.utils.NativeLoader;

public class ApplicationState extends Application {

    private static ApplicationState mCurrentApplicationState = null;
    private static User mCurrentUserProfile = null;
    public static volatile Handler applicationHandler = null;

    public void onCreate() {
        super.onCreate();

        mCurrentApplicationState = this;

        applicationHandler = new Handler(getInstance().getMainLooper());

        NativeLoader.initNativeLibs(ApplicationState.getInstance());

        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static ApplicationState getInstance() {
        if (mCurrentApplicationState == null) {
            mCurrentApplicationState = new ApplicationState();
        }
        return mCurrentApplicationState;
    }

    public User getCurrentUserProfile() {
        return mCurrentUserProfile;
    }

    public void setCurrentUserProfile(User mCurrentUserProfile) {
        ApplicationState.mCurrentUserProfile = mCurrentUserProfile;
    }
}
