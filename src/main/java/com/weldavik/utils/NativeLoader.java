package com.weldavik.utils;

import android.content.Context;

/**
 * Entry point for loading native libraries when the application starts.
 */
public class NativeLoader {

    /**
     * The app ships no native library, so there is nothing to load.
     */
    public static void initNativeLibs(Context context) {
    }
}
