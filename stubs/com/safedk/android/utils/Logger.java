// Stand-in for SafeDK's logger (com.safedk.*, not served). SafeDK's build plug-in adds these calls
// to an app's start; here a line goes to Logcat and nothing else happens.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
