package com.telvevel.logocore.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Every row of the cursor, from its first, as ContentValues.
     */
    public static ArrayList<ContentValues> cursorToContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> list = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            list.add(values);
        }
        return list;
    }

    /**
     * Comma-separated, as the stored lists are read back.
     */
    public static String join(List<String> items) {
        return TextUtils.join(",", items);
    }
}
