package com.telvevel.logocore.helpers.thirdparty;

import android.util.Log;

/**
 * The screens and events of the game, for analytics; here they go to the log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private String currentScreen;

    public void trackScreen(String screen) {
        currentScreen = screen;
        Log.i(TAG, "screen " + screen);
    }

    public void trackEvent(String category, String action) {
        Log.i(TAG, "event " + category + "/" + action + " on " + currentScreen);
    }
}
