package com.telvevel.logocore.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The file names of the images downloaded in this run.
 */
public class ImageCache {
    private static final ImageCache instance = new ImageCache();

    private final List<String> downloadedUrls = Collections.synchronizedList(new ArrayList<String>());

    public static ImageCache getInstance() {
        return instance;
    }

    public List<String> getDownloadedUrls() {
        return downloadedUrls;
    }
}
