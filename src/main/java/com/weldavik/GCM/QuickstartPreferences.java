/*
 * Two string keys for GCM token-sent and registration-complete state.
 */
package com.weldavik.GCM;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
