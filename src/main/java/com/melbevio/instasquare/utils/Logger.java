/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.melbevio.instasquare.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "InstaSquare";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
