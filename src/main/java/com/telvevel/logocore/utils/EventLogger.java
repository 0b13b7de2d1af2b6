package com.telvevel.logocore.utils;

import android.util.Log;

/**
 * Writes the game's events to the log.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(AnalyticsEvent event) {
        Log.i(TAG, event.toString());
    }
}
