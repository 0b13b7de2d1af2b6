/*
 * Thin wrappers over Android's Log: log writes at verbose level, debug at debug level and error at
 * error level, each under the caller's tag.
 */
package com.telvevel.logocore.utils.views;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
