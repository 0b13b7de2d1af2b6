/*
 * Groups static Android helpers that share no state: logging, cursor copying, list joining,
 * bit-flag tests, image display, store links, drawable sizing, connectivity checks, a starburst
 * animation, UI-thread posting and list teardown. isOnline depends on AppContext already holding a
 * context.
 */
package com.telvevel.logocore.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.AppContext;
import com.telvevel.logocore.R;
import com.telvevel.utils.Utils;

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
        // Moves the cursor to before the first row, so rows the caller has already stepped past
        // are still copied. An empty cursor gives an empty list.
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
        // No escaping is done, so an item that contains a comma would come back as two items.
        return TextUtils.join(",", items);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set in flags. With flags 0b0110, flag 0b0100 gives
        // true and flag 0b1100 gives false. A flag of 0 is always true.
        return (flags & flag) == flag;
    }

    public static void loadImage(int drawableRes, ImageView view) {
        if (view != null) view.setImageResource(drawableRes);
    }

    /**
     * Shows the image at the URL, or the fallback drawable when it can't be loaded.
     */
    public static void loadImageFromUrl(String url, ImageView view, int fallbackRes) {
        // One fallback covers both a failed load and a null or empty URI, and loaded images are
        // cached in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(fallbackRes)
                .showImageForEmptyUri(fallbackRes)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * The app's store page; the web page where no store app is installed.
     */
    public static void openStore(Activity activity, String appId, String referrer) {
        // The referrer is appended raw after '&', so it must already be in key=value form. For
        // example, appId "x" and referrer "a=b" give "?id=x&a=b". A null referrer adds nothing.
        String query = "?id=" + appId + (referrer == null ? "" : "&" + referrer);
        try {
            // The market: scheme needs a store app to handle it. Without one,
            // ActivityNotFoundException leads to the same query on the web URL. If nothing handles
            // that either, the second startActivity throws.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query)));
        }
    }

    /**
     * Sizes the text view's left drawable to a square of the given size.
     */
    public static void setDrawableLeft(View view, int size, int padding) {
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        Drawable[] drawables = textView.getCompoundDrawables();
        // Slot 0 holds the left drawable. With none set, the method returns before the padding is
        // changed.
        if (drawables[0] == null) return;
        drawables[0].setBounds(0, 0, size, size);
        // The drawables are set again because setCompoundDrawables uses the bounds already on each
        // drawable, which is what applies the new square size.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        textView.setCompoundDrawablePadding(padding);
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The starburst's turn, on the view.
     */
    public static void runAnimation(View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.starburst);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        // With a null activity, such as a screen that has gone, the runnable is dropped without
        // running.
        if (activity != null) activity.runOnUiThread(runnable);
    }

    /**
     * Drops the list's adapter and its drawables when its screen goes.
     */
    public static void releaseView(AbsListView view) {
        if (view == null) return;
        // The adapter is removed before the drawables are unbound, so the list no longer builds
        // views from it.
        view.setAdapter(null);
        Utils.unbindDrawables(view);
    }
}
