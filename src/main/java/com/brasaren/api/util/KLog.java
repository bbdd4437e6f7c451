/*
 * Sends each message to android.util.Log under the single tag KLog, at debug, info, verbose,
 * warning or error level.
 */
package com.brasaren.api.util;

import android.util.Log;

/**
 * The SDK's log, switched by IS_SHOW_LOG.
 */
public class KLog {
    public static final String TAG = "KLog";
    /**
     * Read on every call, so turning it off at runtime silences later calls at once.
     */
    public static boolean IS_SHOW_LOG = true;

    public static void d(String msg) {
        // String.valueOf turns a null message into "null".
        if (IS_SHOW_LOG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (IS_SHOW_LOG) Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (IS_SHOW_LOG) Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (IS_SHOW_LOG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (IS_SHOW_LOG) Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Any object is logged through its string form.
     */
    public static void e(Object msg) {
        e(String.valueOf(msg));
    }
}
