package com.telvevel.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;

public class Utils {

    /**
     * The app's data folder with a trailing slash; its databases/ folder is the one SQLiteOpenHelper
     * opens.
     */
    public static String getPackageDir(Context context) {
        return context.getApplicationInfo().dataDir + "/";
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean mkDirs(String dir) {
        return new File(dir).mkdirs();
    }

    /**
     * Detaches the drawables of a view tree from their views, so a destroyed screen's bitmaps can
     * be freed.
     */
    public static void unbindDrawables(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) background.setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) group.removeAllViews();
        }
    }
}
