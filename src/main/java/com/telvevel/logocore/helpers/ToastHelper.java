/*
 * Shows a long toast, or nothing when the context is null.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
