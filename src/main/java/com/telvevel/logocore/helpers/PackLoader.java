/*
 * Finds the logos of a pack that lack image files and downloads them on a new thread, then returns
 * control to the UI thread. Each logo has a question image and an answer image. Each image is
 * saved in ImageFiles' folder under the last path segment of its URL; for example, a URL ending in
 * /b.png becomes b.png. Each completed download is recorded in ImageCache.
 */
package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a pack's logo images from their URLs into ImageFiles' folder, off the main thread.
 */
public class PackLoader {
    private static final String TAG = "PackLoader";

    private final Activity activity;
    private final BaseImageDownloader downloader;

    public PackLoader(Activity activity) {
        this.activity = activity;
        this.downloader = new BaseImageDownloader(activity);
    }

    /**
     * The pack's logos with a question or answer image not downloaded yet.
     */
    public ArrayList<Logo> getMissingLogos(Pack pack) {
        ArrayList<Logo> missing = new ArrayList<>();
        // A logo counts as missing when either of its two files is absent.
        for (Logo logo : Game.logos.getPackLogosArray(pack.getPid())) {
            if (!ImageFiles.exists(ImageFiles.getFilePath(logo.getImageUrl()))
                    || !ImageFiles.exists(ImageFiles.getFilePath(logo.getAnswerImageUrl()))) {
                missing.add(logo);
            }
        }
        return missing;
    }

    /**
     * Downloads the logos' images (again, with overwrite), then runs onLoaded on the main thread.
     */
    public void load(List<Logo> logos, boolean overwrite, int pid, Runnable onLoaded) {
        // Each call starts its own thread, which downloads the logos one after another, both
        // images per logo.
        new Thread(() -> {
            for (Logo logo : logos) {
                download(logo.getImageUrl(), overwrite);
                download(logo.getAnswerImageUrl(), overwrite);
            }
            Log.d(TAG, "Pack " + pid + " loaded");
            // onLoaded runs even when some images failed. Failures are only logged.
            activity.runOnUiThread(onLoaded);
        }).start();
    }

    private void download(String url, boolean overwrite) {
        String path = ImageFiles.getFilePath(url);
        // Without overwrite, an image whose file already exists is skipped.
        if (!overwrite && ImageFiles.exists(path)) return;
        // try-with-resources closes both streams, whether the copy ends normally or by an
        // exception.
        try (InputStream in = downloader.getStream(url, null); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
            // Reached only after the whole stream was copied without an IOException.
            ImageCache.getInstance().getDownloadedUrls().add(ImageFiles.toFileName(url));
        } catch (IOException e) {
            Log.e(TAG, "Image not loaded: " + url, e);
        }
    }
}
