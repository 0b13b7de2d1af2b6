package com.telvevel.logocore;

import android.content.Context;

/**
 * The application context, set once at start, for code that has no context of its own.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
