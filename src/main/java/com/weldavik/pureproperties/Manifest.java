/*
 * Holds permission name strings as public constants, grouped in a nested permission class.
 */
package com.weldavik.pureproperties;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.weldavik.pureproperties.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = ".permission.MAPS_RECEIVE";
    }
}
