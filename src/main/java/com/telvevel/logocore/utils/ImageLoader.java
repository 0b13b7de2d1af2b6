/*
 * Shows the image behind a content Uri. It opens the Uri through the ContentResolver, decodes it
 * to a bitmap, and shows the default profile picture if the stream can't be opened, read or
 * decoded. Only the application context is kept.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.telvevel.logocore.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image from a content Uri in an ImageView.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(Uri uri, ImageView view) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. openInputStream can return null, which leaves
        // bitmap null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        // decodeStream returns null for undecodable data, so that case also gets the fallback.
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(R.drawable.default_profile_picture);
    }
}
