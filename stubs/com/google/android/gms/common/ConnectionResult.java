// Stand-in for com.google.android.gms.common.ConnectionResult: the result code callers compare with.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
