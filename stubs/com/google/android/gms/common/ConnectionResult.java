// Stand-in for Google Play services' ConnectionResult (a device service): only the code that allows checks.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
