/*
 * Static helpers log at debug, info or error level under the one tag "Pandareader". Any message
 * object is turned into text with String.valueOf, so null logs as "null".
 */
package com.nd.android.pandareaderlib.util;

import android.util.Log;

/**
 * The app's log: messages and exceptions go to the Android log under one tag.
 */
public final class LogUtils {
    private static final String TAG = "Pandareader";
    private static final LogUtils instance = new LogUtils();

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return instance;
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        // A Throwable is also passed as the exception, so its stack trace reaches the log along
        // with its text.
        if (msg instanceof Throwable) {
            Log.e(TAG, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        error(msg);
    }

    public static void log(Object msg) {
        debug(msg);
    }
}
