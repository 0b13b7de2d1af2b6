/*
 * Reads strings, colors and dimensions from the application context's resources, so callers need
 * no Context. AppContext must already hold one. getDimension returns pixels for the current
 * display.
 */
package com.telvevel.logocore.utils;

import android.content.res.Resources;

import com.telvevel.logocore.AppContext;

public class ResourceUtils {

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }
}
