package com.telvevel.utils;

import android.content.Context;

/**
 * Keeps the time of the content the installed logos database holds.
 */
public class SynchronizerLogos {

    private static final String PREF_FILE = "SynchronizerLogos";
    private static final String LAST_SYNC = "last_sync";

    /**
     * The database was just copied from the assets, so its content is as of its build time.
     */
    public static void reset(Context context) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putLong(LAST_SYNC, DBHelperLogos.DATABASE_BUILD_TIME)
                .apply();
    }
}
