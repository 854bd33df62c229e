// Stand-in for com.facebook.FacebookSdk: the sign-in service is not used here, so initialising does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
