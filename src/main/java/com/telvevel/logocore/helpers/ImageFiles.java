package com.telvevel.logocore.helpers;

import com.telvevel.logocore.AppContext;

import java.io.File;

/**
 * The folder that holds the downloaded logo images, one file per image URL.
 */
public class ImageFiles {

    public static File getDirectory() {
        File dir = new File(AppContext.getContext().getFilesDir(), "logos");
        dir.mkdirs();
        return dir;
    }

    public static String toFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getFilePath(String url) {
        return new File(getDirectory(), toFileName(url)).getPath();
    }

    public static boolean exists(String path) {
        return new File(path).isFile();
    }
}
